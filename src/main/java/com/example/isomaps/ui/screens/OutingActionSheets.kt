/*
 * Builds the Compose dialogs and banners a user works with to plan a new outing, invite someone by
 * e-mail, offer carpool seats and edit an existing outing. Each dialog keeps its form fields in
 * remembered state and checks the input when the user taps. It then runs one ApiClient call on
 * Dispatchers.IO inside a coroutine tied to the composition and reports back through the caller's
 * callbacks. An isSubmitting flag is set before each launch and cleared when the call returns, and
 * it disables or relabels the action button in between. Failures land in a per-dialog error string
 * shown inline, and chosen start times are sent as UTC ISO-8601 instants.
 */
package com.example.isomaps.ui.screens

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.OutingDateParser
import com.example.isomaps.util.faGlyph
import com.isomaps.R
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Used only by CtaBanner, as the banner tint at 10% alpha and as the glyph and label colour.
 */
internal val Green: Color = Color(0xFF649696)
/**
 * Used only for the header glyph of PlanOutingDialog; every other orange accent in this file uses
 * IsomapsOrange.
 */
internal val IsomapsOrangeLocal = Color(0xFFEC672E)

// Text and accent colours of the outing dialogs (warm browns on the light sheet).
private val ColorDarkBrown = Color(0xFF3E2723)
private val ColorMediumBrown = Color(0xFF6D4C41)
private val ColorLightBrown = Color(0xFF8D6E63)
private val ColorError = Color(0xFFD32F2F)
private val ColorOnPrimary = Color.White

/**
 * Creates an outing for the preselected walk in two steps. First it lists the user's outings and
 * stops with a warning if one of their own active, non-canceled outings starts within an hour
 * either side of the chosen time. Only when there is no clash does it call updateUserIntent with
 * isActive true, and onConfirm runs only on success. All state is remembered without keys, so new
 * preselected values passed while the dialog stays open do not reset the title field.
 */
@Composable
fun PlanOutingDialog(
    preselectedWalkId: Int?,
    preselectedWalkTitle: String,
    preselectedCapacity: Int? = null,
    apiService: ApiService,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
        // The platform DatePickerDialog and TimePickerDialog are View-based and need this Context
        // rather than a composable host.
        val context = LocalContext.current
        var outingTitle by remember { mutableStateOf(preselectedWalkTitle) }
        // Starts at this time tomorrow, rounded up to a quarter hour: opening the dialog at 14:07
        // gives 14:15 on the next day.
        var selectedDateMs by remember { mutableStateOf<Long?>(nextQuarterHourMs(System.currentTimeMillis() + 24 * 60 * 60 * 1000L)) }
        var isSubmitting by remember { mutableStateOf(false) }
        var planError by remember { mutableStateOf<String?>(null) }
        // Holds the raw startDateTime string of the clashing outing; when non-null, the error
        // block shows the overlap warning instead of planError.
        var overlappingExistingMoment by remember { mutableStateOf<String?>(null) }
        val overlapCoroutineScope = rememberCoroutineScope()
        // Formats only the weekday and date line; the time of day is formatted separately with
        // HH:mm under it.
        val dateFormat = remember { SimpleDateFormat("EEEE d MMMM", Locale.getDefault()) }

        // Applies the picked time of day; anything earlier than a minute from now
        // moves to the next quarter hour after that.
        fun setTime(hour: Int, minute: Int) {
            // Starts from the current selection so only the hour and minute change. When nothing
            // is selected it falls back to 24 hours ahead, matching the initial default.
            val cal = Calendar.getInstance()
            cal.timeInMillis = selectedDateMs ?: (System.currentTimeMillis() + 24 * 60 * 60 * 1000L)
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, minute)
            // Zeroing seconds and milliseconds keeps the value on a whole minute, so the later ISO
            // string carries no fraction.
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            val picked = cal.timeInMillis
            // Picks earlier than one minute from now are pushed forward. At 09:58:30, picking
            // 09:30 gives earliest 09:59:30; nextQuarterHourMs drops the seconds to 09:59 and pads
            // 1 minute, so the selection becomes 10:00.
            val earliest = System.currentTimeMillis() + 60 * 1000L
            selectedDateMs = if (picked < earliest) nextQuarterHourMs(earliest) else picked
        }

        // Tapping outside or pressing back calls onDismiss, the same as the round close button in
        // the header.
        Dialog(onDismissRequest = onDismiss) {
            Card(
                modifier = Modifier
                    .padding(vertical = 32.dp, horizontal = 16.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(24.dp)
            ) {
                // The column scrolls, so the confirm row stays reachable when the title, hint and
                // error block are taller than the window.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()).padding(28.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    // Header
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        FaIcon(icon = "f133", tint = IsomapsOrangeLocal, size = 22.dp)
                        Text(stringResource(R.string.plan_outing_dialog_title), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = IsomapsOrange)
                        Spacer(Modifier.weight(1f))
                        // A 30dp circular tap target that calls onDismiss directly; no pending
                        // request is cancelled by closing.
                        Box(
                            modifier = Modifier
                                .size(30.dp)
                                .clip(CircleShape)
                                .background(IsomapsOrange.copy(alpha = 0.08f))
                                .clickable(onClick = onDismiss),
                            contentAlignment = Alignment.Center
                        ) {
                            FaIcon(icon = "f00d", tint = IsomapsOrange, size = 14.dp)
                        }
                    }

                    // Outing title field
                    OutlinedTextField(
                        value = outingTitle,
                        onValueChange = { outingTitle = it },
                        label = { Text(stringResource(R.string.plan_outing_dialog_title_field)) },
                        leadingIcon = { FaIcon(icon = "f5a0", tint = IsomapsOrange, size = 15.dp) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )

                    // Walk badge
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(IsomapsOrange.copy(alpha = 0.06f)).border(1.dp, IsomapsOrange.copy(alpha = 0.12f), RoundedCornerShape(12.dp)).padding(14.dp)
                    ) {
                        FaIcon(icon = "f345", tint = IsomapsOrange, size = 13.dp)
                        Column {
                            Text(stringResource(R.string.plan_outing_dialog_walk), style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium, color = ColorDarkBrown)
                            Text(preselectedWalkTitle, color = ColorMediumBrown)
                            // The numeric line appears only when a walk id was given; the walk
                            // title above is shown either way.
                            if (preselectedWalkId != null) {
                                Text("Walk #$preselectedWalkId", style = MaterialTheme.typography.bodySmall, color = IsomapsOrange)
                            }
                        }
                    }

                    // Date picker: date first, then time of day
                    Column {
                        Text(stringResource(R.string.plan_outing_dialog_date), style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium, color = ColorDarkBrown)
                        // Seeds the date picker with the current selection, or now. Confirming a
                        // date stores it at once and then opens the time picker, whose result goes
                        // through setTime. If the time picker is dismissed, the new date keeps the
                        // previous time of day.
                        val openDatePicker = {
                            val calendar = Calendar.getInstance().apply { timeInMillis = selectedDateMs ?: System.currentTimeMillis() }
                            DatePickerDialog(
                                context,
                                { _, year, month, day ->
                                    calendar.set(year, month, day)
                                    // calendar.set(year, month, day) leaves hour and minute
                                    // untouched, so the stored value is the new day at the
                                    // previously selected time.
                                    selectedDateMs = calendar.timeInMillis
                                    TimePickerDialog(
                                        context,
                                        { _, hour, minute -> setTime(hour, minute) },
                                        calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE),
                                        true
                                    ).show()
                                },
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                            ).show()
                        }
                        // The whole bordered row is the tap target that opens the pickers; it
                        // shows the weekday and date above the 24-hour time.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).border(1.2.dp, IsomapsOrange, RoundedCornerShape(10.dp)).background(IsomapsOrange.copy(alpha = 0.04f)).clickable { openDatePicker() }.padding(12.dp)
                        ) {
                            FaIcon(icon = "f783", tint = IsomapsOrange, size = 12.dp)
                            Column(modifier = Modifier.weight(1f)) {
                                Text(selectedDateMs?.let { dateFormat.format(Date(it)) } ?: "", color = ColorDarkBrown)
                                // Shows the time of day in 24-hour form under the date, or an
                                // empty line when no date is held.
                                Text(selectedDateMs?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(it)) } ?: "", color = ColorLightBrown, style = MaterialTheme.typography.labelSmall)
                            }
                            FaIcon(icon = "f044", tint = IsomapsOrange, size = 11.dp)
                        }
                    }

                    // Hint explaining the surfacing rule (claim-on-confirm)
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(ColorLightBrown.copy(alpha = 0.08f)).padding(10.dp)) {
                        FaIcon(icon = "f05a", tint = ColorLightBrown, size = 11.dp, modifier = Modifier.padding(top = 1.dp))
                        Text(stringResource(R.string.plan_outing_dialog_explainer), style = MaterialTheme.typography.labelSmall, color = ColorLightBrown)
                    }

                    // Error / overlap block
                    if (planError != null || overlappingExistingMoment != null) {
                        // Resolved during composition because stringResource is composable and
                        // cannot be called from the click handler; it wraps the raw message in the
                        // localized template.
                        val finalPlanError = planError?.let { stringResource(R.string.plan_outing_dialog_error, it) }
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(ColorError.copy(alpha = 0.08f)),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // The overlap warning takes precedence when both values are set. The
                            // confirm handler clears both before each attempt, so normally only
                            // one is present.
                            if (overlappingExistingMoment != null) {
                                // Warning header with the clashing start time and a left orange stripe.
                                val txt = "⚠️ " + stringResource(R.string.layout_overlap_warning_header) +
                                    " " + formatOverlapMoment(
                                        overlappingExistingMoment,
                                        stringResource(R.string.layout_moment_date_format)
                                    )
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .drawBehind {
                                            // Paints a stripe 3dp wide and as tall as the row at
                                            // its left edge, behind the warning text.
                                            drawRect(
                                                color = IsomapsOrange,
                                                size = androidx.compose.ui.geometry.Size(3.dp.toPx(), size.height)
                                            )
                                        },
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    // Kept to one ellipsized line so a long localized date does
                                    // not wrap the warning.
                                    Text(
                                        text = txt,
                                        style = MaterialTheme.typography.labelSmall,
                                        fontWeight = FontWeight.Bold,
                                        color = IsomapsOrange,
                                        maxLines = 1,
                                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                                    )
                                }
                            } else {
                                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(10.dp)) {
                                    FaIcon(icon = "f071", tint = ColorError, size = 11.dp, modifier = Modifier.padding(top = 1.dp))
                                    Text(finalPlanError ?: "", style = MaterialTheme.typography.labelSmall, color = ColorError)
                                }
                            }
                        }
                    }

                    // Action buttons
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = onDismiss) {
                            Text(stringResource(R.string.common_cancel), style = MaterialTheme.typography.labelSmall, color = ColorLightBrown)
                        }
                        Spacer(Modifier.weight(1f))
                        Button(
                            onClick = {
                                val startMs = selectedDateMs ?: return@Button
                                // Reset any previous error/overlap before a new attempt.
                                planError = null
                                overlappingExistingMoment = null
                                isSubmitting = true
                                overlapCoroutineScope.launch {
                                    // Look for one of the user's own active outings
                                    // within an hour of the chosen time.
                                    val outcome = withContext(Dispatchers.IO) {
                                        // A failed listing becomes an empty list just below, so a
                                        // listing error never blocks the save itself.
                                        ApiClient.listOutingIntents(apiService)
                                    }
                                    val moments = outcome.getOrNull().orEmpty()
                                    // The clash window is inclusive on both ends: for a start at
                                    // 18:00 it runs from 17:00 to 19:00. An own outing at 18:45
                                    // hits, while one at 19:01 does not.
                                    val slotStart = startMs - 60 * 60 * 1000
                                    val slotEnd = startMs + 60 * 60 * 1000
                                    val selfHit = moments.firstOrNull { m ->
                                        if (m.isMine != true) return@firstOrNull false
                                        // Skips outings the user canceled and those where
                                        // iAmActive is false or null.
                                        if (m.iCanceled == true || m.iAmActive != true) return@firstOrNull false
                                        // A null or unparsable start time skips that entry instead
                                        // of aborting the whole check.
                                        val t = runCatching {
                                            ApiClient.parseIntentStartMs(m.startDateTime)
                                        }.getOrNull() ?: return@firstOrNull false
                                        t in slotStart..slotEnd
                                    }
                                    if (selfHit != null) {
                                        isSubmitting = false
                                        // Stores the raw start string, or an empty one when it is
                                        // null, so the warning block still appears.
                                        overlappingExistingMoment = (selfHit.startDateTime ?: "")
                                    } else {
                                        val result = withContext(Dispatchers.IO) {
                                            ApiClient.updateUserIntent(
                                                apiService = apiService,
                                                startDateTime = DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(startMs)),
                                                isActive = true,
                                                capacity = preselectedCapacity,
                                                walkSelection = preselectedWalkId,
                                                shortDescription = outingTitle
                                            )
                                        }
                                        // Cleared before branching, so the button label returns
                                        // whether the save succeeded or failed.
                                        isSubmitting = false
                                        result.onSuccess {
                                            onConfirm()
                                        }.onFailure { err ->
                                            planError = err.message ?: err.javaClass.simpleName
                                        }
                                    }
                                }
                            },
                            enabled = outingTitle.isNotEmpty() && !isSubmitting,
                            colors = ButtonDefaults.buttonColors(containerColor = IsomapsOrange)
                        ) {
                            // While a request is in flight the button shows the saving label
                            // instead of the glyph and confirm text.
                            if (isSubmitting) {
                                Text(stringResource(R.string.common_saving))
                            } else {
                                FaIcon(icon = "f004", tint = ColorOnPrimary, size = 12.dp)
                                Text(" " + stringResource(R.string.plan_outing_dialog_confirm))
                            }
                        }
                    }
                }
            }
        }
}

// Rounds up to the next quarter hour, dropping seconds and milliseconds.
internal fun nextQuarterHourMs(now: Long): Long {
    // Drops seconds and milliseconds before rounding. 14:07:42.500 becomes 14:07, min % 15 is 7
    // and pad is 8, giving 14:15. At 14:30:20 pad is (15 - 0) % 15 = 0, so the result is 14:30, 20
    // s before the input. Calendar.add rolls over hours and days, so 23:50 becomes 00:00 on the
    // next day.
    val c = Calendar.getInstance().apply { timeInMillis = now; set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
    val min = c.get(Calendar.MINUTE)
    val pad = (15 - min % 15) % 15
    c.add(Calendar.MINUTE, pad)
    return c.timeInMillis
}

/**
 * Turns the clashing outing's start string into local display text using the resource pattern fmt.
 * It returns an empty string for blank input or when neither parse works.
 */
internal fun formatOverlapMoment(iso: String?, fmt: String?): String {
    if (iso.isNullOrBlank()) return ""
    // OutingDateParser.parseToLocal is tried first; the regex fallback runs only when it returns
    // null.
    val parsed = OutingDateParser.parseToLocal(iso) ?: try {
        val p = Pattern.compile("\\.\\d+")
        // Removes every dot followed by digits, so 10:00:00.123 becomes 10:00:00. The rest is
        // parsed as a zoneless LocalDateTime, read as UTC and shifted to the device zone. A string
        // carrying Z or an offset fails this parse, is caught and yields an empty string.
        val stripped = p.matcher(iso).replaceAll("")
        LocalDateTime.parse(stripped).atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault())
    } catch (_: Exception) {
        null
    } ?: return ""
    // Month and weekday names in the pattern follow the device locale.
    return parsed.format(DateTimeFormatter.ofPattern(fmt, Locale.getDefault()))
}

/**
 * Tappable banner with an optional Font Awesome glyph and a label.
 */
@Composable
fun CtaBanner(icon: String, label: String, onClick: () -> Unit) {
    // Outer padding insets the banner first; clip, tint and clickable then apply to the inset
    // area. Inner padding comes last, so the ripple covers the padded content but not the outer
    // margin.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Green.copy(alpha = 0.1f))
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The glyph lookup can return null, in which case only the label is drawn.
        faGlyph(icon)?.let {
            FaIcon(
                icon = it,
                tint = Green,
                size = 13.dp
            )
        }
        Text(
            label,
            color = Green,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Invite-another-user dialog. Validates the e-mail shape and sends an
 * invite to the given outing.
 */
@Composable
fun InviteToOutingDialog(
    intentId: Int,
    apiService: ApiService?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Holds the raw typed text; trimming and lowercasing happen only when validating and sending.
    var targetEmail by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var isSubmitting by remember { mutableStateOf(false) }
    var inviteError by remember { mutableStateOf<String?>(null) }
    // Requests launched here belong to the dialog's composition and are cancelled if it leaves the
    // tree.
    val coroutineScope = rememberCoroutineScope()

    // Clears the previous error, checks the e-mail shape, requires a service and only then marks
    // the dialog as submitting and launches the request.
    fun sendInvite() {
        inviteError = null
        // Uses the same normalization as canSend below, so the button state and this check agree
        // on the same text.
        val email = targetEmail.trim().lowercase()
        if (!email.matches(Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"))) {
            inviteError = "That doesn't look like a valid email."
            return
        }
        // Without a service the function returns quietly: no request is made and isSubmitting is
        // never set.
        val service = apiService ?: return
        isSubmitting = true
        coroutineScope.launch {
            val result = withContext(Dispatchers.IO) {
                ApiClient.createInviteByEmail(
                    service,
                    CreateInviteByEmailBody(
                        intentId = intentId,
                        targetEmail = email,
                        message = note.ifEmpty { null }
                    )
                )
            }
            isSubmitting = false
            // The call can succeed yet report false or null; anything other than true is shown as
            // a failed invite.
            result.onSuccess { invited ->
                if (invited == true) {
                    onConfirm()
                } else {
                    inviteError = "Couldn't send invite. Try again."
                }
            }.onFailure {
                // Thrown or failed calls get one generic message; the exception's own text is not
                // shown.
                inviteError = "Something went wrong. Try again."
            }
        }
    }

    Dialog(onDismissRequest = onDismiss) {
    Card(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(22.dp)
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Header, underlined to its own width
            var inviteHeaderWidth by remember { mutableStateOf(0) }
            // Density converts the measured pixel width into dp for the divider below.
            val inviteDensity = androidx.compose.ui.platform.LocalDensity.current
            // onSizeChanged records the row's pixel width on every layout. Since the row fills the
            // width, the value equals the column's content width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { inviteHeaderWidth = it.width },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                FaIcon(icon = "f234", tint = Green, size = 16.dp)
                Text(
                    stringResource(R.string.outing_invite_title),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = IsomapsOrange
                )
            }
            // Before the first measurement the width is 0 and the divider falls back to full
            // width; afterwards it uses the measured header width.
            HorizontalDivider(
                modifier = Modifier.then(
                    if (inviteHeaderWidth <= 0) Modifier.fillMaxWidth()
                    else Modifier.width(with(inviteDensity) { inviteHeaderWidth.toDp() })
                ),
                thickness = 1.5.dp,
                color = IsomapsOrange
            )

            // Hint
            Text(
                stringResource(R.string.outing_invite_subtitle),
                style = MaterialTheme.typography.bodySmall,
                color = ColorLightBrown
            )

            // Email field
            OutlinedTextField(
                value = targetEmail,
                onValueChange = { targetEmail = it },
                label = { Text(stringResource(R.string.outing_invite_email_label)) },
                placeholder = { Text("name@example.com") },
                leadingIcon = { FaIcon(icon = "f0e0", tint = IsomapsOrange, size = 14.dp) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done
                ),
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )

            // Optional note
            OutlinedTextField(
                value = note,
                onValueChange = { note = it },
                label = { Text(stringResource(R.string.outing_invite_note_label)) },
                placeholder = { Text(stringResource(R.string.outing_invite_note_placeholder)) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )

            // Error message
            if (inviteError != null) {
                // Shown only while inviteError is non-null, which makes the !! below hold during
                // this composition.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(ColorError.copy(alpha = 0.08f))
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    FaIcon(icon = "f071", tint = ColorError, size = 11.dp)
                    Text(
                        inviteError!!,
                        style = MaterialTheme.typography.labelSmall,
                        color = ColorError
                    )
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.common_cancel), color = ColorMediumBrown)
                }
                Spacer(Modifier.weight(1f))
                // Light chip used as the send button.
                val canSend = targetEmail.trim().lowercase().matches(Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")) && !isSubmitting
                // The enabled flag already blocks taps, and onClick checks canSend again before
                // calling sendInvite.
                androidx.compose.material3.Surface(
                    onClick = { if (canSend) sendInvite() },
                    enabled = canSend,
                    shape = RoundedCornerShape(20.dp),
                    color = androidx.compose.ui.graphics.Color(0xFFFBEFDF),
                    shadowElevation = if (canSend) 3.2.dp else 0.dp,
                    modifier = Modifier.padding(start = 4.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A small spinner replaces the glyph and label while the request runs.
                        if (isSubmitting) {
                            // Loader stays brown.
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                strokeWidth = 2.dp,
                                color = androidx.compose.ui.graphics.Color(0xFF3D362C)
                            )
                        } else {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                // Paper-plane glyph tinted green.
                                FaIcon(
                                    icon = "f1d8",
                                    tint = androidx.compose.ui.graphics.Color(0xFF30C46E),
                                    size = 10.dp
                                )
                                Text(
                                    stringResource(R.string.outing_invite_send),
                                    style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                                    fontWeight = FontWeight.Bold,
                                    color = androidx.compose.ui.graphics.Color(0xFF30C46E)
                                )
                            }
                        }
                    }
                }
            }

        }
    }
    }
}

@Composable
fun InviteCta(onClick: () -> Unit) {
    // Opens the invite flow through the shared banner; the caller decides what onClick shows.
    CtaBanner(icon = "f234", label = stringResource(R.string.outing_invite_cta), onClick = onClick)
}
/**
 * Banner with the same layout as InviteCta, differing only in glyph and label.
 */
@Composable
fun CarpoolOfferCta(onClick: () -> Unit) {
    // Same CTA shape as InviteCta for visual parity.
    CtaBanner(icon = "f1b9", label = stringResource(R.string.carpool_offer_cta), onClick = onClick)
}

/**
 * Carpool-offer modal: seat count plus an optional pickup address for the
 * given outing.
 */
@Composable
fun OfferCarpoolDialog(
    intentId: Int,
    apiService: ApiService?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // The seat count is kept as text so the field can be empty or hold partial input; it starts at
    // 2.
    var seatsText by remember { mutableStateOf(2.toString()) }
    var pickupAddr by remember { mutableStateOf("") }
    var isSubmitting by remember { mutableStateOf(false) }
    // Set on the first submit and never cleared, so afterwards the seat field flags invalid input
    // live as the user types.
    var submitAttempted by remember { mutableStateOf(false) }
    var offerError by remember { mutableStateOf<String?>(null) }
    val coroutineScope = rememberCoroutineScope()

    fun submitOffer() {
        submitAttempted = true
        // Blank or non-numeric input returns after marking the attempt, which turns the field red.
        // Values like 0 or -3 parse and are sent unchanged.
        val seats = seatsText.trim().toIntOrNull() ?: return
        // With no service the submit stops here; no request, spinner or error appears.
        val service = apiService ?: return
        // Cleared only after validation passes, so a previous server error stays visible while the
        // seat field is invalid.
        offerError = null
        isSubmitting = true
        coroutineScope.launch {
            val result = withContext(Dispatchers.IO) {
                ApiClient.offerCarpool(
                    apiService = service,
                    intentId = intentId,
                    seats = seats,
                    pickupAddr = pickupAddr.trim().ifEmpty { null }
                )
            }
            isSubmitting = false
            // onConfirm runs before onDismiss, so the caller's confirm handling happens before it
            // is told to close the dialog.
            result.onSuccess {
                onConfirm()
                onDismiss()
            }.onFailure { err ->
                offerError = err.message ?: err.javaClass.simpleName
            }
        }
    }

    // The confirm button is disabled only while a request is in flight; validation happens inside
    // submitOffer.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { submitOffer() },
                enabled = !isSubmitting,
                colors = ButtonDefaults.buttonColors(containerColor = IsomapsOrange)
            ) {
                if (isSubmitting) {
                    Text(stringResource(R.string.common_saving))
                } else {
                    FaIcon(icon = "f1b9", tint = ColorOnPrimary, size = 12.dp)
                    Text(" " + stringResource(R.string.common_save))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.common_cancel), color = ColorLightBrown)
            }
        },
        title = {
            Text(
                stringResource(R.string.carpool_offer_cta),
                fontWeight = FontWeight.Bold,
                color = IsomapsOrange
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Numeric keyboard and a Next action that moves focus to the pickup field.
                OutlinedTextField(
                    value = seatsText,
                    onValueChange = { seatsText = it },
                    label = { Text(stringResource(R.string.plan_outing_dialog_capacity)) },
                    leadingIcon = { FaIcon(icon = "f0c0", tint = IsomapsOrange, size = 13.dp) },
                    isError = submitAttempted && seatsText.trim().toIntOrNull() == null,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                OutlinedTextField(
                    value = pickupAddr,
                    onValueChange = { pickupAddr = it },
                    label = { Text(stringResource(R.string.carpool_offer_pickup_label)) },
                    leadingIcon = { FaIcon(icon = "f3c5", tint = IsomapsOrange, size = 13.dp) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { if (!isSubmitting) submitOffer() }),
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                // Shows the server's message, or the exception class name, from the last failed
                // offer.
                if (offerError != null) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        FaIcon(icon = "f071", tint = ColorError, size = 11.dp)
                        Text(offerError ?: "", style = MaterialTheme.typography.labelSmall, color = ColorError)
                    }
                }
            }
        }
    )
}

/**
 * Modal editor for an existing outing: title, date, short description,
 * note and map visibility.
 */
@Composable
fun EditOutingDialog(
    intentId: Int,
    apiService: ApiService?,
    initialTitle: String,
    initialStartMs: Long?,
    initialShortDescription: String?,
    initialNote: String?,
    initialPublicVisible: Boolean,
    initialWalkTitle: String?,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    onVisibilityChanged: (() -> Unit)?
) {
        // The platform pickers below need this Context to be shown.
        val context = LocalContext.current
        var outingTitle by remember { mutableStateOf(initialTitle) }
        var shortDescription by remember { mutableStateOf(initialShortDescription ?: "") }
        var note by remember { mutableStateOf(initialNote ?: "") }
        // Can be null when no start was given; it stays null until the user picks a date, and Save
        // then sends a null start.
        var selectedDateMs by remember { mutableStateOf(initialStartMs) }
        var isSubmitting by remember { mutableStateOf(false) }
        var planError by remember { mutableStateOf<String?>(null) }
        var publicVisible by remember { mutableStateOf(initialPublicVisible) }
        // A read-only snapshot of initialWalkTitle taken on first composition; later argument
        // changes are not reflected.
        val walkTitle by remember { mutableStateOf(initialWalkTitle) }
        // Separate from isSubmitting, so a visibility call neither disables Save nor the reverse.
        var isUpdatingVisibility by remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()
        // Full date with year and 24-hour time; the quoted letter in the pattern is printed as a
        // literal.
        val dateFormat = remember { SimpleDateFormat("EEEE d MMMM yyyy 'à' HH:mm", Locale.getDefault()) }

        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(
                    onClick = {
                        val service = apiService ?: return@Button
                        planError = null
                        isSubmitting = true
                        coroutineScope.launch {
                            val result = withContext(Dispatchers.IO) {
                                ApiClient.updateOuting(
                                    apiService = service,
                                    intentId = intentId,
                                    title = outingTitle,
                                    startDateTime = selectedDateMs?.let { DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(it)) },
                                    shortDescription = shortDescription,
                                    note = note
                                )
                            }
                            isSubmitting = false
                            // On success onSave runs before onDismiss, as in the carpool dialog.
                            result.onSuccess {
                                onSave()
                                onDismiss()
                            }.onFailure { err ->
                                planError = err.message ?: err.javaClass.simpleName
                            }
                        }
                    },
                    enabled = outingTitle.isNotEmpty() && !isSubmitting,
                    colors = ButtonDefaults.buttonColors(containerColor = IsomapsOrange)
                ) {
                    if (isSubmitting) {
                        Text(stringResource(R.string.common_saving))
                    } else {
                        FaIcon(icon = "f044", tint = ColorOnPrimary, size = 12.dp)
                        Text(" " + stringResource(R.string.common_save))
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.common_cancel), color = ColorLightBrown)
                }
            },
            title = {
                Text(
                    stringResource(R.string.outing_edit_title),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = IsomapsOrange
                )
            },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Outing title field
                    OutlinedTextField(
                        value = outingTitle,
                        onValueChange = { outingTitle = it },
                        label = { Text(stringResource(R.string.plan_outing_dialog_title_field)) },
                        leadingIcon = { FaIcon(icon = "f5a0", tint = IsomapsOrange, size = 11.dp) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )

                    // Walk badge
                    walkTitle?.let { title ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(14.dp),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(IsomapsOrange.copy(alpha = 0.06f))
                                .border(1.2.dp, IsomapsOrange.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
                                .padding(8.dp)
                        ) {
                            FaIcon(icon = "f345", tint = IsomapsOrange, size = 11.dp)
                            Column {
                                Text(stringResource(R.string.plan_outing_dialog_walk), style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium, color = ColorDarkBrown, fontSize = 13.sp)
                                Text(title, color = ColorMediumBrown, fontSize = 11.sp)
                            }
                        }
                    }

                    // Date picker: date first, then time of day
                    Column {
                        Text(stringResource(R.string.plan_outing_dialog_date), style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium, color = ColorDarkBrown, fontSize = 13.sp)
                        // Date and time are applied together only when the time picker is
                        // confirmed; dismissing either picker leaves the selection unchanged. No
                        // minimum or quarter-hour rounding is applied here, unlike the plan
                        // dialog.
                        val openDatePicker = {
                            val calendar = Calendar.getInstance().apply { timeInMillis = selectedDateMs ?: System.currentTimeMillis() }
                            DatePickerDialog(
                                context,
                                { _, year, month, day ->
                                    TimePickerDialog(
                                        context,
                                        { _, hour, minute ->
                                            calendar.set(year, month, day, hour, minute, 0)
                                            // Clearing milliseconds after the six-field set makes
                                            // the stored value a whole minute.
                                            calendar.set(Calendar.MILLISECOND, 0)
                                            selectedDateMs = calendar.timeInMillis
                                        },
                                        calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE),
                                        true
                                    ).show()
                                },
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                            ).show()
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .border(1.2.dp, IsomapsOrange, RoundedCornerShape(10.dp))
                                .background(IsomapsOrange.copy(alpha = 0.04f))
                                .clickable { openDatePicker() }
                                .padding(12.dp)
                        ) {
                            FaIcon(icon = "f783", tint = IsomapsOrange, size = 12.dp)
                            // Shows the formatted selection, or an empty line when there is no
                            // start time yet.
                            Text(
                                selectedDateMs?.let { dateFormat.format(Date(it)) } ?: "",
                                color = ColorDarkBrown,
                                modifier = Modifier.weight(1f)
                            )
                            FaIcon(icon = "f044", tint = IsomapsOrange, size = 11.dp)
                        }
                    }

                    // Short description field
                    OutlinedTextField(
                        value = shortDescription,
                        onValueChange = { v -> shortDescription = v },
                        label = { Text(stringResource(R.string.manage_short_desc_label)) },
                        leadingIcon = { FaIcon(icon = "f5a0", tint = IsomapsOrange, size = 11.dp) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )

                    // Note field
                    OutlinedTextField(
                        value = note,
                        onValueChange = { note = it },
                        label = { Text(stringResource(R.string.outing_invite_note_label)) },
                        modifier = Modifier.fillMaxWidth()
                    )

                    // Map visibility toggle, applied right away
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(R.string.manage_public_visible_label),
                            style = MaterialTheme.typography.bodyMedium,
                            color = ColorDarkBrown,
                            modifier = Modifier.weight(1f)
                        )
                        // The switch follows publicVisible, which changes only after the server
                        // confirms. During the call, and after a failure, it stays in its previous
                        // position. It is disabled while a call runs or when there is no service.
                        Switch(
                            checked = publicVisible,
                            enabled = !isUpdatingVisibility && apiService != null,
                            onCheckedChange = { visible ->
                                apiService?.let { service ->
                                    isUpdatingVisibility = true
                                    coroutineScope.launch {
                                        val result = withContext(Dispatchers.IO) {
                                            // Applied at once and independently of Save;
                                            // cancelling the dialog does not undo it.
                                            ApiClient.setOutingVisibility(service, intentId, visible)
                                        }
                                        isUpdatingVisibility = false
                                        result.onSuccess {
                                            publicVisible = visible
                                            // Lets the caller refresh after the change; it is
                                            // skipped when no callback was given.
                                            onVisibilityChanged?.invoke()
                                        }.onFailure { err ->
                                            planError = err.message ?: err.javaClass.simpleName
                                        }
                                    }
                                }
                            }
                        )
                    }

                    // Error report
                    if (planError != null) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            FaIcon(icon = "f071", tint = ColorError, size = 11.dp, modifier = Modifier.padding(top = 1.dp))
                            // Wraps the raw message in the same localized error template that the
                            // plan dialog uses.
                            Text(planError?.let { stringResource(R.string.plan_outing_dialog_error, it) } ?: "", style = MaterialTheme.typography.labelSmall, color = ColorError)
                        }
                    }
                }
            }
        )
}
