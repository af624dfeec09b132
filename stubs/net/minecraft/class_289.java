// Stand-in for Minecraft's Tessellator (intermediary class_289): hands out vertex buffers.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();

    /** getInstance() */
    public static class_289 method_1348() {
        return INSTANCE;
    }

    /** begin(DrawMode, VertexFormat) */
    public class_287 method_60827(VertexFormat.class_5596 mode, VertexFormat format) {
        // Each builder here gets its own buffer, while the game's builders share the tessellator's
        // allocator.
        return new class_287(mode, format);
    }
}
