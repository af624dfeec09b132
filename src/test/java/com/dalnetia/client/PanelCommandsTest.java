/*
 * Covers matching, storing, selecting and removing panels, tab completion and the data kept on
 * disk. Commands go through play and the printed text is matched. /fill lines build bulb walls,
 * and /complete lines print the completions for the rest of the line. Two play calls on one
 * directory act as a restart, since only what the data file holds carries over between them.
 */
package com.dalnetia.client;

import static com.dalnetia.client.StandInClient.PANEL_AND_CANNON;
import static com.dalnetia.client.StandInClient.play;
import static com.dalnetia.client.StandInClient.with;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Jobs 1, 2, 3, 7, 14, 17 and 18: panels, the selection, completion and the data kept on disk. */
class PanelCommandsTest {

    private final Path game = StandInClient.newGameDir();

    @Test
    void matchNearestPanelFindsTheNearestWallOrNone() throws Exception {
        // The first wall spans x 3 to 14, only 12 columns, so nothing matches. Extending it to x
        // 15 completes a wall at base 3 64 5, nearer than the wall from x -15 to -3. The floor at
        // y 62 is 13 long on X and 5 deep on Z, and with squared distance 8 (2.828, printed as
        // 2.82) it is nearer still.
        String out = play(game,
            "/dalnetia matchNearestPanel",
            "/fill 3 64 5 14 68 5 copper_bulb",
            "/dalnetia matchNearestPanel",
            "/fill 15 64 5 15 68 5 copper_bulb",
            "/fill -15 60 2 -3 64 2 copper_bulb",
            "/dalnetia matchNearestPanel",
            "/fill 0 62 -2 12 62 2 copper_bulb",
            "/dalnetia matchNearestPanel");
        // none at first, none for a wall only 12 wide, then the nearer of two walls, then a floor
        assertTrue(out.matches("(?s).*No 13 x 5 panel.*No 13 x 5 panel.*"
            + "base 3 64 5, columns along X, rows along Y, distance 5\\.83.*"
            + "base 0 62 -2, columns along X, rows along Z, distance 2\\.82.*"), out);
    }

    @Test
    void addPanelStoresThePendingMatchOnce() throws Exception {
        String out = play(game,
            "/dalnetia addPanel p0",
            "/fill 3 64 5 15 68 5 copper_bulb",
            "/dalnetia matchNearestPanel",
            "/dalnetia addPanel p1",
            "/dalnetia addPanel p2",
            "/dalnetia matchNearestPanel",
            "/dalnetia addPanel p1",
            "/complete /dalnetia selectPanel ");
        // The reply to p2 shows that adding a panel uses up the pending match. The later duplicate
        // p1 is refused even with a fresh match, so completion lists p1 alone.
        assertTrue(out.matches("(?s)No panel matched.*"
            + "Panel added: p1: base 3 64 5, columns along X, rows along Y\nNo panel matched.*"
            + "A panel named p1 already exists.*completions: p1\n.*"), out);
    }

    @Test
    void removingTheSelectedPanelQuitsItAndStopsTheCheck() throws Exception {
        String out = play(game, with(PANEL_AND_CANNON,
            "/dalnetia setTarget 100 70 200",
            "/dalnetia doRenderCheck yes",
            "/dalnetia removePanel p1",
            "/dalnetia setTarget 1 2 3",
            "/dalnetia removePanel p1"));
        // Only output after the removal is checked, because frames drawn before it are expected.
        String after = out.substring(out.indexOf("Panel p1 removed."));
        assertFalse(after.contains("frame:"), out);
        // After the removal setTarget asks for a panel, and a second removal reports that the name
        // is unknown.
        assertTrue(after.contains("Select a panel first") && after.contains("No panel named p1."), out);
    }

    @Test
    void selectPanelResetsTheSessionAndTheCheck() throws Exception {
        // Selecting the same panel again must reset the session: setStabDepth is then accepted as
        // if no type were locked, and the check asks for a target again.
        String out = play(game, with(PANEL_AND_CANNON,
            "/dalnetia setTarget 100 70 200",
            "/dalnetia setNukeSize 5",
            "/dalnetia doRenderCheck yes",
            "/dalnetia selectPanel p1",
            "/dalnetia setStabDepth 9",
            "/dalnetia doRenderCheck yes",
            "/dalnetia selectPanel nope"));
        // lastIndexOf skips the setup's own message for selecting p1.
        String after = out.substring(out.lastIndexOf("Panel p1 selected."));
        // the payload lock is gone, the target too; the check no longer draws
        assertTrue(after.contains("Payload type set to stab.") && after.contains("Set a target first"), out);
        assertFalse(after.contains("frame:"), out);
        assertTrue(after.contains("No panel named nope. Stored panels: [p1]"), out);
    }

    @Test
    void quitCurrentPanelStopsTheCheckAndClearsTheSelection() throws Exception {
        String out = play(game, with(PANEL_AND_CANNON,
            "/dalnetia setTarget 100 70 200",
            "/dalnetia doRenderCheck yes",
            "/dalnetia quitCurrentPanel",
            "/dalnetia setTarget 1 2 3",
            "/dalnetia quitCurrentPanel"));
        String after = out.substring(out.indexOf("Left panel p1."));
        assertFalse(after.contains("frame:"), out);
        // The second quit finds no panel left to leave.
        assertTrue(after.contains("Select a panel first") && after.contains("No panel is selected."), out);
    }

    @Test
    void tabOffersEveryStoredName() throws Exception {
        // sel offers both select commands, removePanel lists the panels, and the cannon arguments
        // list the cannons matching the typed prefix, so removeCannon c2 offers c2 only.
        String out = play(game, with(PANEL_AND_CANNON,
            "/dalnetia addCannon c2 0 0 0",
            "/complete /dalnetia sel",
            "/complete /dalnetia removePanel ",
            "/complete /dalnetia selectCannon c",
            "/complete /dalnetia addPasscode ",
            "/complete /dalnetia removeCannon c2"));
        assertTrue(out.contains("completions: selectPanel, selectCannon\ncompletions: p1\n"
            + "completions: c1, c2\ncompletions: c1, c2\ncompletions: c2\n"), out);
    }

    @Test
    void panelsCannonsAndTheSessionSurviveARestart() throws Exception {
        // The first run stores a session; the second run on the same directory starts from the
        // saved data and has to show it in the check's summary.
        play(game, with(PANEL_AND_CANNON,
            "/dalnetia selectCannon c1",
            "/dalnetia setTarget 100 70 200",
            "/dalnetia setStabDepth 9"));
        String out = play(game, "/dalnetia doRenderCheck yes", "/complete /dalnetia removeCannon ");
        assertTrue(out.contains("Panel: p1 at 3 64 5\nCannon: c1 at 8 64 16\nPasscode: 63\n"
            + "Target: 100 70 200\nPayload: stab\nStab depth: 9\n"), out);
        // 65 quads, one per bulb of the 13 x 5 panel, show that the check draws right after the
        // restart. Completion still lists c1, read back from disk.
        assertTrue(out.contains("frame: dalnetia_panel 65 quads") && out.contains("completions: c1\n"), out);
    }
}
