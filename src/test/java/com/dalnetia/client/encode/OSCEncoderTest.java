/*
 * Checks OSCEncoder.encode on fixed inputs: the five grid rows and derived values, the exact error
 * messages in their order, and the warnings on target height and stab depth. It also counts the
 * ten-bit codes that GoodCodes accepts and checks that one flipped bit never turns an accepted
 * code into another accepted one. Last, it checks that FireControlExcel's worksheet gives the same
 * grid as the encoder for two inputs.
 */
package com.dalnetia.client.encode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The encoder's grid, its errors and warnings, the passcode whitelist and the worksheet's agreement. */
class OSCEncoderTest {

    /**
     * Writes a grid row as 1 for a lit cell and 0 otherwise, so a failed assertion shows the bit
     * pattern.
     */
    private static String row(boolean[] cells) {
        StringBuilder s = new StringBuilder();
        for (boolean lit : cells) s.append(lit ? '1' : '0');
        return s.toString();
    }

    @Test
    void gridCarriesSignOffsetsPasscodeTypeMpsAndPayloadSize() {
        OSCEncoder.Result r = OSCEncoder.encode(new OSCEncoder.Input(8, 0, -16, -2992, 5, 4079, 16, 70, true, 2, 63));
        assertTrue(r.valid, r.errors.toString());
        // |i| = 3000, 5, 4095
        assertEquals(List.of("1101110111000", "0000000000101", "0111111111111", "0000111111110", "0000000010000"),
            List.of(row(r.grid[0]), row(r.grid[1]), row(r.grid[2]), row(r.grid[3]), row(r.grid[4])));
        // Offsets are target minus cannon: -2992 - 8 = -3000, 5 - 0 = 5 and 4079 + 16 = 4095. Only
        // the negative one has l = 1, and each m, n pair splits the magnitude as 8·m + n, e.g.
        // 3000 = 8·375 + 0. Grid row 0 above is sign bit 1 followed by 3000 written as
        // 101110111000.
        assertArrayEquals(new int[] {-3000, 5, 4095, 1, 0, 0, 375, 0, 0, 5, 511, 7, 16},
            new int[] {r.i2, r.i3, r.i4, r.l2, r.l3, r.l4, r.m2, r.n2, r.m3, r.n3, r.m4, r.n4, r.payloadSize});
    }

    @Test
    void everyBadSettingIsAnErrorAndTheGridIsStillFilled() {
        // Each bad setting adds one message, in this order, yet grid row 4 still holds 17 in
        // binary.
        OSCEncoder.Result nuke = OSCEncoder.encode(new OSCEncoder.Input(4, 0, 0, 4, 0, 4096, 17, 70, true, 4, 64));
        assertEquals(List.of("Cannon X coordinate 4 is not divisible by 8.",
            "Target too far on Z: offset 4096 is over 4095.", "Passcode 64 is not on the whitelist.",
            "Nuke size 17 is outside 1..16.", "MPS 4 is outside 0..3."), nuke.errors);
        assertFalse(nuke.valid);
        assertEquals("0000000010001", row(nuke.grid[4]));

        // With nuke false, size 17 draws no error, while stab depth 277, one past 276, does.
        OSCEncoder.Result stab = OSCEncoder.encode(new OSCEncoder.Input(0, 0, 0, 0, 0, 0, 17, 277, false, -1, 63));
        assertEquals(List.of("Stab depth 277 is outside 1..276.", "MPS -1 is outside 0..3."), stab.errors);
    }

    @Test
    void warnsOfATargetOutsideTheBuildHeightAndADeepStab() {
        assertEquals(List.of("Target Y 320 is outside the build height -64..319."),
            OSCEncoder.encode(new OSCEncoder.Input(0, 0, 0, 0, 320, 0, 12, 70, true, 0, 63)).warnings);
        // A stab of depth 1 from Y -65 reaches -65 - 1 = -66.
        assertEquals(List.of("Target Y -65 is outside the build height -64..319.",
                "The stab reaches down to Y -66, below -64."),
            OSCEncoder.encode(new OSCEncoder.Input(0, 0, 0, 0, -65, 0, 12, 1, false, 0, 63)).warnings);
        // Y 6 with depth 70 reaches 6 - 70 = -64, exactly the floor, so no warning is given.
        assertTrue(OSCEncoder.encode(new OSCEncoder.Input(0, 0, 0, 0, 6, 0, 12, 70, false, 0, 63)).warnings.isEmpty());
    }

    /** 210 codes; a single wrong bulb never turns one good code into another. */
    @Test
    void whitelistHoldsTheSixBitCodes() {
        // Ten bits with exactly six set give 10 choose 6 = 210 values; flipping one bit leaves
        // five or seven set.
        int good = 0;
        for (int code = 0; code < 1024; code++) {
            if (!GoodCodes.isValid(code)) continue;
            good++;
            for (int bit = 0; bit < 10; bit++) assertFalse(GoodCodes.isValid(code ^ (1 << bit)));
        }
        assertEquals(210, good);
        assertTrue(GoodCodes.isValid(63));
        // 63 + 1024 sets bit 10, outside the ten bits the loop covers.
        assertFalse(GoodCodes.isValid(63 + 1024));
    }

    @Test
    void worksheetFormulasGiveTheEncodersGrid() throws Exception {
        // Fields in Input order, at the ends of their ranges: X offsets -4095 and -1, sizes 16 and
        // 1, depths 1 and 276; 1 means nuke.
        int[][] inputs = {{0, 64, 8, -4095, 319, 4000, 16, 1, 1, 3, 1008}, {8, -64, 0, 7, 0, -9, 1, 276, 0, 1, 95}};
        for (int[] in : inputs) {
            boolean[][] expected = OSCEncoder.encode(new OSCEncoder.Input(in[0], in[1], in[2], in[3], in[4], in[5],
                in[6], in[7], in[8] == 1, in[9], in[10])).grid;
            FireControlExcel.Result sheet = FireControlExcel.get().compute(new FireControlExcel.Input(in[0], in[1],
                in[2], in[3], in[4], in[5], in[6], in[7], in[8] == 1, in[9], in[10]));
            assertArrayEquals(expected, sheet.grid);
        }
    }
}
