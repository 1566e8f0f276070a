/*
 * Packs many small callbacks into one two-argument function object, with `classId`, fixed at
 * construction, choosing the branch that runs. Most branches are composable content bodies. They
 * take a Composer and an Int of change flags and emit a single Text from a string resource, an
 * icon, or a small styled badge, then return Unit. Two branches draw nothing: one passes two
 * Doubles to `PendingMapNavigation`, and one derives a key from a `Hike`. Each branch casts its
 * arguments without checking, so a caller that passes types not matching the branch gets a
 * ClassCastException.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.border_xT4_qwU
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding_VpY3zN4
import androidx.compose.foundation.layout.size_3ABfNKs
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape_0680j_4
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon_ww6aTOc_2
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Hike
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.util.FaIcon_xfPyhaw
import com.example.isomaps.util.FaStyle
import com.isomaps.R
import io.sentry.util.LogUtils

/**
 * One class serves as many distinct lambdas: every instance keeps the same `classId` for its whole
 * life, so every call to it takes the same branch.
 */
class MainNavigationLambda391 (private val classId : Int) : Function2<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
// The `when` yields the branch's value. Branch 15 returns a key, and every other branch returns
// Unit.
return when (classId) {
0 -> {
        // Both arguments must be Double here; anything else throws before `set` is reached.
        p1 as Double
        p2 as Double
        // The third argument is always null from this branch.
        PendingMapNavigation.set(p1, p2, null)
        Unit
    }
1 -> {
        p1 as Composer
        p2 as Int
        // The low two bits of `p2` are the change flags. With `p2 = 6`, `6 and 3` is 2, so the
        // body may be skipped if the composer allows it. With `p2 = 1`, the result is 1, which
        // forces execution.
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            // Skipping keeps the content emitted by the previous composition instead of rebuilding
            // it.
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.force_update_message), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
2 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            // This follows the same pattern as branch 1; only the string resource differs.
            Text__4IGK_g(stringResource(p1, R.string.sos_noProviderMessage), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
3 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.live_noContacts), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
4 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.live_noContactsMessage), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
5 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.recovery_title), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
6 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.garmin_reconnect_title), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
7 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.garmin_reconnect_message), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
8 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.profile_reminder_title), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
9 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.profile_reminder_message), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
10 -> {
        p1 as Composer
        // Unlike the plain text branches, branch 10 passes an explicit modifier, colour, 8 sp size
        // and Black weight, so its argument masks differ. The border colour and the text colour
        // are the same literal, so changing one without the other breaks the match.
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            // Red outlined "SOS" badge
            Text__4IGK_g("SOS", padding_VpY3zN4(border_xT4_qwU(Modifier, 1.5f, Color(4294916912L), RoundedCornerShape_0680j_4(4.0f)), 2.0f, 1.0f), Color(4294916912L), 8.sp, null, FontWeight.Black, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 200070, 0, 131024)
        }
        Unit
    }
11 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        }
        Unit
    }
12 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            // The icon tint is read from `Tokens.Colors.getInk` through the composer each time the
            // body runs.
            FaIcon_xfPyhaw("\uf00d", null, null, 16.0f, Tokens.Colors.getInk(p1), p1, 3078, 6)
        }
        Unit
    }
13 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.weather_search_placeholder), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
14 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            // The tint is consumed from `LocalColorScheme` during composition, so the icon takes
            // the current scheme's `onSurfaceVariant`.
            Icon_ww6aTOc_2(LogUtils.getClose(), stringResource(p1, R.string.action_clear), null, (p1.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant, p1, 0, 4)
        }
        Unit
    }
15 -> {
        // Stable key for a hike: id, else URL slug, else name
        p2 as Hike
        // `p1` is ignored. With id 42 the key is "42". With a null id and a slug "ridge", the key
        // is "ridge". Only when both are null does `name` become the key.
        p2.id?.toString() ?: p2.url_slug ?: p2.name
    }
16 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        }
        Unit
    }
17 -> {
        // The node-building calls below are on `ComposerImpl`, so this branch needs the concrete
        // implementation and fails on any other Composer.
        val impl = p1 as ComposerImpl
        p2 as Int
        if (!impl.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            impl.skipToGroupEnd()
        } else {
            // Box with a filled circle background, centring a white plus icon
            val modifier = background_bw27NRU(size_3ABfNKs(Modifier, 24.0f), Color(4293682990L), CircleShape)
            val policy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            // The key hash, the local scope and the materialized modifier are captured before the
            // node is opened, so they reflect the enclosing group.
            val compoundKeyHash = impl.compoundKeyHash
            val localScope = impl.currentCompositionLocalScope()
            val materialized = materializeModifier(impl, modifier)
            // A new node is created only while inserting; on recomposition the existing node is
            // reused.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(ComposeUiNode.Constructor)
            } else {
                impl.useNode()
            }
            // The measure policy and the resolved composition locals are written on every pass;
            // `Updater` applies them only when they change.
            Updater.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(impl, localScope, ComposeUiNode.SetResolvedCompositionLocals)
            // The composite key hash is written on first insertion or when it differs from the
            // remembered value.
            if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            // The modifier is applied after the policy and locals are in place.
            Updater.set_impl(impl, materialized, ComposeUiNode.SetModifier)
            // The icon is emitted inside the node opened above, so it becomes the box's centred
            // child.
            FaIcon_xfPyhaw("\uf067", null, FaStyle.Solid, 12.0f, Color.White, impl, 28038, 2)
            // This closes the node started by `startReusableNode`. The two calls must stay paired,
            // or the composition's group structure breaks.
            impl.end(true)
        }
        Unit
    }
18 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            // The same colour literal is used in branch 19, so the two icons stay visually
            // matched.
            FaIcon_xfPyhaw("\uf387", null, FaStyle.Solid, 16.0f, Color(4287137928L), p1, 28038, 2)
        }
        Unit
    }
19 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            FaIcon_xfPyhaw("\uf03d", null, FaStyle.Solid, 16.0f, Color(4287137928L), p1, 28038, 2)
        }
        Unit
    }
20 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.alert_errorTitle), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
21 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.activity_delete), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
22 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.activity_deleteConfirmMessage), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
23 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.activities_filter_allYears), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
24 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.activities_filter_allPeople), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
25 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.activities_merge_name), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
26 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.activities_merge_namePlaceholder), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
27 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            // Only the font weight is overridden to Bold, which is why the argument masks here
            // differ from the plain text branches.
            Text__4IGK_g(stringResource(p1, R.string.nav_activities), null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 196608, 0, 131038)
        }
        Unit
    }
28 -> {
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            // The icon uses the Solid style at 14, tinted from the current colour scheme's
            // `onSurfaceVariant`.
            FaIcon_xfPyhaw("\uf00d", null, FaStyle.Solid, 14.0f, (p1.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant, p1, 3462, 2)
        }
        Unit
    }
else -> {
        // Any `classId` outside 0 to 28, including negative values, lands here and renders the
        // `comments_reportTitle` text.
        p1 as Composer
        p2 as Int
        if (!p1.shouldExecute(p2 and 3 != 2, p2 and 1)) {
            p1.skipToGroupEnd()
        } else {
            Text__4IGK_g(stringResource(p1, R.string.comments_reportTitle), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 131070)
        }
        Unit
    }
}
    }
}
