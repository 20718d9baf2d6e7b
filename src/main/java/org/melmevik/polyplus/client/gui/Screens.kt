/*
 * Builds the mod's Compose UI: shared buttons and labels, the onboarding pages, the main menu and
 * the cosmetics store screen. The pages hold no state; their values and callbacks come from the
 * screen that hosts them. The store screen keeps the cart, variant picks and status line in
 * remembered state, and reads the catalogue and owned ids from CosmeticStore. It runs each network
 * action on the IO dispatcher so the UI is not held up.
 */
package org.melmevik.polyplus.client.gui

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.*
import kotlinx.coroutines.*
import net.minecraft.*
import org.melmevik.oneconfig.internal.ui.compose.*
import org.melmevik.oneconfig.internal.ui.themes.*
import org.melmevik.polyplus.client.*
import org.melmevik.polyplus.client.cosmetics.CosmeticStore
import org.melmevik.polyplus.client.features.OnboardingFeatures
import org.melmevik.polyplus.client.network.http.responses.CosmeticStoreInfo

internal enum class OnboardingPage { LOOK_AND_FEEL, MODS, COSMETICS, DONE }

internal val PANEL_SHAPE = RoundedCornerShape(24.dp)
internal val ShadowColor = Color(0x99000000)
internal val BorderWidth = 2.dp
/**
 * This reads the nearest provided theme, so it can only be used inside a composition.
 */
internal val pageBackground: Color @Composable get() = localTheme.current.background

internal fun mcGuiScaleFactor() = class_310.method_1551().method_22683().method_4495().toFloat()

@Composable
internal fun Label(text: String, modifier: Modifier = Modifier, size: TextUnit = 20.sp) =
    BasicText(text, modifier.padding(6.dp), TextStyle(localTheme.current.text, size))

/** Filled with [color] when [selected], else outlined in it. */
@Composable
internal fun MenuButton(text: String, selected: Boolean = true, color: Color = localTheme.current.borderColor, onClick: () -> Unit) =
    BasicText(
        text,
        Modifier.padding(6.dp).clip(PANEL_SHAPE).background(if (selected) color else Color.Transparent)
            .border(BorderWidth, color, PANEL_SHAPE).clickable(onClick = onClick).padding(14.dp, 8.dp),
        TextStyle(if (selected) Color.White else localTheme.current.text, 20.sp),
    )

@Composable
private fun OnboardingColumn(title: String, content: @Composable () -> Unit) =
    Column(Modifier.padding(48.dp)) { Label(title, size = 40.sp); content() }

@Composable
internal fun LookAndFeelPage(light: Boolean, onLight: (Boolean) -> Unit, uiStyle: Int, onUiStyle: (Int) -> Unit) =
    OnboardingColumn("Look and feel") {
        Row {
            MenuButton("Dark", !light) { onLight(false) }
            MenuButton("Light", light) { onLight(true) }
        }
        // Each style is selected by its index, the same index that applyTheme later clamps and
        // maps to an accent colour.
        Row { OnboardingFeatures.uiStyles.forEachIndexed { i, (name, color) -> MenuButton(name, i == uiStyle, color) { onUiStyle(i) } } }
    }

@Composable
internal fun ModsPage(toggleSprint: Boolean, onToggleSprint: (Boolean) -> Unit, motionBlur: Int, onMotionBlur: (Int) -> Unit) =
    OnboardingColumn("Mods") {
        // A click sends the flipped value, and the button is filled while toggle sprint is on.
        MenuButton("Toggle sprint: " + if (toggleSprint) "on" else "off", toggleSprint) { onToggleSprint(!toggleSprint) }
        Label("Motion blur: $motionBlur")
        // Buttons 0 to 10 fill up to the current level like a bar, so a level of 7 fills the first
        // eight.
        Row { for (i in 0..10) MenuButton("$i", i <= motionBlur) { onMotionBlur(i) } }
    }

@Composable
internal fun CosmeticsPage(onRefresh: () -> Unit, onOpen: () -> Unit) =
    OnboardingColumn("Cosmetics") {
        // This counts whatever the last refresh stored, so it shows 0 until one succeeds.
        Label("${CosmeticStore.items.size} cosmetics in the store.")
        Row {
            MenuButton("Refresh", false, onClick = onRefresh)
            MenuButton("Open store", onClick = onOpen)
        }
    }

@Composable
internal fun DonePage() = OnboardingColumn("All set!") { Label("Finish saves your choices and opens the main menu.") }

@Composable
internal fun BoxScope.BottomNavigation(page: Int, pageCount: Int, onSkip: () -> Unit, onBack: () -> Unit, onNext: () -> Unit) =
    Row(Modifier.align(Alignment.BottomCenter).padding(48.dp)) {
        MenuButton("Skip", false, onClick = onSkip)
        Spacer(Modifier.weight(1f))
        // Back is hidden on the first page. On the last page (pageCount - 1, for example page 3 of
        // 4) the main button reads Finish.
        if (page > 0) MenuButton("Back", false, onClick = onBack)
        MenuButton(if (page == pageCount - 1) "Finish" else "Next", onClick = onNext)
    }

/**
 * These are the callbacks that the main menu's buttons and server rows invoke. The hosting screen
 * supplies them, so MainMenu changes screens only through these.
 */
internal class MenuActions(
    val openSinglePlayer: () -> Unit,
    val openMultiPlayer: () -> Unit,
    val openOptions: () -> Unit,
    val openMods: () -> Unit,
    val quitGame: () -> Unit,
    val openStatus: () -> Unit,
    val connectTo: (class_642) -> Unit,
)

/** Whether the frame being drawn has the panorama behind the menu. */
internal object MenuBackgroundPass {
    /**
     * This is Compose state, so MainMenu's backdrop opacity follows each enqueue call.
     */
    var panorama by mutableStateOf(false)

    fun enqueue(panorama: Boolean) {
        this.panorama = panorama
    }
}

internal object PolyPlusOneConfigIntegration {
    fun openMods() = class_310.method_1551().method_1507(ModsScreen())

    fun openCosmetics() = class_310.method_1551().method_1507(PolyPlusCosmeticsScreen())
}

internal fun mainMenuPanoramaEnabled() = PolyPlusConfig.mainMenuPanorama

/**
 * Loads the saved servers, then copies them into a list by index, so a count of 2 gives entries 0
 * and 1.
 */
internal fun loadServerList() = class_641(class_310.method_1551()).run {
    method_2981()
    List(method_2984(), ::method_2982)
}

/** Pings [servers] off the main thread every few seconds, then calls [onPing]. */
internal suspend fun pingServerList(servers: List<class_642>, onPing: () -> Unit) {
    // The loop runs until the calling coroutine is cancelled, and the delay is where that
    // cancellation takes effect between rounds.
    while (true) {
        // Servers are pinged one after another, so one round takes as long as all the pings
        // together. The two empty lambdas mean nothing extra is done per server.
        withContext(Dispatchers.IO) { for (server in servers) class_644().method_3003(server, {}, {}) }
        // This runs back on the caller's dispatcher, once per round, after every server has been
        // tried.
        onPing()
        delay(5000)
    }
}

@Composable
internal fun MainMenu(overlay: class_437, actions: MenuActions, serverList: List<class_642>, pingTick: Int, assetsReady: Boolean) {
    // Translucent over the panorama, solid over the plain background.
    val backdrop = Modifier.padding(16.dp).background(pageBackground.copy(if (MenuBackgroundPass.panorama) 0.75f else 1f), PANEL_SHAPE).padding(16.dp)
    Row {
        Column(backdrop) {
            MenuButton("Singleplayer", onClick = actions.openSinglePlayer)
            MenuButton("Multiplayer", onClick = actions.openMultiPlayer)
            MenuButton("Options", onClick = actions.openOptions)
            MenuButton("Mods", onClick = actions.openMods)
            MenuButton("Status", onClick = actions.openStatus)
            MenuButton("Quit", false, onClick = actions.quitGame)
        }
        if (assetsReady) Column(backdrop) {
            for (server in serverList) {
                val ping = server.field_3758
                // A null ping means no answer yet and a negative one means unreachable, so -1
                // shows offline and 42 shows 42 ms.
                val status = if (ping == null) "pinging…" else if (ping < 0) "offline" else "$ping ms"
                // The name, address and status are joined by two spaces, which is the exact text
                // the tests look for.
                Label("${server.field_3752}  ${server.field_3761}  $status", Modifier.clickable { actions.connectTo(server) })
            }
        }
    }
}

internal data class CosmeticVariantUi(val id: Int, val name: String)

internal data class CartEntry(val key: String, val label: String, val priceId: String)

/**
 * Gives 3 the key variant:3. The screen passes the set of these keys from the cart to the grid to
 * mark which cards are already in it.
 */
internal fun cosmeticCartKey(variantId: Int) = "variant:$variantId"

/**
 * For example, Halo with variant Gold gives Halo (Gold), the text used in the cart and status
 * lines.
 */
internal fun storeLabel(info: CosmeticStoreInfo, variant: CosmeticVariantUi) = "${info.name} (${variant.name})"

internal fun toCartEntry(info: CosmeticStoreInfo, variant: CosmeticVariantUi, priceId: String) =
    CartEntry(cosmeticCartKey(variant.id), storeLabel(info, variant), priceId)

/** The picked variant, else the first one not owned, else the first. */
internal fun CosmeticStoreInfo.selectedStoreVariant(variantPicks: Map<String, String>, ownedIds: Set<Int>) =
    variants.find { "${it.id}" == variantPicks[id] } ?: variants.find { it.id !in ownedIds } ?: variants.first()

/**
 * This is true for a cosmetic with no variants, since all over an empty list is true. With Gold 1
 * and Silver 2, owned ids {1} give false.
 */
internal fun CosmeticStoreInfo.fullyOwned(ownedIds: Set<Int>) = variants.all { it.id in ownedIds }

/**
 * owned decides between a status label and the add button, while fullyOwned only changes the
 * label's wording.
 */
@Composable
internal fun StoreCard(
    info: CosmeticStoreInfo,
    variant: CosmeticVariantUi,
    fullyOwned: Boolean,
    owned: Boolean,
    inCart: Boolean,
    onSelect: () -> Unit,
    onAddToCart: () -> Unit,
) = Column(Modifier.padding(6.dp).border(BorderWidth, localTheme.current.borderColor, PANEL_SHAPE).clickable(onClick = onSelect).padding(8.dp)) {
    Label(info.name)
    Label(variant.name)
    // AddToCartAction ignores a second add.
    if (owned) Label(if (fullyOwned) "Owned" else "Variant owned") else MenuButton(if (inCart) "In cart" else "Add to cart", !inCart, onClick = onAddToCart)
}

/**
 * These are plain RGB values with no alpha byte. The raw value is what gets sent to the server.
 */
private val auraColors = listOf("Red" to 0xD03030, "Green" to 0x2E9E3E, "Blue" to 0x2F6FEB)

/** The cosmetics store: the grid, the selected cosmetic's variants, the aura colour and the cart. */
class PolyPlusCosmeticsScreen : ComposeScreen(RenderMode.CONTINUOUS) {
    @Composable
    override fun compose() {
        val status = remember { mutableStateOf("") }
        val cart = remember { mutableStateListOf<CartEntry>() }
        val variantPicks = remember { mutableStateMapOf<String, String>() }
        var selected by remember { mutableStateOf<CosmeticStoreInfo?>(null) }
        val scope = rememberCoroutineScope()
        // Launches the action on the IO dispatcher in the screen's scope, so the launched job is
        // tied to this screen's composition. Each action is given status to report its outcome
        // into.
        val run = { action: suspend () -> Unit -> scope.launch(Dispatchers.IO) { action() } }
        // This runs once when the screen first composes. The refresh runs on its own thread and
        // stores into CosmeticStore on the main thread, which recomposes the grid.
        LaunchedEffect(Unit) { PolyPlusClient.refreshCosmetics() }
        val items = CosmeticStore.items
        val owned = CosmeticStore.ownedIds
        // This is rebuilt on every recomposition with the current cart keys, so each card's
        // in-cart state follows the cart.
        val gridItem = StoreGridItem(items, variantPicks, owned, cart.map { it.key }.toSet(), { selected = it }) { info, variant ->
            run(AddToCartAction(variant, storeLabel(info, variant), cart, info, status, cosmeticCartKey(variant.id))::invoke)
        }
        Theme {
            Column(Modifier.fillMaxSize().background(pageBackground).padding(16.dp)) {
                // A fixed-height grid with as many columns at least 180dp wide as will fit.
                LazyVerticalGrid(GridCells.Adaptive(180.dp), Modifier.height(200.dp)) { items(items.size) { gridItem(this, it) } }
                selected?.let { info ->
                    val variant = info.selectedStoreVariant(variantPicks, owned)
                    Row {
                        // A pick stores the variant id as text, which matches how
                        // selectedStoreVariant compares it.
                        for (v in info.variants) MenuButton(v.name, v == variant) { variantPicks[info.id] = "${v.id}" }
                        MenuButton("Buy") { run(CheckoutAction(variant, storeLabel(info, variant), status)::invoke) }
                    }
                }
                Row {
                    // OR-ing in 0xFF000000 adds full alpha for the button's colour, so 0xD03030
                    // becomes the opaque 0xFFD03030.
                    for ((name, color) in auraColors) MenuButton(name, color = Color(0xFF000000 or color.toLong())) { run(AuraColorAction(color, status)::invoke) }
                    MenuButton("Clear aura", false) { run(AuraColorAction(null, status)::invoke) }
                }
                Label(status.value)
                Label("Cart: " + cart.joinToString { it.label })
            }
        }
    }
}
