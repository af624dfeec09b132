/*
 * Searches a cube of blocks around the player for a wall of copper bulbs in panel shape. Each bulb
 * is tried as a corner with each ordered pair of axes, and the candidate nearest the player's
 * block is kept. The winner, or an empty match, is written into OSCDataManager's transient pending
 * fields. scan reads the client's world and player, so it must run while both exist; isLit reads
 * one bulb's lit state.
 */
package com.dalnetia.client.scan;

import com.dalnetia.client.data.OSCDataManager;
import com.dalnetia.client.data.PanelEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_8922;

/**
 * Finds the nearest 13 x 5 wall of copper bulbs around the player.
 */
@Environment(EnvType.CLIENT)
public final class PanelScanner {

    /**
     * The cube is 33 blocks on a side, about 36,000 blocks for each scan.
     */
    private static final int RADIUS = 16;
    private static final int COLS = 13;
    private static final int ROWS = 5;

    private PanelScanner() {}

    public static class Match {
        public final boolean matched;
        public final class_2338 base;
        public final int colAxis, rowAxis;
        public final double distanceSq;

        Match(boolean matched, class_2338 base, int colAxis, int rowAxis, double distanceSq) {
            this.matched = matched;
            this.base = base;
            this.colAxis = colAxis;
            this.rowAxis = rowAxis;
            this.distanceSq = distanceSq;
        }
    }

    /**
     * Every block within RADIUS of the player is tried as the base of a panel along every pair of
     * different axes. The nearest base wins and becomes the pending match in OSCDataManager; with
     * none, the pending match is cleared.
     */
    public static Match scan() {
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        class_2338 center = mc.field_1724.method_24515();
        // Starts at the largest distance, so the first panel found always replaces it; if none is
        // found, its null base and -1 axes are what get stored.
        Match best = new Match(false, null, -1, -1, Double.MAX_VALUE);

        for (int dx = -RADIUS; dx <= RADIUS; dx++)
            for (int dy = -RADIUS; dy <= RADIUS; dy++)
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    class_2338 base = new class_2338(center.method_10263() + dx,
                        center.method_10264() + dy, center.method_10260() + dz);
                    // Squared distance between block positions. Example: a base 3 blocks off on X
                    // and 5 on Z gives 9 + 25 = 34, about 5.83 blocks.
                    double distSq = base.method_10262(center);
                    // Bases no nearer than the current best, and blocks that are not bulbs, are
                    // skipped before the 65-block check. Only strictly nearer bases win, so at
                    // equal distance the first base found is kept.
                    if (distSq >= best.distanceSq || !isCopperBulb(world.method_8320(base))) continue;
                    // Columns and rows only run in the positive direction, so the base must be the
                    // wall's corner with the lowest coordinates on both axes. Once one pair
                    // matches, distSq is no longer below the best, so the other pairs for that
                    // base cannot replace it.
                    for (int colAxis = 0; colAxis < 3; colAxis++)
                        for (int rowAxis = 0; rowAxis < 3; rowAxis++) {
                            if (colAxis != rowAxis && distSq < best.distanceSq
                                    && isPanel(world, new PanelEntry(null, base, colAxis, rowAxis))) {
                                best = new Match(true, base, colAxis, rowAxis, distSq);
                            }
                        }
                }

        OSCDataManager dm = OSCDataManager.get();
        // Written even when nothing matched, so an old match never outlives a failed scan.
        dm.matchedBase = best.base;
        dm.matchedColAxis = best.colAxis;
        dm.matchedRowAxis = best.rowAxis;
        return best;
    }

    private static boolean isPanel(class_638 world, PanelEntry candidate) {
        for (int col = 0; col < COLS; col++)
            for (int row = 0; row < ROWS; row++)
                if (!isCopperBulb(world.method_8320(candidate.getBulbPos(col, row)))) return false;
        return true;
    }

    /** Any of the eight copper bulbs, waxed or not, at any stage of oxidation. */
    public static boolean isCopperBulb(class_2680 state) {
        // Tests the block type only, so lit, unlit and powered bulbs all count.
        return state.method_26204() instanceof class_8922;
    }

    public static boolean isLit(class_2680 state) {
        // The state must have this property, so callers check isCopperBulb first.
        return state.method_11654(class_8922.field_47082);
    }
}
