// Stand-in for Minecraft's DynamicUniforms (intermediary class_11282): nothing reaches a GPU.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public class class_11282 {
    /** write(modelView, colorModulator, modelOffset, textureMatrix, lineWidth) */
    public GpuBufferSlice method_71106(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset,
                                       Matrix4fc textureMatrix, float lineWidth) {
        // This ignores every argument and writes nothing, unlike the game, which uploads these
        // values into a GPU uniform buffer.
        return new GpuBufferSlice();
    }
}
