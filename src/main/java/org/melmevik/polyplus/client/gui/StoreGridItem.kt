/*
 * Renders one lazy-grid cell of the store. It picks the variant to show for the item at the index,
 * works out owned, fully-owned and in-cart flags from the passed sets, and hands them to
 * StoreCard.
 */
package org.melmevik.polyplus.client.gui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.melmevik.polyplus.client.network.http.responses.CosmeticStoreInfo

internal class StoreGridItem(
    private val items: List<CosmeticStoreInfo>,
    private val variantPicks: Map<String, String>,
    private val ownedIds: Set<Int>,
    private val cartKeys: Set<String>,
    private val onSelect: (CosmeticStoreInfo) -> Unit,
    private val onAddToCart: (CosmeticStoreInfo, CosmeticVariantUi) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws if index is outside items, so the grid's item count must come from this same
        // list.
        val info = items[index]
        val variant = info.selectedStoreVariant(variantPicks, ownedIds)
        val fullyOwned = info.fullyOwned(ownedIds)
        val owned = variant.id in ownedIds
        // Membership is checked by a key built from the shown variant's id, so another variant of
        // the same item doesn't count.
        val inCart = cosmeticCartKey(variant.id) in cartKeys
        StoreCard(
            info = info,
            variant = variant,
            fullyOwned = fullyOwned,
            owned = owned,
            inCart = inCart,
            onSelect = remember(onSelect, info) { { onSelect(info) } },
            onAddToCart = remember(onAddToCart, info, variant) { { onAddToCart(info, variant) } },
        )
    }
}
