/*
 * Bundles the five texts and two callbacks of a permission primer sheet into a (Composer, changed)
 * -> Unit function, so the sheet can be drawn again with the same arguments. The constructor only
 * stores its values. invoke casts its first argument to Composer and leaves the second unread. It
 * calls the location sheet when variant is 0 and the push sheet otherwise, then returns Unit.
 */
package com.example.isomaps.ui.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PermissionPrimerSheetsKt$$ExternalSyntheticLambda0 implements Function2 {

    // 0: location primer sheet, otherwise push primer sheet
    public final int variant;
    /**
     * The texts are passed to the sheet in this order, and the sheet decides what each one shows.
     */
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final String fourthText;
    public final String fifthText;
    public final Function0 onFirstAction;
    public final Function0 onSecondAction;

    public PermissionPrimerSheetsKt$$ExternalSyntheticLambda0(String firstText, String secondText, String thirdText,
            String fourthText, String fifthText, Function0 onFirstAction, Function0 onSecondAction, int changed,
            int variant) {
        this.variant = variant;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (variant) {
            case 0:
                // Both branches pass the same texts, callbacks and flag value; only the target
                // sheet differs.
                PermissionPrimerSheetsKt.LocationPrimerSheet(
                        firstText,
                        secondText,
                        thirdText,
                        fourthText,
                        fifthText,
                        onFirstAction,
                        onSecondAction,
                        ((Composer) composer),
                        RecomposeScopeImplKt.updateChangedFlags(1572865));
                return Unit.INSTANCE;
            // Every variant other than 0, negative ones included, shows the push sheet.
            default:
                PermissionPrimerSheetsKt.PushPrimerSheet(
                        firstText,
                        secondText,
                        thirdText,
                        fourthText,
                        fifthText,
                        onFirstAction,
                        onSecondAction,
                        ((Composer) composer),
                        RecomposeScopeImplKt.updateChangedFlags(1572865));
                return Unit.INSTANCE;
        }
    }
}
