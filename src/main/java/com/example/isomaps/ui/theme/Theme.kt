package com.example.isomaps.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Light scheme: teal brand on the light paper/card/ink tokens. */
private val LightColors = lightColorScheme(
    primary = Tokens.Colors.teal,
    onPrimary = Color.White,
    primaryContainer = Tokens.Colors.teal2,
    onPrimaryContainer = Color(4279513146L),
    secondary = IsomapsGreen,
    onSecondary = Color.White,
    tertiary = IsomapsOrange,
    onTertiary = Color.White,
    background = Color(4293784307L),
    onBackground = Color(4279513146L),
    surface = Color(4294967295L),
    onSurface = Color(4279513146L),
    surfaceVariant = Color(4294178807L),
    onSurfaceVariant = Color(4284248184L),
    outline = Color(4292272353L),
    error = IsomapsRed,
    onError = Color.White,
)

/** Dark scheme: the same brand colours on the dark paper/card/ink tokens. */
private val DarkColors = darkColorScheme(
    primary = Tokens.Colors.teal2,
    onPrimary = Color(4279114270L),
    primaryContainer = Tokens.Colors.teal,
    onPrimaryContainer = Color(4293193200L),
    secondary = IsomapsGreen,
    onSecondary = Color(4279114270L),
    tertiary = IsomapsOrange,
    onTertiary = Color(4279114270L),
    background = Color(4279114270L),
    onBackground = Color(4293193200L),
    surface = Color(4279641644L),
    onSurface = Color(4293193200L),
    surfaceVariant = Color(4280169018L),
    onSurfaceVariant = Color(4287866798L),
    outline = Color(4280958534L),
    error = IsomapsRed,
    onError = Color.White,
)

/**
 * The app theme. [darkTheme] null follows the system setting; true or false forces the scheme
 * the user picked in the settings.
 */
@Composable
fun IsomapsTheme(darkTheme: Boolean? = null, content: @Composable () -> Unit) {
    val dark = darkTheme ?: isSystemInDarkTheme()
    MaterialTheme(
        colorScheme = if (dark) DarkColors else LightColors,
        content = content,
    )
}
