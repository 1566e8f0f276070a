/*
 * Chooses which relief tiles to draw around a camera position for a quality tier (Palier). anneaux
 * walks from the tier's finest zoom to its coarsest and lays a square ring of tiles at each zoom.
 * Tiles that a finer ring already covers are skipped or masked. FaIconKt's helpers do the tile
 * projection and build each TuileRelief. The result is sorted nearest first. TuileRelief's
 * identity is its z/x/y key only. Projecteur holds 4x4 matrix and vector buffers.
 */
package com.example.isomaps.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ReliefAR {

    private ReliefAR() {
    }

    /** Latitude of the tile row y (fractional: y + 0.5 is the row's centre) at zoom z. */
    public static double tuileYVersLat(int z, double y) {
        return FaIconKt.tuileYVersLat(z, y);
    }

    /**
     * Tiles of the relief around the camera, in rings: at each zoom from the tier's topZoom down
     * to its bottomZoom, the square of rayonMax tiles around the camera's tile. A coarser ring
     * skips the tiles that the finer ring covers whole, and masks (UV rectangle) the part of a
     * tile that it covers in part. Sorted nearest first.
     */
    public static List<TuileRelief> anneaux(double lat, double lon, Palier palier) {
        ArrayList<TuileRelief> liste = new ArrayList<>();
        // Ring half-width: each zoom yields up to (2r+1)^2 tiles, e.g. 25 for r = 2, before
        // skipping.
        int r = palier.rayonMax;
        // Bounds of the finer ring, in tile units of the current zoom: [minX, maxX) x [minY, maxY).
        double finMinX = 0, finMaxX = 0, finMinY = 0, finMaxY = 0;
        boolean fin = false;
        // Runs finest to coarsest, so each coarser ring can see the finer bounds. When topZoom <
        // bottomZoom, no ring is built and the list is empty.
        for (int z = palier.topZoom; z >= palier.bottomZoom; z--) {
            // Tiles per axis at zoom z; z must stay below 31 for 1 << z to equal 2^z.
            int n = 1 << z;
            // Web Mercator column, e.g. lon 0 at z = 1 gives 180/360 * 2 = 1, so cx = 1.
            int cx = (int) Math.floor((lon + 180.0) / 360.0 * n);
            int cy = (int) Math.floor(FaIconKt.latVersTuileY(z, lat));
            // tx and ty are passed on as they are, without wrapping or clamping to 0..n-1.
            for (int dy = -r; dy <= r; dy++) {
                for (int dx = -r; dx <= r; dx++) {
                    int tx = cx + dx;
                    int ty = cy + dy;
                    float[] masque = null;
                    if (fin) {
                        // Overlap of the finer ring with this tile as a fraction of the tile. E.g.
                        // finer bounds [4.5, 6) in x give tile 4 u 0.5..1, tile 5 u 0..1, and tile
                        // 6 none.
                        double u0 = Math.max(finMinX - tx, 0.0);
                        double u1 = Math.min(finMaxX - tx, 1.0);
                        double v0 = Math.max(finMinY - ty, 0.0);
                        double v1 = Math.min(finMaxY - ty, 1.0);
                        // With no overlap, masque stays null and the tile is drawn whole.
                        if (u0 < u1 && v0 < v1) {
                            // Wholly covered by the finer ring: nothing left to draw.
                            if (u0 <= 0.0 && v0 <= 0.0 && u1 >= 1.0 && v1 >= 1.0) continue;
                            // Mask order is u0, v0, u1, v1, in tile fractions 0..1.
                            masque = new float[] {(float) u0, (float) v0, (float) u1, (float) v1};
                        }
                    }
                    FaIconKt.anneauxAjouter(lat, lon, liste, palier, z, tx, ty, masque);
                }
            }
            // This ring, seen from the next coarser zoom (half the tile count).
            finMinX = (cx - r) / 2.0;
            finMaxX = (cx + r + 1) / 2.0;
            finMinY = (cy - r) / 2.0;
            finMaxY = (cy + r + 1) / 2.0;
            fin = true;
        }
        // Collections.sort is stable, so tiles at equal distance keep their insertion order, finer
        // rings first.
        Collections.sort(liste, new anneaux$$inlined$sortedBy$1());
        return liste;
    }
    /**
     * A quality tier: zoom span, ring half-width, an estimated cost and a name; equals and
     * hashCode use all five.
     */
    public static final class Palier {
        public final String nom;
        public final int topZoom;
        public final int bottomZoom;
        public final int rayonMax;
        /**
         * Not read by anneaux.
         */
        public final int coutEstimeMo;

        public Palier(int topZoom, int bottomZoom, int rayonMax, int coutEstimeMo, String nom) {
            this.nom = nom;
            this.topZoom = topZoom;
            this.bottomZoom = bottomZoom;
            this.rayonMax = rayonMax;
            this.coutEstimeMo = coutEstimeMo;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Palier) {
                    Palier palier = (Palier) o;
                    return nom.equals(palier.nom) && topZoom == palier.topZoom
                            && bottomZoom == palier.bottomZoom && rayonMax == palier.rayonMax
                            && coutEstimeMo == palier.coutEstimeMo;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int i = nom.hashCode() * 31;
            int m = (Integer.hashCode(topZoom) + i) * 31;
            int m1 = (Integer.hashCode(bottomZoom) + m) * 31;
            int m2 = (Integer.hashCode(rayonMax) + m1) * 31;
            return Integer.hashCode(coutEstimeMo) + m2;
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder("Palier(nom=").append(nom).append(", topZoom=").append(topZoom).append(", bottomZoom=");
            builder.append(this.bottomZoom).append(", rayonMax=").append(rayonMax).append(", coutEstimeMo=");
            return builder.append(coutEstimeMo).append(")").toString();
        }
    }

    /**
     * Public mutable buffers: 16-float matrices and 4-component vectors, with screen size starting
     * at 1 by 1.
     */
    public static final class Projecteur {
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

    /**
     * One tile to draw, with its distance, its pas value and an optional UV mask from anneaux.
     */
    public static final class TuileRelief {
        public final int z;
        public final int x;
        public final int y;
        public final double distanceM;
        public final int pas;
        public final float[] masque;

        public TuileRelief(int z, int x, int y, double distanceM, int pas, float[] masque) {
            this.z = z;
            this.x = x;
            this.y = y;
            this.distanceM = distanceM;
            this.pas = pas;
            this.masque = masque;
        }

        @Override
        public final boolean equals(Object o) {
            // Compares only the z/x/y key, so tiles that differ in distance, pas or mask are still
            // equal, and a hash set keeps one of them.
            return o instanceof TuileRelief && ((TuileRelief) o).getCle().equals(getCle());
        }

        public final String getCle() {
            // E.g. z 12, x 2100, y 1450 gives "12/2100/1450".
            return z + "/" + x + "/" + y;
        }

        @Override
        public final int hashCode() {
            return getCle().hashCode();
        }

        @Override
        public final String toString() {
            // A null masque prints as "null".
            String s = Arrays.toString(masque);
            return new StringBuilder("TuileRelief(z=").append(z).append(", x=").append(x).append(", y=")
                    .append(y).append(", distanceM=").append(distanceM).append(", pas=").append(pas)
                    .append(", masque=").append(s).append(")").toString();
        }
    }

    /**
     * Orders by distanceM ascending; Double.compare puts NaN after all numbers.
     */
    public static final class anneaux$$inlined$sortedBy$1 implements Comparator {
        @Override
        public final int compare(Object a, Object b) {
            return Double.compare(((TuileRelief) a).distanceM, ((TuileRelief) b).distanceM);
        }
    }
}
