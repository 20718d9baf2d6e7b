// Stand-in for the UI library's components.
package org.melmevik.oneconfig.internal.ui.components

import androidx.compose.runtime.compositionLocalOf

val localUiOversample = compositionLocalOf { 1f }
