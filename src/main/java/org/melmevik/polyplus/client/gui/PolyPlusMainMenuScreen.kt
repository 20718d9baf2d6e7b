/*
 * Shows a Compose-drawn menu over an optional panorama background and keeps a server list
 * refreshed. Each frame, the render override queues the background pass, draws the panorama first
 * when it is enabled, and then lets the base screen draw the Compose UI on top. The composable
 * loads the server list once, then pings those servers, bumping a counter that makes the menu
 * recompose. The menu buttons either switch to another screen, with this one as the parent, or
 * connect to a server.
 */
package org.melmevik.polyplus.client.gui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_412
import net.minecraft.class_429
import net.minecraft.class_500
import net.minecraft.class_526
import net.minecraft.class_639
import net.minecraft.class_642

import org.melmevik.oneconfig.internal.ui.compose.ComposeScreen
import org.melmevik.oneconfig.internal.ui.themes.Theme

/**
 * The PolyPlus custom main menu — a [ComposeScreen] that:
 *
 *  - renders the vanilla panorama behind the menu via [MenuBackgroundPass] when it is enabled,
 *    or uses the normal background otherwise,
 *  - draws the menu via the shared [MainMenu] composable,
 *  - pings multiplayer servers to keep the server list status indicators live.
 */
class PolyPlusMainMenuScreen : ComposeScreen(RenderMode.CONTINUOUS) {
    /**
     * Stays false until the first full render call finishes, so the extra panorama call is skipped
     * on the very first frame.
     */
    private var firstFrameDrawn = false

    /**
     * Always returns false.
     */
    override fun method_25422(): Boolean = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, tickDelta: Float) {
        // The enable flag is queued every frame, so toggling the panorama takes effect on the next
        // frame.
        MenuBackgroundPass.enqueue(mainMenuPanoramaEnabled())
        if (mainMenuPanoramaEnabled()) {
            method_57728(ctx, tickDelta)
            if (firstFrameDrawn) class_310.method_1551().field_1773.method_57796()
        }
        super.method_25394(ctx, mouseX, mouseY, tickDelta)
        firstFrameDrawn = true
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, tickDelta: Float) {
        // While the panorama is on, the inherited background is skipped so it cannot cover what
        // the render method drew.
        if (mainMenuPanoramaEnabled()) return
        super.method_25420(ctx, mouseX, mouseY, tickDelta)
    }

    @Composable
    override fun compose() {
        val mc = class_310.method_1551()
        // Turns true only after the server list load has returned.
        var assetsReady by remember { mutableStateOf(false) }

        var servers by remember { mutableStateOf<List<class_642>>(emptyList()) }
        LaunchedEffect(Unit) {
            servers = loadServerList()
            assetsReady = true
        }

        // The count itself means nothing; each increment is a new value passed to MainMenu,
        // forcing a recomposition after every ping callback.
        var pingTick by remember { mutableStateOf(0) }
        // Keyed on the list, so this first runs with the empty list, then restarts with the loaded
        // list once it replaces it.
        LaunchedEffect(servers) {
            pingServerList(servers) { pingTick++ }
        }

        Theme {
            MainMenu(
                overlay = this,
                actions = MenuActions(
                    openSinglePlayer = { mc.method_1507(class_526(this@PolyPlusMainMenuScreen)) },
                    openMultiPlayer = { mc.method_1507(class_500(this@PolyPlusMainMenuScreen)) },
                    openOptions = { mc.method_1507(class_429(this@PolyPlusMainMenuScreen, mc.field_1690)) },
                    openMods = { PolyPlusOneConfigIntegration.openMods() },
                    quitGame = { mc.method_22683().method_4500() },
                    openStatus = { mc.method_1592() },
                    connectTo = { srv -> connectTo(mc, srv) },
                ),
                serverList = servers,
                pingTick = pingTick,
                assetsReady = assetsReady,
            )
        }
    }

    private fun connectTo(mc: class_310, server: class_642) {
        val addr = class_639.method_2950(server.field_3761)
        class_412.method_36877(
            this,
            mc,
            addr,
            server,
            false,
            null,
        )
    }
}
