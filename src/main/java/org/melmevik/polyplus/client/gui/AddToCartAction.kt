/*
 * Looks up a variant's price off the main thread, then moves to the main thread to change the
 * Compose cart list and status text. The lookup must finish first, because the main-thread step
 * uses the price to decide whether an entry is added.
 */
package org.melmevik.polyplus.client.gui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import org.melmevik.polyplus.client.cosmetics.CosmeticStore
import org.melmevik.polyplus.client.network.http.responses.CosmeticStoreInfo
import org.melmevik.polyplus.client.utils.ClientPlatform

/** Resolves [variant]'s Stripe price, then adds it to the shared [cart], updating [status]. */
internal class AddToCartAction(
    private val variant: CosmeticVariantUi,
    private val label: String,
    private val cart: SnapshotStateList<CartEntry>,
    private val info: CosmeticStoreInfo,
    private val status: MutableState<String>,
    private val key: String,
) {
    suspend operator fun invoke() {
        // A failed lookup and a missing price both give null, so both end in the not-purchasable
        // message.
        val priceId = CosmeticStore.view(variant.id).getOrNull()?.stripePriceId
        ClientPlatform.runOnMain { onMain(priceId) }
    }

    private fun onMain(priceId: String?) {
        when {
            priceId.isNullOrBlank() -> status.value = "$label isn't purchasable yet."
            // Adds only when no entry has the same key, so repeat clicks add nothing and leave the
            // status unchanged.
            cart.none { it.key == key } -> {
                cart.add(toCartEntry(info, variant, priceId))
                status.value = "$label added to cart."
            }
            // already in cart; nothing to do
        }
    }
}
