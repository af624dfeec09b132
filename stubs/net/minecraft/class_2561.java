// Stand-in for Minecraft's Text (intermediary class_2561): chat text, literal or translated.
package net.minecraft;

public interface class_2561 {
    String getString();

    /** literal(String) */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null);
    }

    /** translatable(String, Object...) */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, args);
    }

    /** empty() */
    static class_5250 method_43473() {
        return method_43470("");
    }
}
