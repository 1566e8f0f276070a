/*
 * Holds a value type for a measured shift: four public final fields, each set once by the
 * constructor, with no behaviour of their own.
 */
package com.example.isomaps.util;



public final class FluxOptique {
    /** Decalage mesure par intercorrelation. */
    public static final class Decalage {
        public final double decalageEch;
        public final double zncc;
        public final double marge;
        public final boolean sature;

        public Decalage(double decalageEch, double zncc, double marge, boolean sature) {
            this.decalageEch = decalageEch;
            this.zncc = zncc;
            this.marge = marge;
            this.sature = sature;
        }
    }
}
