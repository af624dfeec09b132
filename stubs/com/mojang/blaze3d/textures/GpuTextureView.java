// Stand-in for Blaze3D's GpuTextureView: a render target; nothing reaches a screen.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
