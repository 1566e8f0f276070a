/*
 * Dispatches one three-argument function object to one of thirty bodies chosen by classId, each
 * fed the two values captured at construction. Most bodies treat p2 as the Composer and p3 as the
 * change-flag word. They ask shouldExecute whether to compose or skip to the group end, then emit
 * layout nodes, text and remembered callbacks by hand. Branches 6, 19, 21 and 24 also take a real
 * argument in p1, branches 3 and 20 are plain event handlers that read p1 to p3 as data, and
 * branch 9 composes with no skip check. Each branch returns Unit, and each group or node a branch
 * opens is closed again before it returns.
 */
package com.example.isomaps.ui

import android.content.Context
import androidx.camera.camera2.internal.`CaptureSession$State$EnumUnboxingLocalUtility`
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.filled.ArchiveKt
import androidx.compose.material.icons.filled.SensorsKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ChipKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.FloatingActionButtonKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.`Alignment$Companion` as Alignment
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.`ImageVector$Builder`
import androidx.compose.ui.layout.`ContentScale$Companion` as ContentScale
import androidx.compose.ui.node.`ComposeUiNode$Companion` as ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.`VisualTransformation$Companion` as VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnitKt
import androidx.compose.ui.viewinterop.AndroidView_androidKt
import androidx.glance.`ButtonKt$$ExternalSyntheticOutline0`
import androidx.navigation.NavHostController
import androidx.recyclerview.widget.`GapWorker$1`
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import coil.ImageLoader
import coil.compose.AsyncImageKt
import coil.compose.SingletonAsyncImageKt
import coil.request.ImageRequest
import com.example.isomaps.data.DiscoveryStore
import com.example.isomaps.model.Activity
import com.example.isomaps.model.CapturedTrackMedia
import com.example.isomaps.model.ChatLinkPreview
import com.example.isomaps.model.ChatMember
import com.example.isomaps.model.ChatReaction
import com.example.isomaps.model.Community
import com.example.isomaps.model.ConditionsBlock
import com.example.isomaps.model.DashboardWidgetType
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.OrienteeringCourse
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.model.SearchResolved
import com.example.isomaps.model.Stats
import com.example.isomaps.model.SupportTicket
import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.model.YearlyStatsEntry
import com.example.isomaps.ui.screens.AuthScreenKt
import com.example.isomaps.ui.screens.`AuthScreenKt$$ExternalSyntheticLambda13`
import com.example.isomaps.ui.screens.ChangelogScreenKt
import com.example.isomaps.ui.screens.`ChatListScreenKt$$ExternalSyntheticLambda10`
import com.example.isomaps.ui.screens.CommunityDetailScreenKt
import com.example.isomaps.ui.screens.`ComposableSingletons$MapScreenKt`
import com.example.isomaps.ui.screens.`FAQScreenKt$$ExternalSyntheticLambda7`
import com.example.isomaps.ui.screens.`FriendQrSheetKt$FriendQrSheet$1$1`
import com.example.isomaps.ui.screens.`FriendsScreenKt$$ExternalSyntheticLambda6`
import com.example.isomaps.ui.screens.`GearScreenKt$$ExternalSyntheticLambda2`
import com.example.isomaps.ui.screens.`GearScreenKt$$ExternalSyntheticLambda34`
import com.example.isomaps.ui.screens.`GroupsScreenKt$$ExternalSyntheticLambda27`
import com.example.isomaps.ui.screens.`MeteoScreenKt$$ExternalSyntheticLambda35`
import com.example.isomaps.ui.screens.MySegmentsScreenKt
import com.example.isomaps.ui.screens.OnboardingScreenKt
import com.example.isomaps.ui.screens.OnboardingWatchScreenKt
import com.example.isomaps.ui.screens.`OnboardingWatchScreenKt$$ExternalSyntheticLambda2`
import com.example.isomaps.ui.screens.`OrienteeringScreenKt$$ExternalSyntheticLambda1`
import com.example.isomaps.ui.screens.OutingDetailScreenKt
import com.example.isomaps.ui.screens.`OutingDetailScreenKt$$ExternalSyntheticLambda64`
import com.example.isomaps.ui.screens.`SelectionScreenKt$$ExternalSyntheticLambda6`
import com.example.isomaps.ui.screens.TracesScreenKt
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.TrackMediaQueue
import com.example.isomaps.viewmodel.ConnectedAppsViewModel
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.MySegmentsViewModel
import com.example.isomaps.viewmodel.NotificationsViewModel
import com.example.isomaps.viewmodel.OrienteeringViewModel
import com.example.isomaps.viewmodel.TrackingUiState
import com.example.isomaps.viewmodel.TrackingViewModel
import com.google.android.material.button.`MaterialButtonToggleGroup$1`
import com.isomaps.R
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Arrays
import java.util.Locale
import kotlin.text.`Regex$$ExternalSyntheticLambda1`
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encoding.AbstractDecoder
import okhttp3.`CacheControl$Companion`

/**
 * classId picks the branch run by invoke, and captured0 and captured1 carry that branch's two
 * inputs, which each branch casts to the types it expects. An instance built with an id whose
 * captured values have other types fails with a ClassCastException at the first cast. Any id
 * outside 0 to 28, negative ones included, falls through to the support-message branch at the end.
 */
class `NluSearchDialogKt$$ExternalSyntheticLambda69`(
    @JvmField val classId: Int,
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?
) : Function3<Any?, Any?, Any?, Any> {
    // Runs the composable body selected by classId with the two captured values.
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // The plain rectangle is read once and reused as the background shape in branches 1 and
        // 10, where nothing needs rounded corners.
        val rectangleShape = ColorKt.RectangleShape
        // The empty Modifier that every branch chains size, padding and weight onto, and passes on
        // its own where a node needs no decoration.
        val companion = `Modifier$Companion`.`$$INSTANCE`
        // Despite its name, policy holds the composer's empty sentinel. Every remember step below
        // compares rememberedValue() with it to tell a slot never written, on first composition,
        // from one that already stores a callback.
        val policy = `Composer$Companion`.Empty
        // Unit is the value every branch returns, because the function type promises Any rather
        // than Unit.
        val unit = Unit
        val second = captured1
        // The captured pair is copied into locals and renamed inside each branch after casting;
        // first is captured0 and second is captured1.
        val first = captured0
        // classId is fixed at construction, so a given instance always runs the same branch on
        // every call.
        when (classId) {
            0 -> {
                // Snow card content: a row holding the forecast horizon and, when known, the
                // resolved elevation. Below it comes either an unavailable notice or a depth class
                // with a range and a caption.
                val interpretation = first as SearchInterpretation
                // A null depth is the only case that shows search_snow_unavailable; the thresholds
                // and the cm suffix below treat a present depth as centimetres.
                val depth = second as Double?
                val composer = p2 as Composer
                val flags = p3 as Int
                // dirty is false only when flags masked with 0x11 equal 16. For example, flags 16
                // gives 16 and the body may be skipped, while flags 0 or 17 give 0 or 17 and mark
                // it dirty.
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                // shouldExecute combines dirty with bit 0 of flags. When it returns false,
                // skipToGroupEnd in the else branch keeps the content emitted on the previous pass
                // instead of composing again.
                if (impl.shouldExecute(dirty, flags and 1)) {
                    val horizon = interpretation.getHorizon()
                    // Horizon 24 picks search_snow_h24 and 48 picks search_snow_h48, while null or
                    // any other value, such as 12, falls back to search_snow_now. Only the integer
                    // part counts, so a horizon of 24.7 also maps to h24.
                    val horizonRes = if (horizon == null || horizon.toInt() != 24)
                        (if (horizon == null || horizon.toInt() != 48) R.string.search_snow_now else R.string.search_snow_h48)
                    else R.string.search_snow_h24
                    // A Row whose children sit 6 dp apart and align to the top. The steps that
                    // follow open its node by hand, and end(true) further down closes it.
                    val policy1 = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(6.0f, true, `Arrangement$spacedBy$1`.INSTANCE), Alignment.Top, impl, 6)
                    // The key hash, the current composition locals and the materialized modifier
                    // are all read before the node starts, because each is written into the node
                    // right after it is created or reused.
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(impl, companion)
                    impl.startReusableNode()
                    // On first composition inserting is true and a fresh layout node is created;
                    // on later passes the node already in this slot is reused.
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy1, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                    // The composite key hash is pushed to the node only when the node is new or
                    // the value stored in the slot differs from compoundKeyHash, so reused nodes
                    // with an unchanged key are left alone.
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier, ComposeUiNode.SetModifier)
                    // Horizon label in the scheme's onSurfaceVariant colour with the default text
                    // style.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(impl, horizonRes), null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066)
                    // Elevation appears only when the interpretation has a resolved part and that
                    // part reports a non-null elevation.
                    val resolved: SearchResolved? = interpretation.getResolved()
                    var elevation: Int? = null
                    var shownElevation: Any? = null
                    if (resolved != null) {
                        elevation = resolved.getElevationM()
                        // shownElevation mirrors elevation only to drive the branch below, so it
                        // is non-null exactly when elevation is.
                        shownElevation = elevation
                    }
                    // Each branch opens a replace group with its own key, so the with-elevation
                    // and without-elevation shapes never share slots; the single end(false) after
                    // them closes whichever one was opened.
                    if (shownElevation == null) impl.startReplaceGroup(2067468149)
                    else {
                        impl.startReplaceGroup(2067468150)
                        // The !! cannot fail here because this branch runs only when
                        // shownElevation, and so elevation, was set.
                        TextKt.Text__4IGK_g(`CaptureSession$State$EnumUnboxingLocalUtility`.m(elevation!!.toInt(), "\u00b7 ", " m"), null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066)
                    }
                    // end(false) closes the elevation group and end(true) then closes the Row
                    // node. Reversing the pair would end the node while its inner group is still
                    // open and unbalance the slot table.
                    impl.end(false)
                    impl.end(true)
                    if (depth == null) {
                        // The unavailable message gets its own replace group so that it and the
                        // depth content occupy distinct slots.
                        impl.startReplaceGroup(1739648266)
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(impl, R.string.search_snow_unavailable), null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066)
                        impl.end(false)
                    } else {
                        // An empty group paired with the null branch's key space; the depth
                        // content after it is emitted outside any extra group.
                        impl.startReplaceGroup(1664290087)
                        impl.end(false)
                        // A depth of 0.3 maps to search_snow_none, 20 to patches, 75 to moderate,
                        // and 100 or more to deep. 100.0 itself is not below 100 and so counts as
                        // deep.
                        val depthRes = if (depth < 0.5) R.string.search_snow_none else if (depth < 50.0) R.string.search_snow_class_patches else if (depth < 100.0) R.string.search_snow_class_moderate else R.string.search_snow_class_deep
                        // The caption follows the same 0.5 cut as the class: below it the no-snow
                        // caption is used, and at or above it the reliability note.
                        val captionRes = if (depth < 0.5) R.string.search_snow_none_caption else R.string.search_snow_reliability
                        val depthLabel = StringResources_androidKt.stringResource(impl, depthRes)
                        val headlineSmall = CardKt.getTypography(impl).headlineSmall
                        // The depth class is shown as a bold headline in the default text colour.
                        TextKt.Text__4IGK_g(depthLabel, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, headlineSmall, impl, 196608, 0, 65502)
                        // The range line appears only when some snow is expected; below 0.5 an
                        // empty group keeps the structure balanced.
                        if (depth >= 0.5) {
                            impl.startReplaceGroup(1740629664)
                            // Range from the estimate rounded to 5 cm up to 40 cm above it.
                            val low = Math.max(1L, Math.round(depth / 5.0) * 5L)
                            // High is the rounded estimate plus 40. For example, depth 37.2 gives
                            // low = round(7.44)*5 = 35 and high = round(15.44)*5 = 75. For 0.6,
                            // low rounds to 0, the max clamp lifts it to 1, and high becomes 40.
                            val high = Math.round((depth + 40.0) / 5.0) * 5L
                            // At 100 cm or more the range switches to metres with one decimal:
                            // depth 120 gives low 120 and high 160, so "1.2–1.6 m". Below that, 35
                            // and 75 give "35–75 cm". The metre form uses the device's default
                            // locale for its decimal mark.
                            val rangeText = if (low >= 100L) String.format("%.1f\u2013%.1f m", *Arrays.copyOf(arrayOf<Any?>(low / 100.0, high / 100.0), 2)) else low.toString() + "\u2013" + high + " cm"
                            val titleMedium = CardKt.getTypography(impl).titleMedium
                            TextKt.Text__4IGK_g(rangeText, null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, impl, 0, 0, 65530)
                        } else impl.startReplaceGroup(1664290087)
                        impl.end(false)
                        // Caption chosen above, drawn last in bodySmall and onSurfaceVariant,
                        // under the class and any range.
                        val caption = StringResources_androidKt.stringResource(impl, captionRes)
                        val bodySmall = CardKt.getTypography(impl).bodySmall
                        TextKt.Text__4IGK_g(caption, null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0, 65530)
                    }
                } else impl.skipToGroupEnd()
                return unit
            }
            1 -> {
                // Embeds an Android view in a 600 dp box and lays a loading overlay over it while
                // the captured Boolean state is true.
                val source = first as String
                val state = second as MutableState<Boolean>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    // Fixed-height box spanning the full width; the embedded view and the overlay
                    // both fill it.
                    val modifier = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 600.0f)
                    val policy1 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val modifier1 = Modifier_jvmKt.materializeModifier(impl, modifier)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy1, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier1, ComposeUiNode.SetModifier)
                    // The function handed to AndroidView is rebuilt only when source changes. The
                    // Boolean state is captured but is not part of the key, so a state change
                    // alone keeps the stored function.
                    val changed = impl.changed(source)
                    var remembered = impl.rememberedValue()
                    if (changed || remembered == policy) {
                        remembered = `ARPeaksScreenKt$$ExternalSyntheticLambda11`(2, source, state)
                        impl.updateRememberedValue(remembered)
                    }
                    val function = remembered as Function1<Any?, Unit>
                    val element = SizeKt.FillWholeMaxSize
                    // The remembered function is passed as AndroidView's first argument, with the
                    // fill-max-size modifier so that it covers the box.
                    AndroidView_androidKt.AndroidView(function, element, null, impl, 48, 4)
                    // Reading the state here subscribes this body to it, so flipping the flag
                    // recomposes the branch and adds or removes the overlay.
                    if (state.getValue() as Boolean) {
                        impl.startReplaceGroup(697617054)
                        val local = ColorSchemeKt.LocalColorScheme
                        // The overlay fills the whole box with the surface colour, hiding the view
                        // beneath. It comes after AndroidView in the box, so it is drawn on top.
                        val modifier2 = ImageKt.background_bw27NRU(element, (impl.consume(local) as ColorScheme).surface, rectangleShape)
                        val policy2 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                        val compoundKeyHash1 = impl.compoundKeyHash
                        val map1 = impl.currentCompositionLocalScope()
                        val modifier3 = Modifier_jvmKt.materializeModifier(impl, modifier2)
                        impl.startReusableNode()
                        if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                        Updater.set_impl(impl, policy2, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(impl, map1, ComposeUiNode.SetResolvedCompositionLocals)
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash1) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash1, impl, compoundKeyHash1, ComposeUiNode.SetCompositeKeyHash)
                        Updater.set_impl(impl, modifier3, ComposeUiNode.SetModifier)
                        // A centred spinner in the primary colour from the current scheme.
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, (impl.consume(local) as ColorScheme).primary, 0.0f, 0L, 0, impl, 0, 29)
                        impl.end(true)
                    } else impl.startReplaceGroup(688047230)
                    impl.end(false)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            2 -> {
                // Range label: both captured ends are passed as format arguments to
                // loops_set_range and drawn at 13 sp.
                val rangeStart = first as Int?
                val rangeEnd = second as Int?
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                // Nulls are passed to the format unchanged, with no fallback value. The body is
                // skipped under the same dirty test as the other branches.
                if (impl.shouldExecute(dirty, flags and 1)) TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.loops_set_range, arrayOf<Any?>(rangeStart, rangeEnd), impl), null, 0L, TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 3072, 0, 131062)
                else impl.skipToGroupEnd()
                return unit
            }
            3 -> {
                // Friend tap handler, not a composable: p1, p2 and p3 are the tapped friend's id,
                // name and avatar rather than a composer and flags.
                val model = first as FriendsViewModel
                val controller = second as NavHostController
                val userId = p1 as Int
                val name = p2 as String
                val avatar = p3 as String
                // A minimal FriendUser is built from the three tap values; every field the tap
                // does not supply is null or the fixed constant shown.
                model.selectFriend(FriendUser(userId, name, null, null, null, avatar, null, null, 220, null))
                // Navigation to the friendProfile route happens only after selectFriend has stored
                // the user on the view model.
                NavHostController.`navigate$default`(controller, "friendProfile", null, 6)
                return unit
            }
            4 -> {
                // One conditions entry: an optional glyph, then the block's label or the captured
                // fallback text.
                val block = first as ConditionsBlock
                val fallbackLabel = second as String
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    // conditionsIconGlyph may return null for an unknown icon. In that case
                    // neither the icon nor the 6 dp spacing after it is emitted, and the label
                    // starts flush.
                    val glyph = ConditionsCardViewKt.conditionsIconGlyph(block.getIcon())
                    if (glyph == null) {
                        impl.startReplaceGroup(606842943)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(606842944)
                        // The glyph is drawn at size 13 in onSurfaceVariant, matching the label
                        // colour.
                        FaIconKt.FaIcon_xfPyhaw(glyph, null, null, 13.0f, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, impl, 3072, 6)
                        `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 6.0f, impl, false)
                    }
                    val label = block.getLabel()
                    // The block's own label wins and the captured string is used only when it is
                    // null. The text is held to one line, with labelLarge passed through smaller1
                    // as its style.
                    TextKt.Text__4IGK_g(if (label == null) fallbackLabel else label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, ConditionsCardViewKt.smaller1((impl.consume(TypographyKt.LocalTypography) as Typography).labelLarge), impl, 0, 3504, 51198)
                } else impl.skipToGroupEnd()
                return unit
            }
            5 -> {
                // Radius clarification: a bold title, an optional place name, and one chip per
                // radius choice, each chip reporting its radius through the captured callback.
                val interpretation = first as SearchInterpretation
                val function = second as Function1<Any?, Unit>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    val title = StringResources_androidKt.stringResource(impl, R.string.search_clarify_radius)
                    val titleMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                    TextKt.Text__4IGK_g(title, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, impl, 196608, 0, 65502)
                    val resolved = interpretation.getResolved()
                    val place: String? = resolved?.getPlace()
                    // Only the part before the first comma is kept and trimmed, so "Lyon, France"
                    // shows as "Lyon". A place without a comma is used whole.
                    var placeName: String? = if (place != null) place.substringBefore(",").trim() else null
                    if (placeName == null) placeName = ""
                    // A missing or blank place name, such as " , France", which trims to empty,
                    // ends up null and shows no text at all.
                    if (placeName.isBlank()) placeName = null
                    if (placeName == null) impl.startReplaceGroup(1164267365)
                    else {
                        impl.startReplaceGroup(1164267366)
                        TextKt.Text__4IGK_g(placeName, null, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066)
                    }
                    impl.end(false)
                    // The unit label comes from the clarification and defaults to "km" when there
                    // is no clarification or it names no unit.
                    val clarify = interpretation.getClarify()
                    var unitLabel: String? = clarify?.getUnit()
                    if (unitLabel == null) unitLabel = "km"
                    // Row of chips spaced 8 dp apart and aligned to the top.
                    val policy1 = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(8.0f, true, `Arrangement$spacedBy$1`.INSTANCE), Alignment.Top, impl, 6)
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(impl, companion)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy1, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier, ComposeUiNode.SetModifier)
                    // The loop sits inside its own replace group, so the chips stay grouped
                    // together as the option count changes between passes.
                    impl.startReplaceGroup(2063196444)
                    val clarify1 = interpretation.getClarify()
                    // Default radius choices when the clarification offers none.
                    var radiusOptions: List<Number>? = null
                    if (clarify1 != null) {
                        // Given options of [3, 7], two chips appear. A null clarification, null
                        // options or an empty list all fall back to the four defaults.
                        val options: List<Int>? = clarify1.getOptions()
                        if (options != null) {
                            if (!options.isEmpty()) radiusOptions = options
                            if (radiusOptions == null) radiusOptions = listOf(5, 10, 20, 30)
                        } else radiusOptions = listOf(5, 10, 20, 30)
                    } else radiusOptions = listOf(5, 10, 20, 30)
                    for (number in radiusOptions) {
                        // Options are read as Number and truncated with toInt, so a fractional
                        // choice would lose its decimals.
                        val radius = number.toInt()
                        // Each chip's click handler is rebuilt when the callback or that chip's
                        // radius changes. Each iteration consumes its own remembered slot in
                        // order.
                        val invalid = impl.changed(function) or impl.changed(radius)
                        var remembered = impl.rememberedValue()
                        if (invalid || remembered == policy) {
                            // The stored lambda binds this chip's radius, so each chip reports its
                            // own value to the callback.
                            remembered = `NluSearchDialogKt$$ExternalSyntheticLambda89`(function, radius, 0)
                            impl.updateRememberedValue(remembered)
                        }
                        // The chip label is a remembered composable built from the radius and the
                        // unit label. It reuses one key for every chip and tells them apart by
                        // their position in the loop.
                        ChipKt.AssistChip(remembered as Function0<Unit>, Utils_jvmKt.rememberComposableLambda(-1023803613, `NluSearchDialogKt$$ExternalSyntheticLambda90`(radius, unitLabel), impl), null, false, null, null, null, null, null, impl, 48, 2044)
                    }
                    impl.end(false)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            6 -> {
                // Decoration for an outlined text field: p1 is the inner text field composable,
                // and the captured string and interaction source describe the current value and
                // focus state.
                val value = first as String
                val interactionSource = second as MutableInteractionSourceImpl
                val innerTextField = p1 as Function2<Any?, Any?, Unit>
                val composer = p2 as Composer
                var flags = p3 as Int
                // When the caller leaves bits 1 and 2 unset, the body works out itself whether the
                // inner field changed: 4 means a new instance and 2 means the same one.
                if ((flags and 6) == 0) flags = flags or (if ((composer as ComposerImpl).changedInstance(innerTextField)) 4 else 2)
                // Here the mask is 0x13 and the skip value 18. For example, flags 16 with an
                // unchanged field becomes 18 and may skip, while a changed field gives 20, which
                // masks to 16 and stays dirty.
                val dirty = (flags and 0x13) != 18
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, forceBit)) {
                    val defaults = TabRowDefaults.`INSTANCE$2`
                    val placeholder = ChangelogScreenKt.`lambda$314188462`
                    val local = ColorSchemeKt.LocalColorScheme
                    // One colour slot gets the scheme's primary and another the outline at half
                    // opacity. The outline is multiplied by 0.5 alpha through copy, and the rest
                    // stay at their defaults.
                    val colors = TabRowDefaults.colors_0hiis_0_2(0L, 0L, 0L, (impl.consume(local) as ColorScheme).primary, Color.`copy_wmQWz5c$default`((impl.consume(local) as ColorScheme).outline, 0.5f), 0L, 0L, impl, 2147477503)
                    // 12 dp of horizontal and 7 dp of vertical inner padding keeps the field
                    // compact.
                    val contentPadding = PaddingValuesImpl(12.0f, 7.0f, 12.0f, 7.0f)
                    // The container lambda is built from the interaction source, so it can follow
                    // focus and press state.
                    val container = Utils_jvmKt.rememberComposableLambda(-1409448647, `FAQScreenKt$$ExternalSyntheticLambda7`(interactionSource, 6), impl)
                    // flags shl 3 and 0x70 moves the inner field's change bits from bits 1 to 3
                    // into bits 4 to 6, the slot for the second argument. For example, 4 becomes
                    // 32. The constant is then ORed in for the remaining arguments.
                    defaults.DecorationBox(value, innerTextField, true, false, VisualTransformation.None, interactionSource, false, null, placeholder, null, null, null, colors, contentPadding, container, impl, flags shl 3 and 0x70 or 0x6036d80, 14352384, 16064)
                } else impl.skipToGroupEnd()
                return unit
            }
            7 -> {
                // Link preview card: an optional cropped image on top, then title, description and
                // URL, each shown only when present and not blank.
                val preview = first as ChatLinkPreview
                val loader = second as ImageLoader
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    val top = OffsetKt.Top
                    val start = Alignment.Start
                    // The outer column holds the image and the padded text column in that order.
                    val policy1 = ColumnKt.columnMeasurePolicy(top, start, impl, 0)
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(impl, companion)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy1, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier, ComposeUiNode.SetModifier)
                    val image = preview.getImage()
                    // A null or blank image URL skips the picture entirely; no placeholder space
                    // is reserved.
                    if (image == null || image.isBlank()) impl.startReplaceGroup(-2033029696)
                    else {
                        impl.startReplaceGroup(-1975603560)
                        // The image request uses the context from LocalContext with crossfade
                        // enabled. It loads through the captured ImageLoader into a full-width box
                        // 120 dp tall, cropped to fill.
                        AsyncImageKt.AsyncImage_MvsnxeU(ImageRequest.Builder(impl.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context).data(preview.getImage()).crossfade(true).build(), null, loader, SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 120.0f), null, null, null, ContentScale.Crop, 0.0f, null, 0, impl, 12586032, 0, 1904)
                    }
                    impl.end(false)
                    // The inner column adds 8 dp on every side around the three text lines only,
                    // not the image.
                    val modifier1 = OffsetKt.padding_3ABfNKs(companion, 8.0f)
                    val policy2 = ColumnKt.columnMeasurePolicy(top, start, impl, 0)
                    val compoundKeyHash1 = impl.compoundKeyHash
                    val map1 = impl.currentCompositionLocalScope()
                    val modifier2 = Modifier_jvmKt.materializeModifier(impl, modifier1)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy2, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map1, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash1) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash1, impl, compoundKeyHash1, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier2, ComposeUiNode.SetModifier)
                    val title = preview.getTitle()
                    // The three empty branches share one group key. They are siblings at different
                    // positions, so the shared key does not confuse them.
                    if (title == null || title.isBlank()) impl.startReplaceGroup(640229718)
                    else {
                        impl.startReplaceGroup(698273932)
                        val title1 = preview.getTitle()
                        val bodySmall = (impl.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                        // Title in bold bodySmall, at most two lines.
                        TextKt.Text__4IGK_g(title1, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 2, false, 2, 0, bodySmall, impl, 196608, 3120, 55262)
                    }
                    impl.end(false)
                    val description = preview.getDescription()
                    if (description == null || description.isBlank()) impl.startReplaceGroup(640229718)
                    else {
                        impl.startReplaceGroup(698660719)
                        val description1 = preview.getDescription()
                        val labelSmall = (impl.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                        // Description in labelSmall and onSurfaceVariant, at most three lines.
                        TextKt.Text__4IGK_g(description1, null, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 2, false, 3, 0, labelSmall, impl, 0, 3120, 55290)
                    }
                    impl.end(false)
                    val url = preview.getUrl()
                    if (url == null || url.isBlank()) impl.startReplaceGroup(640229718)
                    else {
                        impl.startReplaceGroup(699066912)
                        val url1 = preview.getUrl()
                        val labelSmall = (impl.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                        // The URL is drawn in the primary colour on a single line.
                        TextKt.Text__4IGK_g(url1, null, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, labelSmall, impl, 0, 3120, 55290)
                    }
                    impl.end(false)
                    // The first end(true) closes the padded text column and the second the outer
                    // column, in reverse order of opening.
                    impl.end(true)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            8 -> {
                // Reactions sheet: for each reaction, a row with the emoji and count, then one row
                // per reacting user, with a faint divider between reactions.
                val reactions = first as List<ChatReaction>
                val members = second as Map<Int, ChatMember>
                val composer = p2 as Composer
                val flags = p3 as Int
                val start = OffsetKt.Start_2
                val centerVertically = Alignment.CenterVertically
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                val forceBit = flags and 1
                if (impl.shouldExecute(dirty, forceBit)) {
                    // Full width with 16 dp on each side and 32 dp below the last entry, and no
                    // padding on top.
                    val modifier = OffsetKt.`padding_qDBjuR0$default`(OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(companion, 1.0f), 16.0f, 0.0f, 2), 0.0f, 0.0f, 0.0f, 32.0f, 7)
                    val policy1 = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, impl, 0)
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val modifier1 = Modifier_jvmKt.materializeModifier(impl, modifier)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy1, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier1, ComposeUiNode.SetModifier)
                    val titleMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                    val weight = FontWeight.Bold
                    // The heading is a fixed literal rather than a string resource, so it does not
                    // follow the app language.
                    TextKt.Text__4IGK_g("R\u00e9actions", OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 12.0f, 7), 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, impl, 196662, 0, 65500)
                    // The whole reaction list is wrapped in one replace group closed by the
                    // end(false) after the loop.
                    impl.startReplaceGroup(951999378)
                    for (reaction in reactions) {
                        val modifier2 = OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 6.0f, 1)
                        val policy2 = RowKt.rowMeasurePolicy(start, centerVertically, impl, 48)
                        val compoundKeyHash1 = impl.compoundKeyHash
                        val map1 = impl.currentCompositionLocalScope()
                        val modifier3 = Modifier_jvmKt.materializeModifier(impl, modifier2)
                        impl.startReusableNode()
                        if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                        Updater.set_impl(impl, policy2, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(impl, map1, ComposeUiNode.SetResolvedCompositionLocals)
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash1) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash1, impl, compoundKeyHash1, ComposeUiNode.SetCompositeKeyHash)
                        Updater.set_impl(impl, modifier3, ComposeUiNode.SetModifier)
                        // Emoji at 20 sp, an 8 dp gap, then the count in labelMedium and
                        // onSurfaceVariant.
                        TextKt.Text__4IGK_g(reaction.getEmoji(), null, 0L, TextUnitKt.getSp(20), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 3072, 0, 131062)
                        OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 8.0f))
                        val countText = reaction.getCount().toString()
                        val labelMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                        TextKt.Text__4IGK_g(countText, null, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium, impl, 0, 0, 65530)
                        impl.end(true)
                        // Each reaction's user rows sit in their own group, closed after the inner
                        // loop.
                        impl.startReplaceGroup(952020181)
                        for (number in reaction.getUser_ids()) {
                            val userId = number.toInt()
                            // A user id with no entry in the members map gives a null member. That
                            // falls back to the placeholder avatar and a generated name rather
                            // than failing.
                            val member = members[userId]
                            val modifier4 = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0f), 8.0f, 4.0f)
                            val policy3 = RowKt.rowMeasurePolicy(start, centerVertically, impl, 48)
                            val compoundKeyHash2 = impl.compoundKeyHash
                            val map2 = impl.currentCompositionLocalScope()
                            val modifier5 = Modifier_jvmKt.materializeModifier(impl, modifier4)
                            impl.startReusableNode()
                            if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                            Updater.set_impl(impl, policy3, ComposeUiNode.SetMeasurePolicy)
                            Updater.set_impl(impl, map2, ComposeUiNode.SetResolvedCompositionLocals)
                            if (impl.inserting || impl.rememberedValue() != compoundKeyHash2) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash2, impl, compoundKeyHash2, ComposeUiNode.SetCompositeKeyHash)
                            Updater.set_impl(impl, modifier5, ComposeUiNode.SetModifier)
                            val avatarUrlWithHash: String? = member?.getAvatarUrlWithHash()
                            // A photo is shown only when the member has a non-blank avatar URL;
                            // otherwise a 32 dp coloured circle holds the member's initial.
                            if (avatarUrlWithHash == null || avatarUrlWithHash.isBlank()) {
                                impl.startReplaceGroup(1428541600)
                                // The circle shape is applied by clipping before the background,
                                // so the primaryContainer fill is painted inside the circle.
                                val modifier6 = BlurKt.clip(SizeKt.size_3ABfNKs(companion, 32.0f), RoundedCornerShapeKt.CircleShape)
                                val local = ColorSchemeKt.LocalColorScheme
                                val modifier7 = ImageKt.background_bw27NRU(modifier6, (impl.consume(local) as ColorScheme).primaryContainer, ColorKt.RectangleShape)
                                val policy4 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                                val compoundKeyHash3 = impl.compoundKeyHash
                                val map3 = impl.currentCompositionLocalScope()
                                val modifier8 = Modifier_jvmKt.materializeModifier(impl, modifier7)
                                impl.startReusableNode()
                                if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                                Updater.set_impl(impl, policy4, ComposeUiNode.SetMeasurePolicy)
                                Updater.set_impl(impl, map3, ComposeUiNode.SetResolvedCompositionLocals)
                                if (impl.inserting || impl.rememberedValue() != compoundKeyHash3) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash3, impl, compoundKeyHash3, ComposeUiNode.SetCompositeKeyHash)
                                Updater.set_impl(impl, modifier8, ComposeUiNode.SetModifier)
                                val name = member?.getName()
                                // The first character of the name, or '?' when the member or name
                                // is missing or the name is empty. For example, "ana" becomes "A"
                                // after the uppercase call below.
                                val charValue: Char = if (name != null) name.firstOrNull() ?: '?' else '?'
                                val initial = charValue.toString()
                                // Locale.ROOT keeps the uppercasing the same on every device
                                // language.
                                val upperInitial = initial.uppercase(Locale.ROOT)
                                val labelSmall = (impl.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                                TextKt.Text__4IGK_g(upperInitial, null, (impl.consume(local) as ColorScheme).onPrimaryContainer, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, labelSmall, impl, 0, 0, 65530)
                                impl.end(true)
                                impl.end(false)
                            } else {
                                impl.startReplaceGroup(1428061162)
                                // A remote avatar clipped to the same 32 dp circle and cropped to
                                // fill it.
                                SingletonAsyncImageKt.AsyncImage_3HmZ8SU(avatarUrlWithHash, null, BlurKt.clip(SizeKt.size_3ABfNKs(companion, 32.0f), RoundedCornerShapeKt.CircleShape), null, null, null, ContentScale.Crop, 0.0f, null, 0, impl, 1572912, 952)
                                impl.end(false)
                            }
                            OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 10.0f))
                            // A missing member is named from the id, so id 42 shows as
                            // "Utilisateur 42".
                            val name: String = member?.getName() ?: ("Utilisateur " + userId)
                            TextKt.Text__4IGK_g(name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, (impl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium, impl, 0, 0, 65534)
                            impl.end(true)
                        }
                        impl.end(false)
                        // Every reaction except the last is followed by a divider: the
                        // outlineVariant colour at 40% alpha with 4 dp above and below.
                        if (reaction != reactions.last()) {
                            impl.startReplaceGroup(-1774715375)
                            val modifier4 = OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 4.0f, 1)
                            CardKt.HorizontalDivider_9IZ8Weo(0.0f, 6, 2, Color.`copy_wmQWz5c$default`((impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant, 0.4f), impl, modifier4)
                        } else impl.startReplaceGroup(-1890548797)
                        impl.end(false)
                    }
                    // Closes the reaction-list group and then the sheet's column node.
                    impl.end(false)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            9 -> {
                // Scroll button: unlike the other composable branches there is no flag check, so
                // p3 is ignored and this body runs on every call.
                val coroutineScope = first as CoroutineScope
                val listState = second as LazyListState
                val composer = p2 as Composer
                // The fixed container colour here matches the one used for the button in branch
                // 26; the content is white and the shape a circle.
                val containerColor = ColorKt.Color(4284782230L)
                val contentColor = Color.White
                val shape = RoundedCornerShapeKt.CircleShape
                val impl = composer as ComposerImpl
                // The click handler is rebuilt when a different coroutine scope instance arrives
                // or the list state changes.
                val invalid = impl.changedInstance(coroutineScope) or impl.changed(listState)
                var remembered = impl.rememberedValue()
                if (invalid || remembered == policy) {
                    remembered = `Regex$$ExternalSyntheticLambda1`(1, coroutineScope, listState)
                    impl.updateRememberedValue(remembered)
                }
                FloatingActionButtonKt.SmallFloatingActionButton_X_z6DiA(remembered as Function0<Unit>, null, shape, containerColor, contentColor, null, impl, 12610560)
                return unit
            }
            10 -> {
                // Header row for archived chats: an archive icon, the label with the archived
                // count, and an arrow showing whether the section is open.
                val expanded = first as MutableState<Boolean>
                val archivedChats = second as List<*>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, forceBit)) {
                    val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The click lambda is keyed on the state object itself, not on its value, so
                    // toggling the flag keeps the same handler.
                    val changed = impl.changed(expanded)
                    var remembered = impl.rememberedValue()
                    if (changed || remembered == policy) {
                        remembered = `ChatListScreenKt$$ExternalSyntheticLambda10`(10, expanded)
                        impl.updateRememberedValue(remembered)
                    }
                    // The whole full-width row is clickable, not just the arrow.
                    val modifier1 = ImageKt.`clickable_XHw0xAI$default`(modifier, false, null, remembered as Function0<Unit>, 7)
                    val local = ColorSchemeKt.LocalColorScheme
                    // Padding comes after the background in the chain, so the half-transparent
                    // surfaceVariant fill covers the 16 by 12 dp padding as well.
                    val modifier2 = OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(modifier1, Color.`copy_wmQWz5c$default`((impl.consume(local) as ColorScheme).surfaceVariant, 0.5f), rectangleShape), 16.0f, 12.0f)
                    val vertical = Alignment.CenterVertically
                    val policy1 = RowKt.rowMeasurePolicy(OffsetKt.Start_2, vertical, impl, 48)
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val modifier3 = Modifier_jvmKt.materializeModifier(impl, modifier2)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy1, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier3, ComposeUiNode.SetModifier)
                    IconKt.Icon_ww6aTOc_2(ArchiveKt.getArchive(), null, SizeKt.size_3ABfNKs(companion, 20.0f), (impl.consume(local) as ColorScheme).onSurfaceVariant, impl, 432, 0)
                    // The archive label gets the list size in brackets, so three archived chats
                    // read as the label followed by " (3)".
                    val title = `WorkerUpdater$$ExternalSyntheticOutline0`.m(8.0f, R.string.chat_archives, impl, impl, companion) + " (" + archivedChats.size + ")"
                    val titleSmall = (impl.consume(TypographyKt.LocalTypography) as Typography).titleSmall
                    val weight = FontWeight.Medium
                    // A weight of 1 lets the title take the leftover width and pushes the arrow to
                    // the far end of the row.
                    TextKt.Text__4IGK_g(title, LayoutWeightElement(1.0f, true), 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, titleSmall, impl, 196608, 0, 65500)
                    // An up arrow while the state is true and a down arrow otherwise. The state is
                    // read here, so changing it redraws the icon.
                    IconKt.Icon_ww6aTOc_2(if ((expanded.getValue() as Boolean)) `CacheControl$Companion`.getKeyboardArrowUp() else AbstractDecoder.getKeyboardArrowDown(), null, null, (impl.consume(local) as ColorScheme).onSurfaceVariant, impl, 48, 4)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            11 -> {
                // Premium card for the captured community, with a click handler built from the
                // community and the captured callback.
                val community = first as Community
                val function = second as Function1<Any?, Unit>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, forceBit)) {
                    // The handler is rebuilt when a different community instance or a changed
                    // callback arrives.
                    val invalid = impl.changedInstance(community) or impl.changed(function)
                    var remembered = impl.rememberedValue()
                    if (invalid || remembered == policy) {
                        remembered = `NluSearchDialogKt$$ExternalSyntheticLambda78`(community, function)
                        impl.updateRememberedValue(remembered)
                    }
                    CommunityDetailScreenKt.CommunityPremiumCard(community, remembered as Function0<Unit>, impl, Community.`$stable`)
                } else impl.skipToGroupEnd()
                return unit
            }
            12 -> {
                // Reconnect banner whose single action comes from the captured view model and
                // context.
                val model = first as ConnectedAppsViewModel
                val context = second as Context
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, forceBit)) {
                    // Both keys use instance identity, so a new view model or context object
                    // rebuilds the handler.
                    val invalid = impl.changedInstance(model) or impl.changedInstance(context)
                    var remembered = impl.rememberedValue()
                    if (invalid || remembered == policy) {
                        remembered = `Regex$$ExternalSyntheticLambda1`(2, model, context)
                        impl.updateRememberedValue(remembered)
                    }
                    AuthScreenKt.GarminReconnectBanner(remembered as Function0<Unit>, impl, 0)
                } else impl.skipToGroupEnd()
                return unit
            }
            13 -> {
                // One assist chip per widget type in the captured list, with actions bound to the
                // dashboard view model.
                val widgetTypes = first as ArrayList<DashboardWidgetType>
                val model = second as DashboardViewModel
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    for (type in widgetTypes) {
                        // Keys on the enum ordinal along with the model, so each chip's handler
                        // follows its own type across passes.
                        val invalid = impl.changedInstance(model) or impl.changed(type.ordinal)
                        var remembered = impl.rememberedValue()
                        if (invalid || remembered == policy) {
                            remembered = `Regex$$ExternalSyntheticLambda1`(5, model, type)
                            impl.updateRememberedValue(remembered)
                        }
                        // The chip label is a remembered composable built from the type, and each
                        // chip gets the same fixed leading icon.
                        ChipKt.AssistChip(remembered as Function0<Unit>, Utils_jvmKt.rememberComposableLambda(2052234002, `FAQScreenKt$$ExternalSyntheticLambda7`(type, 11), impl), null, false, ChangelogScreenKt.`lambda$2000811541`, null, null, null, null, impl, 24624, 2028)
                    }
                } else impl.skipToGroupEnd()
                return unit
            }
            14 -> {
                // An icon button that appears only while the captured mode value is 0; every other
                // value shows nothing.
                val modeState = first as ParcelableSnapshotMutableIntState
                val openState = second as MutableState<Boolean>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    if (modeState.getIntValue() == 0) {
                        impl.startReplaceGroup(1551693812)
                        // The handler has no keys: it is built once from the captured open state
                        // on first composition and then reused.
                        var remembered = impl.rememberedValue()
                        if (remembered == policy) {
                            remembered = `GearScreenKt$$ExternalSyntheticLambda2`(4, openState)
                            impl.updateRememberedValue(remembered)
                        }
                        CardKt.IconButton(remembered as Function0<Unit>, null, false, null, ChangelogScreenKt.`lambda$1774113831`, impl, 196614, 30)
                    } else impl.startReplaceGroup(1549090339)
                    impl.end(false)
                } else impl.skipToGroupEnd()
                return unit
            }
            15 -> {
                // Keeps an effect running keyed on the friend list's size while showing a small
                // centred spinner.
                val model = first as FriendsViewModel
                val state = second as State<List<*>>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    // Reading the state value here subscribes the body to the list, so a size
                    // change recomposes it.
                    val size = state.getValue().size
                    val changedInstance = impl.changedInstance(model)
                    var remembered = impl.rememberedValue()
                    if (changedInstance || remembered == policy) {
                        remembered = `FriendQrSheetKt$FriendQrSheet$1$1`(model, null, 3)
                        impl.updateRememberedValue(remembered)
                    }
                    // LaunchedEffect cancels and restarts its coroutine whenever the key changes.
                    // A list growing from 20 to 40 items relaunches it, while a change that keeps
                    // the same size does not.
                    AnchoredGroupPath.LaunchedEffect(impl, size, remembered as Function2<Any, Any, Unit>)
                    val modifier9 = SizeKt.fillMaxWidth(companion, 1.0f)
                    val modifier10 = OffsetKt.padding_3ABfNKs(modifier9, 16.0f)
                    val policy5 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compoundKeyHash4 = impl.compoundKeyHash
                    val map4 = impl.currentCompositionLocalScope()
                    val modifier11 = Modifier_jvmKt.materializeModifier(impl, modifier10)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy5, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map4, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash4) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash4, impl, compoundKeyHash4, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier11, ComposeUiNode.SetModifier)
                    // A 24 dp spinner in a full-width box padded 16 dp, centred.
                    ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 24.0f), 0L, 0.0f, 0L, 0, impl, 6, 30)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            16 -> {
                // Yearly statistics block: a bold title, then four stat cells spread evenly across
                // a full-width row.
                val title = first as String
                val entry = second as YearlyStatsEntry
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    val modifier9 = OffsetKt.padding_3ABfNKs(companion, 16.0f)
                    val policy4 = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, impl, 0)
                    val compoundKeyHash4 = impl.compoundKeyHash
                    val map4 = impl.currentCompositionLocalScope()
                    val modifier10 = Modifier_jvmKt.materializeModifier(impl, modifier9)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy4, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map4, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash4) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash4, impl, compoundKeyHash4, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier10, ComposeUiNode.SetModifier)
                    val titleSmall = (impl.consume(TypographyKt.LocalTypography) as Typography).titleSmall
                    val weight = FontWeight.Bold
                    TextKt.Text__4IGK_g(title, OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 12.0f, 7), 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, titleSmall, impl, 196656, 0, 65500)
                    val modifier11 = SizeKt.fillMaxWidth(companion, 1.0f)
                    // SpaceEvenly gives equal gaps before, between and after the four cells.
                    val policy5 = RowKt.rowMeasurePolicy(OffsetKt.SpaceEvenly, Alignment.Top, impl, 6)
                    val compoundKeyHash5 = impl.compoundKeyHash
                    val map5 = impl.currentCompositionLocalScope()
                    val modifier12 = Modifier_jvmKt.materializeModifier(impl, modifier11)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy5, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map5, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash5) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash5, impl, compoundKeyHash5, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier12, ComposeUiNode.SetModifier)
                    // The activity count is shown as a plain integer.
                    AuthScreenKt.StatCell(entry.getActivityCount().toString(), StringResources_androidKt.stringResource(impl, R.string.friends_statsActivities), impl, 0)
                    // The stored distance is divided by 1000 and rounded to a whole number with
                    // half-up rounding. For example, 12345.0 shows as "12 km" and 12500.0 as "13
                    // km", with digits formatted in the default locale.
                    AuthScreenKt.StatCell(String.format("%.0f", *Arrays.copyOf(arrayOf<Any?>(entry.getTotalDistance() / 1000.0), 1)).plus(" km"), StringResources_androidKt.stringResource(impl, R.string.friends_statsDistance), impl, 0)
                    AuthScreenKt.StatCell(`CaptureSession$State$EnumUnboxingLocalUtility`.m(entry.getTotalElevation(), "+", " m"), StringResources_androidKt.stringResource(impl, R.string.friends_statsElevation), impl, 0)
                    val minutesArgs = arrayOfNulls<Any>(1)
                    val totalDuration = entry.getTotalDuration()
                    // The duration is split with integer division into hours and leftover minutes;
                    // seconds under a minute are dropped.
                    val hours = totalDuration / 3600
                    minutesArgs[0] = totalDuration % 3600 / 60
                    // Minutes are padded to two digits, so a total of 3725 gives 1 hour and 2
                    // minutes, shown as "1h02".
                    AuthScreenKt.StatCell(hours.toString() + "h" + String.format("%02d", *Arrays.copyOf(minutesArgs, 1)), StringResources_androidKt.stringResource(impl, R.string.friends_statsDuration), impl, 0)
                    impl.end(true)
                    // Closes the stats row first, then the padded column.
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            17 -> {
                // An icon button whose handler is built from the friends view model and the
                // captured Boolean state.
                val model = first as FriendsViewModel
                val state = second as MutableState<Boolean>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    // Only the model is a key; the state object is captured once with whichever
                    // handler instance is stored.
                    val changedInstance = impl.changedInstance(model)
                    var remembered = impl.rememberedValue()
                    if (changedInstance || remembered == policy) {
                        remembered = `FriendsScreenKt$$ExternalSyntheticLambda6`(model, state, 2)
                        impl.updateRememberedValue(remembered)
                    }
                    CardKt.IconButton(remembered as Function0<Unit>, null, false, null, ChangelogScreenKt.`_lambda$_1256156747`, impl, 196608, 30)
                } else impl.skipToGroupEnd()
                return unit
            }
            18 -> {
                // Friend row: avatar, a weighted column with the name and an optional stats line,
                // then the caller's trailing content.
                val user = first as FriendUser
                val trailing = second as ComposableLambdaImpl
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    val modifier9 = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 12.0f)
                    val centerVertically = Alignment.CenterVertically
                    val policy6 = RowKt.rowMeasurePolicy(OffsetKt.Start_2, centerVertically, impl, 48)
                    val compoundKeyHash6 = impl.compoundKeyHash
                    val map6 = impl.currentCompositionLocalScope()
                    val modifier13 = Modifier_jvmKt.materializeModifier(impl, modifier9)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy6, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map6, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash6) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash6, impl, compoundKeyHash6, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier13, ComposeUiNode.SetModifier)
                    // Avatar at size 48, built from the user's hashed avatar URL and display name.
                    AuthScreenKt.UserAvatar(user.getAvatarUrlWithHash(), user.getDisplayName(), 48, impl, 384)
                    // The column takes the leftover width, so the trailing slot is pushed to the
                    // row's end.
                    val element = `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 12.0f, impl, 1.0f, true)
                    val policy7 = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, impl, 0)
                    val compoundKeyHash7 = impl.compoundKeyHash
                    val map7 = impl.currentCompositionLocalScope()
                    val modifier14 = Modifier_jvmKt.materializeModifier(impl, element)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy7, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map7, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash7) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash7, impl, compoundKeyHash7, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier14, ComposeUiNode.SetModifier)
                    val displayName = user.getDisplayName()
                    val local = TypographyKt.LocalTypography
                    val bodyLarge = (impl.consume(local) as Typography).bodyLarge
                    // Name in medium-weight bodyLarge, single line.
                    TextKt.Text__4IGK_g(displayName, null, 0L, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 2, false, 1, 0, bodyLarge, impl, 196608, 3120, 55262)
                    val stats: Stats? = user.getStats()
                    if (stats == null) impl.startReplaceGroup(1453578089)
                    else {
                        impl.startReplaceGroup(1453578090)
                        // The hike count followed by the distance rounded to a whole number, with
                        // no unit conversion: 12 hikes and 84.6 give "12 hikes · 85 km". This line
                        // is skipped when the user has no stats.
                        val summary = stats.getTotalHikes().toString() + " hikes \u00b7 " + String.format("%.0f", *Arrays.copyOf(arrayOf<Any?>(stats.getTotalDistance()), 1)) + " km"
                        val bodySmall = (impl.consume(local) as Typography).bodySmall
                        TextKt.Text__4IGK_g(summary, null, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0, 65530)
                    }
                    impl.end(false)
                    impl.end(true)
                    // Trailing content is invoked after the column closes but before the row does,
                    // so it becomes the row's last child.
                    trailing.invoke(impl, 0)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            19 -> {
                // Group members screen: p1 carries the padding values from the enclosing screen,
                // and an empty group shows a centred notice instead of a list.
                val group = first as FriendGroup
                val function = second as Function1<Any?, Unit>
                val values = p1 as PaddingValues
                val composer = p2 as Composer
                var flags = p3 as Int
                // Same change-bit step as the text-field branch, but with changed() on the padding
                // values, which compares them by equality.
                if ((flags and 6) == 0) flags = flags or (if ((composer as ComposerImpl).changed(values)) 4 else 2)
                val dirty = (flags and 0x13) != 18
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, forceBit)) {
                    var members: List<*>? = group.getMembers()
                    // A null members list is treated as empty, so it shows groups_noMembers rather
                    // than failing.
                    if (members == null) members = emptyList<Any?>()
                    if (members.isEmpty()) {
                        impl.startReplaceGroup(1464887736)
                        // The outer padding from p1 is applied inside the full-size modifier so
                        // the content avoids the areas it reserves.
                        val modifier9 = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                        val policy8 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                        val compoundKeyHash8 = impl.compoundKeyHash
                        val map8 = impl.currentCompositionLocalScope()
                        val modifier15 = Modifier_jvmKt.materializeModifier(impl, modifier9)
                        impl.startReusableNode()
                        if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                        Updater.set_impl(impl, policy8, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(impl, map8, ComposeUiNode.SetResolvedCompositionLocals)
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash8) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash8, impl, compoundKeyHash8, ComposeUiNode.SetCompositeKeyHash)
                        Updater.set_impl(impl, modifier15, ComposeUiNode.SetModifier)
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(impl, R.string.groups_noMembers), null, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066)
                        impl.end(true)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(1465210291)
                        val modifier9 = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                        // 16 dp of content padding on every side and 8 dp between items; the items
                        // come from the remembered list builder.
                        val paddingValues = PaddingValuesImpl(16.0f, 16.0f, 16.0f, 16.0f)
                        val aligned = `Arrangement$SpacedAligned`(8.0f, true, `Arrangement$spacedBy$1`.INSTANCE)
                        // The list builder is rebuilt when a different members list instance
                        // arrives or the callback changes.
                        val invalid = impl.changedInstance(members) or impl.changed(function)
                        var remembered = impl.rememberedValue()
                        if (invalid || remembered == policy) {
                            remembered = `GroupsScreenKt$$ExternalSyntheticLambda27`(4, members, function)
                            impl.updateRememberedValue(remembered)
                        }
                        LazyDslKt.LazyColumn(modifier9, null, paddingValues, false, aligned, null, null, false, null, remembered as Function1<Any?, Unit>, impl, 24960, 490)
                        impl.end(false)
                    }
                } else impl.skipToGroupEnd()
                return unit
            }
            20 -> {
                // Handler for a captured photo or video, not a composable: p1 is the file path, p2
                // the media type and p3 a string resource id for the message shown afterwards.
                val model = first as TrackingViewModel
                val context = second as Context
                val mediaPath = p1 as String
                val mediaType = p2 as String
                val textRes = p3 as Int
                // The latest tracking point supplies the position. With no points yet, latitude
                // and longitude stay null in the record.
                val point = (model.uiState.getValue() as TrackingUiState).trackingPoints.lastOrNull() as TrackingPoint?
                val now = OffsetDateTime.now()
                // The capture time is the current local time with its UTC offset, in ISO offset
                // format.
                val capturedAt = now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                val trackMediaQueue = TrackMediaQueue.INSTANCE
                val media = CapturedTrackMedia(mediaPath, mediaType, point?.getLat(), point?.getLng(), capturedAt)
                // The load, append and save sequence runs while holding the queue object's
                // monitor. Two callers that both lock it cannot each load the old list and
                // overwrite the other's entry.
                synchronized(trackMediaQueue) {
                    // The stored queue is read back, extended by one item and written back whole,
                    // so the saved list always holds every earlier entry plus the new one.
                    val list = TrackMediaQueue.load(context).toMutableList()
                    list.add(media)
                    TrackMediaQueue.save(context, list)
                    val buf = AppLog.buf
                    // The log line records the new queue length and the media path.
                    AppLog.push("D", "TrackMediaQueue", "M\u00e9dia ajout\u00e9 (" + list.size + " en file) : " + media.getPath(), null)
                }
                // Runs after the lock is released, with the context and the resource id passed in
                // p3.
                `WorkerUpdater$$ExternalSyntheticOutline0`.m(context, textRes, context, 0)
                return unit
            }
            21 -> {
                // Personal segments screen: a spinner, an empty state or a list of active and
                // proposed segments, chosen from the loading flag and the current segments.
                val model = first as MySegmentsViewModel
                val function = second as Function1<Any?, Unit>
                val values = p1 as PaddingValues
                val composer = p2 as Composer
                var flags = p3 as Int
                val alignment = Alignment.Center
                if ((flags and 6) == 0) flags = flags or (if ((composer as ComposerImpl).changed(values)) 4 else 2)
                val dirty = (flags and 0x13) != 18
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, forceBit)) {
                    val segments = model.getSegments()
                    // The same comparator is built and applied twice, to two separate reads of
                    // getSegments(), once for each filtered list.
                    val sorted = segments.sortedWith(`MaterialButtonToggleGroup$1`(`GapWorker$1`(21), 12))
                    val activeSegments = ArrayList<PersonalSegment>()
                    for (segment in sorted) {
                        // Active segments keep the sorted order. A segment flagged both active and
                        // proposed appears in both lists.
                        if ((segment as PersonalSegment).isActive()) activeSegments.add(segment)
                    }
                    val segments1 = model.getSegments()
                    val sorted1 = segments1.sortedWith(`MaterialButtonToggleGroup$1`(`GapWorker$1`(21), 12))
                    val proposedSegments = ArrayList<PersonalSegment>()
                    for (segment in sorted1) {
                        if ((segment as PersonalSegment).isProposed()) proposedSegments.add(segment)
                    }
                    val element = SizeKt.FillWholeMaxSize
                    val modifier9 = OffsetKt.padding(element, values)
                    val policy9 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compoundKeyHash9 = impl.compoundKeyHash
                    val map9 = impl.currentCompositionLocalScope()
                    val modifier16 = Modifier_jvmKt.materializeModifier(impl, modifier9)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy9, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map9, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash9) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash9, impl, compoundKeyHash9, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier16, ComposeUiNode.SetModifier)
                    // Reading the loading flag through its delegate subscribes this body, so
                    // turning loading on or off recomposes it.
                    val loading = model.`loading$delegate`.getValue() as Boolean
                    val instance = BoxScopeInstance.INSTANCE
                    // The spinner shows only while loading with no segments yet. Loading with
                    // segments already present keeps the list on screen, and an empty result after
                    // loading shows EmptySegments.
                    if (loading && model.getSegments().isEmpty()) {
                        impl.startReplaceGroup(1214295659)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(instance.align(companion, alignment), 0L, 0.0f, 0L, 0, impl, 0, 30)
                        impl.end(false)
                    } else if (model.getSegments().isEmpty()) {
                        impl.startReplaceGroup(1214299519)
                        MySegmentsScreenKt.EmptySegments(instance.align(companion, alignment), impl, 0)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(1214302796)
                        // The list builder is rebuilt when either filtered list or the model is a
                        // new instance, or when the callback changes. The filtered lists are new
                        // objects on every run of the body.
                        val invalid = impl.changedInstance(activeSegments) or impl.changedInstance(model) or impl.changed(function) or impl.changedInstance(proposedSegments)
                        var remembered = impl.rememberedValue()
                        if (invalid || remembered == policy) {
                            remembered = `NluSearchDialogKt$$ExternalSyntheticLambda3`(activeSegments, proposedSegments, model, function, 13)
                            impl.updateRememberedValue(remembered)
                        }
                        // The list fills the padded box, with its content supplied by the
                        // remembered builder.
                        LazyDslKt.LazyColumn(element, null, null, false, null, null, null, false, null, remembered as Function1<Any?, Unit>, impl, 6, 510)
                        impl.end(false)
                    }
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            22 -> {
                // A text button that appears only while the captured count is above zero, with its
                // action bound to the notifications view model.
                val model = first as NotificationsViewModel
                val state = second as State<Number>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    // The count is read as a Number and truncated to Int, so 0 or any negative
                    // value hides the button.
                    if ((state.getValue() as Number).toInt() > 0) {
                        impl.startReplaceGroup(1826762366)
                        val changedInstance = impl.changedInstance(model)
                        var remembered = impl.rememberedValue()
                        if (changedInstance || remembered == policy) {
                            remembered = `MeteoScreenKt$$ExternalSyntheticLambda35`(model, 5)
                            impl.updateRememberedValue(remembered)
                        }
                        CardKt.TextButton(remembered as Function0<Unit>, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_1591206463`, impl, 805306368, 510)
                    } else impl.startReplaceGroup(1823209673)
                    impl.end(false)
                } else impl.skipToGroupEnd()
                return unit
            }
            23 -> {
                // One filter chip per activity, selected when the activity's id appears in the
                // captured list of selected ids.
                val activities = first as List<Activity>
                val selectedIds = second as List<String>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    for (activity in activities) {
                        // Selection is looked up by id in the list, so each chip costs a linear
                        // scan.
                        val contains = selectedIds.contains(activity.getId())
                        val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20.0f)
                        val white = Color.White
                        val colors = CardKt.filterChipColors_XqyqHi0(OnboardingScreenKt.onboardingIsomapsGreen, white, white, impl, 2431)
                        // The leading icon is shown only on selected chips; unselected chips pass
                        // null and show none.
                        val leadingIcon: ComposableLambdaImpl? = if (contains) `ComposableSingletons$MapScreenKt`.`lambda$466379029` else null
                        // The toggle handler is rebuilt when the selection flag, the id list
                        // instance or the activity changes, so it always sees the current
                        // selection.
                        val invalid = impl.changed(contains) or impl.changedInstance(selectedIds) or impl.changedInstance(activity)
                        var remembered = impl.rememberedValue()
                        if (invalid || remembered == policy) {
                            remembered = `GearScreenKt$$ExternalSyntheticLambda34`(contains, selectedIds, activity, 3)
                            impl.updateRememberedValue(remembered)
                        }
                        // Chips use rounded corners of 20 dp and colours from the onboarding green
                        // with white.
                        ChipKt.FilterChip(contains, remembered as Function0<Unit>, Utils_jvmKt.rememberComposableLambda(-1233833490, `SelectionScreenKt$$ExternalSyntheticLambda6`(activity, 4), impl), null, false, leadingIcon, shape, colors, null, null, impl, 384, 3672)
                    }
                } else impl.skipToGroupEnd()
                return unit
            }
            24 -> {
                // Watch onboarding page: a large sensor icon, a title and a subtitle centred
                // between two flexible spacers, then a primary button and a text button at the
                // bottom.
                val store = first as DiscoveryStore
                val function = second as Function0<Unit>
                val values = p1 as PaddingValues
                val composer = p2 as Composer
                var flags = p3 as Int
                if ((flags and 6) == 0) flags = flags or (if ((composer as ComposerImpl).changed(values)) 4 else 2)
                val dirty = (flags and 0x13) != 18
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, forceBit)) {
                    // 32 dp on each side, inside the padding from p1, with children centred
                    // horizontally.
                    val modifier9 = OffsetKt.`padding_VpY3zN4$default`(OffsetKt.padding(SizeKt.FillWholeMaxSize, values), 32.0f, 0.0f, 2)
                    val centerHorizontally = Alignment.CenterHorizontally
                    val policy10 = ColumnKt.columnMeasurePolicy(OffsetKt.Top, centerHorizontally, impl, 48)
                    val compoundKeyHash10 = impl.compoundKeyHash
                    val map10 = impl.currentCompositionLocalScope()
                    val modifier18 = Modifier_jvmKt.materializeModifier(impl, modifier9)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy10, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map10, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash10) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash10, impl, compoundKeyHash10, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier18, ComposeUiNode.SetModifier)
                    // This weighted spacer and the one after the subtitle split the spare height
                    // equally, centring the icon and text vertically above the buttons.
                    OffsetKt.Spacer(impl, ColumnScopeInstance.`weight$default`(companion))
                    // Builds and caches the Filled.Sensors icon on first use.
                    var vector: ImageVector? = SensorsKt._sensors
                    if (vector == null) {
                        // The icon is defined on a 24 by 24 grid with a 24 dp default size.
                        val builder = `ImageVector$Builder`("Filled.Sensors", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val color = SolidColor(Color.Black)
                        val path = `ButtonKt$$ExternalSyntheticOutline0`.m(7.76f, 16.24f)
                        path.curveTo(6.67f, 15.16f, 6.0f, 13.66f, 6.0f, 12.0f)
                        path.reflectiveCurveToRelative(0.67f, -3.16f, 1.76f, -4.24f)
                        path.lineToRelative(1.42f, 1.42f)
                        path.curveTo(8.45f, 9.9f, 8.0f, 10.9f, 8.0f, 12.0f)
                        path.curveToRelative(0.0f, 1.1f, 0.45f, 2.1f, 1.17f, 2.83f)
                        path.lineTo(7.76f, 16.24f)
                        path.close()
                        path.moveTo(16.24f, 16.24f)
                        path.curveTo(17.33f, 15.16f, 18.0f, 13.66f, 18.0f, 12.0f)
                        path.reflectiveCurveToRelative(-0.67f, -3.16f, -1.76f, -4.24f)
                        path.lineToRelative(-1.42f, 1.42f)
                        path.curveTo(15.55f, 9.9f, 16.0f, 10.9f, 16.0f, 12.0f)
                        path.curveToRelative(0.0f, 1.1f, -0.45f, 2.1f, -1.17f, 2.83f)
                        path.lineTo(16.24f, 16.24f)
                        path.close()
                        path.moveTo(12.0f, 10.0f)
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                        path.reflectiveCurveTo(13.1f, 10.0f, 12.0f, 10.0f)
                        path.close()
                        path.moveTo(20.0f, 12.0f)
                        path.curveToRelative(0.0f, 2.21f, -0.9f, 4.21f, -2.35f, 5.65f)
                        path.lineToRelative(1.42f, 1.42f)
                        path.curveTo(20.88f, 17.26f, 22.0f, 14.76f, 22.0f, 12.0f)
                        path.reflectiveCurveToRelative(-1.12f, -5.26f, -2.93f, -7.07f)
                        path.lineToRelative(-1.42f, 1.42f)
                        path.curveTo(19.1f, 7.79f, 20.0f, 9.79f, 20.0f, 12.0f)
                        `ButtonKt$$ExternalSyntheticOutline0`.`m$1`(path, 6.35f, 6.35f, 4.93f, 4.93f)
                        path.curveTo(3.12f, 6.74f, 2.0f, 9.24f, 2.0f, 12.0f)
                        path.reflectiveCurveToRelative(1.12f, 5.26f, 2.93f, 7.07f)
                        path.lineToRelative(1.42f, -1.42f)
                        path.curveTo(4.9f, 16.21f, 4.0f, 14.21f, 4.0f, 12.0f)
                        path.reflectiveCurveTo(4.9f, 7.79f, 6.35f, 6.35f)
                        path.close()
                        // The path is filled with solid black at full opacity; Icon then tints it
                        // with the colour it is given.
                        `ImageVector$Builder`.`addPath_oIyEayM$default`(builder, path.values, 0, color, 1.0f, 2, 1.0f)
                        vector = builder.build()
                        // The built vector is stored in the shared field, so later calls reuse it
                        // instead of rebuilding the path.
                        SensorsKt._sensors = vector
                    }
                    val modifier20 = SizeKt.size_3ABfNKs(companion, 64.0f)
                    val green = OnboardingWatchScreenKt.IsomapsGreen
                    // The icon is 64 dp and tinted with the same green as the primary button
                    // below.
                    IconKt.Icon_ww6aTOc_2(vector, null, modifier20, green, impl, 3504, 0)
                    val title = `WorkerUpdater$$ExternalSyntheticOutline0`.`m$1`(24.0f, R.string.onboarding_watch_title, impl, impl, companion)
                    val local = TypographyKt.LocalTypography
                    val headlineSmall = (impl.consume(local) as Typography).headlineSmall
                    // Bold headlineSmall title with centred alignment.
                    TextKt.Text__4IGK_g(title, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, headlineSmall, impl, 196608, 0, 64990)
                    val subtitle = `WorkerUpdater$$ExternalSyntheticOutline0`.`m$1`(12.0f, R.string.onboarding_watch_subtitle, impl, impl, companion)
                    val bodyMedium = (impl.consume(local) as Typography).bodyMedium
                    TextKt.Text__4IGK_g(subtitle, null, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, bodyMedium, impl, 0, 0, 65018)
                    OffsetKt.Spacer(impl, ColumnScopeInstance.`weight$default`(companion))
                    // The primary handler passes 0 and the secondary passes 1 to the same kind of
                    // lambda. Both are keyed on the store and the callback, each in its own
                    // remembered slot.
                    val invalidPrimary = impl.changedInstance(store) or impl.changed(function)
                    var rememberedPrimary = impl.rememberedValue()
                    if (invalidPrimary || rememberedPrimary == policy) {
                        rememberedPrimary = `OnboardingWatchScreenKt$$ExternalSyntheticLambda2`(store, function, 0)
                        impl.updateRememberedValue(rememberedPrimary)
                    }
                    // The full-width green primary button has 12 dp rounded corners; its label is
                    // a fixed composable.
                    CardKt.Button(rememberedPrimary as Function0<Unit>, SizeKt.fillMaxWidth(companion, 1.0f), false, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f), ButtonDefaults.buttonColors_ro_MJ88(green, 0L, 0L, impl, 14), null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$293273431`, impl, 805306416, 484)
                    OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 16.0f))
                    val invalidSecondary = impl.changedInstance(store) or impl.changed(function)
                    var rememberedSecondary = impl.rememberedValue()
                    if (invalidSecondary || rememberedSecondary == policy) {
                        rememberedSecondary = `OnboardingWatchScreenKt$$ExternalSyntheticLambda2`(store, function, 1)
                        impl.updateRememberedValue(rememberedSecondary)
                    }
                    // The secondary text button sits 48 dp above the bottom edge.
                    CardKt.TextButton(rememberedSecondary as Function0<Unit>, OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 48.0f, 7), false, null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$2057282666`, impl, 805306416, 508)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            25 -> {
                // Course summary row: distance and elevation gain when the course has them, then
                // the number of control points, all at 13 sp and spaced 16 dp apart.
                val course = first as OrienteeringCourse
                val controlPoints = second as List<*>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    val policy5 = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(16.0f, true, `Arrangement$spacedBy$1`.INSTANCE), Alignment.Top, impl, 6)
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(impl, companion)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy5, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier, ComposeUiNode.SetModifier)
                    val distanceEstKm: Number? = course.getDistanceEstKm()
                    if (distanceEstKm == null) impl.startReplaceGroup(-184812087)
                    else {
                        impl.startReplaceGroup(-184812086)
                        // The distance is printed with one decimal using half-up rounding, so 7.44
                        // shows as 7.4 and 7.45 as 7.5, with the default locale's decimal mark.
                        TextKt.Text__4IGK_g(String.format("\ud83d\udccf %.1f km", *Arrays.copyOf(arrayOf<Any?>(distanceEstKm.toDouble()), 1)), null, 0L, TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 3072, 0, 131062)
                    }
                    impl.end(false)
                    val elevationGainM: Number? = course.getElevationGainM()
                    if (elevationGainM == null) impl.startReplaceGroup(-184723148)
                    else {
                        impl.startReplaceGroup(-184723147)
                        // The elevation gain is truncated to whole metres before formatting.
                        TextKt.Text__4IGK_g(`CaptureSession$State$EnumUnboxingLocalUtility`.m(elevationGainM.toInt(), "\u26f0 D+ ", " m"), null, 0L, TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 3072, 0, 131062)
                    }
                    impl.end(false)
                    val size = controlPoints.size
                    // The resource label is lowercased with Locale.ROOT so it reads as a running
                    // phrase after the count, for example "12" followed by the lowercased label.
                    val pointsLabel = StringResources_androidKt.stringResource(impl, R.string.orienteering_control_points).lowercase(Locale.ROOT)
                    TextKt.Text__4IGK_g("\ud83d\udccd " + size + " " + pointsLabel, null, 0L, TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 3072, 0, 131062)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            26 -> {
                // Full-width action button 56 dp tall, disabled while the captured Boolean state
                // is true.
                val model = first as OrienteeringViewModel
                val state = second as State<Boolean>
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    // The button is spaced 12 dp from what precedes it and fills the width.
                    val modifier9 = SizeKt.height_3ABfNKs(`WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 12.0f, impl, companion, 1.0f), 56.0f)
                    val contentPadding = ButtonDefaults.ContentPadding
                    val colors = ButtonDefaults.buttonColors_ro_MJ88(ColorKt.Color(4284782230L), 0L, 0L, impl, 14)
                    val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)
                    // Reading the state here subscribes the body, so the button re-enables as soon
                    // as the flag goes back to false.
                    val enabled = !(state.getValue() as Boolean)
                    val changedInstance = impl.changedInstance(model)
                    var remembered = impl.rememberedValue()
                    if (changedInstance || remembered == policy) {
                        remembered = `OrienteeringScreenKt$$ExternalSyntheticLambda1`(model, 1)
                        impl.updateRememberedValue(remembered)
                    }
                    // The label composable also receives the state, so its content can follow the
                    // same flag as the enabled check.
                    CardKt.Button(remembered as Function0<Unit>, modifier9, enabled, shape, colors, null, null, null, Utils_jvmKt.rememberComposableLambda(-859150735, `AuthScreenKt$$ExternalSyntheticLambda13`(state, 2), impl), impl, 805306416, 480)
                } else impl.skipToGroupEnd()
                return unit
            }
            27 -> {
                // Scrollable tab row with the scheme's surface as its background and a green
                // indicator, with 14 dp of edge padding.
                val tabs = first as List<*>
                val state = second as ParcelableSnapshotMutableIntState
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, forceBit)) {
                    val selected = state.getIntValue()
                    // With three tabs, lastIndex is 2, so a stored selection of 5 is shown as 2;
                    // the state itself is left unchanged. An empty tab list gives lastIndex -1, so
                    // any selection of 0 or more becomes -1.
                    val lastIndex = tabs.size - 1
                    // Keeps the selected tab within the current tab count.
                    TabRowKt.ScrollableTabRow_sKfQg0A(if (selected > lastIndex) lastIndex else selected, null, (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface, OutingDetailScreenKt.IsomapsGreen, 14.0f, null, `ComposableSingletons$MapScreenKt`.`lambda$1086947739`, Utils_jvmKt.rememberComposableLambda(1063256890, `OutingDetailScreenKt$$ExternalSyntheticLambda64`(tabs, state, 0), impl), impl, 14183424)
                } else impl.skipToGroupEnd()
                return unit
            }
            28 -> {
                // Referral explainer: four steps in a column spaced 12 dp apart, the last two
                // embedding the captured bonus texts.
                val refereeBonus = first as String
                val referrerBonus = second as String
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty, flags and 1)) {
                    val policy12 = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(12.0f, true, `Arrangement$spacedBy$1`.INSTANCE), Alignment.Start, impl, 6)
                    val compoundKeyHash11 = impl.compoundKeyHash
                    val map11 = impl.currentCompositionLocalScope()
                    val modifier21 = Modifier_jvmKt.materializeModifier(impl, companion)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ComposeUiNode.Constructor) else impl.useNode()
                    Updater.set_impl(impl, policy12, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map11, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash11) `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash11, impl, compoundKeyHash11, ComposeUiNode.SetCompositeKeyHash)
                    Updater.set_impl(impl, modifier21, ComposeUiNode.SetModifier)
                    AuthScreenKt.ReferralStep("\uf0c1", StringResources_androidKt.stringResource(impl, R.string.referral_step1), impl, 6)
                    AuthScreenKt.ReferralStep("\uf00c", StringResources_androidKt.stringResource(impl, R.string.referral_step2), impl, 6)
                    // The third step formats the referee's bonus into referral_referee_bonus, and
                    // the fourth puts the referrer's bonus into referral_step3.
                    AuthScreenKt.ReferralStep("\uf06b", StringResources_androidKt.stringResource(R.string.referral_referee_bonus, arrayOf<Any>(refereeBonus), impl), impl, 6)
                    AuthScreenKt.ReferralStep("\uf51e", StringResources_androidKt.stringResource(R.string.referral_step3, arrayOf<Any>(referrerBonus), impl), impl, 6)
                    impl.end(true)
                } else impl.skipToGroupEnd()
                return unit
            }
            else -> {
                // Default branch for every other id: a support ticket message bubble.
                val message = first as String
                val ticket = second as SupportTicket
                val composer = p2 as Composer
                val flags = p3 as Int
                val dirty = (flags and 0x11) != 16
                val forceBit = flags and 1
                val impl = composer as ComposerImpl
                // The bubble gets the message text, false for the second flag and the ticket's
                // creation time.
                if (impl.shouldExecute(dirty, forceBit)) TracesScreenKt.MessageBubble(message, false, ticket.getCreated_at(), impl, 48)
                else impl.skipToGroupEnd()
                return unit
            }
        }
    }
}
