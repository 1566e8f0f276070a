package com.example.isomaps.util;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.glance.ButtonKt$$ExternalSyntheticOutline0;

import com.example.isomaps.model.Folder$$ExternalSyntheticOutline0;

/**
 * Value class: equals and hashCode cover all five fields, so two tiers that differ only in
 * coutEstimeMo are unequal.
 */
public final class ReliefAR$Palier {
    public final String nom;
    public final int topZoom;
    public final int bottomZoom;
    public final int rayonMax;
    public final int coutEstimeMo;

    /**
     * nom is the last constructor argument but the first field, so check the argument order at
     * every call site.
     */
    public ReliefAR$Palier(int topZoom, int bottomZoom, int rayonMax, int coutEstimeMo, String nom) {
        this.nom = nom;
        this.topZoom = topZoom;
        this.bottomZoom = bottomZoom;
        this.rayonMax = rayonMax;
        this.coutEstimeMo = coutEstimeMo;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ReliefAR$Palier) {
                ReliefAR$Palier palier = (ReliefAR$Palier) o;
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
        int m = Scale$$ExternalSyntheticOutline0.m(topZoom, i, 31);
        int m1 = Scale$$ExternalSyntheticOutline0.m(bottomZoom, m, 31);
        int m2 = Scale$$ExternalSyntheticOutline0.m(rayonMax, m1, 31);
        return Integer.hashCode(coutEstimeMo) + m2;
    }

    @Override
    public final String toString() {
        // Produces "Palier(nom=…, topZoom=…, bottomZoom=…, rayonMax=…, coutEstimeMo=…)".
        StringBuilder builder = ButtonKt$$ExternalSyntheticOutline0.m(topZoom, "Palier(nom=", nom, ", topZoom=", ", bottomZoom=");
        Folder$$ExternalSyntheticOutline0.m(builder, this.bottomZoom, ", rayonMax=", rayonMax, ", coutEstimeMo=");
        return Scale$$ExternalSyntheticOutline0.m(builder, coutEstimeMo, ")");
    }
}
