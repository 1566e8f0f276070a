package com.example.isomaps.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

/** Brand Colors */
public abstract class BrandColorsKt {
    /**
     * These colours are fixed at class load and are the same in light and dark themes.
     */
    public static final long IsomapsOrange = ColorKt.Color(4293682990L);
    public static final long IsomapsGreen = ColorKt.Color(4284782230L);
    
    public static final long getIsomapsOrange() {
        return IsomapsOrange;
    }
    
    public static final long getIsomapsGreen() {
        return IsomapsGreen;
    }
}
