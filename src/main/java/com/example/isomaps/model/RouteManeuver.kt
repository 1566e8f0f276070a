package com.example.isomaps.model

data class RouteManeuver(
    val maneuverType: ManeuverType,
    val instruction: String,
    val distanceFromStart: Double,
    val beginShapeIndex: Int,
    val endShapeIndex: Int,
    val roundaboutExitCount: Int? = null
) {
    /** Exit number for roundabout maneuvers, from the structured value or the first number in the instruction. */
    val roundaboutExit: Int?
        get() {
            // Other maneuver types yield null even if roundaboutExitCount is set; a zero count
            // falls to the text scan, so "Take the 3rd exit" gives 3.
            if (maneuverType != ManeuverType.ROUNDABOUT_ENTER && maneuverType != ManeuverType.ROUNDABOUT_EXIT) return null
            // Prefer the structured value when it is positive
            roundaboutExitCount?.takeIf { it > 0 }?.let { return it }
            // Fallback: scan the instruction text for a number
            return Regex("\\d+").find(instruction)?.value?.toIntOrNull()
        }
}
