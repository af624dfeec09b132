// Stand-in for Minecraft's BufferBuilder (intermediary class_287): POSITION_COLOR vertices, 3 transformed floats then 4 colour bytes.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 {
    private final VertexFormat.class_5596 mode;
    private final VertexFormat format;
    private ByteBuffer data = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
    private int vertexCount;

    class_287(VertexFormat.class_5596 mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /** vertex(Matrix4f, float, float, float) */
    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        if (data.remaining() < 16) {
            data = ByteBuffer.allocate(data.capacity() * 2).order(ByteOrder.LITTLE_ENDIAN).put(data.flip());
        }
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        data.putFloat(v.x).putFloat(v.y).putFloat(v.z);
        vertexCount++;
        return this;
    }

    /** color(float, float, float, float) */
    public class_287 method_22915(float r, float g, float b, float a) {
        data.put((byte) (r * 255)).put((byte) (g * 255)).put((byte) (b * 255)).put((byte) (a * 255));
        return this;
    }

    /** end(): four vertices make one quad, drawn as six indices. */
    public class_9801 method_60800() {
        // Six indices are counted per four vertices whatever the mode, and an empty builder still
        // returns a buffer, where the game's end() throws.
        return new class_9801(data.flip(), new class_9801.class_4574(format, vertexCount, vertexCount / 4 * 6, mode,
            VertexFormat.class_5595.SHORT));
    }
}
