/*
 * Exercises the render check, its overlay and the two dump commands. Commands go through play, and
 * the printed text is read back, including frame lines that describe each overlay drawn. The live
 * test builds its expected bulbs with OSCEncoder itself, and the dumpExcel test compares the
 * worksheet's solved grid with the encoder's. Both tests therefore follow the encoder rather than
 * a fixed table.
 */
package com.dalnetia.client;

import static com.dalnetia.client.StandInClient.PANEL_AND_CANNON;
import static com.dalnetia.client.StandInClient.play;
import static com.dalnetia.client.StandInClient.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnetia.client.encode.OSCEncoder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Jobs 11, 12, 13, 15 and 16: the render check, its overlay and the two dumps. */
class RenderCheckTest {

    /**
     * A selected panel and cannon with target 100 70 200 and a nuke of size 5, the state most
     * tests start from.
     */
    private static final String[] CONFIGURED = with(PANEL_AND_CANNON,
        "/dalnetia setTarget 100 70 200", "/dalnetia setNukeSize 5");

    private final Path game = StandInClient.newGameDir();

    @Test
    void doRenderCheckEchoesTheConfigurationOrListsItsErrors() throws Exception {
        // The first check has no target. Target X 5000 gives offset 4992 from the cannon at X 8,
        // over 4095, so the check lists the error. Target 100 -60 200 with stab depth 9 is valid
        // but reaches Y -69, so it warns and starts drawing. The two no lines switch the check off
        // and then report it already off.
        String out = play(game, with(PANEL_AND_CANNON,
            "/dalnetia doRenderCheck yes",
            "/dalnetia setTarget 5000 -70 16",
            "/dalnetia setStabDepth 9",
            "/dalnetia doRenderCheck yes",
            "/dalnetia setTarget 100 -60 200",
            "/dalnetia doRenderCheck yes",
            "/dalnetia doRenderCheck no",
            "/dalnetia doRenderCheck no"));
        assertTrue(out.contains("Set a target first: /dalnetia setTarget <x> <y> <z>\n"
            + "Target set to 5000 -70 16.\n"), out);
        assertTrue(out.contains("The configuration is invalid:\n"
            + " - Target too far on X: offset 4992 is over 4095.\nTarget set to"), out);
        assertTrue(out.contains("Target: 100 -60 200\nPayload: stab\nStab depth: 9\nMPS: 0\nWarnings:\n"
            + "   - The stab reaches down to Y -69, below -64.\n=========="), out);
        // Exactly one frame line: only the valid configuration draws.
        assertEquals(1, out.split("frame: ").length - 1, out);
        assertTrue(out.endsWith("Render check off.\nThe render check is already off.\n"), out);
    }

    /** Lighting exactly the expected bulbs turns the overlay green and is announced, once. */
    @Test
    void theLiveCheckFollowsTheBulbsInTheWorld() throws Exception {
        // The same values the configured session holds: cannon 8 64 16, target 100 70 200, nuke
        // size 5, mps 0 and passcode 63.
        boolean[][] grid = OSCEncoder.encode(new OSCEncoder.Input(8, 64, 16, 100, 70, 200, 5, 70, true, 0, 63)).grid;
        List<String> lines = new ArrayList<>(List.of(CONFIGURED));
        lines.add("/dalnetia doRenderCheck yes");
        int lit = 0;
        String oneLit = null;
        for (int row = 0; row < 5; row++)
            for (int col = 0; col < 13; col++)
                if (grid[row][col]) {
                    lit++;
                    // The setup wall has base 3 64 5 with columns along X and rows along Y, so
                    // cell (col, row) is block 3 + col, 64 + row, 5.
                    oneLit = (3 + col) + " " + (64 + row) + " 5";
                    lines.add("/setblock " + oneLit + " copper_bulb[lit=true]");
                }
        // Unlighting the last lit bulb makes one bulb wrong; replacing the base bulb, whose X sign
        // cell should be unlit, with stone makes a second.
        lines.add("/setblock " + oneLit + " copper_bulb");
        lines.add("/setblock 3 64 5 stone");
        String out = play(game, lines.toArray(new String[0]));

        // Before any bulb is set, every cell that should be lit is wrong, so the first frame shows
        // lit yellow quads and the rest green.
        assertTrue(out.contains("frame: dalnetia_panel 65 quads: " + (65 - lit) + " rgba(0,255,0,89) "
            + lit + " rgba(255,255,0,127)\n"), out);
        assertTrue(out.contains("All 65 bulbs are right!\nThe panel matches the configuration.\n"
            + "frame: dalnetia_panel 65 quads: 65 rgba(0,255,0,89)\n"
            + "The panel no longer matches: wrong bulbs: 1.\n"
            + "frame: dalnetia_panel 65 quads: 64 rgba(0,255,0,89) 1 rgba(255,255,0,127)\n"
            + "frame: dalnetia_panel 65 quads: 63 rgba(0,255,0,89) 2 rgba(255,255,0,127)\n"), out);
        // The success message appears only once, though later frames can match again.
        assertEquals(1, out.split("All 65").length - 1, out);
    }

    @Test
    void dumpPanelShowsExpectedActualAndDifference() throws Exception {
        // Lighting cell (0, 0) makes it wrong, since the X offset is positive. Row 0 encodes 92 as
        // 000001011100 after a sign of 0, so its expected ones sit under H, J, K and L, and the
        // diff marks those four and B.
        String out = play(game, with(CONFIGURED,
            "/setblock 3 64 5 copper_bulb[lit=true]",
            "/dalnetia dumpPanel",
            "/dalnetia setTarget 5000 70 200",
            "/dalnetia dumpPanel"));
        assertTrue(out.contains("       B C D E F G H I J K L M N \n"
            + "row 0 expected: . . . . . . 1 . 1 1 1 . .  actual: 1 . . . . . . . . . . . .  "
            + "diff: X . . . . . X . X X X . .\n"), out);
        // i is the target minus the cannon: 100 - 8, 70 - 64 and 200 - 16. m/n split each absolute
        // offset by 8, so 92 = 8 × 11 + 4 and 184 = 8 × 23.
        assertTrue(out.contains("i: X 92, Y 6, Z 184\nl: X 0, Y 0, Z 0\n"
            + "m/n: X 11/4, Y 0/6, Z 23/0, payload size 5\nTarget set"), out);
        // With X at 5000 the mid values are still printed, 4992 = 8 × 624, followed by the error.
        assertTrue(out.endsWith("m/n: X 624/0, Y 0/6, Z 23/0, payload size 5\n"
            + "Errors:\n - Target too far on X: offset 4992 is over 4095.\n"), out);
        assertTrue(play(game, "/dalnetia quitCurrentPanel", "/dalnetia dumpPanel")
            .endsWith("Select a panel first: /dalnetia selectPanel <name>\n"));
    }

    /** The worksheet solved by its formulas gives the grid that the encoder gives. */
    @Test
    void dumpExcelSolvesTheWorksheetToTheEncodersGrid() throws Exception {
        // dumpExcel lists its inputs and the worksheet's rows, and its five grid rows must equal
        // the expected rows of dumpPanel for the same configuration.
        String out = play(game, with(CONFIGURED, "/dalnetia setTarget -900 -50 3000",
            "/dalnetia dumpPanel", "/dalnetia dumpExcel"));
        assertTrue(out.contains("Input: origin 8 64 16, target -900 -50 3000, nuke y, nuke size 5, "
            + "stab depth 70, mps 0, passcode 63\n"), out);
        assertTrue(out.contains("row 5: 0  1  2  3  4  5  6  7  8  9  10 11 12\nrow 6: empty\n"
            + "row 7: =  =  =  =  =  =  =  =  =  =  =  =  = \n"), out);
        // Both dumps are reduced to strings of dots and ones and compared row by row, in output
        // order.
        assertEquals(rows(out, "expected: ([ .1]+)  actual"), rows(out, "row \\d:((?: [.1] ){13})\n"));

        // With no panel selected, dumpExcel still runs, on the default inputs shown.
        String defaults = play(game, "/dalnetia quitCurrentPanel", "/dalnetia dumpExcel");
        assertTrue(defaults.contains("No panel, cannon or target selected") && defaults.contains(
            "Input: origin 0 0 0, target 0 0 0, nuke y, nuke size 1, stab depth 1, mps 0, passcode 63"), defaults);
    }

    /**
     * Collects group 1 of every match with spaces removed, and requires exactly five, one per
     * panel row.
     */
    private static List<String> rows(String out, String pattern) {
        List<String> rows = new ArrayList<>();
        for (Matcher m = Pattern.compile(pattern).matcher(out); m.find(); ) rows.add(m.group(1).replace(" ", ""));
        assertEquals(5, rows.size(), out);
        return rows;
    }
}
