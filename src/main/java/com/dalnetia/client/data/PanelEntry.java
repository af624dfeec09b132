/*
 * Stores a panel as its base block and two axis indices, and turns a column and row into the block
 * position of that bulb. PanelScanner also builds unnamed instances of it to test candidate walls.
 */
package com.dalnetia.client.data;

import com.dalnetia.client.util.Lang;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_5250;

/**
 * A stored 13 x 5 bulb panel. Axes are 0, 1 and 2 for X, Y and Z; columns run along colAxis and
 * rows along rowAxis, both in the positive direction from the base.
 */
@Environment(EnvType.CLIENT)
public class PanelEntry {

    public String name;
    public int baseX, baseY, baseZ;
    public int colAxis, rowAxis;

    public PanelEntry(String name, class_2338 base, int colAxis, int rowAxis) {
        this.name = name;
        this.baseX = base.method_10263();
        this.baseY = base.method_10264();
        this.baseZ = base.method_10260();
        this.colAxis = colAxis;
        this.rowAxis = rowAxis;
    }

    /** The bulb of the cell, col steps along colAxis and row steps along rowAxis from the base. */
    public class_2338 getBulbPos(int col, int row) {
        // The base is copied into an array so that the axis indices can choose which coordinate
        // moves. Example: base 3 64 5 with colAxis 0 and rowAxis 1 puts cell (12, 4) at 15 68 5.
        int[] p = {baseX, baseY, baseZ};
        p[colAxis] += col;
        p[rowAxis] += row;
        return new class_2338(p[0], p[1], p[2]);
    }

    public class_5250 toText() {
        return Lang.text("panel.info", name, baseX, baseY, baseZ,
            Lang.tr("axis." + "XYZ".charAt(colAxis)), Lang.tr("axis." + "XYZ".charAt(rowAxis)));
    }
}
