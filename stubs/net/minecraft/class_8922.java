// Stand-in for Minecraft's BulbBlock (intermediary class_8922): the copper bulb and its LIT property.
package net.minecraft;

public class class_8922 extends class_2248 {
    /** LIT */
    public static final class_2746 field_47082 = new class_2746("lit");
}
