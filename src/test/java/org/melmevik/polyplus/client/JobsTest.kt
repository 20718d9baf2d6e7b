/*
 * Drives the mod through its screens against the local store server, using a fresh server and a
 * temporary run directory for each test. Screens are composed in the Compose test rule and clicked
 * by their visible text. The tests cover onboarding and its saved JSON, the main menu's pings and
 * buttons, the store's cart, checkout and aura colour, and the rules for choosing a variant.
 */
package org.melmevik.polyplus.client

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import net.minecraft.*
import org.junit.*
import org.junit.Assert.*
import org.melmevik.polyplus.client.gui.*
import org.melmevik.polyplus.client.network.http.responses.CosmeticStoreInfo
import stubs.StoreServer
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

class JobsTest {
    @get:Rule val rule = createComposeRule()
    private val server = StoreServer.start()
    /**
     * Pointing the run directory at a fresh temp folder keeps each test's config and server list
     * apart.
     */
    private val run = Files.createTempDirectory("run").toFile().also { class_310.field_1697 = it }

    @After
    fun stop() = server.stop(0)

    /**
     * The true argument matches by substring, so " ms" finds any server row that has a ping
     * answer.
     */
    private fun await(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text, true).fetchSemanticsNodes().isNotEmpty() }

    private fun click(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).performClick() }

    @Test
    fun startAndOnboarding() {
        PolyPlusClient.onInitializeClient()
        val onboarding = class_310.field_1755 as PolyPlusOnboardingScreen
        rule.setContent { onboarding.compose() }
        // Clicking "Toggle sprint: off" turns it on and 7 sets motion blur. Going Back then Next
        // before Finish shows that earlier choices survive navigation.
        click("Light", "Next", "Toggle sprint: off", "7", "Next", "Back", "Next", "Next", "Finish")
        assertEquals(
            """{"onboardingLightTheme":true,"onboardingUiStyle":0,"onboardingToggleSprint":true,"onboardingMotionBlur":7,"onboardingCompleted":true,"mainMenuPanorama":true}""",
            File(run, "config/polyplus.json").readText(),
        )
        assertTrue(class_310.field_1690.method_42450().method_41753())
        assertTrue(class_310.field_1755 is PolyPlusMainMenuScreen)
        // Clearing the screen and initializing again shows that the saved onboardingCompleted now
        // leads straight to the main menu.
        class_310.field_1755 = null
        PolyPlusClient.onInitializeClient()
        assertTrue(class_310.field_1755 is PolyPlusMainMenuScreen)
    }

    @Test
    fun mainMenu() = ServerSocket(0).use { up ->
        val down = ServerSocket(0).use { it.localPort }
        File(run, "servers.txt").writeText("Up=localhost:${up.localPort}\nDown=localhost:$down")
        rule.setContent { PolyPlusMainMenuScreen().compose() }
        await(" ms")
        rule.onNodeWithText("Down  localhost:$down  offline").assertExists()
        click("Options")
        assertTrue(class_310.field_1755 is class_429)
        rule.onNodeWithText("Up", true).performClick()
        assertEquals("Connecting to localhost:${up.localPort}", class_310.field_1755!!.field_22785)
    }

    @Test
    fun store() {
        rule.setContent { PolyPlusCosmeticsScreen().compose() }
        await("Wings")
        rule.onAllNodesWithText("Add to cart")[0].performClick()
        await("Halo (Gold) added to cart.")
        // Clicking In cart again leaves the cart unchanged, and Prototype has no price, so adding
        // it is refused.
        click("In cart", "Wings", "Prototype", "Add to cart")
        await("Wings (Prototype) isn't purchasable yet.")
        click("Angel", "Buy")
        await("Checkout opened in your browser.")
        rule.onNodeWithText("Cart: Halo (Gold)").assertExists()
    }

    @Test
    fun auraColour() {
        rule.setContent { PolyPlusCosmeticsScreen().compose() }
        click("Red")
        await("Aura color updated.")
        assertEquals(0xD03030, StoreServer.particleColor)
        click("Clear aura")
        await("Aura color cleared.")
        assertNull(StoreServer.particleColor)
        // With the server stopped, the next request cannot connect, so the status shows
        // PolyPlusApi's fallback message.
        server.stop(0)
        click("Red")
        await("Failed to set aura color: can't reach the cosmetics server")
    }

    @Test
    fun variantRules() {
        val gold = CosmeticVariantUi(1, "Gold")
        val silver = CosmeticVariantUi(2, "Silver")
        val halo = CosmeticStoreInfo("halo", "Halo", listOf(gold, silver))
        // A pick wins even when that variant is owned. Without a pick, the first unowned variant
        // wins, and when every variant is owned, the first one does.
        assertEquals(silver, halo.selectedStoreVariant(mapOf("halo" to "2"), setOf(2)))
        assertEquals(silver, halo.selectedStoreVariant(emptyMap(), setOf(1)))
        assertEquals(gold, halo.selectedStoreVariant(emptyMap(), setOf(1, 2)))
        assertTrue(halo.fullyOwned(setOf(1, 2)))
        assertFalse(halo.fullyOwned(setOf(1)))
    }
}
