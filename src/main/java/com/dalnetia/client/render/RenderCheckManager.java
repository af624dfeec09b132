package com.dalnetia.client.render;

import com.dalnetia.client.data.PanelEntry;
import com.dalnetia.client.encode.OSCEncoder;
import com.dalnetia.client.scan.PanelScanner;
import com.dalnetia.client.util.Lang;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Holds the active Render Check session and provides real-time block-sampling
 * verification against the expected grid. Sends a chat notification when all
 * bulbs are correctly lit.
 */
@Environment(EnvType.CLIENT)
public class RenderCheckManager {

    /**
     * Created lazily by get() without locking, and all session state lives in this one instance.
     */
    private static RenderCheckManager instance;

    private boolean active = false;
    private PanelEntry panel;
    private OSCEncoder.Input input;
    private boolean[][] expectedGrid; // [row][col] — expected lit state

    /** [row][col] — true if bulb at that cell is currently lit in the world. */
    public boolean[][] actualGrid = new boolean[5][13];

    /** [row][col] — true if the cell is a bulb and actualGrid[row][col] == expectedGrid[row][col]. */
    public boolean[][] correctGrid = new boolean[5][13];

    private int tickCounter = 0;
    private static final int CHECK_INTERVAL_TICKS = 10; // 0.5s
    private boolean lastAllCorrect = false;
    private int notifyCooldown = 0; // ticks remaining after the all-correct notification
    private static final int NOTIFY_COOLDOWN_TICKS = 100; // 5s = 100 ticks

    private RenderCheckManager() {}

    public static RenderCheckManager get() {
        if (instance == null) instance = new RenderCheckManager();
        return instance;
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────

    public void start(PanelEntry panel, OSCEncoder.Input input, OSCEncoder.Result result) {
        this.panel = panel;
        this.input = input;
        // Keeps the result's array itself rather than a copy, so later changes to result.grid show
        // up in checks.
        this.expectedGrid = result.grid;
        this.active = true;
        this.lastAllCorrect = false;
        this.notifyCooldown = 0;
        // The next onClientTick raises the counter to 11, which is at least 10, so verification
        // runs on the first tick after start. Until then actualGrid and correctGrid keep their
        // earlier values.
        this.tickCounter = CHECK_INTERVAL_TICKS; // do first check immediately
    }

    /**
     * Leaves tickCounter alone; start() sets it before checks resume.
     */
    public void reset() {
        active = false;
        panel = null;
        input = null;
        expectedGrid = null;
        lastAllCorrect = false;
        notifyCooldown = 0;
        for (int r = 0; r < 5; r++)
            for (int c = 0; c < 13; c++) {
                actualGrid[r][c] = false;
                correctGrid[r][c] = false;
            }
    }

    public boolean isActive() { return active; }
    public PanelEntry getPanel() { return panel; }
    public OSCEncoder.Input getInput() { return input; }

    // ── Tick hook ───────────────────────────────────────────────────────────

    public void onClientTick() {
        if (!active) return;

        if (notifyCooldown > 0) notifyCooldown--;

        // Because the counter goes back to 0, checks run on every 10th active tick.
        tickCounter++;
        if (tickCounter < CHECK_INTERVAL_TICKS) return;
        tickCounter = 0;

        verifyPanel();
    }

    // ── Verification ────────────────────────────────────────────────────────

    private void verifyPanel() {
        class_310 mc = class_310.method_1551();
        // If mc.field_1687 or the session data is missing, the session ends instead of sampling.
        if (mc.field_1687 == null || panel == null || expectedGrid == null) { reset(); return; }

        boolean allCorrect = true;

        // One mutable position is reused for all 65 samples.
        class_2338.class_2339 cursor = new class_2338.class_2339();

        for (int col = 0; col < 13; col++) {
            for (int row = 0; row < 5; row++) {
                class_2338 bp = panel.getBulbPos(col, row);
                cursor.method_10103(bp.method_10263(), bp.method_10264(), bp.method_10260());
                class_2680 state = mc.field_1687.method_8320(cursor);

                boolean isBulb = PanelScanner.isCopperBulb(state);
                // A non-bulb block is recorded as unlit in actualGrid.
                boolean actualLit = isBulb && PanelScanner.isLit(state);
                boolean expected = expectedGrid[row][col];

                // Correct if: it IS a bulb AND its lit state matches expectation.
                // Non-bulb blocks in the panel area are counted as wrong.
                boolean correct = isBulb && (actualLit == expected);

                actualGrid[row][col] = actualLit;
                correctGrid[row][col] = correct;

                if (!correct) allCorrect = false;
            }
        }

        // Notify once when all bulbs finally match
        class_746 player = mc.field_1724;
        if (player != null) {
            // Messages fire only on transitions. The first check after start sees lastAllCorrect
            // as false, so an already correct panel is announced at once. The wrong-count message
            // appears only after a full match is lost.
            if (allCorrect && !lastAllCorrect) {
                player.method_7353(
                    Lang.text("renderCheck.allCorrect")
                        .method_27695(class_124.field_1060, class_124.field_1067),
                    false);
                player.method_7353(
                    Lang.text("renderCheck.allCorrectHint")
                        .method_27692(class_124.field_1080),
                    false);
                notifyCooldown = NOTIFY_COOLDOWN_TICKS;
            } else if (!allCorrect && lastAllCorrect) {
                // Notify that the panel no longer matches
                player.method_7353(
                    Lang.text("renderCheck.someWrong", countWrong())
                        .method_27692(class_124.field_1054),
                    false);
            }
        }

        // Updated even when there is no player, so a transition during that time never produces a
        // message.
        lastAllCorrect = allCorrect;
    }

    /**
     * Reads correctGrid as filled by the current pass, so it must run after the loop. When called
     * it returns a value from 1 to 65.
     */
    private long countWrong() {
        long n = 0;
        for (int r = 0; r < 5; r++)
            for (int c = 0; c < 13; c++)
                if (!correctGrid[r][c]) n++;
        return n;
    }

    /**
     * Result of the last check. False before the first check and after reset().
     */
    public boolean isAllCorrect() {
        return lastAllCorrect;
    }

    public boolean[][] getExpectedGrid() {
        // Returns the internal array, or null when no session is active.
        return expectedGrid;
    }
}
