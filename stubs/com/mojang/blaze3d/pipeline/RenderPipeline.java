// Stand-in for Blaze3D's RenderPipeline and its builder: only the vertex format is kept.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10789;

public class RenderPipeline {
    private final VertexFormat vertexFormat;

    private RenderPipeline(VertexFormat vertexFormat) {
        this.vertexFormat = vertexFormat;
    }

    public static Builder builder() {
        return new Builder();
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public static class Builder {
        private VertexFormat vertexFormat;

        /**
         * In this stub every setting except the vertex format is dropped, unlike Blaze3D, whose
         * built pipeline keeps its shaders, uniforms, blend, cull and depth settings.
         */
        public Builder withLocation(String location) { return this; }
        public Builder withVertexShader(String shader) { return this; }
        public Builder withFragmentShader(String shader) { return this; }
        public Builder withUniform(String name, class_10789 type) { return this; }
        public Builder withBlend(BlendFunction blend) { return this; }
        public Builder withCull(boolean cull) { return this; }
        public Builder withDepthTestFunction(DepthTestFunction function) { return this; }
        public Builder withDepthWrite(boolean write) { return this; }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.vertexFormat = format;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(vertexFormat);
        }
    }
}
