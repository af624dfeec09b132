/*
 * Wraps Minecraft's two translation routes behind one key prefix. text returns a translatable
 * component that is resolved when it is shown, and tr resolves at once in the language active at
 * the time of the call.
 */
package com.dalnetia.client.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Every text a player sees comes from assets/dalnetia/lang, under the "dalnetia." key prefix.
 */
@Environment(EnvType.CLIENT)
public final class Lang {

    private static final String PREFIX = "dalnetia.";

    private Lang() {}

    /** A chat text, translated where it is shown. */
    public static class_5250 text(String key, Object... args) {
        return class_2561.method_43469(PREFIX + key, args);
    }

    /** The translated string, with its %s placeholders filled. */
    public static String tr(String key, Object... args) {
        // The string is fixed at call time, so it keeps the language that was active then.
        return class_1074.method_4662(PREFIX + key, args);
    }
}
