package com.example.isomaps.util;

/** Decalage mesure par intercorrelation. */
public final class FluxOptique$Decalage {
    public final double decalageEch;
    public final double zncc;
    public final double marge;
    public final boolean sature;

    /**
     * Stores the four values as given, without range checks.
     */
    public FluxOptique$Decalage(double decalageEch, double zncc, double marge, boolean sature) {
        this.decalageEch = decalageEch;
        this.zncc = zncc;
        this.marge = marge;
        this.sature = sature;
    }
}
