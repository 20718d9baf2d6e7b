// Stand-in for the cosmetics and billing server, over the catalogue in store.json. Payment never completes.
package stubs

import com.google.gson.*
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.*
import java.util.UUID

object StoreServer {
    var particleColor: Int? = null

    /** Starts on a free port and points the `polyplus.api` property at it. */
    fun start(): HttpServer {
        val data = JsonParser.parseString(File("stubs/store.json").readText()).asJsonObject
        val variants = data["cosmetics"].asJsonArray.flatMap { it.asJsonObject["variants"].asJsonArray }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val base = "http://${server.address.hostString}:${server.address.port}"
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = JsonParser.parseReader(exchange.requestBody.reader())
            val (status, answer) = when (path) {
                "/cosmetics" -> 200 to data["cosmetics"]
                "/cosmetics/owned" -> 200 to data["owned"]
                "/checkout" -> {
                    val unknown = body.asJsonObject["priceIds"].asJsonArray.filter { id -> variants.none { it.asJsonObject["stripePriceId"] == id } }
                    if (unknown.isEmpty()) 200 to mapOf("url" to "$base/checkout/${UUID.randomUUID()}") else 400 to mapOf("message" to "unknown price $unknown")
                }
                "/particle-color" -> {
                    particleColor = body.asJsonObject["color"]?.asInt
                    println("Particle colour: ${particleColor?.let { "#%06X".format(it) } ?: "cleared"}")
                    200 to emptyMap<String, String>()
                }
                else -> variants.find { path == "/variants/${it.asJsonObject["id"]}" }?.let { 200 to it } ?: (404 to mapOf("message" to "not found"))
            }
            val bytes = Gson().toJson(answer).toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("polyplus.api", base)
        return server
    }
}
