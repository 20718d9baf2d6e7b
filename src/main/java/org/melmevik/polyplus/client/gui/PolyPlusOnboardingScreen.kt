/*
 * Hosts a first-run onboarding flow as a continuously rendered Compose screen inside the game
 * client. Each frame, the render override queues a menu background pass and draws the backdrop
 * before the Compose content. The composable keeps the page index and the chosen settings as local
 * state seeded from PolyPlusConfig, previewing theme choices live. It writes them back to the
 * config only when finish runs, either from the last page or from the cosmetics page. Content is
 * laid out on a fixed 1920x1080 canvas and scaled to fit the window.
 */
package org.melmevik.polyplus.client.gui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import net.minecraft.class_310
import net.minecraft.class_332
import org.melmevik.oneconfig.internal.ui.components.localUiOversample
import org.melmevik.oneconfig.internal.ui.compose.ComposeScreen
import org.melmevik.oneconfig.internal.ui.themes.Theme
import org.melmevik.oneconfig.internal.ui.themes.localTheme
import org.melmevik.polyplus.client.PolyPlusClient
import org.melmevik.polyplus.client.PolyPlusConfig
import org.melmevik.polyplus.client.features.OnboardingFeatures

class PolyPlusOnboardingScreen : ComposeScreen(ComposeScreen.RenderMode.CONTINUOUS) {
    /**
     * Starts false and becomes true after the first full render call, so the guarded block in the
     * render override runs from the second frame on.
     */
    private var firstFrameDrawn = false

    override fun method_25422(): Boolean = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, tickDelta: Float) {
        MenuBackgroundPass.enqueue(true)
        method_57728(ctx, tickDelta)
        // Skipped on the very first frame of this screen.
        if (firstFrameDrawn) {
            val gameRenderer = class_310.method_1551().field_1773
            gameRenderer.method_57796()
        }
        super.method_25394(ctx, mouseX, mouseY, tickDelta)
        firstFrameDrawn = true
    }

    /**
     * Overridden as a no-op, so this inherited hook draws nothing; backdrop drawing is done in the
     * render override instead.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, tickDelta: Float) = Unit

    @Composable
    override fun compose() {
        // Built once per screen instance, so modsPageAvailable is read only on first composition.
        // Without the mods page, DONE sits at index 2 instead of 3.
        val pages = remember {
            buildList {
                add(OnboardingPage.LOOK_AND_FEEL)
                if (OnboardingFeatures.modsPageAvailable) add(OnboardingPage.MODS)
                add(OnboardingPage.COSMETICS)
                add(OnboardingPage.DONE)
            }
        }
        var page by remember { mutableIntStateOf(0) }
        var lightTheme by remember { mutableStateOf(PolyPlusConfig.onboardingLightTheme) }
        var uiStyle by remember { mutableIntStateOf(PolyPlusConfig.onboardingUiStyle) }
        var toggleSprint by remember { mutableStateOf(PolyPlusConfig.onboardingToggleSprint) }
        // Clamped to 0..10, so a stored 15 starts at 10.
        var motionBlur by remember {
            mutableIntStateOf(PolyPlusConfig.onboardingMotionBlur.coerceIn(0, 10))
        }

        // Runs on first composition and again whenever either key changes. This previews theme
        // choices immediately, even though they are persisted only in finish.
        LaunchedEffect(lightTheme, uiStyle) {
            OnboardingFeatures.applyTheme(lightTheme, uiStyle)
        }

        // Copies every local choice into the config, marks onboarding completed, saves, applies
        // the saved settings and then switches to the main menu.
        val finish = {
            PolyPlusConfig.onboardingLightTheme = lightTheme
            PolyPlusConfig.onboardingUiStyle = uiStyle
            PolyPlusConfig.onboardingToggleSprint = toggleSprint
            PolyPlusConfig.onboardingMotionBlur = motionBlur
            PolyPlusConfig.onboardingCompleted = true
            PolyPlusConfig.save()
            OnboardingFeatures.applySavedSettings()
            class_310.method_1551().method_1507(PolyPlusMainMenuScreen())
        }

        Theme {
            BoxWithConstraints(Modifier.fillMaxSize()) {
                // Fits the 1920x1080 canvas to the window, then multiplies by the game GUI scale
                // and a fixed factor. For example, a 1920x1080 dp window with a factor of 1 gives
                // 1.548387.
                val contentScale = minOf(maxWidth / 1920.dp, maxHeight / 1080.dp) * mcGuiScaleFactor() * 1.548387f
                // Oversample grows with the content scale but is never reduced, because scales
                // below 1 are raised to 1 first.
                CompositionLocalProvider(localUiOversample provides localUiOversample.current * contentScale.coerceAtLeast(1f)) {
                Box(
                    Modifier
                        .align(Alignment.Center)
                        .requiredSize(1920.dp, 1080.dp)
                        .graphicsLayer {
                            scaleX = contentScale
                            scaleY = contentScale
                            transformOrigin = TransformOrigin.Center
                        }
                ) {
                // An offset of 520,210 with a size of 880x660 centres the panel on the canvas:
                // (1920-880)/2 = 520 and (1080-660)/2 = 210.
                Box(
                    Modifier
                        .offset(520.dp, 210.dp)
                        .size(880.dp, 660.dp)
                        .shadow(29.dp, PANEL_SHAPE, ambientColor = ShadowColor, spotColor = ShadowColor)
                        .clip(PANEL_SHAPE)
                        .background(pageBackground.copy(alpha = 0.9f))
                        .border(BorderWidth, localTheme.current.borderColor, PANEL_SHAPE)
                ) {
                    when (pages[page]) {
                        OnboardingPage.LOOK_AND_FEEL -> LookAndFeelPage(lightTheme, { lightTheme = it }, uiStyle, { uiStyle = it })
                        OnboardingPage.MODS -> ModsPage(toggleSprint, { toggleSprint = it }, motionBlur, { motionBlur = it })
                        OnboardingPage.COSMETICS -> CosmeticsPage({ PolyPlusClient.refreshCosmetics() }) {
                            // finish runs first, so the settings are saved and the main menu is
                            // set before the cosmetics view is opened.
                            finish()
                            PolyPlusOneConfigIntegration.openCosmetics()
                        }
                        OnboardingPage.DONE -> DonePage()
                    }
                    BottomNavigation(page, pages.size, finish, { page -= 1 }) {
                        // On the last page, Next calls finish instead of advancing, so this path
                        // never moves page past pages.lastIndex.
                        if (page == pages.lastIndex) finish() else page += 1
                    }
                }
                }
                }
            }
        }
    }
}
