package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the records it keeps. One JSON file per resource under the store folder
 * (store/&lt;resource&gt;.json, an array of records); a resource that was never written reads the
 * plain data file shipped for it (data/records/&lt;resource&gt;.json), if any, and the first write
 * copies that into the store. Ids come from one counter for all resources (store/_seq), so an id
 * names one record everywhere. Uploaded files go to store/files/.
 */
public final class Store {

    private final File dataDir;
    private final File storeDir;
    private final File filesDir;

    public Store(File dataDir, File storeDir) throws IOException {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        this.filesDir = new File(storeDir, "files");
        if (!filesDir.isDirectory() && !filesDir.mkdirs()) {
            throw new IOException("cannot create " + filesDir);
        }
    }

    public File dataDir() {
        return dataDir;
    }

    /** The folder the records and uploaded files are kept in. */
    public File storeDir() {
        return storeDir;
    }

    /** Resource names become file names: letters, digits, '_', '-' and '.' only. */
    static String fileName(String resource) {
        return resource.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json";
    }

    /** Every resource name that has records, stored or shipped. */
    public synchronized List<String> resources() {
        List<String> names = new ArrayList<String>();
        for (File dir : new File[]{new File(dataDir, "records"), storeDir}) {
            String[] files = dir.list();
            if (files == null) {
                continue;
            }
            for (String f : files) {
                if (f.endsWith(".json") && !f.startsWith("_")) {
                    String n = f.substring(0, f.length() - 5);
                    if (!names.contains(n)) {
                        names.add(n);
                    }
                }
            }
        }
        return names;
    }

    /** The records of one resource (a copy; newest first as stored). */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> all(String resource) {
        File f = new File(storeDir, fileName(resource));
        if (!f.isFile()) {
            f = new File(new File(dataDir, "records"), fileName(resource));
        }
        Object v = readJson(f);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                if (o instanceof Map) {
                    out.add((Map<String, Object>) o);
                }
            }
        }
        return out;
    }

    private void write(String resource, List<Map<String, Object>> records) throws IOException {
        writeJson(new File(storeDir, fileName(resource)), records);
    }

    /** A new id, unique over all resources. */
    public synchronized String nextId() throws IOException {
        File f = new File(storeDir, "_seq");
        long next = 100001;
        if (f.isFile()) {
            try {
                next = Long.parseLong(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
            } catch (NumberFormatException e) {
                next = 100001;
            }
        }
        Files.write(f.toPath(), String.valueOf(next + 1).getBytes(StandardCharsets.UTF_8));
        return String.valueOf(next);
    }

    /** The record whose "id" is one of the given values, or null. */
    public synchronized Map<String, Object> byId(String resource, List<String> ids) {
        for (Map<String, Object> r : all(resource)) {
            if (ids.contains(String.valueOf(r.get("id")))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Adds a record (it gets a new id and createTime) or, when existing is given, merges the fields
     * into that stored record (and sets updateTime). Returns the record as stored.
     */
    public synchronized Map<String, Object> save(String resource, Map<String, Object> existing,
                                                 Map<String, Object> fields) throws IOException {
        List<Map<String, Object>> records = all(resource);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (existing != null) {
            for (Map<String, Object> r : records) {
                if (String.valueOf(r.get("id")).equals(String.valueOf(existing.get("id")))) {
                    merge(r, fields);
                    r.put("updateTime", now);
                    write(resource, records);
                    return r;
                }
            }
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("id", fields.containsKey("id") ? fields.get("id") : nextId());
        merge(r, fields);
        if (!r.containsKey("createTime")) {
            r.put("createTime", now);
        }
        records.add(0, r);
        write(resource, records);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof Map && e.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Removes the given records (matched by id); returns how many went. */
    public synchronized int delete(String resource, List<Map<String, Object>> gone) throws IOException {
        List<Map<String, Object>> records = all(resource);
        List<String> ids = new ArrayList<String>();
        for (Map<String, Object> g : gone) {
            ids.add(String.valueOf(g.get("id")));
        }
        int before = records.size();
        List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) {
            if (!ids.contains(String.valueOf(r.get("id")))) {
                kept.add(r);
            }
        }
        write(resource, kept);
        return before - kept.size();
    }

    /** Forgets everything kept: records, uploaded files, sessions, changed passwords, the id counter. */
    public synchronized void clear() throws IOException {
        for (File dir : new File[]{storeDir, filesDir}) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isFile()) {
                    Files.delete(f.toPath());
                }
            }
        }
    }

    /** Keeps an uploaded file under store/files and returns its stored name. */
    public synchronized String keepFile(String id, String originalName, byte[] bytes) throws IOException {
        String base = originalName == null ? "file" : new File(originalName.replace('\\', '/')).getName();
        String safe = id + "_" + base.replaceAll("[^A-Za-z0-9_.-]", "_");
        Files.write(new File(filesDir, safe).toPath(), bytes);
        return safe;
    }

    /** An uploaded file by its stored name, or null. */
    public synchronized File file(String storedName) {
        if (storedName.contains("/") || storedName.contains("\\") || storedName.startsWith(".")) {
            return null;
        }
        File f = new File(filesDir, storedName);
        return f.isFile() ? f : null;
    }

    /** A shipped data file (users.json, dicts.json, orgs.json, routes.json) read as JSON, or null. */
    public Object shipped(String name) {
        return readJson(new File(dataDir, name));
    }

    /** A JSON file of the store folder (e.g. _tokens.json), or null. */
    public synchronized Object kept(String name) {
        return readJson(new File(storeDir, name));
    }

    public synchronized void keep(String name, Object value) throws IOException {
        writeJson(new File(storeDir, name), value);
    }

    static Object readJson(File f) {
        if (!f.isFile()) {
            return null;
        }
        try {
            return Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("stub server: cannot read " + f + ": " + e.getMessage());
            return null;
        }
    }

    private static void writeJson(File f, Object value) throws IOException {
        File tmp = new File(f.getPath() + ".tmp");
        Files.write(tmp.toPath(), Json.write(value).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
