/*
 * Talks to the cosmetics server. Every request goes through PolyPlusApi.call, which sends any body
 * as JSON and decodes the answer. Any failure becomes a failed Result that carries the server's
 * message or a fallback. The store's items and owned ids are Compose state, so screens that read
 * them redraw when a refresh stores new values. Checkout passes the returned URL to class_156's
 * method_670, and the aura colour is posted as a nullable number.
 */
package org.melmevik.polyplus.client.cosmetics

import androidx.compose.runtime.*
import com.google.gson.*
import net.minecraft.class_156
import org.melmevik.polyplus.client.network.http.responses.*
import java.net.URI
import java.net.http.*

/** The cosmetics server's JSON API at the `polyplus.api` URL; a non-2xx answer fails with its message. */
internal object PolyPlusApi {
    @PublishedApi internal val client: HttpClient = HttpClient.newHttpClient()

    // Any throw, including an answer that isn't JSON, ends up as a failed Result. With no body,
    // the builder's default GET is sent.
    inline fun <reified T> call(path: String, body: Any? = null): Result<T> = runCatching {
        val request = HttpRequest.newBuilder(URI(System.getProperty("polyplus.api") + path))
        if (body != null) request.POST(HttpRequest.BodyPublishers.ofString(Gson().toJson(body)))
        // A refused connection carries no message of its own.
        val response = runCatching { client.send(request.build(), HttpResponse.BodyHandlers.ofString()) }
            .getOrElse { error(it.message ?: "can't reach the cosmetics server") }
        // A non-2xx answer must hold a JSON object with a message string, and that text becomes
        // the failure's message.
        if (response.statusCode() !in 200..299) error(JsonParser.parseString(response.body()).asJsonObject["message"].asString)
        Gson().fromJson(response.body(), T::class.java)
    }
}

/** The store's cosmetics and owned variant ids, and each variant's price. */
internal object CosmeticStore {
    var items by mutableStateOf(emptyList<CosmeticStoreInfo>())
    var ownedIds by mutableStateOf(emptySet<Int>())

    fun view(variantId: Int) = PolyPlusApi.call<CosmeticVariantView>("/variants/$variantId")
}

/** Checkout through the billing server. */
internal object BillingService {
    /**
     * The URL is handed to method_670 before it is returned as the success value.
     */
    fun checkoutAndOpen(priceIds: List<String>): Result<String> =
        PolyPlusApi.call<JsonObject>("/checkout", mapOf("priceIds" to priceIds))
            .map { it["url"].asString.also(class_156.method_668()::method_670) }
}

/** The player's cosmetic settings on the server. */
internal object CosmeticService {
    /**
     * Passing null asks the server to clear the colour, which the aura test checks through the
     * Clear aura button.
     */
    fun setParticleColor(color: Int?): Result<Unit> =
        PolyPlusApi.call<JsonObject>("/particle-color", mapOf("color" to color)).map {}
}
