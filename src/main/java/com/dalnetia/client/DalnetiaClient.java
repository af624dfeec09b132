/*
 * Hooks the mod into the Fabric client. The command tree goes to OSCCommand on each command
 * registration, the render check advances at the end of every client tick, and the panel overlay
 * draws last in each world frame.
 */
package com.dalnetia.client;

import com.dalnetia.client.command.OSCCommand;
import com.dalnetia.client.render.PanelRenderer;
import com.dalnetia.client.render.RenderCheckManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

/**
 * Client entrypoint: registers the /dalnetia commands, the render check's tick hook and the panel
 * overlay.
 */
@Environment(EnvType.CLIENT)
public class DalnetiaClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientCommandRegistrationCallback.EVENT.register(
            (dispatcher, registryAccess) -> OSCCommand.register(dispatcher));
        ClientTickEvents.END_CLIENT_TICK.register(client -> RenderCheckManager.get().onClientTick());
        // PanelRenderer.get() is evaluated once, when this line runs, so the same renderer
        // instance receives every frame.
        WorldRenderEvents.LAST.register(PanelRenderer.get()::render);
    }
}
