// Stand-in for Blaze3D's RenderSystem: identity transforms, a sequential index buffer and a device that opens render passes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

import net.minecraft.class_11282;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderSystem {
    public static GpuTextureView outputColorTextureOverride;
    public static GpuTextureView outputDepthTextureOverride;

    private RenderSystem() {}

    public static class_11282 getDynamicUniforms() { return new class_11282(); }
    /**
     * Returns a fresh identity matrix on every call, unlike the game, which returns the current
     * model-view matrix.
     */
    public static Matrix4f getModelViewMatrix() { return new Matrix4f(); }
    public static Vector3f getModelOffset() { return new Vector3f(); }
    public static Matrix4f getTextureMatrix() { return new Matrix4f(); }
    public static float getShaderLineWidth() { return 1.0f; }
    /**
     * Makes a new device on every call, unlike Blaze3D's single device.
     */
    public static GpuDevice getDevice() { return new GpuDevice(); }
    public static void bindDefaultUniforms(RenderPass pass) {}

    public static class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) {
        return new class_5590();
    }

    /** ShapeIndexBuffer */
    public static final class class_5590 {
        /** getIndexBuffer(int) */
        public GpuBuffer method_68274(int indexCount) {
            return new GpuBuffer(ByteBuffer.allocate(indexCount * 2));
        }

        /** getIndexType() */
        public VertexFormat.class_5595 method_31924() {
            return VertexFormat.class_5595.SHORT;
        }
    }

    public static final class GpuDevice {
        public CommandEncoder createCommandEncoder() {
            return new CommandEncoder();
        }
    }

    public static final class CommandEncoder {
        public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, OptionalInt clearColor,
                                           GpuTextureView depth, OptionalDouble clearDepth) {
            return new RenderPass(label.get());
        }
    }
}
