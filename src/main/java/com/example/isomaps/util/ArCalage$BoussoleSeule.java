package com.example.isomaps.util;

import androidx.camera.camera2.internal.CaptureSession$State$EnumUnboxingLocalUtility;

public final class ArCalage$BoussoleSeule implements ArCalage {
    /**
     * Number of horizon failures carried by this non-verified state.
     */
    public final int echecsHorizon;

    public ArCalage$BoussoleSeule(int echecsHorizon) {
        this.echecsHorizon = echecsHorizon;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArCalage$BoussoleSeule)) {
            return false;
        }
        return this.echecsHorizon == ((ArCalage$BoussoleSeule) obj).echecsHorizon;
    }

    public final int hashCode() {
        return Integer.hashCode(this.echecsHorizon);
    }

    public final String toString() {
        return CaptureSession$State$EnumUnboxingLocalUtility.m(this.echecsHorizon, "BoussoleSeule(echecsHorizon=", ")");
    }

    @Override
    public final boolean getEstVerifie() {
        return false;
    }
}
