// Stand-in for the game's launcher: calls the mod's entrypoint and shows the current screen in a window.
package net.minecraft.client.main

import com.google.gson.JsonParser
import net.fabricmc.api.ClientModInitializer
import net.minecraft.*
import stubs.StoreServer
import java.awt.*
import java.awt.event.*
import javax.swing.*

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        StoreServer.start()
        val mod = JsonParser.parseReader(javaClass.getResourceAsStream("/fabric.mod.json")!!.reader()).asJsonObject
        val entrypoint = mod["entrypoints"].asJsonObject["client"].asJsonArray[0].asJsonObject["value"].asString
        SwingUtilities.invokeLater {
            (Class.forName(entrypoint).getField("INSTANCE").get(null) as ClientModInitializer).onInitializeClient()
            val panel = object : JPanel() {
                // Passes a fixed cursor position of 0, 0 and a tick delta of 0, unlike the game,
                // which passes the real cursor position and partial tick.
                override fun paintComponent(g: Graphics) { class_310.field_1755?.method_25394(class_332(g as Graphics2D, width, height), 0, 0, 0f) }
            }
            panel.preferredSize = Dimension(960, 540)
            panel.addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) { class_310.field_1755?.method_25402(e.x + 0.0, e.y + 0.0, e.button - 1) }
                override fun mouseReleased(e: MouseEvent) { class_310.field_1755?.method_25406(e.x + 0.0, e.y + 0.0, e.button - 1) }
            })
            val frame = JFrame().apply { add(panel); defaultCloseOperation = JFrame.EXIT_ON_CLOSE; pack(); isVisible = true }
            Timer(33) { frame.title = class_310.field_1755?.javaClass?.simpleName; panel.repaint() }.start()
        }
    }
}
