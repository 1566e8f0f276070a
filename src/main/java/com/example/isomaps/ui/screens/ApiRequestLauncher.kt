/*
 * Wraps an SSO launch as a callback taking a string: each call starts a coroutine in the given
 * scope and passes that string, apiService and context to the outing or community SSO function
 * chosen by kind.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import com.example.isomaps.navigation.openCommunitySso
import com.example.isomaps.navigation.openOutingSso
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ApiRequestLauncher(
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val context: Context,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // kind 0 picks the outing flow; any other value, not only 1, picks the community flow.
        when (kind) {
            0 -> scope.launch { openOutingSso(apiService, value, context) }
            else -> scope.launch { openCommunitySso(apiService, value, context) }
        }
    }
}
