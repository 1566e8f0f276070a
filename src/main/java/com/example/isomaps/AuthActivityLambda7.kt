package com.example.isomaps

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.isomaps.model.User
import com.isomaps.R
import java.util.Locale

/**
 * Small composables bound to one state (their lowered bodies are in StateBoundLambda): 0 the
 * in-app update download bar (state: Boolean), 10 the signed-in user's name with "view profile"
 * and 11 the user's avatar or initials (state: User?).
 */
class AuthActivityLambda7(val classId: Int, val state: MutableState<*>) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // Shown only while the update downloads
                if (state.value as Boolean) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
            }
            10 -> {
                Column(modifier = Modifier, horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                    // The label falls back from public name to name to the profile string. A null
                    // user shows the profile string.
                    val user = state.value as User?
                    val label = user?.public_name ?: user?.name ?: stringResource(R.string.nav_profile)
                    Text(text = label, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                    Text(text = stringResource(R.string.profile_viewProfile), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f), style = MaterialTheme.typography.labelSmall)
                }
            }
            else -> {
                val user = state.value as User?
                val avatarUrl = user?.avatarUrlWithHash
                Box(modifier = Modifier.size(32.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
                    // A null or blank avatar URL shows initials instead of an image.
                    if (avatarUrl != null && avatarUrl.isNotBlank()) {
                        AsyncImage(model = avatarUrl, contentDescription = null, modifier = Modifier.size(32.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                    } else {
                        // Initials from the first non-blank of public name, name and e-mail
                        val source = listOf(user?.public_name, user?.name, user?.email).firstOrNull { !it.isNullOrBlank() }
                        // Two or more words give the first letters of the first and last words
                        // ("ada byron lovelace" gives "AL"); one word gives its first two letters.
                        val initials = if (source != null) {
                            val words = source.trim().split(" ").filter { !it.isBlank() }
                            val letters = if (words.size >= 2) {
                                "${words.first().first()}${words.last().first()}"
                            } else {
                                words.firstOrNull()?.take(2) ?: ""
                            }
                            letters.uppercase(Locale.ROOT).ifBlank { null } ?: "?"
                        } else {
                            "?"
                        }
                        Text(text = initials, color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    }
                }
            }
        }
    }
}
