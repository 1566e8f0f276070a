/*
 * Turns a share-creation choice of duration, format and orientation into a view-model request. It
 * builds a clipboard command from the captured scope, clipboard manager and context, launches the
 * share-creation coroutine in the view model's own scope, and then sets the captured Boolean state
 * to false.
 */
package com.example.isomaps.components

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.lifecycle.viewModelScope
import android.widget.Toast
import androidx.compose.ui.text.AnnotatedString
import com.isomaps.R
import com.example.isomaps.viewmodel.SharesViewModel
import com.example.isomaps.viewmodel.SharesViewModelCreateShare2
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SharesSheetKtLambda3(
    private val model: SharesViewModel,
    private val itemId: Int,
    private val scope: CoroutineScope,
    private val manager: ClipboardManager,
    private val context: Context,
    private val state: MutableState<Boolean>,
): Function3<Int?, String?, String, Unit> {

    override fun invoke(duration: Int?, format: String?, orient: String) {
        // The created link is copied to the clipboard and confirmed with a toast, on the captured scope.
        val command: (String) -> Unit = { url -> scope.launch { manager.setText(AnnotatedString(url)); Toast.makeText(context, R.string.referral_copied, Toast.LENGTH_SHORT).show() } }
        model.viewModelScope.launch(block = SharesViewModelCreateShare2(model,itemId,orient,duration, format,command,null))
        // This runs right after the launch rather than when the coroutine finishes, so the flag
        // turns false whether or not creation later succeeds.
        state.value = false
        }
}
