package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Outing
import java.time.ZonedDateTime

/**
 * The action pill at the bottom of an outing: the bottom action row (OutingDetailScreenLambda36)
 * on a raised surface. [canManage] is the busy flag (a join running), [onClose] joins and
 * [onEdit] leaves (or manages a paid registration). Registration is closed once the outing's
 * start has passed. Nothing shows without an outing.
 */
@Composable
fun BottomActionPill(
    selectedOuting: Outing?,
    canManage: Boolean,
    onClose: () -> Unit,
    onEdit: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    if (selectedOuting == null) return
    val registrationClosed = parseOutingDateToLocal(selectedOuting.date)?.isBefore(ZonedDateTime.now()) == true
    Surface(modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(28.dp), tonalElevation = 6.dp, shadowElevation = 6.dp) {
        OutingDetailScreenLambda36(selectedOuting, registrationClosed, onEdit ?: {}, canManage, onClose)()
    }
}
