/*
 * Queues a block on the game's executor, the main thread where UI state is written.
 */
package org.melmevik.polyplus.client.utils

import net.minecraft.class_310

/** Runs work on the game's main thread. */
object ClientPlatform {
    fun runOnMain(block: () -> Unit) = class_310.method_1551().execute(block)
}
