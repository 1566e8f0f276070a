package com.example.isomaps.util

/**
 * A luma profile for the optical-flow correlation (correler): the samples and their running
 * totals of values and of squares (entry k holds the total of the first k samples), so that the
 * mean and variance of any window take one subtraction.
 */
class ProfilLuma(valeurs: DoubleArray) {
    val taille: Int = valeurs.size
    val valeurs: DoubleArray = valeurs
    val sommes: DoubleArray = DoubleArray(valeurs.size + 1).also { s ->
        for (k in valeurs.indices) s[k + 1] = s[k] + valeurs[k]
    }
    val carres: DoubleArray = DoubleArray(valeurs.size + 1).also { s ->
        for (k in valeurs.indices) s[k + 1] = s[k] + valeurs[k] * valeurs[k]
    }
}
