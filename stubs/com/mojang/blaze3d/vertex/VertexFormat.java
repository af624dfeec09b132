// Stand-in for Blaze3D's VertexFormat with its DrawMode (class_5596) and IndexType (class_5595).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.nio.ByteBuffer;

public class VertexFormat {
    public GpuBuffer uploadImmediateVertexBuffer(ByteBuffer data) {
        return new GpuBuffer(data);
    }

    public GpuBuffer uploadImmediateIndexBuffer(ByteBuffer data) {
        return new GpuBuffer(data);
    }

    public enum class_5596 {
        field_27382 // QUADS
    }

    public enum class_5595 {
        SHORT
    }
}
