package org.melmevik.polyplus.client.network.http.responses

import org.melmevik.polyplus.client.gui.CosmeticVariantUi

/** A cosmetic in the store, with its variants. */
internal data class CosmeticStoreInfo(val id: String, val name: String, val variants: List<CosmeticVariantUi>)

/** A variant's store view; [stripePriceId] is null while it isn't on sale. */
internal data class CosmeticVariantView(val id: Int, val stripePriceId: String?)
