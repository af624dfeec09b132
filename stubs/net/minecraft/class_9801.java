// Stand-in for Minecraft's BuiltBuffer (intermediary class_9801): built vertex data and its DrawParameters (class_4574).
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;

public class class_9801 implements AutoCloseable {
    private final ByteBuffer buffer;
    private final class_4574 drawParameters;

    public class_9801(ByteBuffer buffer, class_4574 drawParameters) {
        this.buffer = buffer;
        this.drawParameters = drawParameters;
    }

    /** getBuffer() */
    public ByteBuffer method_60818() {
        return buffer;
    }

    /** getSortedBuffer(): no index data of its own. */
    public ByteBuffer method_60821() {
        return null;
    }

    /** getDrawParameters() */
    public class_4574 method_60822() {
        return drawParameters;
    }

    /**
     * This frees nothing, unlike the game, which releases the built buffer's memory on close.
     */
    @Override
    public void close() {
    }

    /** format, vertexCount, indexCount, mode, indexType */
    public record class_4574(VertexFormat comp_749, int comp_750, int comp_751, VertexFormat.class_5596 comp_752,
                             VertexFormat.class_5595 comp_753) {
    }
}
