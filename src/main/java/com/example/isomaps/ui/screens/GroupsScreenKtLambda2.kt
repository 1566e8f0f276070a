/*
 * Wraps one of two unrelated composable calls behind a single no-argument function: the full
 * groups screen, built from an API service and navigation callbacks, or one row of the activity
 * list widget. Each public constructor fixes the variant and packs its arguments into the same
 * untyped slots. invoke then casts them back according to the variant, so what a slot holds
 * depends entirely on which constructor built the instance.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.unit.ColorProvider
import com.example.isomaps.network.ApiService
import com.example.isomaps.widget.activity.activityRow
import com.example.isomaps.widget.model.WidgetActivityData

class GroupsScreenKtLambda2 private constructor(
    private val variant: Int,
    private val serviceOrTitle: Any?,
    private val onBackOrData: Any?,
    private val onGroupClickOrSubtitle: Any?,
    private val onAddGroupOrColor: Any?,
    private val onDiscoverOrModifier: Any?,
    private val onNewFriendsOrColor: Any?,
    private val onPrivacyOrColor: Any?,
    private val minUnlocked: Int,
    private val type: Int
) : @Composable () -> Unit {

    /**
     * Stores the arguments in declaration order under variant 0; flags is not kept.
     */
    constructor(
        apiService: ApiService,
        onBack: Function1<Any?, Unit>,
        onGroupClick: Function1<Any?, Unit>,
        onAddGroup: Function0<Unit>,
        onDiscoverGroups: Function1<Any?, Unit>,
        onNewFriendsClick: Function0<Unit>,
        onPrivacyPolicyClick: Function0<Unit>,
        minUnlocked: Int,
        type: Int,
        flags: Int
    ) : this(0, apiService, onBack, onGroupClick, onAddGroup, onDiscoverGroups, onNewFriendsClick, onPrivacyPolicyClick, minUnlocked, type)

    /**
     * The slots shift here: action goes to the fourth slot and size to the fifth, while type and
     * index land in the minUnlocked and type fields. For example, type 2 and index 5 leave
     * minUnlocked = 2 and type = 5.
     */
    constructor(
        primaryTitle: String,
        items: WidgetActivityData,
        secondaryTitle: String,
        size: GlanceModifier,
        action: ColorProvider,
        style: ColorProvider,
        minUnlocked: ColorProvider,
        type: Int,
        index: Int
    ) : this(1, primaryTitle, items, secondaryTitle, action, size, style, minUnlocked, type, index)

    // Variant 0 restarts the groups screen, variant 1 a row of the activity list widget.
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when (variant) {
            0 -> {
                // p1 is not forwarded. The screen always gets the fixed mask 3073.
                // GroupsScreen takes the community, outing and folder ids as Int; the last Int
                // (type) has no parameter there and is not passed.
                GroupsScreen(
                    serviceOrTitle as ApiService,
                    onBackOrData as Function1<Int, Unit>,
                    onGroupClickOrSubtitle as Function1<Int, Unit>,
                    onAddGroupOrColor as Function0<Unit>,
                    onDiscoverOrModifier as Function1<Int, Unit>,
                    onNewFriendsOrColor as Function0<Unit>,
                    onPrivacyOrColor as Function0<Unit>,
                    minUnlocked,
                )
            }
            else -> {
                // The modifier is read from the fifth slot and the first color from the fourth,
                // which undoes the swap made by the widget constructor, so the row gets its
                // arguments in the order they were given.
                activityRow(
                    serviceOrTitle as String,
                    onBackOrData as WidgetActivityData,
                    onGroupClickOrSubtitle as String,
                    onDiscoverOrModifier as GlanceModifier,
                    onAddGroupOrColor as ColorProvider,
                    onNewFriendsOrColor as ColorProvider,
                    onPrivacyOrColor as ColorProvider,
                    minUnlocked,
                    type,
                )
            }
        }
    }
}
