package com.example.isomaps.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda44(
    private val selectedKey: String,
    private val classId: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Emits the primary-tinted 16sp icon only when selectedKey equals this option's key; otherwise
     * the slot stays empty.
     */
    override fun invoke(composer: Composer?, changed: Int) {
        when (classId) {
            0 -> {
                if (selectedKey == "route_profile") FaIcon("\uf00c", style = FaStyle.Solid, tint = MaterialTheme.colorScheme.primary, sizeSp = 16f)
            }
            else -> {
                if (selectedKey == "hr_zones") FaIcon("\uf00c", style = FaStyle.Solid, tint = MaterialTheme.colorScheme.primary, sizeSp = 16f)
            }
        }
    }
}
