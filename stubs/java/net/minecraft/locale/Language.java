// Stand-in for Minecraft's Language: every assets/*/lang/en_us.json found on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    @SuppressWarnings("unchecked")
    private Language() {
        try {
            ClassLoader loader = Language.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                File[] namespaces = new File(roots.nextElement().toURI()).listFiles();
                if (namespaces == null) continue;
                for (File ns : namespaces) {
                    File lang = new File(ns, "lang/en_us.json");
                    if (!lang.isFile()) continue;
                    try (var reader = new InputStreamReader(lang.toURI().toURL().openStream(), StandardCharsets.UTF_8)) {
                        // Only en_us entries are loaded, and a key found in several namespaces
                        // keeps the last one read; Minecraft loads the selected language over
                        // en_us.
                        entries.putAll(new Gson().fromJson(reader, Map.class));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read language files", e);
        }
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
