// Stand-in for Minecraft's I18n (intermediary class_1074): a translated pattern filled by String.format.
package net.minecraft;

public final class class_1074 {
    private class_1074() {}

    /** translate(String, Object...) */
    public static String method_4662(String key, Object... args) {
        return String.format(class_2477.method_10517().method_48307(key), args);
    }
}
