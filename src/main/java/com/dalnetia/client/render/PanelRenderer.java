/*
 * Draws a see-through coloured square over each of the 13 by 5 cells of the panel held by the
 * RenderCheckManager singleton: green where its correctGrid marks the cell correct, yellow
 * otherwise. render reads the manager's state on each call and builds one quad per cell, with
 * positions relative to the panel base. It then hands the finished mesh to drawImmediate, which
 * uploads it and issues a single indexed draw through a pipeline with depth testing and depth
 * writes off. addFace chooses each quad's plane and corners, and quad writes its four vertices.
 * This class only reads correctGrid; the manager fills it.
 */
package com.dalnetia.client.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.dalnetia.client.data.PanelEntry;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10789;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Renders a transparent colored-face overlay on all bulb blocks in the focused panel.
 * Green  = bulb matches the expected state (correct).
 * Yellow = bulb does not match the expected state (wrong).
 */
@Environment(EnvType.CLIENT)
public class PanelRenderer {

    private static PanelRenderer instance;
    private PanelRenderer() {}
    /**
     * Creates the single renderer on the first call and returns that same object on every later
     * call.
     */
    public static PanelRenderer get() {
        if (instance == null) instance = new PanelRenderer();
        return instance;
    }

    // Pipeline WITHOUT depth test.
    // This makes faces visible from all angles (never culled by depth ordering).
    private static final RenderPipeline PANEL_XRAY_PIPELINE =
        RenderPipeline.builder()
            .withLocation("dalnetia_pipeline_panel_xray")
            .withVertexShader("core/position_color")
            .withFragmentShader("core/position_color")
            .withUniform("DynamicTransforms", class_10789.field_60031)
            .withUniform("Projection", class_10789.field_60031)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withCull(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
            .build();

    /**
     * Does nothing until the manager is active and holds a panel, so nothing is drawn between
     * reset and the next start.
     */
    public void render(WorldRenderContext context) {
        RenderCheckManager rcm = RenderCheckManager.get();
        if (!rcm.isActive()) return;

        PanelEntry panel = rcm.getPanel();
        if (panel == null) return;

        class_4587 matrices = context.matrixStack();
        class_243 cam = context.camera().method_19326();

        // The translation by panel base minus camera position must sit inside this bracket; the
        // call at the end of render closes it, so later world rendering never sees the offset.
        matrices.method_22903();
        matrices.method_22904(
                panel.baseX - cam.field_1352,
                panel.baseY - cam.field_1351,
                panel.baseZ - cam.field_1350);

        // colAxis and rowAxis must be 0, 1 or 2, or unitVec throws before anything is buffered.
        class_2382 cu = unitVec(panel.colAxis);
        class_2382 ru = unitVec(panel.rowAxis);
        // For two distinct axes this yields the third one, the panel's thickness direction: col 0
        // and row 1 give 3-0-1 = 2, so z. If the two axes are equal the result is not 0 to 2,
        // posDir falls to true and addFace adds no vertices.
        int thicknessAxis = 3 - panel.colAxis - panel.rowAxis;

        // Draw each face on the side of the panel that faces the camera.
        boolean posDir = switch (thicknessAxis) {
            // Example: with thickness axis 0, baseX 10 and camera x 12.3, the result is true, so
            // each quad is placed on the +x side of its cell.
            case 0 -> cam.field_1352 > panel.baseX;
            case 1 -> cam.field_1351 > panel.baseY;
            case 2 -> cam.field_1350 > panel.baseZ;
            default -> true;
        };

        // This is read after the translation, so every vertex that quad transforms by it carries
        // the panel offset.
        Matrix4f modelMat = matrices.method_23760().method_23761();

        class_289 tess = class_289.method_1348();
        class_287 buf = tess.method_60827(VertexFormat.class_5596.field_27382, class_290.field_1576);

        // Leave a small 0.01 border around each face
        final double inset = 0.01;
        final double outset = 0.99;

        // The loop bounds match the 5 by 13 arrays kept by RenderCheckManager; correctGrid is
        // indexed [row][col].
        for (int col = 0; col < 13; col++) {
            for (int row = 0; row < 5; row++) {
                boolean correct = rcm.correctGrid[row][col];
                // Green = correct (matches expectation), Yellow = wrong
                double px = cu.method_10263() * col + ru.method_10263() * row;
                double py = cu.method_10264() * col + ru.method_10264() * row;
                double pz = cu.method_10260() * col + ru.method_10260() * row;

                float r, g, b;
                float alpha;
                if (correct) {
                    r = 0f; g = 1f; b = 0f;
                    alpha = 0.35f;   // green, semi-transparent
                } else {
                    r = 1f; g = 1f; b = 0f;   // bright yellow — very visible
                    alpha = 0.50f;
                }

                // Each coordinate runs from cell+0.01 to cell+0.99. Within the panel plane this
                // leaves a 0.01 gap at every edge, so neighbouring quads do not touch. On the
                // thickness axis addFace uses only one of the two values, so the face sits 0.01
                // inside the block surface.
                addFace(buf, modelMat, thicknessAxis, posDir,
                        px + inset, py + inset, pz + inset,
                        px + outset, py + outset, pz + outset,
                        r, g, b, alpha);
            }
        }

        // The 65 quads become one mesh, drawn in a single call.
        class_9801 mesh = buf.method_60800();
        drawImmediate(PANEL_XRAY_PIPELINE, mesh);

        matrices.method_22909();
    }

    // ── GPU upload & draw (no depth test, all faces visible from any angle) ──

    private static void drawImmediate(RenderPipeline pipeline, class_9801 built) {
        // The colour vector is all ones, so the quads keep the colours written per vertex.
        GpuBufferSlice dynamicUniforms = RenderSystem.getDynamicUniforms().method_71106(
            RenderSystem.getModelViewMatrix(),
            new Vector4f(1.0f, 1.0f, 1.0f, 1.0f),
            RenderSystem.getModelOffset(),
            RenderSystem.getTextureMatrix(),
            RenderSystem.getShaderLineWidth()
        );

        // The try closes the mesh once its vertex and index data have been uploaded.
        try (built) {
            GpuBuffer vbo = pipeline.getVertexFormat().uploadImmediateVertexBuffer(built.method_60818());
            class_9801.class_4574 params = built.method_60822();

            GpuBuffer ibo;
            VertexFormat.class_5595 indexType;
            // When the mesh has no index data of its own, a shared sequential index buffer for the
            // mesh's draw mode is used, sized to its index count. Otherwise the mesh's own indices
            // are uploaded.
            if (built.method_60821() == null) {
                RenderSystem.class_5590 shapeIndexBuffer =
                    RenderSystem.getSequentialBuffer(params.comp_752());
                ibo = shapeIndexBuffer.method_68274(params.comp_751());
                indexType = shapeIndexBuffer.method_31924();
            } else {
                ibo = pipeline.getVertexFormat().uploadImmediateIndexBuffer(built.method_60821());
                indexType = params.comp_753();
            }

            // Drawing goes to the colour override when one is set, else to the main framebuffer's
            // colour target. A depth view is passed only when that framebuffer has one.
            class_276 fb = class_310.method_1551().method_1522();
            GpuTextureView colorView = RenderSystem.outputColorTextureOverride != null
                ? RenderSystem.outputColorTextureOverride : fb.method_71639();
            // No depth test → depth attachment is still present but not tested against
            GpuTextureView depthView = fb.field_1478
                ? (RenderSystem.outputDepthTextureOverride != null
                    ? RenderSystem.outputDepthTextureOverride : fb.method_71640())
                : null;

            // The empty clear values leave the colour and depth contents in place, so the quads
            // are blended over the already rendered world.
            try (RenderPass pass = RenderSystem.getDevice()
                    .createCommandEncoder()
                    .createRenderPass(() -> "dalnetia_panel", colorView, OptionalInt.empty(),
                                      depthView, OptionalDouble.empty())) {
                pass.setPipeline(pipeline);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform("DynamicTransforms", dynamicUniforms);
                pass.setVertexBuffer(0, vbo);
                pass.setIndexBuffer(ibo, indexType);
                // Draws every index of the mesh, starting at index 0 with base vertex 0, as one
                // instance.
                pass.drawIndexed(0, 0, params.comp_751(), 1);
            }
        }
    }

    // ── Face geometry ─────────────────────────────────────────────────────────

    /**
     * Adds one face of the (x1,y1,z1)-(x2,y2,z2) box perpendicular to the given `axis`,
     * on the positive side if `pos` is true and the negative side otherwise,
     * with a single solid colour for all four corners.
     */
    private static void addFace(class_287 buf, Matrix4f m, int axis, boolean pos,
                                 double ix, double iy, double iz,
                                 double ox, double oy, double oz,
                                 float r, float g, float b, float a) {
        float x1 = (float) ix, y1 = (float) iy, z1 = (float) iz;
        float x2 = (float) ox, y2 = (float) oy, z2 = (float) oz;
        // Axis values other than 0, 1 or 2 match no case and add nothing. Within each case, the
        // two coordinates not on the chosen axis go around the rectangle's corners in order.
        switch (axis) {
            case 0 -> {
                float x = pos ? x2 : x1;
                quad(buf, m, x, y1, z1, x, y1, z2, x, y2, z2, x, y2, z1, r, g, b, a);
            }
            case 1 -> {
                float y = pos ? y2 : y1;
                quad(buf, m, x1, y, z1, x2, y, z1, x2, y, z2, x1, y, z2, r, g, b, a);
            }
            case 2 -> {
                float z = pos ? z2 : z1;
                quad(buf, m, x1, y1, z, x1, y2, z, x2, y2, z, x2, y1, z, r, g, b, a);
            }
        }
    }

    /**
     * Each corner is transformed by m when written and gets the same colour, so the four vertices
     * form one flat-coloured quad.
     */
    private static void quad(class_287 buf, Matrix4f m,
                              float ax, float ay, float az,
                              float bx, float by, float bz,
                              float cx, float cy, float cz,
                              float dx, float dy, float dz,
                              float r, float g, float b, float a) {
        buf.method_22918(m, ax, ay, az).method_22915(r, g, b, a);
        buf.method_22918(m, bx, by, bz).method_22915(r, g, b, a);
        buf.method_22918(m, cx, cy, cz).method_22915(r, g, b, a);
        buf.method_22918(m, dx, dy, dz).method_22915(r, g, b, a);
    }

    /**
     * Maps 0, 1 and 2 to the +x, +y and +z unit vectors; any other value throws
     * IllegalArgumentException.
     */
    private static class_2382 unitVec(int axis) {
        return switch (axis) {
            case 0 -> new class_2382(1, 0, 0);
            case 1 -> new class_2382(0, 1, 0);
            case 2 -> new class_2382(0, 0, 1);
            default -> throw new IllegalArgumentException("axis=" + axis);
        };
    }
}
