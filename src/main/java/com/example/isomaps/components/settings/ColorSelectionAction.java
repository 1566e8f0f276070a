/*
 * Callback with no arguments for a colour swatch. When invoked, it passes the stored long colour
 * value through boxColor, casts the result to Color, hands it to onColorSelected and returns Unit.
 */
package com.example.isomaps.components.settings;

import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ColorSelectionAction implements Function0 {
    public final Function1 $onColorSelected;
    public final long $swatchColorValue;

    public ColorSelectionAction(long swatchColorValue, Function1 onColorSelected) {
        this.$onColorSelected = onColorSelected;
        this.$swatchColorValue = swatchColorValue;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Color swatch = (Color) com.example.isomaps.ui.theme.BrandColorsKt.boxColor(this.$swatchColorValue);
        this.$onColorSelected.invoke(swatch);
        return Unit.INSTANCE;
    }
}
