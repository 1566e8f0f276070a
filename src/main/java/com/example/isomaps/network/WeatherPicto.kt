/*
 * Turns a weather code into a drawable resource id through one stateless lookup.
 */
package com.example.isomaps.network

import com.isomaps.R

/**
 * Mapping WMO -> pictogramme (daily_XX_iday) ; null pour un code inconnu ou absent.
 */
object WeatherPicto {
    /**
     * A null code matches no branch and falls to else; for example 53 returns daily_16_iday, while
     * 64 returns null.
     */
    fun mbDrawable(wmo: Int?): Int? = when (wmo) {
        0 -> R.drawable.daily_01_iday
        1 -> R.drawable.daily_02_iday
        2 -> R.drawable.daily_03_iday
        3 -> R.drawable.daily_04_iday
        45, 48 -> R.drawable.daily_05_iday
        51, 53, 55, 56, 57 -> R.drawable.daily_16_iday
        61, 63, 66, 67 -> R.drawable.daily_14_iday
        65 -> R.drawable.daily_06_iday
        71, 73 -> R.drawable.daily_15_iday
        75, 77 -> R.drawable.daily_09_iday
        80, 81 -> R.drawable.daily_07_iday
        82 -> R.drawable.daily_08_iday
        85, 86 -> R.drawable.daily_10_iday
        // These codes share daily_08_iday with code 82, so the picture alone cannot tell them
        // apart.
        95, 96, 99 -> R.drawable.daily_08_iday
        else -> null
    }
}
