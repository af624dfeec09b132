// Stand-in for Blaze3D's BlendFunction.
package com.mojang.blaze3d.pipeline;

public final class BlendFunction {
    public static final BlendFunction TRANSLUCENT = new BlendFunction();

    private BlendFunction() {}
}
