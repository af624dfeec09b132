// Stand-in for Fabric API's WorldRenderEvents: the last stage of rendering the world, each frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

/**
 * Only the LAST stage exists here; Fabric API also defines the earlier world rendering stages.
 */
public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<Last> LAST = Event.create(listeners -> context -> {
        for (Last l : listeners) l.onLast(context);
    });

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
