/*
 * Turns origin, target and payload settings into the on/off pattern of the panel and checks them
 * on the way. Each axis offset becomes a sign flag and a twelve-bit magnitude, row 3 packs the
 * passcode, the payload type and mps, and row 4 holds whichever payload size applies. Values out
 * of range become translated error strings that make the result invalid, while Y values outside
 * the world only add warnings.
 */
package com.dalnetia.client.encode;

import com.dalnetia.client.util.Lang;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Encodes a cannon configuration as the 5 x 13 grid of the panel, grid[row][col], true = lit.
 * Rows 0..2 are X, Y, Z: col 0 the sign l, cols 1..12 the bits of |i| = 8m + n, most significant
 * first. Row 3: the passcode's ten bits, 1 for nuke, then mps in two bits. Row 4: payloadSize in
 * 13 bits. The mid values carry the worksheet's cell names (I2..N4, rows 2..4 = X, Y, Z).
 */
@Environment(EnvType.CLIENT)
public final class OSCEncoder {

    /**
     * Axis names for the error texts, indexed like the coordinate arrays.
     */
    private static final String[] AXES = {"X", "Y", "Z"};

    private OSCEncoder() {}

    public static class Input {
        public final int originX, originY, originZ;
        public final int targetX, targetY, targetZ;
        public final int nukeSize, stabDepth;
        public final boolean payloadNuke;
        public final int mps;
        public final int passcode;

        public Input(int originX, int originY, int originZ, int targetX, int targetY, int targetZ,
                     int nukeSize, int stabDepth, boolean payloadNuke, int mps, int passcode) {
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetZ = targetZ;
            this.nukeSize = nukeSize;
            this.stabDepth = stabDepth;
            this.payloadNuke = payloadNuke;
            this.mps = mps;
            this.passcode = passcode;
        }
    }

    public static class Result {
        public boolean valid;
        public final List<String> errors = new ArrayList<>();
        public final List<String> warnings = new ArrayList<>();
        public final boolean[][] grid = new boolean[5][13];
        public int i2, i3, i4;
        public int l2, l3, l4;
        public int m2, n2, m3, n3, m4, n4;
        public int payloadSize;
    }

    /** The grid and the mid values are filled even when there are errors. */
    public static Result encode(Input in) {
        Result r = new Result();
        int[] origin = {in.originX, in.originY, in.originZ};
        int[] target = {in.targetX, in.targetY, in.targetZ};
        int[] i = new int[3], l = new int[3], m = new int[3], n = new int[3];
        for (int a = 0; a < 3; a++) {
            // Only the origin must be a multiple of 8; the target may be any block.
            if (origin[a] % 8 != 0) {
                r.errors.add(Lang.tr("encode.err.originNotDivisible", AXES[a], origin[a]));
            }
            // Example: origin X 8 and target X 100 give i 92, l 0, m 11, n 4, since 92 = 8 × 11 +
            // 4.
            i[a] = target[a] - origin[a];
            int abs = Math.abs(i[a]);
            // Twelve bits hold at most 4095. A larger offset is reported, and putBits still writes
            // only its low twelve bits. Example: origin X 8 and target X 5000 give 4992.
            if (abs > 4095) r.errors.add(Lang.tr("encode.err.tooFar", AXES[a], abs));
            // A zero offset counts as positive.
            l[a] = i[a] < 0 ? 1 : 0;
            m[a] = abs / 8;
            n[a] = abs % 8;
            r.grid[a][0] = l[a] == 1;
            putBits(r.grid[a], 1, 12, abs);
        }
        r.i2 = i[0]; r.i3 = i[1]; r.i4 = i[2];
        r.l2 = l[0]; r.l3 = l[1]; r.l4 = l[2];
        r.m2 = m[0]; r.n2 = n[0]; r.m3 = m[1]; r.n3 = n[1]; r.m4 = m[2]; r.n4 = n[2];

        if (!GoodCodes.isValid(in.passcode)) r.errors.add(Lang.tr("encode.err.passcode", in.passcode));
        // Only the size of the chosen payload type is range-checked; the other one may hold any
        // value.
        if (in.payloadNuke && (in.nukeSize < 1 || in.nukeSize > 16)) {
            r.errors.add(Lang.tr("encode.err.nukeSize", in.nukeSize));
        }
        if (!in.payloadNuke && (in.stabDepth < 1 || in.stabDepth > 276)) {
            r.errors.add(Lang.tr("encode.err.stabDepth", in.stabDepth));
        }
        if (in.mps < 0 || in.mps > 3) r.errors.add(Lang.tr("encode.err.mps", in.mps));
        // The passcode is written even when it failed the check; a value above 1023 loses its high
        // bits here.
        putBits(r.grid[3], 0, 10, in.passcode);
        r.grid[3][10] = in.payloadNuke;
        putBits(r.grid[3], 11, 2, in.mps);
        // Example: a nuke of size 5 fills row 4 with 0000000000101, and the stab depth is ignored.
        r.payloadSize = in.payloadNuke ? in.nukeSize : in.stabDepth;
        putBits(r.grid[4], 0, 13, r.payloadSize);

        if (in.targetY < -64 || in.targetY > 319) r.warnings.add(Lang.tr("encode.warn.targetY", in.targetY));
        // Example: target Y -60 with stab depth 9 reaches Y -69 and is warned about, but the
        // result stays valid.
        if (!in.payloadNuke && in.targetY - in.stabDepth < -64) {
            r.warnings.add(Lang.tr("encode.warn.stabBottom", in.targetY - in.stabDepth));
        }
        // Warnings never affect validity.
        r.valid = r.errors.isEmpty();
        return r;
    }

    /** Writes the low `count` bits of value into row[from..], most significant first. */
    private static void putBits(boolean[] row, int from, int count, int value) {
        for (int k = 0; k < count; k++) {
            // Example: count 12 and value 92 write 000001011100.
            row[from + k] = ((value >> (count - 1 - k)) & 1) == 1;
        }
    }
}
