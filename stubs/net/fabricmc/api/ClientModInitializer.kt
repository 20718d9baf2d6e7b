// Stand-in for the Fabric loader's client entrypoint interface.
package net.fabricmc.api

interface ClientModInitializer { fun onInitializeClient() }
