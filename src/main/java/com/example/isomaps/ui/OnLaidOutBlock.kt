/*
 * Runs one of several suspend jobs chosen by kind. The jobs are scrolling a tab row, a lazy list
 * or a pager, animating an Int value, rasterizing a vector frame, collecting support-ticket
 * events, loading filter people, counting down an OTP cooldown, or deleting a trace. Each caller
 * puts its target object in subject and its number in offset, plus level for the frame size.
 * Invoke ignores its input and casts subject to the type that branch expects. View-model branches
 * write state flows directly and report failures there instead of throwing, except cancellation.
 */
package com.example.isomaps.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.foundation.pager.PagerState
import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.manager.VectorFrameStore
import com.example.isomaps.util.AppEvents
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.FilterPerson
import com.example.isomaps.viewmodel.SupportViewModel
import com.example.isomaps.viewmodel.TracesViewModel
import java.text.Collator
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import androidx.compose.runtime.snapshotFlow

// Coroutine body shared by several callers; [kind] selects which one runs.
class OnLaidOutBlock(
    private val kind: Int,
    private val subject: Any,
    private val offset: Int,
    private val level: Int,
) : suspend (Any?) -> Any? {

    override suspend fun invoke(input: Any?): Any? {

        return when (kind) {
            0 -> {
                val st = subject as ScrollableTabData
                val ss = st.scrollState
                // Offset is an absolute scroll position, so this is the distance to travel: target
                // 300 with value 120 scrolls forward by 180, and target 50 scrolls back by 70.
                val delta = offset - ss.value
                ss.animateScrollBy(delta.toFloat(), ScrollableTabRowScrollSpec)
                Unit
            }
            1 -> {
                // offset = item index, subject = node
                val node = subject as LazyListState
                node.scrollToItem(offset)
            }
            2 -> {
                // offset = target page, subject = pagerState
                val ps = subject as PagerState
                // Suspends until the pager reports at least one page, so the clamp below has a
                // real upper bound.
                snapshotFlow { ps.pageCount }.first { it > 0 }
                // Out-of-range pages are clamped: with 5 pages, offset 9 goes to page 4 and -1
                // goes to page 0.
                ps.scrollToPage(offset.coerceIn(0, maxOf(ps.pageCount - 1, 0)))
                Unit
            }
            3 -> {
                // offset = target value, subject = Animatable
                @Suppress("UNCHECKED_CAST") val anim = subject as Animatable<Int, AnimationVector1D>

                // Animates over 350 ms from wherever the value currently stands to offset.
                anim.animateTo(offset, tween(350))
                Unit
            }
            4 -> {
                // offset = frame, level = raster size, subject = ParsedFrame
                try {
                    // Returns the rendered frame; an out-of-memory error is logged with the frame
                    // number and yields null instead.
                    VectorFrameStore.render(subject as VectorFrameStore.ParsedFrame, level)
                } catch (e: OutOfMemoryError) {
                    AppLog.push("D", "ImageTimeline", "raster client ${level}x OOM frame=$offset", null)
                    null
                }
            }
            // Suspends for as long as the coroutine lives, handing each emitted ticket id to the
            // collector.
            5 -> {
                // listens to support ticket updates
                AppEvents.supportTicketUpdated.collect(SupportTicketCollector(offset, subject as SupportViewModel))
            }
            6 -> {
                val vm = subject as ActivitiesViewModel
                val type = offset
                val emptyList = emptyList<FilterPerson>()
                val mapped = try {
                    // A locale-aware collator sorts names by the device language's rules rather
                    // than by raw character codes.
                    val collator = Collator.getInstance(Locale.getDefault())
                    when (type) {

                        // Type 1 loads friends and type 2 the first page of followed users; any
                        // other type yields an empty list, which still replaces the current one.
                        1 -> vm.api.getFriendsApi().getFriends().data.map { user ->
                            FilterPerson(user.id, titleCase(user.displayName), user.avatarUrlWithHash)
                        }

                        2 -> vm.api.getFriendsApi().getFollowing(1).data.map { user ->
                            FilterPerson(user.id, titleCase(user.displayName), user.avatarUrlWithHash)
                        }

                        else -> emptyList
                    }.sortedWith(
                        Comparator { a, b ->
                            collator.compare(a.name, b.name)
                        }
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops instead of being handled as
                    // a load failure.
                    throw e
                } catch (e: Throwable) {
                    AppLog.push("E", "ActivitiesViewModel", "filter people load failed type=$type: ${e.message}", null)
                    // On any other failure the current list becomes the result, so the assignment
                    // below leaves it unchanged.
                    vm._filterPeople.value
                }
                vm._filterPeople.value = mapped
                // The loading flag is cleared after both success and failure.
                vm._isLoadingPeople.value = false
                Unit
            }
            7 ->{
                // offset = seconds, subject = AuthenticationViewModel
                // decrements cooldown every second until it hits zero
                val vm = subject as AuthenticationViewModel
                var remaining = offset

                // Starts the visible cooldown at offset; offset 3 shows 3, 2, 1, 0 over about
                // three seconds, and 0 or less skips the loop.
                vm.otpCooldownSeconds.value = remaining
                while (vm.otpCooldownSeconds.value > 0) {
                    delay(1000L)
                    vm.otpCooldownSeconds.value--
                }
                return Unit
            }
            else -> {
                // offset = traceId, subject = TracesViewModel
                // deletes a trace via API and removes it from the local list on success
                val vm = subject as TracesViewModel
                val api = vm.api
                try {
                    val response = api.getHikeApi().deleteTrace(offset)
                    if (response.isSuccessful) {
                        ActivityDetailCache.invalidate(offset, api.getContext(), "traces")
                        // Only after a successful delete are the cached details invalidated and
                        // the trace with that id dropped from the list.
                        vm._traces.value = vm._traces.value.filter { it.id != offset }
                    } else {
                        vm._alertMessage.value = "Server error ${response.code()}"
                        vm._showAlert.value = true
                    }
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    // Falls back to a generic text when the exception carries no message.
                    vm._alertMessage.value = e.message ?: "Unknown error"
                    vm._showAlert.value = true
                }
                Unit
            }
        }

    }



}

// The scroll animation of a scrollable tab row (as material3's ScrollableTabRow).
private val ScrollableTabRowScrollSpec: AnimationSpec<Float> = tween(durationMillis = 250, easing = FastOutSlowInEasing)

/** "jean dupont" -> "Jean Dupont": each word starts upper-case, the rest lower-case. */
internal fun titleCase(text: String): String =
    text.split(" ").joinToString(" ") { word -> word.lowercase().replaceFirstChar { it.titlecase() } }

/** Reloads the ticket the support screen shows ([ticketId]) when a push says it changed. */
class SupportTicketCollector(private val ticketId: Int, private val vm: SupportViewModel) : FlowCollector<Int> {
    /**
     * Ticket detail reloads only when the event matches the shown ticket, while the ticket list
     * reloads on every event.
     */
    override suspend fun emit(value: Int) {
        if (value == ticketId) vm.fetchTicketDetail(value)
        vm.fetchTickets()
    }
}
