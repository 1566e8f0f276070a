/*
 * Models the AR calibration state through three nested implementations: pending, compass-only and
 * verified. Callers can branch on getEstVerifie or on the concrete type. Only Verifie answers
 * true, and only Verifie carries the rmseDeg and correctionDeg figures.
 */
package com.example.isomaps.util;

/**
 * État du calage AR.
 */

public interface ArCalage {

    /**
     * Vrai uniquement pour l'état vérifié ; faux pour les autres.
     */
    boolean getEstVerifie();

    /**
     * Compass-only state; echecsHorizon is its only field and the sole input to equals and
     * hashCode.
     */
    public static final class BoussoleSeule implements ArCalage {
        public final int echecsHorizon;

        public BoussoleSeule(int echecsHorizon) {
            this.echecsHorizon = echecsHorizon;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof BoussoleSeule)) {
                return false;
            }
            return this.echecsHorizon == ((BoussoleSeule) obj).echecsHorizon;
        }

        public final int hashCode() {
            return Integer.hashCode(this.echecsHorizon);
        }

        public final String toString() {
            return "BoussoleSeule(echecsHorizon=" + this.echecsHorizon + ")";
        }

        @Override
        public final boolean getEstVerifie() {
            return false;
        }
    }

    public static final class EnAttente implements ArCalage {
        /**
         * Shared singleton for the pending state. Because equals accepts any EnAttente, any other
         * instance still compares equal, and the constant hashCode keeps that consistent.
         */
        public static final EnAttente INSTANCE = new EnAttente();

        public final boolean equals(Object obj) {
            return this == obj || (obj instanceof EnAttente);
        }

        public final int hashCode() {
            return -2046380209;
        }

        public final String toString() {
            return "EnAttente";
        }

        @Override
        public final boolean getEstVerifie() {
            return false;
        }
    }

    public static final class Verifie implements ArCalage {
        public final double correctionDeg;
        public final double rmseDeg;

        /**
         * The constructor takes rmseDeg before correctionDeg, the reverse of the field declaration
         * order, so callers must pass arguments in the constructor's order.
         */
        public Verifie(double rmseDeg, double correctionDeg) {
            this.rmseDeg = rmseDeg;
            this.correctionDeg = correctionDeg;
        }

        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Verifie) {
                    Verifie other = (Verifie) obj;
                    return Double.compare(this.rmseDeg, other.rmseDeg) == 0 && Double.compare(this.correctionDeg, other.correctionDeg) == 0;
                }
                return false;
            }
            return true;
        }

        public final int hashCode() {
            // The hash is rmseDeg hash × 31 plus correctionDeg hash, which matches equals
            // comparing both fields with Double.compare.
            return Double.hashCode(this.correctionDeg) + (Double.hashCode(this.rmseDeg) * 31);
        }

        public final String toString() {
            return "Verifie(rmseDeg=" +
                    this.rmseDeg + ", correctionDeg=" + this.correctionDeg + ")";
        }

        @Override
        public final boolean getEstVerifie() {
            return true;
        }
    }
}
