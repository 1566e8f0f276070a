package com.example.isomaps.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.foundation.clickable
import com.example.isomaps.navigation.MainNavigationKtExternalSyntheticLambda313
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.IconButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.isomaps.viewmodel.ProfileViewModel
import com.isomaps.R
import kotlinx.coroutines.Dispatchers

/**
 * Edit the public name, the bio and the avatar, from the first commit's pieces: the top bar's save
 * (while saving, a spinner in its place) runs MainNavigationKtExternalSyntheticLambda313 kind 8,
 * which saves name, bio and the picked avatar, then [onSaved]; the avatar row is
 * AddOutingPhotoRowContent's profile variant (the photo picker, images only); the name and bio
 * fields are MapScreenSearchField and MapScreenTitledField (the bio's length against 300 before
 * it); the labels are FaqScreenLambda0's, as are those of the rows under the form: the privacy policy, the terms of use
 * and "Delete account", whose confirmation hands over to [onDeleteAccount] (the account site).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(viewModel: ProfileViewModel, onSaved: () -> Unit, onBackClick: () -> Unit, onDeleteAccount: () -> Unit) {
    val user = viewModel.user.collectAsState()
    val context = LocalContext.current
    // The save navigates back once it resumes from the network: on the main thread (the host's
    // test composition runs effects unconfined)
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val nameInput = remember(user.value?.id) { mutableStateOf(user.value?.public_name ?: user.value?.name ?: "") }
    val bioInput = remember(user.value?.id) { mutableStateOf(user.value?.bio ?: "") }
    val avatar = remember { mutableStateOf<Bitmap?>(null) }
    val saving = remember { mutableStateOf(false) }
    val confirmDelete = remember { mutableStateOf(false) }
    // The route's own view model: the user is loaded from the cache, then from the server
    LaunchedEffect(Unit) { viewModel.loadUser(false) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        // A cancelled picker gives a null uri and keeps the avatar; the picked image is decoded as
        // the app's other pickers decode theirs
        if (uri != null) avatar.value = runCatching {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    }
    Scaffold(topBar = {
        TopAppBar(
            title = { FaqScreenLambda0(2)() },
            navigationIcon = { IconButton(onClick = onBackClick) { FaqScreenLambda0(4)() } },
            actions = {
                if (saving.value) {
                    CircularProgressIndicator(Modifier.size(24.dp).padding(end = 8.dp), strokeWidth = 2.dp)
                } else {
                    val save = remember(scope, viewModel, nameInput, bioInput, onSaved) {
                        MainNavigationKtExternalSyntheticLambda313(scope, saving, viewModel, onSaved, nameInput, bioInput, avatar, 8)
                    }
                    TextButton(onClick = save) { Text(stringResource(R.string.profile_field_generic_save)) }
                }
            },
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            AddOutingPhotoRowContent(picker, avatar, user, 1)(this)
            MapScreenSearchField(nameInput)
            MapScreenTitledField(bioInput)
            ListItem(headlineContent = { FaqScreenLambda0(8)() }, leadingContent = { FaqScreenLambda0(9)() },
                modifier = Modifier.clickable(onClick = openPrivacyAction(context)))
            ListItem(headlineContent = { FaqScreenLambda0(10)() }, leadingContent = { FaqScreenLambda0(11)() },
                modifier = Modifier.clickable(onClick = openTermsAction(context)))
            ListItem(headlineContent = { FaqScreenLambda0(12)() }, leadingContent = { FaqScreenLambda0(13)() },
                modifier = Modifier.clickable { confirmDelete.value = true })
        }
    }
    if (confirmDelete.value) AlertDialog(
        onDismissRequest = { confirmDelete.value = false },
        icon = { FaqScreenLambda0(14)() },
        title = { FaqScreenLambda0(15)() },
        text = { Text(stringResource(R.string.profil_happensDeleteAccount)) },
        confirmButton = { TextButton({ confirmDelete.value = false; onDeleteAccount() }) { FaqScreenLambda0(3)() } },
        dismissButton = { TextButton({ confirmDelete.value = false }) { Text(stringResource(R.string.profile_field_generic_cancel)) } },
    )
}

/** Back arrow and title of the profile sub-screens. */
@Composable
fun ProfileHeader(onBack: () -> Unit, title: String) {
    Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) { Text("←") }
        Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun ProfileLabel(text: String) {
    Text(text, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 6.dp))
}

/** A labelled single-line field. */
@Composable
fun ProfileField(label: String, value: String, placeholder: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(value, onValueChange, Modifier.fillMaxWidth(), label = { Text(label) }, placeholder = { Text(placeholder) }, singleLine = true)
}

/** One chip per option, [selected] highlighted. */
@Composable
fun ChipGroup(options: List<String>, selected: String, labelFor: @Composable (String) -> String, onSelect: (String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { o -> FilterChip(selected = o == selected, onClick = { onSelect(o) }, label = { Text(labelFor(o)) }) }
    }
}

/** Content centred in the available width, with some air around it. */
@Composable
fun ColCentered(content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, content = content)
}
