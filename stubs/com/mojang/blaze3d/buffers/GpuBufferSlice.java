// Stand-in for Blaze3D's GpuBufferSlice: a uniform block handed to a render pass.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
