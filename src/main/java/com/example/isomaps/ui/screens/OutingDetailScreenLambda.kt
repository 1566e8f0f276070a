/*
 * Packs the arguments for one of three composable calls into a single two-argument function
 * object, so that a composer can later invoke it with itself and a flags value. Each secondary
 * constructor fixes the kind and stores its arguments in the six generic slots in a set order.
 * invoke casts those slots back in the same order before making the call. Kinds 0 and 1 re-enter
 * the outing or community detail screen with the stored index and callbacks. Any other kind draws
 * an error-colored text button whose click handler is remembered across recompositions.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.ui.activities.CommentsSectionLambda31
import com.example.isomaps.ui.activities._lambda_1540159265
import kotlinx.coroutines.CoroutineScope

// kind selects which composable call this shared lambda performs
class OutingDetailScreenLambda private constructor(
    private val kind: Int,
    private val index: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?
) : Function2<Any?, Any?, Unit> {

    /**
     * Kind 0 puts apiService in first, onNavigateToLogin in second, onNavigateToRate in third,
     * onNavigateToSavedList in fourth, onNavigateToPictures in fifth and onShowStats in sixth; the
     * flags argument is not stored.
     */
    constructor(
        index: Int,
        apiService: ApiService,
        onNavigateToLogin: () -> Unit,
        onNavigateToRate: (String) -> Unit,
        onNavigateToSavedList: () -> Unit,
        onNavigateToPictures: (String) -> Unit,
        onShowStats: (String) -> Unit,
        flags: Int
    ) : this(0, index, apiService, onNavigateToLogin, onNavigateToRate, onNavigateToSavedList, onNavigateToPictures, onShowStats)

    /**
     * Kind 1 keeps the same slot order as kind 0, except that onUseTemplate takes the fourth slot
     * in place of onNavigateToSavedList.
     */
    constructor(
        index: Int,
        apiService: ApiService,
        onNavigateToLogin: () -> Unit,
        onUseTemplate: () -> Unit,
        onNavigateToRate: (String) -> Unit,
        onNavigateToPictures: (String) -> Unit,
        onShowStats: (String) -> Unit,
        flags: Int
    ) : this(1, index, apiService, onNavigateToLogin, onNavigateToRate, onUseTemplate, onNavigateToPictures, onShowStats)

    /**
     * Kind 2 stores coroutineScope in first, commentsApi in second, commentText in third,
     * showInputDialog in fourth, isSubmitting in fifth and submissionError in sixth, which is not
     * the parameter order; invoke reads them back by slot.
     */
    constructor(
        index: Int,
        showInputDialog: MutableState<Boolean>,
        commentText: MutableState<String>,
        isSubmitting: MutableState<Boolean>,
        submissionError: MutableState<String?>,
        commentsApi: CommentsApi,
        coroutineScope: CoroutineScope
    ) : this(2, index, coroutineScope, commentsApi, commentText, showInputDialog, isSubmitting, submissionError)

    /**
     * p1 must be a Composer for every kind, while p2 is read, as an Int, only by kind 2.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val apiService = first as ApiService
                val onNavigateToLogin = second as () -> Unit
                val onNavigateToSavedList = fourth as () -> Unit
                val onNavigateToRate = third as (String) -> Unit
                val onNavigateToPictures = fifth as (String) -> Unit
                val onShowStats = sixth as (String) -> Unit
                // The changed flags passed down come from 1 rather than from p2, and the String
                // callbacks are widened to Function1<Any?, Unit>, an unchecked cast that succeeds
                // because function type arguments are erased at runtime.
                OutingDetailScreen(
                    index,
                    AnchoredGroupPath.updateChangedFlags(1),
                    p1 as Composer,
                    apiService,
                    onNavigateToLogin,
                    onNavigateToSavedList,
                    onNavigateToRate as Function1<Any?, Unit>,
                    onNavigateToPictures as Function1<Any?, Unit>,
                    onShowStats as Function1<Any?, Unit>
                )
            }
            // Same call shape as kind 0, but the fourth slot is handed to the community screen as
            // its template callback.
            1 -> {
                val apiService = first as ApiService
                val onNavigateToLogin = second as () -> Unit
                val onUseTemplate = fourth as () -> Unit
                val onNavigateToRate = third as (String) -> Unit
                val onNavigateToPictures = fifth as (String) -> Unit
                val onShowStats = sixth as (String) -> Unit
                CommunityDetailScreen(
                    index,
                    AnchoredGroupPath.updateChangedFlags(1),
                    p1 as Composer,
                    apiService,
                    onNavigateToLogin,
                    onUseTemplate,
                    onNavigateToRate as Function1<Any?, Unit>,
                    onNavigateToPictures as Function1<Any?, Unit>,
                    onShowStats as Function1<Any?, Unit>
                )
            }
            else -> {
                // These reads must match the kind 2 constructor mapping, because a mismatch only
                // shows up as a ClassCastException once the composer calls in.
                val coroutineScope = first as CoroutineScope
                val commentsApi = second as CommentsApi
                val showInputDialog = fourth as MutableState<*>
                val commentText = third as MutableState<*>
                val isSubmitting = fifth as MutableState<*>
                val submissionError = sixth as MutableState<*>
                val composer = p1 as Composer
                // For example, changedFlags 7 gives 7 and 3 = 3 and 7 and 1 = 1, so shouldExecute
                // receives true and 1.
                val changedFlags = p2 as Int
                val composerImpl = composer as ComposerImpl
                // The first argument is false only when the low two bits of changedFlags are
                // exactly 2, and true for 0, 1 or 3.
                if (composerImpl.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // The checks are joined with the non-short-circuit or, so each comparison runs
                    // and updates its stored value on every pass; if only index moves from 3 to 4,
                    // changed(index) alone is true and the handler is rebuilt.
                    val value = composerImpl.changedInstance(coroutineScope)
                    val value2 = composerImpl.changedInstance(commentsApi) or value
                    val value3 = composerImpl.changed(index) or value2
                    var rememberedValue = composerImpl.rememberedValue()
                    // Composer.Companion.Empty means nothing was remembered yet, so the first
                    // composition builds the handler even though no input reports a change.
                    if (value3 || rememberedValue === Composer.Companion.Empty) {
                        rememberedValue = CommentsSectionLambda31(
                            index,
                            showInputDialog as MutableState<Boolean>,
                            commentText as MutableState<String?>,
                            isSubmitting as MutableState<Boolean>,
                            submissionError as MutableState<String?>,
                            commentsApi,
                            coroutineScope
                        )
                        // Storing the new handler lets later passes with unchanged scope, api and
                        // index reuse the same instance.
                        composerImpl.updateRememberedValue(rememberedValue)
                    }
                    val contentPadding: PaddingValuesImpl = ButtonDefaults.ContentPadding
                    // The remembered handler becomes the click action, and the content color is
                    // the error color read from LocalColorScheme, so the button follows the
                    // current theme.
                    CardKt.TextButton(
                        rememberedValue as Function0<Unit>,
                        null,
                        false,
                        null,
                        ButtonDefaults.textButtonColors_ro_MJ88(
                            0L,
                            (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error,
                            composerImpl,
                            13
                        ),
                        null,
                        _lambda_1540159265,
                        composerImpl,
                        805306368,
                        494
                    )
                } else {
                    // When shouldExecute returns false, the button is not recomposed and the
                    // composer keeps what this group emitted on the previous pass.
                    composerImpl.skipToGroupEnd()
                }
            }
        }
    }
}
