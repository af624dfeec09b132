// Stand-in for Minecraft's Language (intermediary class_2477): en_us.json of every mod on the classpath.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    /** getInstance() */
    public static class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /**
     * This reads only the en_us.json of each mod whose fabric.mod.json is on the classpath. The
     * game's own translations are absent, so vanilla keys come back unchanged as the key itself.
     */
    private class_2477() {
        ClassLoader loader = class_2477.class.getClassLoader();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                String id = JsonParser.parseString(new String(mods.nextElement().openStream().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
                InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                if (lang == null) continue;
                try (InputStreamReader reader = new InputStreamReader(lang, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        translations.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** get(String): the translation, or the key itself when there is none. */
    public String method_48307(String key) {
        return translations.getOrDefault(key, key);
    }
}
