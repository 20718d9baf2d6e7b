// Stand-in for the game (Minecraft): only what the mod calls, under intermediary names.
package net.minecraft

import java.awt.*
import java.io.File
import java.net.*
import java.util.concurrent.Executor
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

object class_310 : Executor {
    var field_1755: class_437? = null
    val field_1773 = class_757()
    val field_1690 = class_315()
    var field_1697 = File("run")
    fun method_1551() = this
    fun method_1507(screen: class_437?) { field_1755 = screen }
    fun method_22683() = class_1041
    fun method_1592() = method_1507(class_437("Status"))
    /**
     * Here the command is queued on the Swing event thread, where Main paints and dispatches
     * clicks, whereas the game runs such tasks on its own main thread.
     */
    override fun execute(command: Runnable) = SwingUtilities.invokeLater(command)
}

open class class_437(val field_22785: String = "") {
    open fun method_25422() = true
    open fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, tickDelta: Float) {
        method_25420(ctx, mouseX, mouseY, tickDelta)
        ctx.g.color = Color.WHITE
        ctx.g.drawString(field_22785, 20, 30)
    }
    open fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, tickDelta: Float) = ctx.fill(0x3A2A1E)
    fun method_57728(ctx: class_332, tickDelta: Float) = ctx.fill(0x4F86B8)
    open fun method_25402(mouseX: Double, mouseY: Double, button: Int) = false
    open fun method_25406(mouseX: Double, mouseY: Double, button: Int) = false
}

class class_332(val g: Graphics2D, val width: Int, val height: Int) {
    fun fill(rgb: Int) = g.run { color = Color(rgb); fillRect(0, 0, width, height) }
}

class class_757 { fun method_57796() = Unit } // the renderer's blur: nothing to blur here
class class_315 { private val toggleSprint = class_7172(false); fun method_42450() = toggleSprint }
class class_7172<T>(private var value: T) { fun method_41753() = value; fun method_41748(value: T) { this.value = value } }
object class_1041 { fun method_4495() = 1.0; fun method_4500(): Nothing = exitProcess(0) }
class class_526(parent: class_437) : class_437("Select World")
class class_500(parent: class_437) : class_437("Play Multiplayer")
class class_429(parent: class_437, options: class_315) : class_437("Options")
object class_412 {
    fun method_36877(parent: class_437, mc: class_310, address: class_639, server: class_642, quickPlay: Boolean, cookies: Any?) =
        mc.method_1507(class_437("Connecting to ${address.host}:${address.port}"))
}

class class_639(val host: String, val port: Int) {
    companion object { fun method_2950(address: String) = class_639(address.substringBefore(':'), address.substringAfter(':', "25565").toInt()) }
}

/** A saved server: name, address, and ping in ms (null before a ping, -1 offline). */
class class_642(val field_3752: String, val field_3761: String) { var field_3758: Long? = null }

class class_641(private val mc: class_310) {
    private var servers = emptyList<class_642>()
    fun method_2981() {
        val file = File(mc.field_1697, "servers.txt")
        if (file.isFile) servers = file.readLines().map { class_642(it.substringBefore('='), it.substringAfter('=')) }
    }
    fun method_2984() = servers.size
    fun method_2982(i: Int) = servers[i]
}

class class_644 {
    fun method_3003(server: class_642, saver: Runnable, onPong: Runnable) {
        val address = class_639.method_2950(server.field_3761)
        val start = System.nanoTime()
        server.field_3758 = try {
            Socket().use { it.connect(InetSocketAddress(address.host, address.port), 2000) }
            (System.nanoTime() - start) / 1_000_000
        } catch (e: java.io.IOException) { -1 }
        onPong.run()
    }
}

object class_156 { fun method_668() = this; fun method_670(url: String) = println("Opening in browser: $url") }
