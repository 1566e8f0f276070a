/*
 * Draws a label chosen by classId from one observed State. With classId 0 the state holds a list
 * of shares, and the label shows the received-shares text plus a badge counting the pending ones.
 * Any other classId treats the state as a nullable string. invoke runs the composable content with
 * the caller's composer and change bits, so this object can stand where a compiled composable
 * lambda is expected.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Share
import com.isomaps.R
import kotlin.jvm.functions.Function2

class SharesSheetKtLambda31(
    private val state: State<Any?>,
    private val classId: Int,
): Function2<Composer?, Int, Unit> {

    // A composable lambda compiles to Function2<Composer, Int, Unit>; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer?, changed: Int) {
        (content as Function2<Composer?, Int, Unit>).invoke(composer, changed)
    }

    private val content: @Composable () -> Unit = {
        when (classId) {
            0 -> {
                // A value that is not a List makes this cast throw during composition.
                val received = state.value as List<Share>
                // Only an exact status of "pending" counts; statuses pending, accepted and pending
                // give a count of 2.
                val pending = received.filter { it.status == "pending" }.count()
                // With zero pending shares the badge is left out entirely instead of showing 0.
                if (pending > 0) {
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.shares_received))
                        Spacer(modifier = Modifier.width(6.dp))
                        Badge{
                            Text("$pending")
                        }
                    }
                } else {
                    Text(stringResource(R.string.shares_received))
                }
            }
            else -> {
                // A null string renders as empty text, so the label slot is still drawn.
                Text((state.value as String?) ?:"")
            }
        }
    }
}
