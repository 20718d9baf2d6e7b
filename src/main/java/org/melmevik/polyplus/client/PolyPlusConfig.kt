/*
 * Keeps the settings as plain properties and saves them as one JSON object keyed by property name,
 * which load reads back by the same names. Only keys present in the file are applied, so any
 * absent ones keep their defaults.
 */
package org.melmevik.polyplus.client

import com.google.gson.Gson
import com.google.gson.JsonParser
import net.minecraft.class_310
import java.io.File
import kotlin.reflect.KMutableProperty0

/** The mod's settings, saved as JSON in `config/polyplus.json` under the game's run directory. */
object PolyPlusConfig {
    var onboardingLightTheme = false
    var onboardingUiStyle = 0
    var onboardingToggleSprint = false
    var onboardingMotionBlur = 0
    var onboardingCompleted = false
    var mainMenuPanorama = true

    @Suppress("UNCHECKED_CAST")
    private val settings = listOf(
        ::onboardingLightTheme, ::onboardingUiStyle, ::onboardingToggleSprint, ::onboardingMotionBlur, ::onboardingCompleted, ::mainMenuPanorama,
    ) as List<KMutableProperty0<Any>>

    /**
     * This is a getter, so the path follows the run directory even if it changes after startup, as
     * the tests do.
     */
    private val file get() = File(class_310.method_1551().field_1697, "config/polyplus.json")

    fun load() {
        if (!file.isFile) return
        val json = JsonParser.parseString(file.readText()).asJsonObject
        // Each value is parsed as the class of the property's current value, so a saved 7 becomes
        // an Int for onboardingMotionBlur.
        for (setting in settings) json[setting.name]?.let { setting.set(Gson().fromJson(it, setting.get().javaClass)) }
    }

    fun save() {
        file.parentFile.mkdirs()
        // Keys are written in the list's order, and the test's expected JSON relies on that order.
        file.writeText(Gson().toJson(settings.associate { it.name to it.get() }))
    }
}
