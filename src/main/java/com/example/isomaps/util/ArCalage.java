package com.example.isomaps.util;

/**
 * État du calage AR.
 */

public interface ArCalage {

    /**
     * Vrai uniquement pour l'état vérifié ; faux pour les autres.
     */
    boolean getEstVerifie();
}
