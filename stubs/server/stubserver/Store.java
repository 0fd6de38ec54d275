// Part of the backend stand-in (see StubServer): its stored state, a table of JSON rows per name.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rows are JsonObjects whose field names are those the app's entities read. */
public class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private static final Pattern SEEDED_ID = Pattern.compile("\"[A-Z]+(\\d{1,15})\"");
    private final AtomicLong ids = new AtomicLong(1000);
    /** Stored files by id (uploads, bundles). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Issued tokens: token to userId. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** The server's clock (the attendance service's now); a test may fix it. */
    public volatile Clock clock = Clock.systemDefaultZone();

    /** Loads every seed file of the folder: each holds tables of rows by name. */
    static Store load(File seedDir) throws IOException {
        Store s = new Store();
        File[] files = seedDir.listFiles((d, n) -> n.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            // Ids handed out start above every seeded id (letters, then digits), so none collides with it.
            Matcher id = SEEDED_ID.matcher(text);
            while (id.find()) s.ids.accumulateAndGet(Long.parseLong(id.group(1)), Math::max);
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        }
        return s;
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, field))) out.add(row);
        }
        return out;
    }

    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r.deepCopy());
        return a;
    }
}
