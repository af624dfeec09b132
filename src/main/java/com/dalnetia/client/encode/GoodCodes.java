/*
 * Decides which numbers a cannon may take as its passcode.
 */
package com.dalnetia.client.encode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The passcode whitelist: the ten-bit codes with exactly six bits set, 210 in all. Any two differ
 * in at least two bits, so one wrong bulb in the passcode row never turns a good code into another.
 */
@Environment(EnvType.CLIENT)
public final class GoodCodes {

    private GoodCodes() {}

    public static boolean isValid(int code) {
        // Example: 63 and 1008 each have six bits set and pass; 64 has one and fails, and 1024 is
        // out of range.
        return code >= 0 && code <= 1023 && Integer.bitCount(code) == 6;
    }
}
