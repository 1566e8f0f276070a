package com.example.isomaps.util

/**
 * A luma profile for the optical-flow correlation (correler): the samples and their running
 * totals of values and of squares (entry k holds the total of the first k samples), so that the
 * mean and variance of any window take one subtraction. R8 had renamed the class zzv and its
 * fields zzb (values), zzc (sums), zzd (squares) and zze (size); correler still reads them so.
 */
class ProfilLuma(valeurs: DoubleArray) {
    val zze: Int = valeurs.size
    val zzb: Any = valeurs
    val zzc: Any = DoubleArray(valeurs.size + 1).also { s ->
        for (k in valeurs.indices) s[k + 1] = s[k] + valeurs[k]
    }
    val zzd: Any = DoubleArray(valeurs.size + 1).also { s ->
        for (k in valeurs.indices) s[k + 1] = s[k] + valeurs[k] * valeurs[k]
    }
}
