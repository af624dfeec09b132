// Stand-in for Blaze3D's RenderPass: keeps each draw of the frame (label, vertex data, index count) for the client to report.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RenderPass implements AutoCloseable {
    /** The draws of the frame being rendered; the client reads and clears them. */
    public static final List<Draw> FRAME_DRAWS = new ArrayList<>();
    private final String label;
    private GpuBuffer vertexBuffer;

    RenderPass(String label) {
        this.label = label;
    }

    public void setPipeline(RenderPipeline pipeline) {}
    public void setUniform(String name, GpuBufferSlice slice) {}
    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.class_5595 type) {}

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
        this.vertexBuffer = buffer;
    }

    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        // Nothing is drawn here, unlike Blaze3D; only the label, the last vertex buffer's bytes
        // and the index count are recorded.
        FRAME_DRAWS.add(new Draw(label, vertexBuffer.data(), indexCount));
    }

    @Override
    public void close() {
    }

    public record Draw(String label, ByteBuffer vertices, int indexCount) {
    }
}
