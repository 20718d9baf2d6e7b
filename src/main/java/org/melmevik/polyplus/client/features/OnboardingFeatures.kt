/*
 * Turns the saved onboarding choices into effects. It builds a light or dark palette whose accent
 * comes from the chosen UI style and sets it as the current theme. It also writes the
 * toggle-sprint choice into the game's options.
 */
package org.melmevik.polyplus.client.features

import androidx.compose.ui.graphics.Color
import net.minecraft.class_310
import org.melmevik.oneconfig.internal.ui.themes.*
import org.melmevik.polyplus.client.PolyPlusConfig

/** Applies the onboarding's choices: the UI theme and the game's toggle-sprint option. */
object OnboardingFeatures {
    /** The mods page shows this mod's own features, which are always there. */
    const val modsPageAvailable = true

    val uiStyles = listOf("Blue" to Color(0xFF2F6FEB), "Purple" to Color(0xFF8A4FFF), "Green" to Color(0xFF1F9E6E))

    fun applyTheme(light: Boolean, uiStyle: Int) {
        // An index out of range is clamped, so 5 picks Green and -1 picks Blue.
        val accent = uiStyles[uiStyle.coerceIn(uiStyles.indices)].second
        currentTheme = if (light) Palette(Color(0xFFF2F2F5), Color.Black, accent) else Palette(Color(0xFF1E1F24), Color.White, accent)
    }

    fun applySavedSettings() {
        applyTheme(PolyPlusConfig.onboardingLightTheme, PolyPlusConfig.onboardingUiStyle)
        class_310.method_1551().field_1690.method_42450().method_41748(PolyPlusConfig.onboardingToggleSprint)
    }
}
