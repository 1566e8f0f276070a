/*
 * Packs the arguments of several unrelated composable calls into one Function2 object, and classId
 * picks which UI to draw when the caller's composer invokes it. Each secondary constructor maps
 * its named parameters onto the shared slots first, flag, second, third, fourth and number, and
 * content casts them back by position. The branches draw a share row, monthly season bars, a
 * community action section, a files tab, a bottom action pill and, as the fallback, a
 * carpool-request status row with a button.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.CarpoolMyRequest
import com.example.isomaps.model.Community
import com.example.isomaps.model.Outing
import com.example.isomaps.model.Share
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.BottomActionPill
import com.example.isomaps.ui.screens.CommunityActionSection
import com.example.isomaps.ui.screens.FilesTab
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.ui.util.PrimaryMetric
import com.isomaps.R
import com.example.isomaps.viewmodel.cancelCarpoolRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The slots are untyped, so each branch depends on the constructor for its classId having stored
 * matching types; otherwise the casts in content throw ClassCastException.
 */
class SharesSheetKtLambda37 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val flag: Boolean,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val number: Int,
): Function2<Composer?, Int, Unit> {

    /**
     * classId 0: share goes to first, onClick, onLongPress and onDelete go to second, third and
     * fourth, and defaults becomes number; changed is not stored.
     */
    constructor(
        share: Share?,
        selected: Boolean,
        onClick: Function0<Unit>?,
        onLongPress: Function0<Unit>?,
        onDelete: Function0<Unit>?,
        changed: Int,
        defaults: Int,
    ) : this(0, share, selected, onClick, onLongPress, onDelete, defaults)

    /**
     * Takes classId explicitly and is the only public way to reach classIds 2 and 4, whose
     * branches read target as first, primary as second, secondary as third and extra as fourth.
     */
    constructor(
        target: Any?,
        flag: Boolean,
        primary: Function0<Unit>?,
        secondary: Function0<Unit>?,
        extra: Any?,
        number: Int,
        classId: Int,
    ) : this(classId, target, flag, primary, secondary, extra, number)

    /**
     * classId 1, with reordering: showDebug fills flag, while metric, selectedYear and onPick take
     * second, third and fourth, and changed becomes number, which branch 1 never reads.
     */
    constructor(
        buckets: ArrayList<*>?,
        metric: PrimaryMetric?,
        selectedYear: Int?,
        showDebug: Boolean,
        onPick: Function1<*, *>?,
        changed: Int,
    ) : this(1, buckets, showDebug, metric, selectedYear, onPick, changed)

    /**
     * classId 3: token is stored in number and read back as FilesTab's token; changed is dropped.
     */
    constructor(
        files: List<*>?,
        token: Int,
        isMember: Boolean,
        onUpload: Function2<*, *, *>?,
        onRename: Function1<*, *>?,
        onDelete: Function1<*, *>?,
        changed: Int,
    ) : this(3, files, isMember, onUpload, onRename, onDelete, token)

    /**
     * classId 5 lands in the else branch: scope is first, pending is flag, onChanged is second,
     * service is third, request is fourth and trackId is number.
     */
    constructor(
        pending: Boolean,
        scope: CoroutineScope?,
        service: ApiService?,
        trackId: Int,
        request: CarpoolMyRequest?,
        onChanged: Function0<Unit>?,
    ) : this(5, scope, pending, onChanged, service, request, trackId)

    // A composable lambda compiles to Function2<Composer, Int, Unit>; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer?, changed: Int) {
        (content as Function2<Composer?, Int, Unit>).invoke(composer, changed)
    }

    /**
     * The lambda is created once for each instance, and invoke supplies the composer and change
     * bits on every call.
     */
    private val content: @Composable () -> Unit = {
        when (classId) {
            0 -> {
                ShareRow(
                    share = first as Share,
                    selected = flag,
                    onClick = second as Function0<Unit>,
                    onLongPress = third as Function0<Unit>,
                    onDelete = fourth as Function0<Unit>
                )
            }
            // selectedYear may be null, but buckets must be an actual ArrayList and not just any
            // List.
            1 -> {
                SeasonMonthlyBars(
                    monthly = first as ArrayList<Double>,
                    metric = second as PrimaryMetric,
                    selected = third as Int?,
                    imperial = flag,
                    onSelect = fourth as Function1<Int, Unit>
                )
            }
            2 -> {
                CommunityActionSection(
                    community = first as Community,
                    isMember = flag,
                    onToggleMembership = second as Function0<Unit>,
                    onCreateEvent = third as Function0<Unit>,
                    onViewEventDetail = fourth as Function1<Int, Unit>
                )
            }
            3 -> {
                // The list is cast to List<Nothing> and the callbacks to Any?-typed functions, so
                // element and argument types are not checked here.
                FilesTab(
                    files = first as List<Nothing>,
                    token = number,
                    isMember = flag,
                    onUpload = second as Function2<Any?, Any?, Unit>,
                    onRename = third as Function1<Any?, Unit>,
                    onDelete = fourth as Function1<Any?, Unit>
                )
            }
            4 -> {
                // onEdit may be null, while fourth must hold a Modifier because it is passed
                // straight through.
                BottomActionPill(
                    selectedOuting = first as Outing?,
                    canManage = flag,
                    onClose = second as Function0<Unit>,
                    onEdit = third as Function0<Unit>?,
                    modifier = fourth as Modifier
                )
            }
            else -> {
                // Any classId outside 0 to 4 ends here; the classId 5 constructor is the one that
                // fills the slots this branch reads.
                Row(Modifier
                    .fillMaxWidth()
                    .padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // flag true means the request is still pending, which shows a clock icon in
                    // orange; false shows a green check.
                    Icon(
                        if (flag) Icons.Default.Schedule else Icons.Default.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (flag) IsomapsOrange else IsomapsGreen
                    )
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f)) {
                        // Both messages format the request's driver_name into a string resource:
                        // pending picks the request-sent text, otherwise the confirmed-with text.
                        Text(
                            if (flag) stringResource(R.string.outing_carpool_request_sent, (fourth as CarpoolMyRequest).driver_name)
                            else stringResource(R.string.outing_carpool_confirmed_with, (fourth as CarpoolMyRequest).driver_name),
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The extra pending line appears only while flag is true.
                        if (flag) {
                            Text(stringResource(R.string.outing_carpool_pending), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    TextButton(
                        onClick = remember(first, third, number, fourth, second) {
                            // Cancels the carpool request of outing number, then calls onChanged
                            // (ChatDetailScreenKtExternalSyntheticLambda52 kind 4).
                            {
                                (first as CoroutineScope).launch {
                                    cancelCarpoolRequest(
                                        third as ApiService,
                                        number,
                                        (fourth as CarpoolMyRequest).id,
                                        second as Function0<Unit>
                                    )
                                }
                            }
                        },
                        content = { Text(stringResource(R.string.outing_carpool_cancel)) }
                    )
                }
            }
        }
    }
}
