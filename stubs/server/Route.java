package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server: what a path asks for, worked out from the path alone (data/routes.json settles
 * the paths whose words mislead). The last segment names the action (list.json, saveCheck.json,
 * getGridDoamin.json …); the folders before it, less the context and version folders (zhsq, api,
 * wap, v4 …), name the resource; a noun in the action name (getMenu → "menu") names a
 * sub-resource. data/routes.json may override the action, resource or shape for paths that
 * contain a given text.
 */
public final class Route {

    public static final String LIST = "list";
    public static final String DETAIL = "detail";
    public static final String INIT = "init";
    public static final String SAVE = "save";
    public static final String DELETE = "delete";
    public static final String UPLOAD = "upload";
    public static final String FILE = "file";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String PASSWORD = "password";
    public static final String TREE = "tree";
    public static final String DICT = "dict";
    public static final String VERSION = "version";
    public static final String EXISTS = "exists";
    public static final String USER = "user";
    /** Administrative divisions (routes.json only): the divisions under divisionPcd as data.nodes. */
    public static final String DIVISION = "division";
    /** An org's place in the divisions (routes.json only): data.address {provinceCode, province, … grid}. */
    public static final String ADDRESS = "address";
    /** A new number the backend hands out (routes.json only): data {resultCode "0", key: date + a new id}. */
    public static final String SERIAL = "serial";

    /** Folders that name a context, an API family or a version, not a resource. */
    private static final List<String> CONTEXT = Arrays.asList("zhsq", "api", "wap", "app", "admin",
            "web", "nofilter", "public", "sq-oa-web", "wechat-web", "mobile");

    private static final List<String> EXTENSIONS = Arrays.asList("json", "jhtml", "mhtml", "html", "htm",
            "do", "action", "jsp");

    /** Words of an action name that say "give me records". */
    private static final List<String> LIST_WORDS = Arrays.asList("list", "lists", "page", "pages", "query",
            "search", "index", "count", "stat", "stats", "statistics", "total", "history");

    /** Words that say "give me one record". */
    private static final List<String> DETAIL_WORDS = Arrays.asList("detail", "details", "view", "info",
            "show", "one");

    /** Words that read without saying which way. */
    private static final List<String> READ_WORDS = Arrays.asList("get", "load", "fetch", "find", "select",
            "my", "all");

    private static final List<String> SAVE_WORDS = Arrays.asList("save", "add", "insert", "update", "upd",
            "edit", "submit", "modify", "create", "commit", "change", "set", "read", "bind", "unbind", "audit",
            "handle", "deal", "send", "reply", "confirm", "sign", "report", "register", "regist", "apply",
            "upload", "finish", "close", "back", "transfer", "assign", "accept", "evaluate", "cancel",
            "approve", "archive", "mark", "move", "publish", "revoke", "review", "dispatch", "sync",
            "reject", "restore", "resume", "reopen", "hold", "forward", "rectify");

    private static final List<String> DELETE_WORDS = Arrays.asList("delete", "deletes", "del", "remove",
            "removes");

    private static final List<String> INIT_WORDS = Arrays.asList("init", "option", "options");

    /** Words left out of a resource name besides the verbs above. */
    private static final List<String> FILLER = Arrays.asList("exist", "exists", "by", "id", "ids", "str", "with", "url", "api",
            "json", "of", "on", "to", "do", "new", "batch", "the", "for", "data", "form", "and", "v");

    /** The action: one of the constants above. */
    public final String action;
    /** The resource the action reads or writes, e.g. "building", "checkrecord.check" or "root.building". */
    public final String resource;
    /** The folder part of the resource, e.g. "checkrecord" ("root" for api/v4/name.json): when its own
     *  resource holds nothing yet, reads look at all resources of the folder (not for "root"). */
    public final String family;
    /** How the answer's data is laid out: "page", "array" or "record". */
    public final String shape;
    /** The last segment without its extension, e.g. "getGridDoamin". */
    public final String name;
    /** The id name a new record of this resource also gets: "cbiDetail" → "cbiId", "building/save" → "buildingId". */
    public final String key;
    /** How the dictionaries of list/detail answers are written (routes.json "dicts"): "" as dicts.json holds
     *  them ({name, value}), "column" as {COLUMN_VALUE, COLUMN_VALUE_REMARK}, "none" left out. */
    public final String dicts;
    /** A detail answer also holds the record under this name (routes.json "wrap"), e.g. placeInfo; Api reads
     *  the option through list("wrap"), which also takes a list of names and dotted ones. */
    public final String wrap;
    /** Names the rows of a list answer also carry (routes.json "fields": {"I_NAME": "name", …}): each is given
     *  the record's value of the field named (or of the first non-empty one of a list of names), else "". */
    public final Map<String, Object> fields;
    /** Fields a save sets to the time of saving when the request does not send them (routes.json "stamp",
     *  a name or a list of names), e.g. publishDate: dates the backend sets itself. */
    public final List<String> stamp;
    /** The routes.json entry that matched (empty when none): Api reads its other options (join, lists, params,
     *  absent …) from here. */
    public final Map<String, Object> rule;

    private Route(String action, String resource, String family, String shape, String name, String key,
                  String dicts, String wrap, Map<String, Object> fields, List<String> stamp,
                  Map<String, Object> rule) {
        this.action = action;
        this.resource = resource;
        this.family = family;
        this.shape = shape;
        this.name = name;
        this.key = key;
        this.dicts = dicts;
        this.wrap = wrap;
        this.fields = fields;
        this.stamp = stamp;
        this.rule = rule;
    }

    /** A map option of the matched routes.json entry, or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String option) {
        return rule.get(option) instanceof Map ? (Map<String, Object>) rule.get(option) : null;
    }

    /** An option that is one value or a list of values (names or maps), as a list; empty when unset. */
    public List<Object> list(String option) {
        List<Object> out = new ArrayList<Object>();
        Object v = rule.get(option);
        if (v instanceof List) {
            out.addAll((List<?>) v);
        } else if (v != null) {
            out.add(v);
        }
        return out;
    }

    /** Works out the route of a request; rules are the entries of data/routes.json (may be null). */
    @SuppressWarnings("unchecked")
    public static Route of(StubRequest req, Object rules) {
        List<String> segs = new ArrayList<String>();
        for (String s : req.path.split("/")) {
            if (!s.isEmpty()) {
                segs.add(s);
            }
        }
        String last = segs.isEmpty() ? "" : segs.remove(segs.size() - 1);
        int dot = last.lastIndexOf('.');
        String name = dot > 0 && EXTENSIONS.contains(last.substring(dot + 1).toLowerCase(Locale.ROOT))
                ? last.substring(0, dot) : last;
        List<String> dirs = new ArrayList<String>();
        String lastDir = "";
        for (String s : segs) {
            String l = s.toLowerCase(Locale.ROOT);
            if (!CONTEXT.contains(l) && !l.matches("v\\d+")) {
                dirs.add(l);
                lastDir = s;
            }
        }
        String family = dirs.isEmpty() ? "root" : String.join("_", dirs);
        String n = name.toLowerCase(Locale.ROOT);
        List<String> words = words(name);
        String action = actionOf(n, words, req);
        if (action.equals(EXISTS)) {
            // "checkCultExists" asks about the records "addCult" keeps: the noun without check/is/has
            while (!words.isEmpty() && Arrays.asList("check", "is", "has").contains(words.get(0))) {
                words = words.subList(1, words.size());
            }
        }
        String noun = noun(words);
        String resource = noun.isEmpty() ? family : family + "." + noun;
        String key = nounWords(words);
        if (key.isEmpty() && !lastDir.isEmpty()) {
            key = Character.toLowerCase(lastDir.charAt(0)) + lastDir.substring(1);
        }
        key = key.isEmpty() ? "" : key + "Id";

        if ((action.equals(LIST) || action.equals(DETAIL) || action.equals(DELETE))
                && isFileResource(n, family)) {
            resource = FILE;
            family = FILE;
        }
        if (action.equals(UPLOAD)) {
            resource = FILE;
            family = FILE;
        }
        String shape = action.equals(DETAIL) || action.equals(INIT) || action.equals(SAVE) ? "record" : "page";
        if (action.equals(TREE) && (n.contains("doamin") || n.contains("domain"))) {
            shape = "array";
        }

        String dicts = "";
        String wrap = "";
        Map<String, Object> fields = null;
        List<String> stamp = new ArrayList<String>();
        Map<String, Object> matched = new LinkedHashMap<String, Object>();
        if (rules instanceof List) {
            for (Object o : (List<Object>) rules) {
                if (!(o instanceof Map)) {
                    continue;
                }
                Map<String, Object> rule = (Map<String, Object>) o;
                Object match = rule.get("path");
                if (match == null || !req.path.contains(String.valueOf(match)) || !holds(rule.get("when"), req)) {
                    continue;
                }
                matched = rule;
                if (rule.get("action") != null) {
                    action = String.valueOf(rule.get("action"));
                }
                if (rule.get("resource") != null) {
                    resource = String.valueOf(rule.get("resource"));
                    int d = resource.indexOf('.');
                    family = d > 0 ? resource.substring(0, d) : resource;
                }
                if (rule.get("shape") != null) {
                    shape = String.valueOf(rule.get("shape"));
                }
                if (rule.get("key") != null) {
                    key = String.valueOf(rule.get("key"));
                }
                if (rule.get("stamp") instanceof List) {
                    for (Object x : (List<Object>) rule.get("stamp")) {
                        stamp.add(String.valueOf(x));
                    }
                } else if (rule.get("stamp") != null) {
                    stamp.add(String.valueOf(rule.get("stamp")));
                }
                if (rule.get("fields") instanceof Map) {
                    fields = (Map<String, Object>) rule.get("fields");
                }
                if (rule.get("wrap") != null) {
                    wrap = String.valueOf(rule.get("wrap"));
                }
                if (rule.get("dicts") != null) {
                    dicts = String.valueOf(rule.get("dicts"));
                }
                break;
            }
        }
        if (Boolean.TRUE.equals(matched.get("upload")) && !req.uploads.isEmpty()) {
            action = UPLOAD; // routes.json "upload": true — a path other callers save to: with file parts, an upload
            resource = FILE;
            family = FILE;
        }
        return new Route(action, resource, family, shape, name, key, dicts, wrap, fields, stamp, matched);
    }

    /** routes.json "when" {param: true (sent) | false (not sent) | value}: a path several callers share, told apart by what they send. */
    @SuppressWarnings("unchecked")
    private static boolean holds(Object when, StubRequest req) {
        if (!(when instanceof Map)) {
            return true;
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) when).entrySet()) {
            String sent = req.get(e.getKey());
            boolean has = sent != null && !sent.isEmpty();
            Object want = e.getValue();
            if (want instanceof Boolean ? has != (Boolean) want : !String.valueOf(want).equals(sent)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isFileResource(String n, String family) {
        String all = family + "_" + n;
        return all.contains("attach") || all.contains("annex") || all.contains("upload")
                || all.contains("filelist") || ("_" + family + "_").matches(".*_files?_.*");
    }

    private static String actionOf(String n, List<String> words, StubRequest req) {
        String byName = actionByWords(n, words);
        if (req.uploads.isEmpty()) {
            return byName;
        }
        // files sent to a save path are kept with the record; to any other path they are uploads
        return byName.equals(SAVE) && !n.contains("upload") && !n.contains("file") ? SAVE : UPLOAD;
    }

    /** The action by the words of the name (see server.md); names of one lower-case word by parts. */
    private static String actionByWords(String n, List<String> w) {
        if (w.isEmpty()) {
            return LIST;
        }
        String last = w.get(w.size() - 1);
        // the words before a "by …" tail: "loginByImsi" → login, "queryByCatalogAndGrid" → query
        List<String> head = w.indexOf("by") > 0 ? w.subList(0, w.indexOf("by")) : w;
        if (head.get(head.size() - 1).equals("login") || n.equals("login")) {
            return LOGIN;
        }
        if (n.contains("logout") || n.contains("loginout")) {
            return LOGOUT;
        }
        if (n.contains("password") || n.equals("reset")) {
            return PASSWORD;
        }
        if (n.equals("versioncheck") || n.equals("getversion")) {
            return VERSION;
        }
        if (w.contains("exist") || w.contains("exists")) {
            return EXISTS;
        }
        for (int i = 0; i + 1 < w.size(); i++) {
            if (w.get(i).equals("to") && (SAVE_WORDS.contains(w.get(i + 1)) || w.get(i + 1).equals("add"))) {
                return INIT;
            }
        }
        if (w.contains("tree") || n.contains("doamin") || n.contains("domain") || isTree(head)) {
            return TREE;
        }
        for (String word : w) {
            if (word.startsWith("dict")) {
                return DICT;
            }
        }
        if (n.equals("form") || anyOf(w, INIT_WORDS.toArray(new String[0]))) {
            return INIT;
        }
        if (LIST_WORDS.contains(last)) {
            return LIST;
        }
        for (String word : w) {
            if (SAVE_WORDS.contains(word)) {
                return SAVE;
            }
            if (DELETE_WORDS.contains(word)) {
                return DELETE;
            }
        }
        if (DETAIL_WORDS.contains(last)) {
            return DETAIL;
        }
        for (int i = 0; i + 1 < w.size(); i++) {
            if (w.get(i).equals("by") && w.get(i + 1).equals("id")) {
                return DETAIL;
            }
        }
        for (String word : w) {
            if (LIST_WORDS.contains(word)) {
                return LIST;
            }
        }
        for (String word : w) {
            if (DETAIL_WORDS.contains(word)) {
                return DETAIL;
            }
        }
        for (String word : w) {
            if (READ_WORDS.contains(word)) {
                return LIST;
            }
        }
        return actionByName(n);
    }

    /** An org or grid word that ends the name, is followed by a tree word, or follows a read word. */
    private static boolean isTree(List<String> w) {
        List<String> treeWords = Arrays.asList("children", "child", "root", "roots", "top", "sub", "list",
                "lists", "query", "search", "primary", "secondary", "tertiary");
        for (int i = 0; i < w.size(); i++) {
            if (!anyOf(w.subList(i, i + 1), "org", "orgs", "grid", "grids")) {
                continue;
            }
            if (i == w.size() - 1 || treeWords.contains(w.get(i + 1))
                    || (i > 0 && (READ_WORDS.contains(w.get(i - 1)) || LIST_WORDS.contains(w.get(i - 1))))) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyOf(List<String> w, String... words) {
        for (String x : words) {
            if (w.contains(x)) {
                return true;
            }
        }
        return false;
    }

    /** The action of a name that has no known word in it, e.g. "sginclock_queryuserlist", by its parts. */
    private static String actionByName(String n) {
        if (n.startsWith("del") || n.startsWith("remove") || n.contains("delete")) {
            return DELETE;
        }
        if (n.startsWith("init") || (n.startsWith("to") && n.length() > 2 && !n.startsWith("today")
                && !n.startsWith("todo") && !n.startsWith("top") && !n.startsWith("total"))) {
            return INIT;
        }
        if (n.contains("list")) {
            return LIST;
        }
        if (n.contains("save") || n.contains("submit")) {
            return SAVE;
        }
        for (String p : new String[]{"insert", "update", "modify", "create", "commit", "change", "upload",
                "report"}) {
            if (n.startsWith(p)) {
                return SAVE;
            }
        }
        for (String p : new String[]{"save", "add", "update", "edit", "report", "read", "upload", "regist"}) {
            if (n.endsWith(p)) {
                return SAVE;
            }
        }
        if (n.contains("detail") || n.contains("view") || n.contains("byid") || n.endsWith("info")) {
            return DETAIL;
        }
        return LIST;
    }

    /** The words of a name: "getUserInfoByToken" → get, user, info, by, token. */
    static List<String> words(String name) {
        List<String> out = new ArrayList<String>();
        for (String part : name.replaceAll("([a-z0-9])([A-Z])", "$1 $2")
                .replaceAll("([A-Z]+)([A-Z][a-z])", "$1 $2").split("[^A-Za-z]+")) {
            if (!part.isEmpty()) {
                out.add(part.toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }

    /**
     * The name less its verbs, list words, fillers and any "by …" tail, plural s dropped:
     * "getMenu" → "menu", "birthListRecords" → "birthrecord", "familyFetchByOrg" → "family".
     */
    static String noun(List<String> words) {
        return nounWords(words).toLowerCase(Locale.ROOT);
    }

    /** The same words in lower camel case: "birthListRecords" → "birthRecord". */
    static String nounWords(List<String> words) {
        StringBuilder b = new StringBuilder();
        for (String w : words) {
            if (w.equals("by")) {
                break;
            }
            if (LIST_WORDS.contains(w) || DETAIL_WORDS.contains(w) || READ_WORDS.contains(w)
                    || SAVE_WORDS.contains(w) || DELETE_WORDS.contains(w) || INIT_WORDS.contains(w)
                    || FILLER.contains(w)) {
                continue;
            }
            if (w.length() > 3 && w.endsWith("s") && !w.endsWith("ss") && !w.endsWith("us")) {
                w = w.substring(0, w.length() - 1);
            }
            b.append(b.length() == 0 ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1));
        }
        return b.toString();
    }
}
