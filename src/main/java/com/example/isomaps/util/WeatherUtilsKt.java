/*
 * Weather display helpers: a set of cycling activity slugs, a translucent color per gradient tier,
 * and a lookup from an integer weather code to an emoji string, chosen by the inclusive range the
 * code falls in.
 */
package com.example.isomaps.util;

import androidx.compose.ui.graphics.ColorKt;

import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

public abstract class WeatherUtilsKt {
    /**
     * Membership test for activity slugs; matching is exact and case-sensitive.
     */
    public static final Set<String> CYCLING_SLUGS = ArraysKt.toSet(new String[]{"cycling", "mountain-biking", "gravel-biking", "handcycling"});

    /**
     * Translucent color for gradient tiers 1 to 5; null for any other tier. Java cannot box a
     * Compose Color, so this returns its packed value; Kotlin callers use gradientTierColor.
     */
    public static final Long gradientTierColorValue(int tier) {
        switch (tier) {
            case 1:
                // Arguments are red, green, blue and alpha on a 0 to 255 scale, so alpha 140 is
                // about 55 percent opacity; tier 5 uses 153, which is 60 percent.
                return Long.valueOf(ColorKt.Color(143, 188, 109, 140));
            case 2:
                return Long.valueOf(ColorKt.Color(107, 148, 176, 140));
            case 3:
                return Long.valueOf(ColorKt.Color(224, 164, 88, 140));
            case 4:
                return Long.valueOf(ColorKt.Color(192, 88, 79, 140));
            case 5:
                return Long.valueOf(ColorKt.Color(74, 90, 102, 153));
            default:
                return null;
        }
    }

    public static final String weatherCodeEmoji(Integer num) {
        if (num == null) {
            return "";
        }
        if (num.intValue() == 0) {
            return "\u2600\ufe0f";
        }
        // Ranges are inclusive and tested in order, so 3 matches here and 4 matches the next test;
        // codes 87 to 94, negatives and values above 99 match none and end as the empty string.
        if (new IntRange(1, 3).contains(num.intValue())) {
            return "\u26c5";
        }
        if (new IntRange(4, 49).contains(num.intValue())) {
            return "\ud83c\udf2b\ufe0f";
        }
        if (new IntRange(50, 57).contains(num.intValue())) {
            return "\ud83c\udf26\ufe0f";
        }
        if (new IntRange(58, 67).contains(num.intValue())) {
            return "\ud83c\udf27\ufe0f";
        }
        if (new IntRange(68, 77).contains(num.intValue())) {
            return "\u2744\ufe0f";
        }
        if (new IntRange(78, 82).contains(num.intValue())) {
            return "\ud83c\udf26\ufe0f";
        }
        if (new IntRange(83, 86).contains(num.intValue())) {
            return "\ud83c\udf28\ufe0f";
        }
        if (new IntRange(95, 99).contains(num.intValue())) {
            return "\u26c8\ufe0f";
        }
        return "";
    }
}
