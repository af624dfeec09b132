// Stand-in for Minecraft's ClientWorld (intermediary class_638): block states by position, air where nothing was set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_638 {
    public static final class_2680 AIR = new class_2680(new class_2248(), Map.of());
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    /** getBlockState(BlockPos) */
    public class_2680 method_8320(class_2338 pos) {
        // Every unset position reads as air, even outside the height limit, where the game gives
        // void air.
        return blocks.getOrDefault(pos, AIR);
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        blocks.put(new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260()), state);
    }
}
