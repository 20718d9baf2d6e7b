/*
 * Sends a particle colour change (null clears it) off the main thread, then writes a success or
 * failure message into Compose state on the main thread.
 */
package org.melmevik.polyplus.client.gui

import androidx.compose.runtime.MutableState
import org.melmevik.polyplus.client.cosmetics.CosmeticService
import org.melmevik.polyplus.client.utils.ClientPlatform

/** Sets or clears (when [color] is null) the player's aura (particle) colour, then reports back. */
internal class AuraColorAction(
    private val color: Int?,
    private val status: MutableState<String>,
) {
    suspend operator fun invoke() {
        val result = CosmeticService.setParticleColor(color)
        ClientPlatform.runOnMain { showResult(result) }
    }

    private fun showResult(result: Result<Unit>) {
        val error = result.exceptionOrNull()
        status.value =
            if (error == null) {
                // A null color only changes the wording here; setting and clearing succeed or fail
                // the same way.
                if (color != null) "Aura color updated." else "Aura color cleared."
            } else {
                "Failed to set aura color: ${error.message}"
            }
    }
}
