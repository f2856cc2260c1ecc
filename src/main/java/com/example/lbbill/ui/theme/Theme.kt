/*
 * Applies MaterialTheme with the light or dark scheme below, picked by darkTheme, which follows
 * the system setting unless it is passed in.
 */
package com.example.lbbill.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The app's accent colours, as the dashboard pieces use them.
private val LightColors = lightColorScheme(
    primary = Color(0xFF0EA5E9),
    secondary = Color(0xFF10B981),
    background = Color(0xFFF8FAFC),
    surface = Color.White
)

/**
 * Only primary and secondary are set here; every other dark colour role keeps the darkColorScheme
 * default.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF38BDF8),
    secondary = Color(0xFF34D399)
)

@Composable
fun LBBILLTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
