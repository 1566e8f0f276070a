package com.example.isomaps.util;

/**
 * The sixteen-float arrays fit 4x4 matrices and the four-float arrays one homogeneous point. Width
 * and height start at 1, not 0.
 */
public final class ReliefAR$Projecteur {
    public final float[] vue = new float[16];
    public final float[] proj = new float[16];
    public final float[] cap = new float[16];
    public final float[] tmp = new float[16];
    public final float[] mvp = new float[16];
    public int largeur = 1;
    public int hauteur = 1;
    public final float[] point = new float[4];
    public final float[] sortie = new float[4];
}
