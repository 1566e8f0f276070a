package com.example.isomaps.ui.theme;

import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class Tokens$Typo {
    /**
     * Sizes are packed TextUnit values in sp, so they scale with the user's font size setting.
     */
    public static final long greeting = TextUnitKt.getSp(22);
    public static final long bigNumber = TextUnitKt.getSp(31);
    public static final long sectionLabel = TextUnitKt.getSp(12);
    /**
     * This is the section-label letter spacing: 1.44 sp is 12% of the 12 sp label size.
     */
    public static final long sectionLabelTracking = TextUnitKt.getSp(1.44);
    public static final long body = TextUnitKt.getSp(14);
    public static final long caption = TextUnitKt.getSp(12);
    public static final long chip = TextUnitKt.getSp(11);
    public static final FontWeight greetingWeight = FontWeight.Bold;
    public static final FontWeight bigNumberWeight = FontWeight.ExtraBold;
    public static final FontWeight sectionLabelWeight = FontWeight.SemiBold;
    public static final FontWeight bodyWeight = FontWeight.Normal;
    /**
     * Caption and chip reuse the body and section-label weights, so changing those also changes
     * these.
     */
    public static final FontWeight captionWeight = Tokens$Typo.bodyWeight;
    public static final FontWeight chipWeight = Tokens$Typo.sectionLabelWeight;
    
    public Tokens$Typo() {
        super();
    }
}
