/*
 * Holds the design tokens for Compose. Fixed accent colors are created once, when Colors is first
 * used. Surface and text colors switch between a light and a dark value through dyn. Text sizes
 * and weights are fixed values. The switching colors are composable getters, so they can only be
 * read during composition, and each read picks the value again from the system dark setting.
 */
package com.example.isomaps.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object Tokens {

    object Colors {
        val teal = Color(4279205510L)
        val teal2: Color
        val glacier: Color
        val weatherBlue: Color
        val positive: Color
        val eaws2: Color
        val eaws3: Color
        val eaws4: Color
        val premium: Color

        init {
            Color(4278935140L)
            teal2 = Color(4284461240L)
            glacier = Color(4286567660L)
            weatherBlue = Color(4281565414L)
            Color(4283275775L)
            positive = Color(4281245306L)
            eaws2 = Color(4292911360L)
            eaws3 = Color(4293428284L)
            eaws4 = Color(4291906367L)
            premium = Color(4289755694L)
        }

        val card: Color
            @Composable get() = dyn(4294967295L, 4279641644L)

        val card2: Color
            @Composable get() = dyn(4294178807L, 4280169018L)

        val line: Color
            @Composable get() = dyn(4292272353L, 4280958534L)

        val muted: Color
            @Composable get() = dyn(4284248184L, 4287866798L)

        val paper: Color
            @Composable get() = dyn(4293784307L, 4279114270L)

        val ink: Color
            @Composable get() = dyn(4279513146L, 4293193200L)

        /**
         * Picks the right value based on whether the system is in dark mode.
         */
        @Composable
        fun dyn(lightValue: Long, darkValue: Long): Color {
            // This reads the system setting, not any in-app theme choice, so a composable that
            // calls it recomposes when the device changes mode.
            if (isSystemInDarkTheme()) {
                return Color(darkValue)
            }
            return Color(lightValue)
        }
    }

    object Typo {
        val greeting = 22.sp
        val bigNumber = 31.sp
        val sectionLabel = 12.sp
        /**
         * A letter spacing of 1.44 sp is 0.12 of the 12 sp sectionLabel size.
         */
        val sectionLabelTracking = 1.44.sp
        val body = 14.sp
        val caption = 12.sp
        val chip = 11.sp
        val greetingWeight = FontWeight.Bold
        val bigNumberWeight = FontWeight.ExtraBold
        val sectionLabelWeight = FontWeight.SemiBold
        val bodyWeight = FontWeight.Normal
        /**
         * The caption and chip weights alias the body and section-label weights, so changing those
         * also changes these.
         */
        val captionWeight = bodyWeight
        val chipWeight = sectionLabelWeight
    }
}
