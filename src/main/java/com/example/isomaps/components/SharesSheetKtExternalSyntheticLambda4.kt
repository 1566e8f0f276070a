/*
 * Packs up to three captured objects and one captured Int into a single two-argument function
 * object, with a variant number that decides which of twenty-five behaviours invoke runs. Each
 * constructor fixes the variant or takes it as a parameter, and stores values into first, second,
 * third and intArg in the slots the matching branch later casts back. Most branches treat p1 as a
 * Composer and call one composable with recomputed changed flags. A few read p2 as Int flags and
 * build a button or a row themselves, keeping their callbacks in remembered slots. Variants 12, 22
 * and 24 instead receive an animation fraction, a pointer change, or a loop feature with a
 * selected index, and update map sources, a week-grid pick or map layers.
 */
package com.example.isomaps.components

import android.content.Context
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.node.ComposeUiNode
import com.example.isomaps.components.activities.WeatherSectionKt
import com.example.isomaps.model.Folder
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.model.Outing
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.model.Weather
import com.example.isomaps.model.WeatherSummary
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FieldReportCategoryDto
import com.example.isomaps.ui.fieldreports.FieldReportSheetsKt
import com.example.isomaps.ui.screens.AuthScreenKt
import com.example.isomaps.ui.screens.ChangelogScreenKt
import com.example.isomaps.ui.screens.ChatDetailScreenKt
import com.example.isomaps.ui.screens.`ComposableSingletons$MapScreenKt`
import com.example.isomaps.ui.screens.FlyoverFilmComposerScreenKt
import com.example.isomaps.ui.screens.GroupsScreenKt
import com.example.isomaps.ui.screens.`MapScreenKt$$ExternalSyntheticLambda138`
import com.example.isomaps.ui.screens.`MapScreenKt$$ExternalSyntheticLambda166`
import com.example.isomaps.ui.screens.MySegmentsScreenKt
import com.example.isomaps.ui.screens.OutingDetailScreenKt
import com.example.isomaps.ui.screens.StatsScreenKt
import com.example.isomaps.ui.screens.`StatsScreenKt$$ExternalSyntheticLambda4`
import com.example.isomaps.ui.screens.TracesScreenKt
import com.example.isomaps.ui.screens.`TracesScreenKt$$ExternalSyntheticLambda25`
import com.example.isomaps.util.Analytics
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.CommunityViewModel
import com.example.isomaps.viewmodel.FoldersViewModel
import com.example.isomaps.viewmodel.MySegmentsViewModel
import com.example.isomaps.viewmodel.OrienteeringViewModel
import com.example.isomaps.viewmodel.OutingViewModel
import com.example.isomaps.viewmodel.SharesViewModel
import com.example.isomaps.viewmodel.SupportViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.example.isomaps.widget.activity.ActivityWidgetConfigActivity
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * Shared two-argument callback: [variant] selects which of the captured calls runs,
 * using the captured [intArg], [first], [second] and [third] values.
 */
class SharesSheetKtExternalSyntheticLambda4 : Function2<Any?, Any?, Any?> {
    /**
     * Branch selector for invoke: values 0 to 24 pick a named branch, and any other value falls to
     * the else branch, which treats first as a List and second as an ActivityWidgetConfigActivity.
     */
    @JvmField val variant: Int
    /**
     * first, second and third hold the captured objects, and the type in each slot is fixed per
     * variant. invoke casts them without checks, so a constructor that stores the wrong type fails
     * with ClassCastException only when the function is invoked.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val intArg: Int
    @JvmField val third: Any?

    constructor(intValue: Int, changedFlags: Int, modifier: Modifier, title: String, value: String) {
        variant = 19
        first = title
        second = value
        intArg = intValue
        third = modifier
    }

    /**
     * Dispatches on variant. For composable branches p1 is the Composer and p2 the caller's
     * changed flags, and most branches ignore p2 and compute their own flags. Every branch returns
     * Unit except else, which returns whatever the delegated call returns.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Composer.Empty is the marker rememberedValue returns when nothing has been stored at the
        // current slot yet, so comparing against it detects the first composition.
        val empty = Composer.Empty
        val intValue = intArg
        val unit = Unit
        when (variant) {
            0 -> {
                // Branches of this shape only forward the captured values into one composable,
                // together with the Composer received as p1. Here intArg is the first argument of
                // SharesSheet, ahead of the view model.
                val model = first as SharesViewModel
                val service = second as ApiService
                val function = third as Function0<*>
                val composer = p1 as Composer
                // Variants 0, 1, 5, 6, 19 and 20 pass fixed constants to updateChangedFlags and
                // take nothing from p2 or intArg for the flags.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(25095)
                LikersRowKt.SharesSheet(intArg, model, service, function, composer, updateChangedFlags)
                return unit
            }
            1 -> {
                val list = first as ArrayList<*>
                val function = second as Function1<*, *>
                val modifier = third as Modifier
                val composer = p1 as Composer
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                LikersRowKt.ActivityWheelPicker(list, intArg, function, modifier, composer, updateChangedFlags)
                return unit
            }
            2 -> {
                val service = second as ApiService
                val function = third as Function0<*>
                val function1 = first as Function3<*, *, *, *>
                val composer = p1 as Composer
                LikersRowKt.CreateShareDialog(service, function, function1, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            3 -> {
                val weather = first as Weather
                val summary = second as WeatherSummary
                val modifier = third as Modifier
                val composer = p1 as Composer
                WeatherSectionKt.WeatherSection(weather, summary, modifier, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            4 -> {
                val dto = first as FieldReportCategoryDto
                val function = third as Function0<*>
                val function1 = second as Function1<*, *>
                val composer = p1 as Composer
                FieldReportSheetsKt.FieldReportTypeList(dto, function, function1, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            5 -> {
                val query = first as String
                val function = second as Function1<*, *>
                val function1 = third as Function0<*>
                val composer = p1 as Composer
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(385)
                // intArg is passed to SearchTopBar between the query string and the two callbacks.
                ChatDetailScreenKt.SearchTopBar(query, intArg, function, function1, composer, updateChangedFlags)
                return unit
            }
            6 -> {
                val list = first as List<*>
                val function = second as Function1<*, *>
                val function1 = third as Function0<*>
                val composer = p1 as Composer
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(3073)
                ChatDetailScreenKt.ForwardMessageDialog(list, intArg, function, function1, composer,
                        updateChangedFlags)
                return unit
            }
            7 -> {
                val model = first as CommunityViewModel
                val function = third as Function0<*>
                val state = second as MutableState<*>
                val composer = p1 as Composer
                // p2 is cast to Int, so this branch must be invoked with the caller's changed
                // flags as the second argument; any other type throws ClassCastException.
                val flags = p2 as Int
                // shouldRun is false only when the two low bits of flags equal 2. For example,
                // flags 2 gives false with forceRun 0, while 0, 1 and 3 give true. When
                // shouldExecute declines, skipToGroupEnd keeps the content composed earlier.
                val shouldRun = (flags and 3) != 2
                val forceRun = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(shouldRun, forceRun)) {
                    val changedInstance = impl.changedInstance(model)
                    val index = intArg
                    // The click callback is rebuilt only on the first composition or when the
                    // model instance, the index or the function changes. The MutableState object
                    // is captured but not compared, so changes to its value reach the callback
                    // through the same reference.
                    val invalid = changedInstance or impl.changed(index) or impl.changed(function)
                    var onClick = impl.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = `MapScreenKt$$ExternalSyntheticLambda138`(model, index, state, function, 2)
                        impl.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null,
                            ChangelogScreenKt.`lambda$384934911`, impl, 805306368, 510)
                } else {
                    impl.skipToGroupEnd()
                }
                return unit
            }
            8 -> {
                val list = first as List<*>
                val service = second as ApiService
                val function = third as Function0<*>
                val composer = p1 as Composer
                FlyoverFilmComposerScreenKt.FlyoverFilmComposerSheet(list, service, function, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            9 -> {
                val model = first as FoldersViewModel
                val state = second as MutableState<*>
                val state1 = third as MutableState<*>
                val composer = p1 as Composer
                val flags = p2 as Int
                val shouldRun = (flags and 3) != 2
                val forceRun = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(shouldRun, forceRun)) {
                    val changedInstance = impl.changedInstance(model)
                    val index = intArg
                    // Keyed on the index and the model instance. Both states are captured but not
                    // compared, so their values are read at click time.
                    val invalid = impl.changed(index) or changedInstance
                    var onClick = impl.rememberedValue()
                    if (invalid || onClick === empty) {
                        val lambda = `MapScreenKt$$ExternalSyntheticLambda138`(model, index, state, state1, 5)
                        impl.updateRememberedValue(lambda)
                        onClick = lambda
                    }
                    // The button is enabled only when the text in state is non-blank after
                    // trimming. For example, "  " gives a disabled button and " a " an enabled
                    // one; the cast throws if state does not hold a String.
                    CardKt.TextButton(onClick as Function0<*>, null,
                            !(state.value as String).trim().isBlank(), null, null,
                            null, ChangelogScreenKt.`lambda$1514742426`, impl, 805306368, 506)
                } else {
                    impl.skipToGroupEnd()
                }
                return unit
            }
            10 -> {
                val model = first as FoldersViewModel
                val folder = second as Folder
                val state = third as MutableState<*>
                val composer = p1 as Composer
                val flags = p2 as Int
                val shouldRun = (flags and 3) != 2
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(shouldRun, flags and 1)) {
                    // Keys the remembered click callback on the model instance, the folder
                    // instance and intValue; the state is captured only.
                    val invalid = impl.changedInstance(model) or impl.changedInstance(folder) or impl.changed(intValue)
                    var onClick = impl.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = `MapScreenKt$$ExternalSyntheticLambda138`(intValue, state, folder, model)
                        impl.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null,
                            ChangelogScreenKt.`_lambda$_916227448`, impl, 805306368, 510)
                } else {
                    impl.skipToGroupEnd()
                }
                return unit
            }
            11 -> {
                val vector = first as ImageVector
                val title = second as String
                val message = third as String
                val composer = p1 as Composer
                GroupsScreenKt.EmptyState(vector, title, message, composer, AnchoredGroupPath.updateChangedFlags(1), intArg)
                return unit
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val list = first as ArrayList<Point>
                val source = second as GeoJsonSource
                val source1 = third as GeoJsonSource
                // p1 is an animation fraction here rather than a Composer, and p2 is never read.
                val progress = p1 as Float
                // remaining is the fraction still to come, and 1 - remaining² eases out over the
                // intValue - 2 points past the first two. With intValue 10 and progress 0.5:
                // remaining 0.5, (1 - 0.25) * 8 + 2 = 8, so the first 8 points are drawn. Progress
                // 0 gives 2 points and progress 1 gives 10. intValue must lie between 2 and
                // list.size, because coerceIn throws when its bounds are reversed and subList
                // throws past the end.
                val remaining = 1.0f - progress
                // Reveal the line progressively with an ease-out curve, always keeping at least two points
                val json = FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(LineString.fromLngLats(list.subList(0,
                        ((1.0f - remaining * remaining) * (intValue - 2) + 2.0f).toInt().coerceIn(2, intValue)))))).toJson()
                // Each source is updated in its own try block, so an exception from the first
                // source does not stop the update of the second. Neither exception is reported.
                try {
                    source.setGeoJson(json)
                } catch (e: Exception) {
                }
                try {
                    source1.setGeoJson(json)
                } catch (e: Exception) {
                }
                return unit
            }
            13 -> {
                val segment = first as PersonalSegment
                val model = second as MySegmentsViewModel
                val function = third as Function1<*, *>
                val composer = p1 as Composer
                MySegmentsScreenKt.SegmentSwipe(segment, model, function, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            14 -> {
                val model = first as OrienteeringViewModel
                val function = third as Function0<*>
                val function1 = second as Function0<*>
                val composer = p1 as Composer
                AuthScreenKt.RacingPhase(model, function, function1, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            15 -> {
                val message = first as String
                val function = third as Function0<*>
                val function1 = second as Function0<*>
                val composer = p1 as Composer
                AuthScreenKt.ErrorPhase(message, function, function1, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            16 -> {
                val outing = first as Outing
                val function = third as Function0<*>
                val function1 = second as Function5<*, *, *, *, *, *>
                val composer = p1 as Composer
                OutingDetailScreenKt.OutingJoinSheetContent(outing, function, function1, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            17 -> {
                val model = first as OutingViewModel
                val context = second as Context
                val state = third as MutableState<*>
                val composer = p1 as Composer
                val flags = p2 as Int
                val shouldRun = (flags and 3) != 2
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(shouldRun, flags and 1)) {
                    val changedInstance = impl.changedInstance(model)
                    val index = intArg
                    // Keyed on the index, the model and the context, so a different Context
                    // instance also rebuilds the callback; the state is captured only.
                    val invalid = impl.changed(index) or changedInstance or impl.changedInstance(context)
                    var onClick = impl.rememberedValue()
                    if (invalid || onClick === empty) {
                        val lambda = `MapScreenKt$$ExternalSyntheticLambda138`(model, index, state, context, 6)
                        impl.updateRememberedValue(lambda)
                        onClick = lambda
                    }
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null,
                            `ComposableSingletons$MapScreenKt`.`_lambda$_725019583`, impl, 805306368, 510)
                } else {
                    impl.skipToGroupEnd()
                }
                return unit
            }
            18 -> {
                val model = first as AuthenticationViewModel
                val function = third as Function0<*>
                val function1 = second as Function0<*>
                val composer = p1 as Composer
                AuthScreenKt.RegisterScreen(model, function, function1, composer,
                        AnchoredGroupPath.updateChangedFlags(1), intArg)
                return unit
            }
            19 -> {
                val title = first as String
                val value = second as String
                val modifier = third as Modifier
                val composer = p1 as Composer
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                TracesScreenKt.PerfTile(title, value, intArg, modifier, composer, updateChangedFlags)
                return unit
            }
            20 -> {
                val list = first as List<*>
                val list1 = second as List<*>
                val function = third as Function1<*, *>
                val composer = p1 as Composer
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(3073)
                TracesScreenKt.SportPicker(list, intArg, list1, function, composer, updateChangedFlags)
                return unit
            }
            21 -> {
                val list = first as List<*>
                // The year is nullable, so a null second slot is passed through to YearMenu
                // unchanged.
                val year = second as Int?
                val function = third as Function1<*, *>
                val composer = p1 as Composer
                StatsScreenKt.YearMenu(list, year, function, composer,
                        AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            22 -> {
                val list = first as List<*>
                val state = second as MutableState<*>
                val state1 = third as MutableState<*>
                // p1 is a pointer event here. Its position, together with intArg, the list and
                // both states, goes to the WeekGrid pick helper, and p2 is not read.
                val change = p1 as PointerInputChange
                val position = change.position
                StatsScreenKt.`_access$WeekGrid$pick$176`(intArg, list, state, state1, position)
                return unit
            }
            23 -> {
                val model = first as SupportViewModel
                val state = second as MutableState<*>
                val state1 = third as State<*>
                val composer = p1 as Composer
                val flags = p2 as Int
                val shouldRun = (flags and 3) != 2
                val forceRun = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(shouldRun, forceRun)) {
                    // Lays out a Row by hand. The modifier fills the full width, pads 12
                    // horizontally and 8 vertically, and adds navigation-bar padding.
                    val companion = Modifier
                    val modifier = OffsetKt.navigationBarsPadding(OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion,
                            1.0f), 12.0f, 8.0f))
                    val vertical = Alignment.CenterVertically
                    val measurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, vertical, impl, 48)
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // startReusableNode opens the layout node. When inserting, a fresh node is
                    // created, otherwise the existing one is reused. The node stays open for the
                    // children and is closed by impl.end(true).
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The composite key hash is written only on insertion or when it differs from
                    // the remembered value, which avoids a redundant update on every
                    // recomposition.
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, materialized, ComposeUiNode.SetModifier)
                    val value = state.value as String
                    val element = LayoutWeightElement(1.0f, true)
                    val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24.0f)
                    // The text field is editable only while state1 holds false.
                    val enabled = !(state1.value as Boolean)
                    var onValueChange = impl.rememberedValue()
                    // This callback captures only state, so it is created once at the first
                    // composition and never rebuilt.
                    if (onValueChange === empty) {
                        onValueChange = `StatsScreenKt$$ExternalSyntheticLambda4`(24, state)
                        impl.updateRememberedValue(onValueChange)
                    }
                    OutlinedTextFieldKt.OutlinedTextField(value, onValueChange as Function1<*, *>, element, enabled, false, null, null,
                            `ComposableSingletons$MapScreenKt`.`_lambda$_1615951036`, null, null, null, null, null,
                            null, false, 3, 0, shape, null, impl, 12582960, 100663296, 6029168)
                    OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 8.0f))
                    // The send callback is keyed on the model instance and intValue; state is read
                    // through its captured reference.
                    val invalid = impl.changedInstance(model) or impl.changed(intValue)
                    var onSend = impl.rememberedValue()
                    if (invalid || onSend === empty) {
                        onSend = `MapScreenKt$$ExternalSyntheticLambda166`(model, intValue, state, 5)
                        impl.updateRememberedValue(onSend)
                    }
                    // Send is enabled only when the text is non-blank and state1 is false. For
                    // example, text "hi" with state1 true leaves the button disabled, and so does
                    // text " " with state1 false.
                    CardKt.IconButton(onSend as Function0<*>, null,
                            !(state.value as String).isBlank() && !(state1.value as Boolean), null,
                            Utils_jvmKt.rememberComposableLambda(717833632,
                                    `TracesScreenKt$$ExternalSyntheticLambda25`(state1, 9), impl), impl, 196608, 26)
                    impl.end(true)
                } else {
                    impl.skipToGroupEnd()
                }
                return unit
            }
            24 -> {
                val viewModel = first as TraceGpxViewModelAndroid
                val styleState = second as State<*>
                val loopsState = third as State<*>
                // p1 is the tapped loop feature and p2 the index of the selected loop, so no
                // Composer is involved in this branch.
                val feature = p1 as LoopFeature
                val selected = p2 as Int
                // When the style is null, the layer restyling is skipped, but the zoom below still
                // runs.
                val style = styleState.value as Style?
                if (style != null) {
                    // The loop count comes from loopsState, not from the layers actually present
                    // in the style.
                    val size = (loopsState.value as List<*>).size
                    // Walks one layer id per loop, from magic-loop-layer-0 up to size - 1. Ids
                    // that are missing, or that are not a LineLayer, are skipped.
                    for (index in 0 until size) {
                        val layer = style.getLayer("magic-loop-layer-$index")
                        val lineLayer = layer as? LineLayer
                        if (lineLayer != null) {
                            val isSelected = index == selected
                            val colors = MagicLoopSheetKt.LOOP_COLORS
                            // Colours cycle through LOOP_COLORS by modulo, so with four colours
                            // loop 5 takes colour 1.
                            val color = colors[index % colors.size] as Color
                            // Channels in 0..1 scale to 0..255 with truncation, and %02x writes
                            // two lowercase hex digits for each. For example, red 0.5 gives 127,
                            // written 7f, and pure red becomes #ff0000.
                            val red = (color.red * 255.0f).toInt()
                            val green = (color.green * 255.0f).toInt()
                            val blue = (color.blue * 255.0f).toInt()
                            // Highlight the selected loop and dim the others
                            lineLayer.setProperties(PropertyFactory.lineColor(String.format("#%02x%02x%02x",
                                    red, green, blue)),
                                    PropertyFactory.lineWidth(if (isSelected) 5.0f else 3.0f),
                                    PropertyFactory.lineOpacity(if (isSelected) 1.0f else 0.35f))
                        }
                    }
                }
                // Zooming needs the map from the view model. When the map is null, only the
                // restyling happens, and intValue is passed through to the zoom call.
                val mapLibreMap = viewModel.mapLibreMap
                if (mapLibreMap != null) {
                    Analytics.`zoomToLoop$default`(mapLibreMap, feature, intValue)
                }
                return unit
            }
            else -> {
                // Fallback for every unlisted variant: the flags from p2 are passed through
                // unchanged, and the delegated call's result is returned instead of Unit.
                val list = first as List<*>
                val activity = second as ActivityWidgetConfigActivity
                val state = third as MutableState<*>
                val composer = p1 as Composer
                val flags = p2 as Int
                return ActivityWidgetConfigActivity.`$r8$lambda$9JPznSThreBK9mNGiKMoeEoyf6c`(list, intArg, activity,
                        state, composer, flags)
            }
        }
    }

    /**
     * Builds variant 10: the model goes to first, the folder to second and the state to third,
     * matching the casts in that branch.
     */
    constructor(intValue: Int, state: MutableState<*>, folder: Folder, model: FoldersViewModel) {
        variant = 10
        first = model
        second = folder
        intArg = intValue
        third = state
    }

    /**
     * Builds variant 0, where intArg later becomes the first argument of SharesSheet.
     */
    constructor(intValue: Int, model: SharesViewModel, service: ApiService, function: Function0<*>,
            changedFlags: Int) {
        variant = 0
        intArg = intValue
        first = model
        second = service
        third = function
    }

    /**
     * Takes the variant as a parameter and stores a List in first. This fits branches that cast
     * first to a List, such as 6, 8, 20, 21, 22 and the else branch.
     */
    constructor(intValue: Int, list: List<*>, secondValue: Any?, thirdValue: Any?, variant: Int) {
        this.variant = variant
        intArg = intValue
        first = list
        second = secondValue
        third = thirdValue
    }

    /**
     * Builds variant 11. intArg ends up as the trailing argument to EmptyState, after its fixed
     * flags.
     */
    constructor(vector: ImageVector, title: String, message: String, changedFlags: Int, intValue: Int) {
        variant = 11
        first = vector
        second = title
        third = message
        intArg = intValue
    }

    /**
     * Builds variant 2. function1 goes to first and function to third, the reverse of the
     * parameter order, to match that branch's casts. intValue is the stored changed flags.
     */
    constructor(service: ApiService, function: Function0<*>, function1: Function3<*, *, *, *>, intValue: Int) {
        variant = 2
        second = service
        third = function
        first = function1
        intArg = intValue
    }

    /**
     * Builds variant 18 with function in third and function1 in second. RegisterScreen then
     * receives function before function1.
     */
    constructor(model: AuthenticationViewModel, function: Function0<*>,
            function1: Function0<*>, changedFlags: Int, intValue: Int) {
        variant = 18
        first = model
        third = function
        second = function1
        intArg = intValue
    }

    /**
     * Builds variant 7 with the index in intArg, the function in third and the state in second.
     */
    constructor(model: CommunityViewModel, intValue: Int, function: Function0<*>,
            state: MutableState<*>) {
        variant = 7
        first = model
        intArg = intValue
        third = function
        second = state
    }

    /**
     * Takes the variant as a parameter and puts a State in third, the slot that branches 23 and 24
     * cast to State.
     */
    constructor(firstValue: Any?, intValue: Int, secondValue: Any?, state: State<*>, variant: Int) {
        this.variant = variant
        first = firstValue
        intArg = intValue
        second = secondValue
        third = state
    }

    /**
     * Same slot layout as the previous constructor, but without a State constraint on third.
     */
    constructor(firstValue: Any?, intValue: Int, secondValue: Any?, thirdValue: Any?, changedFlags: Int, variant: Int) {
        this.variant = variant
        first = firstValue
        intArg = intValue
        second = secondValue
        third = thirdValue
    }

    /**
     * Generic constructor that takes the variant as a parameter and intValue as the last value,
     * filling the slots in parameter order.
     */
    constructor(firstValue: Any?, secondValue: Any?, thirdValue: Any?, intValue: Int, variant: Int) {
        this.variant = variant
        first = firstValue
        second = secondValue
        third = thirdValue
        intArg = intValue
    }

    /**
     * Stores function in third and function1 in second, the layout branches 14, 15 and 16 read.
     * Third becomes their first callback argument and second their second.
     */
    constructor(firstValue: Any?, function: Function0<*>, function1: Function<*>, intValue: Int, variant: Int) {
        this.variant = variant
        first = firstValue
        third = function
        second = function1
        intArg = intValue
    }
}
