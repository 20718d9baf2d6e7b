// Stand-in for the UI library's Compose screens and its mods screen.
package org.melmevik.oneconfig.internal.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.*
import androidx.compose.ui.input.pointer.PointerEventType
import net.minecraft.*

abstract class ComposeScreen(val renderMode: RenderMode) : class_437() {
    enum class RenderMode { CONTINUOUS }

    private var scene: ImageComposeScene? = null

    @Composable
    abstract fun compose()

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, tickDelta: Float) {
        super.method_25394(ctx, mouseX, mouseY, tickDelta)
        val scene = scene ?: ImageComposeScene(ctx.width, ctx.height) { compose() }.also { scene = it }
        ctx.g.drawImage(scene.render(System.nanoTime()).toComposeImageBitmap().toAwtImage(), 0, 0, null)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int) = send(PointerEventType.Press, mouseX, mouseY)
    override fun method_25406(mouseX: Double, mouseY: Double, button: Int) = send(PointerEventType.Release, mouseX, mouseY)

    private fun send(type: PointerEventType, x: Double, y: Double) = true.also { scene?.sendPointerEvent(type, Offset(x.toFloat(), y.toFloat())) }
}

class ModsScreen : class_437("Mods")
