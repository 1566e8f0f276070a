package com.example.isomaps.ui.theme

import androidx.compose.ui.graphics.Color

/** Brand Colors */

/**
 * These colours are fixed at class load and are the same in light and dark themes.
 */
val IsomapsOrange = Color(4293682990L)
val IsomapsGreen = Color(4284782230L)

/** Alert red of the paywall and outing badges (the EAWS level-4 red of [Tokens.Colors.eaws4]). */
val IsomapsRed = Color(4291906367L)

/** Dark text and icon colour on light surfaces (the light [Tokens.Colors.ink]). */
val IsomapsDark = Color(4279513146L)

/** The brand teal ([Tokens.Colors.teal]) under the name the onboarding screens use. */
val TealGreen = Color(4279205510L)

/** Content colour (text, spinners) drawn on the brand-coloured pills and banners. */
val SurfaceColor = Color(4294967295L)

/**
 * A packed colour boxed as a Compose [Color] object, for Java callers: Java sees Color values as
 * plain longs and cannot call the value class's constructor.
 */
fun boxColor(packed: Long): Any = Color(packed.toULong())
