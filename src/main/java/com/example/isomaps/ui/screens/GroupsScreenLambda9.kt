/*
 * Supplies a row of action icons as a composable lambda over RowScope, in one of two layouts
 * picked by a private classId. Each public constructor fixes that id and stores its distinct extra
 * argument in the untyped payload field, which invoke casts back according to the id. Layout 0
 * shows info, clear-search, search and close buttons. Layout 1 shows a warning icon when
 * disconnected, followed by search, info and close buttons. In both layouts the second and third
 * buttons carry count badges.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.isomaps.R

/**
 * classId and payload must agree: id 0 expects a (String) -> Unit and id 1 a State<Boolean>,
 * otherwise the cast in invoke throws ClassCastException. The private constructor keeps callers
 * from pairing them wrongly.
 */
class GroupsScreenLambda9 private constructor(
    private val classId: Int,
    private val onFirstClick: () -> Unit,
    private val payload: Any,
    private val onSecondClick: () -> Unit,
    private val onThirdClick: () -> Unit,
    private val secondCount: Int,
    private val thirdCount: Int,
) : @Composable (RowScope) -> Unit {

    /**
     * Builds layout 0. onClearSearch becomes the payload and is called with an empty string when
     * the back-arrow button is pressed.
     */
    constructor(
        onFirstClick: () -> Unit,
        onClearSearch: (String) -> Unit,
        onSecondClick: () -> Unit,
        onThirdClick: () -> Unit,
        secondCount: Int,
        thirdCount: Int,
    ) : this(0, onFirstClick, onClearSearch, onSecondClick, onThirdClick, secondCount, thirdCount)

    /**
     * Builds layout 1. The State object itself is stored rather than its value, so invoke reads
     * the current value on each composition.
     */
    constructor(
        onFirstClick: () -> Unit,
        onSecondClick: () -> Unit,
        onThirdClick: () -> Unit,
        isConnected: State<Boolean>,
        secondCount: Int,
        thirdCount: Int,
    ) : this(1, onFirstClick, isConnected, onSecondClick, onThirdClick, secondCount, thirdCount)

    /**
     * The casts are unchecked because generic types are erased at runtime: only the function or
     * State type is verified, not its type arguments.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(scope: RowScope) {
        when (classId) {
            0 -> {
                val onClearSearch = payload as (String) -> Unit
                val iconColor = Color(0xFF888888)
                IconButton(
                    onClick = onFirstClick,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = stringResource(R.string.info),
                        modifier = Modifier.size(20.dp),
                        tint = iconColor
                    )
                }
                // remember keyed on onClearSearch keeps the same click lambda across
                // recompositions until a different callback is passed in.
                IconButton(onClick = remember(onClearSearch) { { onClearSearch("") } }, modifier = Modifier.size(36.dp)) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = "Clear",
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFF888888)
                    )
                }
                IconButton(onClick = onSecondClick, modifier = Modifier.size(36.dp)) {
                    // The badge appears only for a positive count. For example, 3 shows a "3"
                    // badge, while 0 or a negative value leaves the icon bare.
                    BadgedBox(badge = { if (secondCount > 0) Badge { Text(secondCount.toString()) } }) {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = stringResource(R.string.search),
                            modifier = Modifier.size(20.dp),
                            tint = iconColor
                        )
                    }
                }
                IconButton(onClick = onThirdClick, modifier = Modifier.size(36.dp)) {
                    BadgedBox(badge = { if (thirdCount > 0) Badge { Text(thirdCount.toString()) } }) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = stringResource(R.string.close),
                            modifier = Modifier.size(20.dp),
                            tint = iconColor
                        )
                    }
                }
            }
            else -> {
                // Reading value during composition subscribes this lambda to the State, so it
                // recomposes whenever the connection flag changes.
                val isConnected = (payload as State<Boolean>).value
                val iconColor = Color(0xFF888888)
                val warningColor = Color(0xFFFF9500)
                // When disconnected, an 18dp warning icon and a 4dp spacer take room ahead of the
                // buttons. When connected, the buttons start the row.
                if (!isConnected) {
                    Icon(
                        imageVector = Icons.Filled.CloudOff,
                        contentDescription = stringResource(R.string.offline_connection_lost),
                        modifier = Modifier.size(18.dp),
                        tint = warningColor
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                }
                // In this layout onFirstClick is bound to the search icon, whereas layout 0 binds
                // it to the info icon. Callers must pass callbacks in the order each constructor
                // expects.
                IconButton(onClick = onFirstClick, modifier = Modifier.size(36.dp)) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = stringResource(R.string.search),
                        modifier = Modifier.size(20.dp),
                        tint = iconColor
                    )
                }
                IconButton(
                    onClick = onSecondClick,
                    modifier = Modifier.size(36.dp)
                ) {
                    // Same badge rule as layout 0: the badge is shown only when secondCount is
                    // above zero.
                    BadgedBox(badge = { if (secondCount > 0) Badge { Text(secondCount.toString()) } }) {
                        Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = stringResource(R.string.info),
                            modifier = Modifier.size(20.dp),
                            tint = iconColor
                        )
                    }
                }
                IconButton(onClick = onThirdClick, modifier = Modifier.size(36.dp)) {
                    // thirdCount follows the same rule and badges the close icon in both layouts.
                    BadgedBox(badge = { if (thirdCount > 0) Badge { Text(thirdCount.toString()) } }) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = stringResource(R.string.close),
                            modifier = Modifier.size(20.dp),
                            tint = iconColor
                        )
                    }
                }
            }
        }
    }

}
