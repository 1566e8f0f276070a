/*
 * Renders the plan-outing card, whose state all lives in MutableState holders passed in by the
 * caller, so every edit made here is visible to the caller that owns them. The title field, the
 * date buttons and the hour and quarter-hour menus write into title and dateAt, and typing in the
 * title clears error. When overlap is null, save trims and checks the title, sets isSaving and
 * launches createOuting in the given scope, then calls onSaved on success or sets error and clears
 * isSaving on failure. When overlap is set, the cancel and save pair is replaced by one full-width
 * button that calls onPlan.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.OverlapWarning
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaText
import com.example.isomaps.util.faGlyph
import com.isomaps.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Plan-outing sheet: header, title field, date and time, overlap warning, error and actions. */
@Composable
private fun OutingActionSheetsContent(
    onPlan: () -> Unit,

    title: MutableState<String>,
    // Planned moment in epoch millis; null = not yet dated.
    dateAt: MutableState<Long?>,
    error: MutableState<String?>,
    context: Context,
    fmt: SimpleDateFormat,
    // Overlapping outing, or null when there is none.
    overlap: MutableState<OverlapWarning?>,
    scope: CoroutineScope,
    apiService: ApiService,
    huntId: Int?,
    groupId: Int?,
    onSaved: () -> Unit,
    isSaving: MutableState<Boolean>,
) {
    // Read once in the outer function and captured by the nested SheetContent, which takes no
    // parameters of its own.
    val colors = MaterialTheme.colorScheme

    // Local composable that closes over every parameter of the outer function; it is invoked only
    // inside the Surface below.
    @Composable
    fun SheetContent() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Card header with a round icon badge.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The circle clip is what makes the rectangular tinted background show as a round
                // badge.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(Green.copy(alpha = 0.12f), RectangleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // If faGlyph returns null, return@Box leaves the badge empty instead of
                    // failing; the tinted circle is still drawn.
                    FaIcon(faGlyph("f783") ?: return@Box, size = 16.dp, color = Green)
                }
                Column {
                    Text(
                        stringResource(R.string.plan_outing_title),
                        color = colors.onSurface,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 20.sp,
                    )
                    // The subtitle is chosen by whether dateAt is null, so it switches as soon as
                    // a date is set or cleared.
                    Text(
                        stringResource(
                            if (dateAt.value == null) R.string.plan_outing_footer_undated
                            else R.string.plan_outing_footer_dated
                        ),
                        color = colors.onSurfaceVariant,
                        fontSize = 12.sp,
                        lineHeight = 15.sp,
                    )
                }
            }

            // Title field.
            OutlinedTextField(
                value = title.value,
                onValueChange = {
                    title.value = it
                    error.value = null
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.plan_outing_title)) },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )

            // Date picker and clear button.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // openDatePicker is handed the dateAt holder itself, so anything it writes there
                // recomposes this row, the subtitle and the time menus.
                TextButton(onClick = { openDatePicker(context, dateAt) }) {
                    // The !! is reached only in the else branch, after the null check. Undated
                    // shows the label with a glyph prefix in the muted color; dated shows the
                    // caller's fmt output in Green.
                    FaText(
                        if (dateAt.value == null) "f073  ${stringResource(R.string.linked_date_label)}"
                        else fmt.format(Date(dateAt.value!!)),
                        color = if (dateAt.value == null) colors.onSurfaceVariant else Green,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 16.sp,
                    )
                }
                if (dateAt.value != null) {
                    // Setting dateAt to null hides this button and the time row and switches the
                    // subtitle back to its undated text.
                    TextButton(onClick = { dateAt.value = null }) {
                        FaText("f00d", colors.onSurfaceVariant, 11.sp, lineHeight = 13.sp)
                    }
                }
            }

            // Time: hour and quarter-hour menus, shown once a date is set.
            if (dateAt.value != null) {
                // Calendar.getInstance uses the device's default time zone, so the hour shown is
                // local wall-clock time.
                val cal = Calendar.getInstance()
                cal.timeInMillis = dateAt.value!!
                val hour = cal.get(Calendar.HOUR_OF_DAY)
                // Integer division floors to a quarter hour: at 10:37, 37 / 15 = 2 and 2 * 15 =
                // 30, so the menu shows 30.
                val minute = cal.get(Calendar.MINUTE) / 15 * 15
                // These flags are remembered inside the if block, so clearing the date drops them
                // and they start closed the next time a date is set.
                val hourMenuOpen = remember { mutableStateOf(false) }
                val minuteMenuOpen = remember { mutableStateOf(false) }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text(
                        stringResource(R.string.plan_outing_time),
                        color = colors.onSurfaceVariant,
                        fontSize = 13.sp,
                    )
                    Box {
                        TextButton(onClick = { hourMenuOpen.value = true }) {
                            Text("%02d".format(hour))
                        }
                        DropdownMenu(
                            expanded = hourMenuOpen.value,
                            onDismissRequest = { hourMenuOpen.value = false },
                        ) {
                            for (h in 0..23) {
                                // Rebuilds the moment from the current dateAt, keeping the day and
                                // setting the chosen hour plus the floored minute: 10:37 with 14
                                // picked becomes 14:30. Seconds and milliseconds are left as they
                                // were. The click does nothing if dateAt is null.
                                DropdownMenuItem(
                                    text = { Text("%02d".format(h)) },
                                    onClick = {
                                        val c = Calendar.getInstance()
                                        c.timeInMillis = dateAt.value ?: return@DropdownMenuItem
                                        c.set(Calendar.HOUR_OF_DAY, h)
                                        c.set(Calendar.MINUTE, minute)
                                        dateAt.value = c.timeInMillis
                                        hourMenuOpen.value = false
                                    },
                                )
                            }
                        }
                    }
                    Text(":", fontWeight = FontWeight.SemiBold)
                    Box {
                        TextButton(onClick = { minuteMenuOpen.value = true }) {
                            Text("%02d".format(minute))
                        }
                        DropdownMenu(
                            expanded = minuteMenuOpen.value,
                            onDismissRequest = { minuteMenuOpen.value = false },
                        ) {
                            // Steps of 15 give exactly four items: 0, 15, 30 and 45.
                            for (m in 0 until 60 step 15) {
                                // Keeps the displayed hour and sets the chosen minute: 14:30 with
                                // 45 picked becomes 14:45. After a pick from either menu, the
                                // stored minute is a multiple of 15.
                                DropdownMenuItem(
                                    text = { Text("%02d".format(m)) },
                                    onClick = {
                                        val c = Calendar.getInstance()
                                        c.timeInMillis = dateAt.value ?: return@DropdownMenuItem
                                        c.set(Calendar.HOUR_OF_DAY, hour)
                                        c.set(Calendar.MINUTE, m)
                                        dateAt.value = c.timeInMillis
                                        minuteMenuOpen.value = false
                                    },
                                )
                            }
                        }
                    }
                }
            }

            // Overlap warning.
            overlap.value?.let { o ->
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        stringResource(R.string.plan_outing_overlap_title),
                        color = IsomapsOrangeLocal,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp,
                    )
                    // The placeholders of plan_outing_overlap are filled in this order: the other
                    // outing's title, its start formatted with day name, date and time, then its
                    // end with hour and minute only.
                    Text(
                        stringResource(
                            R.string.plan_outing_overlap,
                            o.title,
                            formatOverlapMoment(o.date, "EEEE d MMMM, HH:mm"),
                            formatOverlapMoment(o.endsAt, "HH:mm"),
                        ),
                        color = IsomapsOrangeLocal,
                        fontSize = 12.sp,
                        lineHeight = 15.sp,
                    )
                }
            }

            // Error message.
            error.value?.let {
                // Set by the blank-title check or a failed save, and cleared by typing or by
                // starting a new save.
                Text(
                    text = it,
                    color = colors.error,
                    fontSize = 12.sp,
                    lineHeight = 15.sp,
                )
            }

            // With an overlap only a single full-width button is shown; otherwise cancel and save.
            if (overlap.value == null) {
                // Both buttons take weight 1f, so they split the row in equal halves.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Cancel runs onPlan, the same callback as the overlap button; this sheet does
                    // not reset title, dateAt or error itself.
                    TextButton(
                        onClick = onPlan,
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(stringResource(android.R.string.cancel))
                    }
                    // The title is trimmed before it is checked and sent, so "  Dawn  " is saved
                    // as "Dawn", and "   " is treated as blank.
                    Button(
                        onClick = {
                            val t = title.value.trim()
                            if (t.isBlank()) {
                                // onClick is not a composable context, so stringResource cannot be
                                // used here and the string comes from context.
                                error.value = context.getString(R.string.plan_outing_empty)
                                return@Button
                            }
                            isSaving.value = true
                            error.value = null
                            scope.launch {
                                // isSaving was set to true before launch, which disables this
                                // button through enabled, so a second tap cannot start another
                                // request while this one is running.
                                try {
                                    // If huntId or groupId is null, no request is sent, onSaved
                                    // is not called and the failure message is shown.
                                    apiService.createOuting(
                                        OutingCreateRequest(
                                            huntId = huntId ?: throw IllegalStateException("huntId is null"),
                                            groupId = groupId ?: throw IllegalStateException("groupId is null"),
                                            title = t,
                                            dateAt = dateAt.value,
                                        )
                                    )
                                    // Reached only if createOuting returns without throwing.
                                    // isSaving is not reset on this path.
                                    onSaved()
                                } catch (e: Exception) {
                                    android.util.Log.e("Isomaps", "createOuting failed: ${e.message}", e)
                                    // The failure is sorted by its message text: a message
                                    // containing "409" gives the duplicate string, and any other
                                    // message, including a null one, gives the generic failure
                                    // string.
                                    error.value = when {
                                        // A conflict response means a duplicate outing.
                                        e.message?.contains("409") == true ->
                                            context.getString(R.string.plan_outing_duplicate)
                                        else -> context.getString(R.string.plan_outing_failed)
                                    }
                                    // Clearing isSaving re-enables save so the user can retry
                                    // after reading the error.
                                    isSaving.value = false
                                }
                            }
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !title.value.isBlank() && !isSaving.value,
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(containerColor = Green),
                    ) {
                        // The glyph, a 6 dp gap and the label sit side by side in the button's
                        // content row.
                        FaText("f0c7", Color.Black, 13.sp, FontWeight.Bold, 16.sp)
                        Spacer(modifier = Modifier.width(6.dp))
                        FaText(stringResource(R.string.action_save), Color.Black, 14.sp, FontWeight.Bold, 17.sp)
                    }
                }
            } else {
                // With an overlap there is no save path at all. This button only hands control
                // back through onPlan.
                Button(
                    onClick = onPlan,
                    modifier = Modifier.fillMaxWidth(),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(containerColor = Green),
                ) {
                    FaText("f207", Color.Black, 13.sp, FontWeight.Bold, 16.sp)
                    Spacer(modifier = Modifier.width(6.dp))
                    FaText(stringResource(R.string.plan_outing_button), Color.Black, 14.sp, FontWeight.Bold, 17.sp)
                }
            }

        }
    }

    // Wraps the content in a card with 20 dp rounded corners, using the scheme's surface color and
    // a tonal elevation of 4 dp.
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = colors.surface,
        tonalElevation = 4.dp,
    ) {
        SheetContent()
    }
}
