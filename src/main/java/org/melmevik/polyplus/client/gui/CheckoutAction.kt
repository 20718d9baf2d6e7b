/*
 * Looks up a variant's price, asks the billing service to open a checkout for that single price,
 * and reports the outcome through Compose state. Every status write goes through runOnMain.
 */
package org.melmevik.polyplus.client.gui

import androidx.compose.runtime.MutableState
import org.melmevik.polyplus.client.cosmetics.BillingService
import org.melmevik.polyplus.client.cosmetics.CosmeticStore
import org.melmevik.polyplus.client.utils.ClientPlatform

/** Resolves [variant]'s Stripe price, then opens a checkout session in the browser. */
internal class CheckoutAction(
    private val variant: CosmeticVariantUi,
    private val label: String,
    private val status: MutableState<String>,
) {
    suspend operator fun invoke() {
        val priceId = CosmeticStore.view(variant.id).getOrNull()?.stripePriceId
        // A blank or missing price returns here, before any billing call.
        if (priceId.isNullOrBlank()) {
            ClientPlatform.runOnMain { status.value = "$label isn't purchasable yet." }
            return
        }
        val result = BillingService.checkoutAndOpen(listOf(priceId))
        ClientPlatform.runOnMain { showResult(result) }
    }

    /**
     * The string from a successful result is ignored; only success or the error message reaches
     * status.
     */
    private fun showResult(result: Result<String>) {
        val error = result.exceptionOrNull()
        status.value =
            if (error == null) {
                "Checkout opened in your browser."
            } else {
                "Checkout failed: ${error.message}"
            }
    }
}
