// Stand-in for the UI library's themes.
package org.melmevik.oneconfig.internal.ui.themes

import androidx.compose.runtime.*
import androidx.compose.ui.graphics.Color

class Palette(val background: Color, val text: Color, val borderColor: Color)

var currentTheme by mutableStateOf(Palette(Color(0xFF1E1F24), Color.White, Color(0xFF2F6FEB)))

val localTheme = staticCompositionLocalOf { currentTheme }

@Composable
fun Theme(content: @Composable () -> Unit) = CompositionLocalProvider(localTheme provides currentTheme, content = content)
