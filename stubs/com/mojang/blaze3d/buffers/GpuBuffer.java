// Stand-in for Blaze3D's GpuBuffer: keeps the uploaded bytes.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer {
    private final ByteBuffer data;

    public GpuBuffer(ByteBuffer data) {
        this.data = data;
    }

    public ByteBuffer data() {
        return data;
    }
}
