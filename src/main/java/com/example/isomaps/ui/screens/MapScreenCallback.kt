/*
 * Runs one of three callbacks, chosen by the class id fixed at construction. Each callback casts
 * the three untyped captured arguments and its single parameter to the types it expects. The list
 * constructor always selects branch 1. The state constructor takes its id from the caller, so an
 * id that does not fit the supplied arguments fails with a ClassCastException only when the
 * callback is invoked.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.navigation.compose.`DialogHostKt$DialogHost$1$2$1$1$invoke$$inlined$onDispose$1`
import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.network.ApiService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.MapLibreMap

/**
 * Map screen callbacks selected by class id:
 *  - 0: `DisposableEffect` body that, when enabled and the map is ready,
 *    registers a camera-idle listener and returns the handle that removes it.
 *  - 1: lazy list content with one item per entry and, when the flag is
 *    set, a trailing changelog item.
 *  - other: stores the given id in one of two states, depending on the flag.
 */
class MapScreenCallback private constructor(
    private val classId: Int,
    private val arg0: Boolean,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
) : (Any?) -> Any? {
    /**
     * Stores the posts list, the post-click lambda and the filter-click lambda in arg1, arg2 and
     * arg3, in the order branch 1 casts them back.
     */
    constructor(list: List<*>, arg0: Boolean, function: Function1<*, *>, function1: Function1<*, *>) :
        this(1, arg0, list, function, function1)

    /**
     * Id 0 requires arg2 to be a CoroutineScope and arg3 an ApiService; any id above 1 reaches the
     * state-writing branch, where all three arguments must be states.
     */
    constructor(arg0: Boolean, state: MutableState<*>, arg2: Any?, arg3: Any?, classId: Int) :
        this(classId, arg0, state, arg2, arg3)

    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val mapRef = arg1 as MutableState<MapLibreMap?>
                val scope = arg2 as CoroutineScope
                val api = arg3 as ApiService

                p1 as DisposableEffectScope

                // The state is read once per run; a null map or a false arg0 registers nothing and
                // yields an empty effect result.
                val map = mapRef.value

                return if (map != null && arg0) {
                    // The listener and the returned dispose object share this one empty holder.
                    val holder = Ref.ObjectRef<Any?>()

                    val listener = MapScreenCameraListener(holder, scope, map, api)

                    // The dispose object is built after registration and gets the same map and
                    // listener instance.
                    map.addOnCameraIdleListener(listener)

                    `DialogHostKt$DialogHost$1$2$1$1$invoke$$inlined$onDispose$1`(holder, map, listener, 4)
                } else EmptyDisposableEffect(0)
            }
            1 -> {
                val posts = arg1 as List<*>
                val onPostClick = arg2 as Function1<*, *>
                val onProviderFilterClick = arg3 as Function1<*, *>

                val provider = p1 as LazyListIntervalContent

                val keyFactory = FaqLambda(21)

                // Key and content type are derived per index from the same posts list, so an empty
                // list adds no post items.
                provider.items(
                    count = posts.size,
                    key = TracesFoldersProvider(keyFactory, posts, 2),
                    contentType = SentSharesItemProvider(posts, 24),
                    itemContent = ComposableLambdaImpl(
                        true,
                        -632812321,
                        TracesFoldersContent(posts, onPostClick, onProviderFilterClick, 3),
                    ),
                )

                // Appended after every post item, with null key and content type.
                if (arg0) {
                    provider.item(null, null, ChangelogScreenKt.getChangelogItem())
                }
                return Unit
            }
            else -> {
                val selectedPostId = arg1 as MutableState<String?>
                val showFilterSheet = arg2 as MutableState<Boolean>
                val showSheet = arg3 as MutableState<String?>

                val postId = p1 as String

                // For "p1" with arg0 true, selectedPostId becomes "p1" and showFilterSheet becomes
                // true, while showSheet is unchanged; with arg0 false, only showSheet becomes
                // "p1".
                if (arg0) {
                    selectedPostId.value = postId
                    showFilterSheet.value = true
                } else {
                    showSheet.value = postId
                }
                return Unit
            }
        }
    }
}
