/*
 * Renders one of three privacy-settings blocks, chosen by $r8$classId, when invoked with a
 * Composer and an int flags value. Case 0 draws a heading, a three-way segmented control over the
 * values public, friends and private, and a hint. Case 1 draws a labeled toggle with a padded hint
 * for kudos notifications, and any other value draws the same layout for discoverability by
 * contacts. Each branch reads its current value from the captured State f$1. It wires in a
 * callable reference to a PrivacySettingsViewModel setter, kept in the composer's remembered slot
 * and rebuilt only when needed.
 */
package com.example.isomaps.ui.screens;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.State;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.room.InvalidationTracker$implementation$1;
import androidx.work.impl.WorkerUpdater$$ExternalSyntheticOutline0;

import com.example.isomaps.components.settings.SectionKt;
import com.example.isomaps.viewmodel.PrivacySettingsViewModel;
import com.isomaps.R;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.reflect.KFunction;

public final /* synthetic */ class PrivacySettingsScreenKt$$ExternalSyntheticLambda7 implements Function3 {
    /**
     * Also fixes the type that f$1 must hold: a String for 0 and a Boolean for any other value.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * Receiver bound into the setter references built in invoke; if a later pass sees a different
     * instance, a fresh reference is remembered.
     */
    public final /* synthetic */ PrivacySettingsViewModel f$0;
    /**
     * Read each time a branch body runs, so the shown selection or toggle follows its latest
     * value.
     */
    public final /* synthetic */ State f$1;

    /**
     * The selector int comes last in this parameter list but is the first field set.
     */
    public /* synthetic */ PrivacySettingsScreenKt$$ExternalSyntheticLambda7(PrivacySettingsViewModel viewModel, State state, int i) {
        this.$r8$classId = i;
        this.f$0 = viewModel;
        this.f$1 = state;
    }

    /**
     * Only obj2, the Composer, and obj3, the boxed int flags, are used; obj is never read. Every
     * branch returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Base Modifier that the fillMaxWidth and padding calls below build on.
        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
        // Sentinel that rememberedValue returns while nothing is stored yet; it is compared by
        // reference below.
        NeverEqualPolicy empty = Composer$Companion.Empty;
        switch (this.$r8$classId) {
            case 0: {
                Composer composer = (Composer) obj2;
                int intValue = (Integer) obj3;
                // Worked example: flags of 16 give 16 & 17 = 16, so z is false and i2 is 0. Flags
                // of 17 give 17, so z is true and i2 is 1. shouldExecute gets both and decides
                // whether the body runs.
                boolean z = (intValue & 17) != 16;
                int i2 = intValue & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // When shouldExecute declines, skipToGroupEnd keeps what this group emitted before
                // instead of running the body again.
                if (composerImpl.shouldExecute(i2, z)) {
                    String stringResource4 = StringResources_androidKt.stringResource(composerImpl, R.string.privacy_default_activity_visibility);
                    StaticProvidableCompositionLocal localTypography = TypographyKt.LocalTypography;
                    // The heading uses the theme's labelLarge style, read from LocalTypography
                    // through the composer.
                    TextKt.Text__4IGK_g(stringResource4, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, ((Typography) composerImpl.consume(localTypography)).labelLarge, composerImpl, 0, 0, 65534);
                    String stringResource5 = WorkerUpdater$$ExternalSyntheticOutline0.m$1(8.0f, R.string.privacy_public, composerImpl, composerImpl, companion);
                    String stringResource6 = StringResources_androidKt.stringResource(composerImpl, R.string.privacy_friends);
                    String stringResource7 = StringResources_androidKt.stringResource(composerImpl, R.string.privacy_private);
                    // Each Pair maps a localized label to the fixed value stored for it, in the
                    // order public, friends, private; str from f$1 is passed next to this list as
                    // the current value.
                    List listOf = CollectionsKt__CollectionsKt.listOf(new Pair(stringResource5, "public"), new Pair(stringResource6, "friends"), new Pair(stringResource7, "private"));
                    // In this branch f$1 must hold a String, or the cast throws
                    // ClassCastException.
                    String str = (String) this.f$1.getValue();
                    PrivacySettingsViewModel viewModel = this.f$0;
                    // Remembered reference to the view model's setter.
                    boolean changedInstance = composerImpl.changedInstance(viewModel);
                    Object setter = composerImpl.rememberedValue();
                    // A new reference is built when the view model instance differs from the one
                    // the composer last saw, or when the slot still holds the Empty sentinel.
                    // Otherwise the stored reference is reused, so the control gets the same
                    // function object on every recomposition.
                    if (changedInstance || setter == empty) {
                        // Callable reference to setDefaultActivityVisibility, which takes a single
                        // String, bound to viewModel.
                        InvalidationTracker$implementation$1 reference = new InvalidationTracker$implementation$1(1, viewModel,
                                PrivacySettingsViewModel.class, "setDefaultActivityVisibility",
                                "setDefaultActivityVisibility(Ljava/lang/String;)V", 0, 5);
                        // Storing the new reference right after rememberedValue puts it in the
                        // same slot, so the next pass finds it there; the read and the update must
                        // stay paired in this order.
                        composerImpl.updateRememberedValue(reference);
                        setter = reference;
                    }
                    // The reference is cast to Function1 so it can be passed as the one-argument
                    // function the control expects; fillMaxWidth with 1.0f makes the control span
                    // the full width.
                    SectionKt.SegmentedControls_HYR8e34(listOf, str, (Function1) (KFunction) setter, true, SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, composerImpl, 27648);
                    String stringResource8 = WorkerUpdater$$ExternalSyntheticOutline0.m$1(4.0f, R.string.privacy_default_activity_visibility_hint, composerImpl, composerImpl, companion);
                    TextStyle bodySmall = ((Typography) composerImpl.consume(localTypography)).bodySmall;
                    // The hint uses bodySmall with the scheme's onSurfaceVariant color, unlike the
                    // plain labelLarge heading.
                    TextKt.Text__4IGK_g(stringResource8, null, ((ColorScheme) composerImpl.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composerImpl, 0, 0, 65530);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) obj2;
                int intValue2 = (Integer) obj3;
                boolean z2 = (intValue2 & 17) != 16;
                int i4 = intValue2 & 1;
                ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                if (composerImpl2.shouldExecute(i4, z2)) {
                    String stringResource = StringResources_androidKt.stringResource(composerImpl2, R.string.privacy_notify_kudos);
                    // The kudos flag: f$1 must hold a non-null Boolean here, because unboxing null
                    // throws NullPointerException.
                    boolean booleanValue = (Boolean) this.f$1.getValue();
                    PrivacySettingsViewModel viewModel = this.f$0;
                    boolean changedInstance = composerImpl2.changedInstance(viewModel);
                    Object setter = composerImpl2.rememberedValue();
                    // Same remember-or-rebuild rule as case 0, here for setNotifyKudos, which
                    // takes a boolean.
                    if (changedInstance || setter == empty) {
                        InvalidationTracker$implementation$1 reference = new InvalidationTracker$implementation$1(1, viewModel,
                                PrivacySettingsViewModel.class, "setNotifyKudos", "setNotifyKudos(Z)V", 0, 11);
                        composerImpl2.updateRememberedValue(reference);
                        setter = reference;
                    }
                    // The label, the current value and the remembered setter reference go to the
                    // shared settings toggle row.
                    SectionKt.SettingsRowToggle(stringResource, booleanValue, (Function1) (KFunction) setter, true, false, null, composerImpl2, 3072, 48);
                    String hint = StringResources_androidKt.stringResource(composerImpl2, R.string.privacy_kudos_hint);
                    TextStyle bodySmall = ((Typography) composerImpl2.consume(TypographyKt.LocalTypography)).bodySmall;
                    long onSurfaceVariant = ((ColorScheme) composerImpl2.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant;
                    // The hint is inset 16 horizontally and 4 vertically through padding_VpY3zN4
                    // on the base modifier.
                    TextKt.Text__4IGK_g(hint, OffsetKt.padding_VpY3zN4(companion, 16.0f, 4.0f), onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composerImpl2, 48, 0, 65528);
                } else {
                    composerImpl2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Reached for any $r8$classId other than 0 or 1. It builds the
            // discoverable-by-contacts toggle with the same layout as case 1.
            default: {
                Composer composer3 = (Composer) obj2;
                int intValue3 = (Integer) obj3;
                boolean z3 = (intValue3 & 17) != 16;
                int i5 = intValue3 & 1;
                ComposerImpl composerImpl3 = (ComposerImpl) composer3;
                if (composerImpl3.shouldExecute(i5, z3)) {
                    String stringResource2 = StringResources_androidKt.stringResource(composerImpl3, R.string.privacy_discoverable_contacts);
                    // As in case 1, f$1 must hold a non-null Boolean, or unboxing throws.
                    boolean booleanValue2 = (Boolean) this.f$1.getValue();
                    PrivacySettingsViewModel viewModel = this.f$0;
                    boolean changedInstance = composerImpl3.changedInstance(viewModel);
                    Object setter = composerImpl3.rememberedValue();
                    // Reference to setDiscoverableByContacts, rebuilt under the same conditions as
                    // in the other branches.
                    if (changedInstance || setter == empty) {
                        InvalidationTracker$implementation$1 reference = new InvalidationTracker$implementation$1(1, viewModel,
                                PrivacySettingsViewModel.class, "setDiscoverableByContacts",
                                "setDiscoverableByContacts(Z)V", 0, 12);
                        composerImpl3.updateRememberedValue(reference);
                        setter = reference;
                    }
                    SectionKt.SettingsRowToggle(stringResource2, booleanValue2, (Function1) (KFunction) setter, true, false, null, composerImpl3, 3072, 48);
                    String stringResource3 = StringResources_androidKt.stringResource(composerImpl3, R.string.privacy_discoverable_contacts_hint);
                    TextStyle bodySmall = ((Typography) composerImpl3.consume(TypographyKt.LocalTypography)).bodySmall;
                    long onSurfaceVariant = ((ColorScheme) composerImpl3.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant;
                    TextKt.Text__4IGK_g(stringResource3, OffsetKt.padding_VpY3zN4(companion, 16.0f, 4.0f), onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composerImpl3, 48, 0, 65528);
                } else {
                    composerImpl3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
