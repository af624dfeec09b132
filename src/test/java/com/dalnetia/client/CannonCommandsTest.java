/*
 * Drives the cannon and session commands through play, which takes a game directory and a list of
 * command lines and returns the printed text that the assertions match. with(PANEL_AND_CANNON,
 * ...) puts the setup lines for a panel and a cannon before a test's own lines. Most assertions
 * match whole message sequences, so every reply, the command parser's own errors included, must
 * come in order.
 */
package com.dalnetia.client;

import static com.dalnetia.client.StandInClient.PANEL_AND_CANNON;
import static com.dalnetia.client.StandInClient.play;
import static com.dalnetia.client.StandInClient.with;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Jobs 4, 5, 6, 8, 9 and 10: cannons, passcodes, the cannon pick, the target and the payload. */
class CannonCommandsTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own directory and
     * its own data file.
     */
    private final Path game = StandInClient.newGameDir();

    @Test
    void addCannonRefusesCoordinatesNotDivisibleBy8AndNamesInUse() throws Exception {
        // The four lines cover a success, coordinates that are not multiples of 8, a name already
        // in use, and a missing argument that the parser rejects before the command runs.
        String out = play(game,
            "/dalnetia addCannon c1 8 64 16",
            "/dalnetia addCannon c2 1 2 3",
            "/dalnetia addCannon c1 0 0 0",
            "/dalnetia addCannon c3 8 64");
        assertTrue(out.startsWith("Cannon added: c1: at 8 64 16, passcode none\n"
            + "Set its passcode with /dalnetia addPasscode <cannon> <passcode>\n"
            + "Cannon coordinates must all be divisible by 8.\n"
            + "A cannon named c1 already exists.\n"
            + "Unknown or incomplete command"), out);
    }

    @Test
    void addPasscodeTakesOnlyWhitelistedCodes() throws Exception {
        // 64 has only one bit set, 1024 is outside the argument's 0..1023 range so the parser
        // answers, c9 does not exist, and 1008 has six bits set.
        String out = play(game,
            "/dalnetia addCannon c1 8 64 16",
            "/dalnetia addPasscode c1 64",
            "/dalnetia addPasscode c1 1024",
            "/dalnetia addPasscode c9 63",
            "/dalnetia addPasscode c1 1008");
        assertTrue(out.contains("Passcode 64 is not on the whitelist.\n"
            + "Integer must be between 0 and 1023, found 1024\n"
            + "No cannon named c9. Stored cannons: [c1]\n"
            + "Passcode of cannon c1 set to 1008.\n"), out);
    }

    @Test
    void selectCannonNeedsAPanelAndAPasscode() throws Exception {
        // The fill builds a 13 x 5 wall from x 3 to 15 and y 64 to 68. selectCannon is refused
        // first for lack of a panel, then for lack of a passcode, and succeeds once passcode 63 is
        // set.
        String out = play(game,
            "/dalnetia addCannon c1 8 64 16",
            "/dalnetia selectCannon c1",
            "/fill 3 64 5 15 68 5 copper_bulb",
            "/dalnetia matchNearestPanel",
            "/dalnetia addPanel p1",
            "/dalnetia selectPanel p1",
            "/dalnetia selectCannon c1",
            "/dalnetia addPasscode c1 63",
            "/dalnetia selectCannon c1");
        assertTrue(out.matches("(?s).*Select a panel first.*Cannon c1 has no passcode.*"
            + "Cannon selected: c1: at 8 64 16, passcode 63\n"), out);
    }

    /** The one cannon with a passcode is picked by itself, unless the selected cannon was removed. */
    @Test
    void removeCannonClearsTheSelectionAndStopsTheAutomaticPick() throws Exception {
        // At first c1 is the only cannon with a passcode, so the check picks it and asks for a
        // target. Once c2 has passcode 95 and c1 is removed, c2 is the only such cannon, yet
        // nothing is picked, because removing the selected cannon sets sessionExplicitlyQuit. Only
        // selecting c2 by name brings the check back to asking for a target.
        String out = play(game, with(PANEL_AND_CANNON,
            "/dalnetia addCannon c2 16 64 16",
            "/dalnetia doRenderCheck yes",
            "/dalnetia addPasscode c2 95",
            "/dalnetia removeCannon c1",
            "/dalnetia doRenderCheck yes",
            "/dalnetia removeCannon c1",
            "/dalnetia selectCannon c2",
            "/dalnetia doRenderCheck yes"));
        assertTrue(out.matches("(?s).*Cannon, target and payload were reset.*\nSet a target first.*"
            + "Cannon c1 removed.\nSelect a cannon first.*No cannon named c1.\n"
            + "Cannon selected: c2.*Set a target first.*"), out);
    }

    @Test
    void setTargetNeedsASelectedPanel() throws Exception {
        String out = play(game, with(PANEL_AND_CANNON, "/dalnetia setTarget -5 70 4000"));
        assertTrue(out.endsWith("Target set to -5 70 4000.\n"), out);
        // The second play uses the same game directory, so quitCurrentPanel clears the panel
        // selection that the first run saved.
        assertTrue(play(game, "/dalnetia quitCurrentPanel", "/dalnetia setTarget 1 2 3")
            .endsWith("Select a panel first: /dalnetia selectPanel <name>\n"));
    }

    @Test
    void theFirstPayloadChoiceLocksTheType() throws Exception {
        // The first setNukeSize locks the type to nuke, so setStabDepth is refused. 17 is outside
        // the argument's 1..16 range. Switching to stab resets the stored nuke size, and after
        // that setNukeSize is refused while setStabDepth works.
        String out = play(game, with(PANEL_AND_CANNON,
            "/dalnetia setNukeSize 5",
            "/dalnetia setStabDepth 30",
            "/dalnetia setNukeSize 17",
            "/dalnetia setPayloadType stab",
            "/dalnetia setNukeSize 6",
            "/dalnetia setStabDepth 30"));
        assertTrue(out.endsWith("Payload type set to nuke.\nNuke size set to 5.\n"
            + "The payload type is nuke: choose /dalnetia setPayloadType stab first.\n"
            + "Integer must be between 1 and 16, found 17\n"
            + "Payload type set to stab.\nThe nuke size 5 was reset.\n"
            + "The payload type is stab: choose /dalnetia setPayloadType nuke first.\n"
            + "Stab depth set to 30.\n"), out);
    }
}
