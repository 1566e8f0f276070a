/*
 * Defines two immutable value holders. Observation pairs an azimuth with an elevation, and
 * Resultat carries a column count with an offset and an RMSE, both named in degrees. Each class
 * overrides equals, hashCode and toString over all its fields, so instances compare and hash by
 * content and can serve as map keys or set members.
 */
package com.example.isomaps.util;


public final class CalageHorizon {
    public static final class Observation {
        public final double azimutDeg;
        public final double elevationDeg;

        public Observation(double azimutDeg, double elevationDeg) {
            this.azimutDeg = azimutDeg;
            this.elevationDeg = elevationDeg;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Observation)) {
                return false;
            }
            Observation other = (Observation) obj;
            // Double.compare makes NaN equal to NaN and makes 0.0 differ from -0.0, which keeps
            // equals consistent with Double.hashCode.
            return Double.compare(this.azimutDeg, other.azimutDeg) == 0 && Double.compare(this.elevationDeg, other.elevationDeg) == 0;
        }

        public final int hashCode() {
            return Double.hashCode(this.elevationDeg) + (Double.hashCode(this.azimutDeg) * 31);
        }

        public final String toString() {
            return "Observation(azimutDeg=" +
                    this.azimutDeg + ", elevationDeg=" + this.elevationDeg + ")";
        }
    }

    public static final class Resultat {
        public final int colonnes;
        public final double offsetDeg;
        public final double rmseDeg;

        /**
         * Arguments come in the order colonnes, offset, rmse, unlike toString, which prints
         * colonnes last.
         */
        public Resultat(int colonnes, double offsetDeg, double rmseDeg) {
            this.offsetDeg = offsetDeg;
            this.rmseDeg = rmseDeg;
            this.colonnes = colonnes;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Resultat)) {
                return false;
            }
            Resultat other = (Resultat) obj;
            return Double.compare(this.offsetDeg, other.offsetDeg) == 0 && Double.compare(this.rmseDeg, other.rmseDeg) == 0 && this.colonnes == other.colonnes;
        }

        public final int hashCode() {
            // The hash is 31 × (31 × h(offset) + h(rmse)) + colonnes, because Integer.hashCode
            // returns the int itself; for example, colonnes 3 simply adds 3.
            int result = (Double.hashCode(this.offsetDeg) * 31 + Double.hashCode(this.rmseDeg)) * 31;
            return Integer.hashCode(this.colonnes) + result;
        }

        public final String toString() {
            return new StringBuilder("Resultat(offsetDeg=").append(this.offsetDeg).append(", rmseDeg=")
                    .append(this.rmseDeg).append(", colonnes=").append(this.colonnes).append(")").toString();
        }
    }
}
