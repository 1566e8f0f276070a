package com.example.isomaps.ui.screens

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.provider.MediaStore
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
import androidx.compose.material3.Button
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * Edit the public name and the avatar (picked from the gallery); e-mail is sent unchanged.
 * [onSaved] runs after the view model saved (it refreshes the profile itself).
 */
@Composable
fun EditProfileScreen(viewModel: ProfileViewModel, onChangePassword: () -> Unit, onBackClick: () -> Unit, onSaved: () -> Unit) {
    val user by viewModel.user.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var publicName by remember(user?.id) { mutableStateOf(user?.public_name ?: user?.name ?: "") }
    var avatar by remember { mutableStateOf<Bitmap?>(null) }
    var saving by remember { mutableStateOf(false) }
    // The route's own view model: the user is loaded from the cache, then from the server
    LaunchedEffect(Unit) { viewModel.loadUser(false) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) avatar = runCatching {
            if (Build.VERSION.SDK_INT >= 28) ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri))
            else @Suppress("DEPRECATION") MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        }.getOrNull()
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ProfileHeader(onBackClick, stringResource(R.string.profile_editProfile))
        Box(Modifier.align(Alignment.CenterHorizontally)) {
            val modifier = Modifier.size(96.dp).clip(CircleShape)
            val picked = avatar
            if (picked != null) Image(picked.asImageBitmap(), null, modifier, contentScale = ContentScale.Crop)
            else AsyncImage(user?.avatarUrlWithHash, null, modifier, contentScale = ContentScale.Crop)
        }
        TextButton(onClick = { picker.launch("image/*") }, modifier = Modifier.align(Alignment.CenterHorizontally)) { Text(stringResource(R.string.profile_choosePhoto)) }
        ProfileField(stringResource(R.string.profile_publicName), publicName, user?.name ?: "") { publicName = it }
        TextButton(onClick = onChangePassword) { Text("••••") }
        Button(enabled = !saving && publicName.isNotBlank() && user != null, onClick = {
            saving = true
            scope.launch {
                viewModel.saveProfile(publicName.trim(), user?.email ?: "", avatar)
                saving = false
                // Navigation belongs to the main thread (the save may resume on the network's)
                withContext(Dispatchers.Main) { onSaved() }
            }
        }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.profile_field_generic_save)) }
    }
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
