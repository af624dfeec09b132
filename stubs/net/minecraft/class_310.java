// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the world, the player and the framebuffer.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /** world */
    public class_638 field_1687;
    /** player */
    public class_746 field_1724;
    private final class_276 framebuffer = new class_276();

    /** getInstance() */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** getFramebuffer() */
    public class_276 method_1522() {
        return framebuffer;
    }
}
