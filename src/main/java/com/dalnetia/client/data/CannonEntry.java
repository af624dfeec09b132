/*
 * Holds one stored cannon's name, block position and optional passcode, and formats them as one
 * translated chat line.
 */
package com.dalnetia.client.data;

import com.dalnetia.client.util.Lang;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5250;

/**
 * A stored cannon. Its coordinates are multiples of 8; passcode is -1 until addPasscode sets one.
 */
@Environment(EnvType.CLIENT)
public class CannonEntry {

    public String name;
    public int posX, posY, posZ;
    /**
     * Any negative value means no passcode, since hasPasscode only tests for at least zero.
     */
    public int passcode = -1;

    public CannonEntry(String name, int x, int y, int z) {
        this.name = name;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public boolean hasPasscode() {
        return passcode >= 0;
    }

    /**
     * The last argument is the passcode as text, or the cannon.noPasscode translation when none is
     * set.
     */
    public class_5250 toText() {
        return Lang.text("cannon.info", name, posX, posY, posZ,
            hasPasscode() ? String.valueOf(passcode) : Lang.tr("cannon.noPasscode"));
    }
}
