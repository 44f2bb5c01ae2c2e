// Plain stand-in for Minecraft's Language.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public final class Language {
    private static final Map<String, String> STRINGS = new HashMap<>();

    static {
        load("minecraft");
    }

    private Language() { }

    @SuppressWarnings("unchecked")
    public static void load(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            // Entries are kept as written; Minecraft turns %d and %f placeholders into %s while
            // loading.
            if (in != null) STRINGS.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static String getOrDefault(String key) { return STRINGS.getOrDefault(key, key); }
}
