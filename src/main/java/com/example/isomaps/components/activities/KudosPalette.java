/*
 * Immutable set of four colors for kudos display. Each color is held as a raw long, and the
 * Compose Color helpers are used so toString shows readable colors and equality follows Compose
 * color equality.
 */
package com.example.isomaps.components.activities;

/** Background, border, badge and accent colors for kudos display. */
public final class KudosPalette {
    /**
     * Each long is the packed value that a Compose Color wraps, so it is not an ARGB int and must
     * not be read as one.
     */
    public final long background;
    public final long border;
    public final long badge;
    public final long accent;

    public KudosPalette(long background, long border, long badge, long accent) {
        this.background = background;
        this.border = border;
        this.badge = badge;
        this.accent = accent;
    }

    @Override
    public String toString() {
        return "KudosPalette(background=" + androidx.compose.ui.graphics.Color.toString_impl(background) +
               ", border=" + androidx.compose.ui.graphics.Color.toString_impl(border) +
               ", badge=" + androidx.compose.ui.graphics.Color.toString_impl(badge) +
               ", accent=" + androidx.compose.ui.graphics.Color.toString_impl(accent) + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KudosPalette)) return false;
        KudosPalette that = (KudosPalette) o;
        // equals_impl0 compares the packed values directly, so two palettes are equal when all
        // four longs match.
        return androidx.compose.ui.graphics.Color.equals_impl0(background, that.background) &&
               androidx.compose.ui.graphics.Color.equals_impl0(border, that.border) &&
               androidx.compose.ui.graphics.Color.equals_impl0(badge, that.badge) &&
               androidx.compose.ui.graphics.Color.equals_impl0(accent, that.accent);
    }

    @Override
    public int hashCode() {
        // Hashes the same raw longs that equals compares, so equal palettes always produce equal
        // hash codes.
        int result = Long.hashCode(background);
        result = 31 * result + Long.hashCode(border);
        result = 31 * result + Long.hashCode(badge);
        result = 31 * result + Long.hashCode(accent);
        return result;
    }
}
