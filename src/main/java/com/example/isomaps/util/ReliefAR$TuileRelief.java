package com.example.isomaps.util;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

import java.util.Arrays;

/**
 * Identity is the "z/x/y" key alone. distanceM, pas and masque are ignored by equals and hashCode,
 * so a set keeps one tile per coordinate.
 */
public final class ReliefAR$TuileRelief {
    public final int z;
    public final int x;
    public final int y;
    public final double distanceM;
    public final int pas;
    public final float[] masque;

    public ReliefAR$TuileRelief(int z, int x, int y, double distanceM, int pas, float[] masque) {
        this.z = z;
        this.x = x;
        this.y = y;
        this.distanceM = distanceM;
        this.pas = pas;
        this.masque = masque;
    }

    @Override
    public final boolean equals(Object o) {
        // Null and other types compare unequal.
        return o instanceof ReliefAR$TuileRelief && ((ReliefAR$TuileRelief) o).getCle().equals(getCle());
    }

    /**
     * For example, z=12, x=2048, y=1400 gives "12/2048/1400".
     */
    public final String getCle() {
        return z + "/" + x + "/" + y;
    }

    @Override
    public final int hashCode() {
        return getCle().hashCode();
    }

    @Override
    public final String toString() {
        String s = Arrays.toString(masque);
        return Scale$$ExternalSyntheticOutline0.m_2(z, "TuileRelief(z=", ", x=", ", y=", x)
                .append(y).append(", distanceM=").append(distanceM).append(", pas=").append(pas)
                .append(", masque=").append(s).append(")").toString();
    }
}
