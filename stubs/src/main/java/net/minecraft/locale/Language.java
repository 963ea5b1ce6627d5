// Stand-in for Minecraft's Language: not the real host.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The en_us table, read once from the classpath (assets/<namespace>/lang/en_us.json). */
public class Language {
    private static final String[] NAMESPACES = {"minecraft", "electricaly"};
    private static Language instance;
    private final Map<String, String> table;

    private Language(Map<String, String> table) { this.table = table; }

    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> map = new HashMap<>();
            // The game's default table reads the whole vanilla en_us file; here a vanilla key
            // other than gui.done resolves only if a minecraft en_us.json is on the classpath, and
            // otherwise falls back to the key itself.
            map.put("gui.done", "Done"); // the one vanilla key the mod shows
            for (String ns : NAMESPACES) {
                try (InputStream in = Language.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                    if (in == null) continue;
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    System.err.println("[Language] could not read " + ns + " en_us.json: " + e);
                }
            }
            instance = new Language(map);
        }
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }
    public boolean has(String key) { return table.containsKey(key); }
}
