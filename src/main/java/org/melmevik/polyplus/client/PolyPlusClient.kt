/*
 * Starts the client: it loads and applies the saved settings, then opens onboarding or, once that
 * is done, the main menu. A background thread fetches the store's catalogue and owned ids, and the
 * results are written on the main thread.
 */
package org.melmevik.polyplus.client

import net.fabricmc.api.ClientModInitializer
import net.minecraft.class_310
import org.melmevik.polyplus.client.cosmetics.*
import org.melmevik.polyplus.client.features.OnboardingFeatures
import org.melmevik.polyplus.client.gui.*
import org.melmevik.polyplus.client.network.http.responses.CosmeticStoreInfo
import org.melmevik.polyplus.client.utils.ClientPlatform
import kotlin.concurrent.thread

/** The mod's client entrypoint: onboarding on a first run, else the main menu. */
object PolyPlusClient : ClientModInitializer {
    override fun onInitializeClient() {
        // Loading has to happen first, because the next two lines read the values it fills in.
        PolyPlusConfig.load()
        OnboardingFeatures.applySavedSettings()
        class_310.method_1551().method_1507(if (PolyPlusConfig.onboardingCompleted) PolyPlusMainMenuScreen() else PolyPlusOnboardingScreen())
    }

    /** Reloads the store's items and owned variant ids off the main thread. */
    fun refreshCosmetics() = thread {
        val items = PolyPlusApi.call<Array<CosmeticStoreInfo>>("/cosmetics")
        val owned = PolyPlusApi.call<IntArray>("/cosmetics/owned")
        // A failed call is skipped here, so the earlier list or set stays as it was.
        ClientPlatform.runOnMain {
            items.onSuccess { CosmeticStore.items = it.toList() }
            owned.onSuccess { CosmeticStore.ownedIds = it.toSet() }
        }
    }
}
