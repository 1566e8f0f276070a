package com.example.isomaps.ui.screens;

import androidx.compose.ui.graphics.Color;

/**
 * Display label and colour for a thunderstorm intensity.
 */
public final class ThunderIntensity {
    public final String label;
    /**
     * This is a packed Compose colour. equals compares it through Color's own equality.
     */
    public final long color;
    public final boolean strong;

    public ThunderIntensity(String label, long color, boolean strong) {
        this.label = label;
        this.color = color;
        this.strong = strong;
    }

    /** Storm glyph: a stronger one for a strong storm. */
    public final String getIcon() {
        return strong ? "\u26C8\uFE0F" : "\u26A1";
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ThunderIntensity) {
                ThunderIntensity intensity = (ThunderIntensity) other;
                // The label is compared by content, and a null label here would throw.
                if (label.equals(intensity.label) && color == intensity.color
                        && strong == intensity.strong) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, folded with the factor 31 in this order: label, colour,
        // strong.
        int labelHash = label.hashCode() * 31;
        int combined = (Long.hashCode(color) + labelHash) * 31;
        return Boolean.hashCode(strong) + combined;
    }

    @Override
    public final String toString() {
        // Color's own toString is not callable from Java: the packed colour value in hex
        String colorText = "0x" + Long.toHexString(color);
        return "ThunderIntensity(label=" + label + ", color=" + colorText + ", strong=" + strong + ")";
    }
}
