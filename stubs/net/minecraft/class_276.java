// Stand-in for Minecraft's Framebuffer (intermediary class_276): a colour and a depth attachment.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_276 {
    /** useDepthAttachment */
    public boolean field_1478 = true;
    private final GpuTextureView color = new GpuTextureView();
    private final GpuTextureView depth = new GpuTextureView();

    /** getColorAttachmentView() */
    public GpuTextureView method_71639() {
        return color;
    }

    /** getDepthAttachmentView() */
    public GpuTextureView method_71640() {
        return depth;
    }
}
