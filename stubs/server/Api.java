package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server: the answers. Every answer is built from the records kept in the Store or from
 * the plain data files shipped in the data folder (users.json, orgs.json, dicts.json), in the
 * envelope the app's parsers read: {"status":"0","desc":…,"data":…}; status "2" when the request
 * carries a tokenKey that no login gave out.
 * routes.json options (the matched entry is Route.rule) are documented where they are applied; among them
 * desc and top (every answer, see desc), filter (lists, see kept), decode, derive, lists … value (list rows and
 * details, see decode, derive, joined), serial and flat (detail/init answers, in detail), rows (saves, see saveRows).
 */
final class Api {

    /** Sent by the session helpers on every request: neither kept in records nor used as filters. */
    private static final List<String> SESSION = Arrays.asList("tokenKey", "passWord", "password",
            "passWordBase", "clientVersion", "IMSI", "imsi", "imei", "IMEI", "onlyUserName", "isDaFeng",
            "_", "t", "timestamp", "callback", "jsonpCallback", "isNewBrowser", "system_privilege_code");

    /** Who is asking: kept in records, not used as list filters. */
    private static final List<String> USER = Arrays.asList("userName", "userId", "userOrgCode",
            "positionId", "positionName", "bpushChannelId", "channelId");

    private static final List<String> PAGE_NUMBER = Arrays.asList("pageNum", "pageNo", "page",
            "currentPage", "pageIndex");
    private static final List<String> PAGE_SIZE = Arrays.asList("pageSize", "rows", "size", "limit");
    private static final List<String> PAGE_OFFSET = Arrays.asList("start", "offset");

    private static final List<String> KEYWORD = Arrays.asList("q", "keyWord", "keyword", "keywords",
            "searchKey", "searchName", "searchText", "searchValue", "queryStr", "key");

    /** Group keys in order, numbers by value: floors 1, 2, 10. */
    private static final java.util.Comparator<String> FLOORS = (a, b) -> a.matches("-?\\d{1,9}") && b.matches("-?\\d{1,9}")
            ? Integer.compare(Integer.parseInt(a), Integer.parseInt(b)) : a.compareTo(b);

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    /** The answer to one request, as a JSON-ready map (routes.json "desc" set on it, see desc). */
    Map<String, Object> answer(StubRequest req, Route route) throws IOException {
        synchronized (store) {
            return desc(route, act(req, route));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> act(StubRequest req, Route route) throws IOException {
        Map<String, Object> rename = route.map("params");
        for (Map.Entry<String, Object> e : rename == null ? new ArrayList<Map.Entry<String, Object>>()
                : rename.entrySet()) {
            if (req.params.containsKey(e.getKey())) { // routes.json "params": a name sent → the record's name
                Object v = req.params.remove(e.getKey()); // (→ null: left out)
                if (e.getValue() != null) {
                    req.params.put(str(e.getValue()), v);
                }
            }
        }
        for (Object name : route.list("unwrap")) { // routes.json "unwrap": a param holding a JSON object (a form sent
            try {                                   // as one text, e.g. sygDaily): its members are the request's fields
                Object form = req.get(str(name)).isEmpty() ? null : Json.parse(req.get(str(name)));
                if (form instanceof Map) {
                    req.params.remove(str(name));
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) form).entrySet()) {
                        if (!req.params.containsKey(e.getKey())) {
                            req.params.put(e.getKey(), e.getValue() instanceof Map || e.getValue() instanceof List
                                    ? e.getValue() : str(e.getValue()));
                        }
                    }
                }
            } catch (IllegalArgumentException notJson) {
                // kept as it was sent
            }
        }
        if (!route.action.equals(Route.LOGIN) && !knownToken(req.get("tokenKey"))) {
            return envelope("2", "登录超时,请重新登录", null);
        }
        switch (route.action) {
            case Route.LOGIN:
                return login(req);
            case Route.LOGOUT:
                return logout(req);
            case Route.PASSWORD:
                return password(req);
            case Route.TREE:
                return tree(req, route);
            case Route.DICT:
                return dict(req, route);
            case Route.VERSION:
                return version(req, route);
            case Route.EXISTS:
                return exists(req, route);
            case Route.USER:
                return userInfo(req);
            case Route.DIVISION:
                return division(req);
            case Route.ADDRESS:
                return address(req);
            case Route.SERIAL:
                Map<String, Object> serial = result("0", "查询成功"); // e.g. investigateCode 20261215100001
                serial.put(route.key.isEmpty() ? "code" : route.key, serial());
                return envelope("0", "查询成功", serial);
            case Route.UPLOAD:
                return upload(req);
            case Route.SAVE:
                return save(req, route);
            case Route.DELETE:
                return delete(req, route);
            case Route.DETAIL:
            case Route.INIT: // "seen": the record as the asking user sees it in its flow (Flow.seen)
                return new Flow(store, req).seen(route, detail(req, route));
            case Flow.ACTION: // the events' flow steps (Flow.java); paths it leaves alone are lists
                Map<String, Object> flow = new Flow(store, req).answer(route);
                return flow != null ? flow : list(req, route);
            case Clock.ACTION: // 巡查打卡's clock-in windows (Clock.java)
                return new Clock(store, req).answer(route);
            default:
                return new Flow(store, req).seen(route, list(req, route));
        }
    }

    // ---------------------------------------------------------------- envelopes

    static Map<String, Object> envelope(String status, String desc, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("desc", desc);
        m.put("data", data);
        return m;
    }

    /** routes.json "desc": the text an answered request (status "0", any action) carries in desc (a screen may take
     *  any text as a refusal, e.g. HbCheckAddActivity.loadGridInfo: "desc": ""); "top" {name: part}: the envelope
     *  also carries that part of data beside status/desc (e.g. NextStaffSelector reads a top-level result: {"result":
     *  "itemList"}). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> desc(Route route, Map<String, Object> answer) {
        if (route.rule.containsKey("desc") && "0".equals(answer.get("status"))) {
            answer.put("desc", route.rule.get("desc"));
        }
        Map<String, Object> top = route.map("top");
        for (Map.Entry<String, Object> e : top == null || !(answer.get("data") instanceof Map)
                ? new ArrayList<Map.Entry<String, Object>>() : top.entrySet()) {
            Map<String, Object> d = (Map<String, Object>) answer.get("data");
            if (d.containsKey(str(e.getValue())) && !answer.containsKey(e.getKey())) {
                answer.put(e.getKey(), d.get(str(e.getValue())));
            }
        }
        return answer;
    }

    private static Map<String, Object> result(String code, String msg) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("resultCode", code);
        d.put("resultMsg", msg);
        return d;
    }

    /** A version check: "0" with the newest stored version of the app's type when it differs from the one the app
     * runs, else "1" (already the newest). */
    private Map<String, Object> version(StubRequest req, Route route) {
        Map<String, Object> newest = null;
        for (Map<String, Object> rec : store.all(route.resource)) {
            String type = req.get("versionType");
            if (type.isEmpty() || type.equals(str(rec.get("versionType")))) {
                newest = rec;
            }
        }
        if (newest == null || str(newest.get("appVer")).equals(req.get("appVer"))) {
            return envelope("0", "", result("1", "当前已是最新版本"));
        }
        Map<String, Object> d = result("0", "发现新版本");
        d.put("appInfo", newest);
        return envelope("0", "", d);
    }

    // ---------------------------------------------------------------- users and sessions

    @SuppressWarnings("unchecked")
    private Map<String, Object> tokens() {
        Object t = store.kept("_tokens.json");
        return t instanceof Map ? (Map<String, Object>) t : new LinkedHashMap<String, Object>();
    }

    private boolean knownToken(String token) {
        return token.isEmpty() || tokens().containsKey(token);
    }

    /** The users of users.json, with the passwords changed through the app (store/_passwords.json). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> users() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Object u = store.shipped("users.json");
        Object changed = store.kept("_passwords.json");
        if (u instanceof List) {
            for (Object o : (List<Object>) u) {
                if (o instanceof Map) {
                    Map<String, Object> user = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                    if (changed instanceof Map && ((Map<String, Object>) changed).containsKey(str(user.get("userName")))) {
                        user.put("passWord", ((Map<String, Object>) changed).get(str(user.get("userName"))));
                    }
                    out.add(user);
                }
            }
        }
        return out;
    }

    private Map<String, Object> user(String userName, String userId) {
        for (Map<String, Object> u : users()) {
            if ((!userName.isEmpty() && userName.equals(str(u.get("userName"))))
                    || (userName.isEmpty() && !userId.isEmpty() && userId.equals(str(u.get("userId"))))) {
                return u;
            }
        }
        return null;
    }

    /** The app may send the password as typed, Base64'd, or as a hex MD5/SHA-1/SHA-256 digest of it. */
    static boolean passwordMatches(String plain, String sent) {
        if (sent.isEmpty()) {
            return plain.isEmpty();
        }
        if (sent.equals(plain)) {
            return true;
        }
        byte[] p = plain.getBytes(StandardCharsets.UTF_8);
        if (sent.trim().equals(Base64.getEncoder().encodeToString(p))) {
            return true;
        }
        for (String alg : new String[]{"MD5", "SHA-1", "SHA-256"}) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance(alg).digest(p)) {
                    hex.append(String.format("%02x", b));
                }
                if (hex.toString().equalsIgnoreCase(sent)) {
                    return true;
                }
            } catch (java.security.NoSuchAlgorithmException e) {
                // not offered by this JDK: try the next
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> login(StubRequest req) throws IOException {
        String name = req.first("userName", "username", "loginName", "account");
        Map<String, Object> u = user(name, "");
        if (u == null) {
            Map<String, Object> d = result("1", "用户名不存在");
            return envelope("0", "用户名不存在", d);
        }
        String sent = req.first("passWord", "password", "pwd");
        if (sent.isEmpty() && !req.get("passWordBase").isEmpty()) {
            sent = req.get("passWordBase");
        }
        if (!passwordMatches(str(u.get("passWord")), sent)) {
            Map<String, Object> d = result("2", "用户名或密码错误");
            return envelope("0", "用户名或密码错误", d);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> t = tokens();
        t.put(token, name);
        store.keep("_tokens.json", t);

        Map<String, Object> info = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : u.entrySet()) {
            if (!e.getKey().equals("passWord") && !e.getKey().equals("orgCodes")) {
                info.put(e.getKey(), e.getValue());
            }
        }
        info.put("tokenKey", token);
        List<Map<String, Object>> orgs = new ArrayList<Map<String, Object>>();
        if (u.get("orgCodes") instanceof List) {
            for (Object code : (List<Object>) u.get("orgCodes")) {
                Map<String, Object> node = orgByCode(str(code));
                if (node != null) {
                    orgs.add(node);
                }
            }
        }
        info.put("orgEntityList", orgs);
        Map<String, Object> d = result("0", "登录成功");
        d.put("userInfo", info);
        d.put("tokenKey", token);
        d.put("isWeakpass", Boolean.TRUE.equals(u.get("isWeakpass")));
        return envelope("0", "登录成功", d);
    }

    private Map<String, Object> logout(StubRequest req) throws IOException {
        Map<String, Object> t = tokens();
        t.remove(req.get("tokenKey"));
        store.keep("_tokens.json", t);
        return envelope("0", "已退出", result("0", "已退出"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> password(StubRequest req) throws IOException {
        String name = req.first("userName", "username", "loginName");
        Object byToken = tokens().get(req.get("tokenKey"));
        if (name.isEmpty() && req.get("userId").isEmpty() && byToken != null) {
            name = str(byToken);
        }
        Map<String, Object> u = user(name, req.get("userId"));
        if (u == null) {
            return envelope("0", "用户不存在", result("1", "用户不存在"));
        }
        String old = req.first("oldPwd", "oldPassword", "oldPassWord", "oldPass");
        if (!old.isEmpty() && !passwordMatches(str(u.get("passWord")), old)) {
            return envelope("0", "原密码错误", result("1", "原密码错误"));
        }
        String now = req.first("newPassword", "newPwd", "newPassWord", "password");
        if (now.isEmpty()) {
            return envelope("0", "新密码不能为空", result("1", "新密码不能为空"));
        }
        Object kept = store.kept("_passwords.json");
        Map<String, Object> changed = kept instanceof Map ? (Map<String, Object>) kept
                : new LinkedHashMap<String, Object>();
        changed.put(str(u.get("userName")), now);
        store.keep("_passwords.json", changed);
        return envelope("0", "密码修改成功", result("0", "密码修改成功"));
    }

    // ---------------------------------------------------------------- org / grid tree

    /** One node of orgs.json under the names the app reads for orgs and grids. */
    private Map<String, Object> node(Map<String, Object> o, List<Map<String, Object>> all) {
        String id = str(o.get("id"));
        String code = str(o.get("code"));
        String name = str(o.get("name"));
        boolean leaf = true;
        for (Map<String, Object> other : all) {
            if (id.equals(str(other.get("parentId")))) {
                leaf = false;
                break;
            }
        }
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("id", id);
        n.put("code", code);
        n.put("name", name);
        n.put("parentId", str(o.get("parentId")));
        for (String k : new String[]{"gridId", "orgId", "infoOrgId"}) {
            n.put(k, id);
        }
        for (String k : new String[]{"gridCode", "orgCode", "infoOrgCode", "regionCode"}) {
            n.put(k, code);
        }
        for (String k : new String[]{"gridName", "orgName", "infoOrgName", "text"}) {
            n.put(k, name);
        }
        n.put("gridLevel", o.get("level"));
        n.put("level", o.get("level"));
        n.put("isLeaf", leaf);
        n.put("leaf", leaf);
        n.put("isParent", !leaf);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (!n.containsKey(e.getKey())) {
                n.put(e.getKey(), e.getValue());
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> orgs() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Object o = store.shipped("orgs.json");
        if (o instanceof List) {
            for (Object x : (List<Object>) o) {
                if (x instanceof Map) {
                    out.add((Map<String, Object>) x);
                }
            }
        }
        return out;
    }

    private Map<String, Object> orgByCode(String code) {
        List<Map<String, Object>> all = orgs();
        for (Map<String, Object> o : all) {
            if (!code.isEmpty() && code.equals(str(o.get("code")))) {
                return node(o, all);
            }
        }
        return null;
    }

    /** The org of orgs.json with that id (a record's gridId), or null. */
    private Map<String, Object> orgById(String id) {
        for (Map<String, Object> o : orgs()) {
            if (id.equals(str(o.get("id")))) {
                return o;
            }
        }
        return null;
    }

    private Map<String, Object> tree(StubRequest req, Route route) {
        List<Map<String, Object>> all = orgs();
        List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
        String n = route.name.toLowerCase(Locale.ROOT);
        String keyword = req.first(KEYWORD.toArray(new String[0]));
        String id = req.first("parentId", "pid", "gridId", "orgId", "infoOrgId", "id");
        String code = req.first("parentCode", "gridCode", "infoOrgCode", "orgCode", "userOrgCode");
        Map<String, Object> parent = null;
        if (!keyword.isEmpty()) {
            for (Map<String, Object> o : all) {
                if (str(o.get("name")).contains(keyword)) {
                    picked.add(o);
                }
            }
        } else if (n.contains("top") || n.contains("root") || Boolean.TRUE.equals(route.rule.get("roots"))) {
            // routes.json "roots": true — the org the code names itself (a tree's first level), as top/root names do
            for (Map<String, Object> o : all) {
                if (!code.isEmpty() && code.equals(str(o.get("code")))) {
                    picked.add(o);
                }
            }
            if (picked.isEmpty()) {
                picked.addAll(children(all, ""));
            }
        } else {
            for (Map<String, Object> o : all) {
                if ((!id.isEmpty() && id.equals(str(o.get("id")))) || (id.isEmpty() && !code.isEmpty()
                        && code.equals(str(o.get("code"))))) {
                    parent = o;
                    break;
                }
            }
            picked.addAll(children(all, parent == null ? "" : str(parent.get("id"))));
        }
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : picked) {
            nodes.add(node(o, all));
        }
        if (route.shape.equals("array")) {
            return envelope("0", "查询成功", nodes);
        }
        Map<String, Object> d = result("0", "查询成功");
        d.put("totalSize", nodes.size());
        d.put("itemList", nodes);
        d.put("result", nodes);
        d.put("orgTree", nodes);
        d.put("orgTreeJson", Json.write(nodes));
        if (parent != null) {
            d.put("org", node(parent, all));
        } else if (sessionOrg(req) != null) {
            d.put("org", sessionOrg(req)); // e.g. positionOrg.json?positionId=…: the asking user's org
        }
        alias(d, route);
        return envelope("0", "查询成功", d);
    }

    /** The first org of the user who asks (by tokenKey, else userName), as a tree node; null if none. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> sessionOrg(StubRequest req) {
        Object byToken = tokens().get(req.get("tokenKey"));
        Map<String, Object> u = user(byToken != null ? str(byToken) : req.get("userName"), "");
        if (u == null || !(u.get("orgCodes") instanceof List) || ((List<Object>) u.get("orgCodes")).isEmpty()) {
            return null;
        }
        return orgByCode(str(((List<Object>) u.get("orgCodes")).get(0)));
    }

    private static List<Map<String, Object>> children(List<Map<String, Object>> all, String parent) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : all) {
            if (parent.equals(str(o.get("parentId")))) {
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- administrative divisions

    /**
     * The divisions: the nodes of data/divisions.json ({code, name, parentCode}, e.g. the province above the
     * orgs) and every org of orgs.json, as {code, name, parentCode}; an org's parent is its parent org, a root
     * org's the longest division code its own code starts with ("-1" = the top).
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> divisions() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Object d = store.shipped("divisions.json");
        if (d instanceof List) {
            for (Object o : (List<Object>) d) {
                if (o instanceof Map) {
                    out.add((Map<String, Object>) o);
                }
            }
        }
        List<Map<String, Object>> orgs = orgs();
        for (Map<String, Object> o : orgs) {
            String parent = "";
            for (Map<String, Object> p : orgs) {
                if (!str(o.get("parentId")).isEmpty() && str(o.get("parentId")).equals(str(p.get("id")))) {
                    parent = str(p.get("code"));
                }
            }
            for (Map<String, Object> p : out) {
                String c = str(p.get("code"));
                if (parent.isEmpty() && str(o.get("code")).startsWith(c) && c.length() < str(o.get("code")).length()) {
                    parent = c;
                }
            }
            Map<String, Object> n = new LinkedHashMap<String, Object>();
            n.put("code", o.get("code"));
            n.put("name", o.get("name"));
            n.put("parentCode", parent.isEmpty() ? "-1" : parent);
            out.add(n);
        }
        return out;
    }

    /** The divisions under divisionPcd (none or "-1": the top ones) as data.nodes [{name, divisionCod, …}]. */
    private Map<String, Object> division(StubRequest req) {
        String parent = req.first("divisionPcd", "parentCode", "pcode");
        parent = parent.isEmpty() ? "-1" : parent;
        List<Map<String, Object>> all = divisions();
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : all) {
            if (parent.equals(str(n.get("parentCode")))) {
                boolean leaf = true;
                for (Map<String, Object> c : all) {
                    leaf &= !str(n.get("code")).equals(str(c.get("parentCode")));
                }
                Map<String, Object> node = new LinkedHashMap<String, Object>();
                node.put("name", n.get("name"));
                node.put("divisionCod", n.get("code"));
                node.put("divisionPcd", parent);
                node.put("isLeaf", leaf);
                nodes.add(node);
            }
        }
        Map<String, Object> d = result("0", "查询成功");
        d.put("nodes", nodes);
        return envelope("0", "查询成功", d);
    }

    /**
     * Where an org lies among the divisions (orgCode, else the asking user's org): data.address {provinceCode,
     * province, cityCode, city, countyCode, county, streetCode, street, communityCode, community, gridCode, grid}
     * by depth from the top ("" below the org), a seventh level as data.threGridCode / threGrid.
     */
    private Map<String, Object> address(StubRequest req) {
        String code = req.get("orgCode");
        if (code.isEmpty() && sessionOrg(req) != null) {
            code = str(sessionOrg(req).get("code"));
        }
        List<Map<String, Object>> all = divisions();
        List<Map<String, Object>> chain = new ArrayList<Map<String, Object>>();
        for (int guard = 0; guard < 20 && !code.isEmpty() && !code.equals("-1"); guard++) {
            Map<String, Object> at = null;
            for (Map<String, Object> n : all) {
                if (code.equals(str(n.get("code")))) {
                    at = n;
                }
            }
            if (at == null) {
                break;
            }
            chain.add(0, at);
            code = str(at.get("parentCode"));
        }
        String[] levels = {"province", "city", "county", "street", "community", "grid"};
        Map<String, Object> address = new LinkedHashMap<String, Object>();
        for (int i = 0; i < levels.length; i++) {
            address.put(levels[i] + "Code", i < chain.size() ? chain.get(i).get("code") : "");
            address.put(levels[i], i < chain.size() ? chain.get(i).get("name") : "");
        }
        Map<String, Object> d = chain.isEmpty() ? result("1", "没有该区划") : result("0", "查询成功");
        d.put("address", address);
        if (chain.size() > levels.length) {
            d.put("threGridCode", chain.get(levels.length).get("code"));
            d.put("threGrid", chain.get(levels.length).get("name"));
        }
        return envelope("0", str(d.get("resultMsg")), d);
    }

    // ---------------------------------------------------------------- dictionaries

    @SuppressWarnings("unchecked")
    private Map<String, Object> dicts() {
        Object d = store.shipped("dicts.json");
        return d instanceof Map ? (Map<String, Object>) d : new LinkedHashMap<String, Object>();
    }

    /** dicts.json with the route's own dictionaries (routes.json "dict" {name: [{name, value}]}) over it. */
    private Map<String, Object> dicts(Route route) {
        Map<String, Object> d = dicts();
        if (route.map("dict") != null) {
            d.putAll(route.map("dict"));
        }
        return d;
    }

    private Map<String, Object> dict(StubRequest req, Route route) {
        Map<String, Object> dicts = dicts();
        String key = req.first("dictCode", "dictType", "dictName", "code", "typeCode", "type", "parentCode",
                "pcode");
        Object items = dicts.get(key);
        List<Object> list = new ArrayList<Object>();
        if (items instanceof List) {
            list.addAll((List<?>) items);
        }
        if (route.shape.equals("array")) {
            return envelope("0", "查询成功", list);
        }
        Map<String, Object> d = result("0", "查询成功");
        d.put("totalSize", list.size());
        d.put("itemList", list);
        return envelope("0", "查询成功", d);
    }

    /**
     * Every dictionary of dicts.json under its name, as list and detail answers carry them (the screens
     * fill their choices from there), unless the answer has that key already. A route with dicts "column"
     * writes the entries as {COLUMN_VALUE, COLUMN_VALUE_REMARK} (value, name), "none" leaves them out.
     */
    @SuppressWarnings("unchecked")
    private void addDicts(Map<String, Object> d, Route route) {
        if (route.dicts.equals("none")) {
            return;
        }
        for (Map.Entry<String, Object> e : dicts(route).entrySet()) {
            if (d.containsKey(e.getKey())) {
                continue;
            }
            Object items = e.getValue();
            if (route.dicts.equals("column") && items instanceof List) {
                List<Object> column = new ArrayList<Object>();
                for (Object o : (List<Object>) items) {
                    if (o instanceof Map && ((Map<String, Object>) o).containsKey("value")) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>();
                        for (Map.Entry<String, Object> f : ((Map<String, Object>) o).entrySet()) {
                            if (f.getKey().equals("value")) {
                                item.put("COLUMN_VALUE", f.getValue());
                            } else if (f.getKey().equals("name")) {
                                item.put("COLUMN_VALUE_REMARK", f.getValue());
                            } else {
                                item.put(f.getKey(), f.getValue());
                            }
                        }
                        column.add(item);
                    } else {
                        column.add(o);
                    }
                }
                items = column;
            }
            d.put(e.getKey(), items);
        }
    }

    // ---------------------------------------------------------------- records

    /** The request's parameters as record fields: session and paging names left out, a.b nested. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(StubRequest req) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : req.params.entrySet()) {
            String k = e.getKey();
            if (SESSION.contains(k) || PAGE_NUMBER.contains(k) || PAGE_SIZE.contains(k)) {
                continue;
            }
            String[] path = k.split("\\.");
            Map<String, Object> into = f;
            for (int i = 0; i < path.length - 1; i++) {
                java.util.regex.Matcher at = java.util.regex.Pattern.compile("(.+)\\[(\\d+)\\]").matcher(path[i]);
                if (at.matches()) { // list[0].name → a list of records, as the backend binds it
                    List<Object> l = into.get(at.group(1)) instanceof List ? (List<Object>) into.get(at.group(1))
                            : new ArrayList<Object>();
                    into.put(at.group(1), l);
                    while (l.size() <= Integer.parseInt(at.group(2))) {
                        l.add(new LinkedHashMap<String, Object>());
                    }
                    into = (Map<String, Object>) l.get(Integer.parseInt(at.group(2)));
                    continue;
                }
                Object sub = into.get(path[i]);
                if (!(sub instanceof Map)) {
                    sub = new LinkedHashMap<String, Object>();
                    into.put(path[i], sub);
                }
                into = (Map<String, Object>) sub;
            }
            into.put(path[path.length - 1], e.getValue());
        }
        return f;
    }

    private static boolean isIdName(String k) {
        return !USER.contains(k) && (k.equals("id") || k.equals("ids") || k.equals("idStr")
                || k.endsWith("Id") || k.endsWith("ID") || k.endsWith("Ids") || k.endsWith("_id"));
    }

    private static List<String> split(Object value) {
        List<Object> vals = new ArrayList<Object>();
        if (value instanceof List) {
            vals.addAll((List<?>) value);
        } else {
            vals.add(value);
        }
        List<String> out = new ArrayList<String>();
        for (Object v : vals) {
            for (String one : str(v).split(",")) {
                if (!one.trim().isEmpty()) {
                    out.add(one.trim());
                }
            }
        }
        return out;
    }

    /**
     * The id names the request fills, most telling first: id/ids/idStr, then the resource's own key
     * (noun + "Id", e.g. memberId for family.member, then the folder's, e.g. familyId), then the
     * other id names in the order sent.
     */
    private static List<String> idNames(StubRequest req, Route route) {
        List<String> order = new ArrayList<String>(Arrays.asList("id", "ids", "idstr"));
        order.add(route.key.toLowerCase(Locale.ROOT));
        if (!route.family.equals("root")) {
            order.add(route.family.substring(route.family.lastIndexOf('_') + 1) + "id");
        }
        List<String> names = new ArrayList<String>();
        for (String o : order) {
            for (String k : req.params.keySet()) {
                if (isIdName(k) && k.toLowerCase(Locale.ROOT).equals(o) && !names.contains(k)
                        && !split(req.params.get(k)).isEmpty()) {
                    names.add(k);
                }
            }
        }
        for (String k : req.params.keySet()) {
            if (isIdName(k) && !names.contains(k) && !split(req.params.get(k)).isEmpty()) {
                names.add(k);
            }
        }
        return names;
    }

    /** The route's resource and, when nothing was kept under it yet, the resources of its family. */
    private List<String> readResources(Route route) {
        List<String> names = store.resources();
        List<String> out = new ArrayList<String>();
        if (names.contains(route.resource)) {
            out.add(route.resource);
            return out;
        }
        return familyOf(route, names);
    }

    /** The resources under the route's folder; none for paths with no folder of their own ("root"). */
    private static List<String> familyOf(Route route, List<String> names) {
        List<String> out = new ArrayList<String>();
        if (route.family.equals("root")) {
            return out;
        }
        for (String n : names) {
            if (n.equals(route.family) || n.startsWith(route.family + ".")) {
                out.add(n);
            }
        }
        return out;
    }

    /**
     * The records a request names, by resource. Id names are tried in idNames order; for each, a
     * record whose id is one of the values, in the route's resource, then (reads and deletes only)
     * anywhere in its family, then a record whose field of that name holds one of the values.
     */
    private Map<String, List<Map<String, Object>>> named(StubRequest req, Route route, boolean widely) {
        Map<String, List<Map<String, Object>>> hits = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (String name : idNames(req, route)) {
            String lower = name.toLowerCase(Locale.ROOT);
            if (!widely && (lower.contains("parent") || lower.contains("super") || lower.contains("related")
                    || lower.equals("pid") || lower.startsWith("source") || lower.startsWith("from")
                    || lower.startsWith("target"))) {
                continue; // a save that names another record of its kind does not update that one
            }
            List<String> vals = split(req.params.get(name));
            List<String> where = new ArrayList<String>();
            where.add(route.resource);
            if (widely) {
                where.addAll(familyOf(route, store.resources()));
            }
            for (String r : where) {
                for (Map<String, Object> rec : records(r)) {
                    if (vals.contains(str(rec.get("id")))) {
                        add(hits, r, rec);
                    }
                }
            }
            if (hits.isEmpty() && widely) {
                for (String r : readResources(route)) {
                    for (Map<String, Object> rec : store.all(r)) {
                        Object v = rec.get(name);
                        if (v != null && vals.contains(str(v))) {
                            add(hits, r, rec);
                        }
                    }
                }
            }
            if (!hits.isEmpty()) {
                return hits;
            }
        }
        return hits;
    }

    /** The records of a resource; "orgs.json": the org tree's nodes (see node), each with childCount, how many
     *  orgs or grids lie right under it (e.g. 网格化建设's grids under the one picked, and one grid's detail). */
    private List<Map<String, Object>> records(String resource) {
        if (!resource.equals("orgs.json")) {
            return store.all(resource);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : orgs()) {
            Map<String, Object> n = node(o, orgs());
            n.put("childCount", children(orgs(), str(o.get("id"))).size());
            out.add(n);
        }
        return out;
    }

    private static void add(Map<String, List<Map<String, Object>>> hits, String r, Map<String, Object> rec) {
        List<Map<String, Object>> l = hits.get(r);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            hits.put(r, l);
        }
        if (!l.contains(rec)) {
            l.add(rec);
        }
    }

    /**
     * routes.json "rows" {param: "save" | "delete"} on a save route: a sent param holding a JSON array is a batch —
     * "save": each object is a record of the route's resource (updated when its key or id names a kept one, else new:
     * the key gets its id); "delete": each element (an id, or an object with the key or id) names a record to remove.
     * data {resultCode "0", count, itemList (the saved records)}; null when no such param was sent.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> saveRows(StubRequest req, Route route) throws IOException {
        Map<String, Object> rows = route.map("rows"); // e.g. {"add_data": "save", "delete_data": "delete"}
        List<Object> items = new ArrayList<Object>();
        int count = 0;
        boolean sent = false;
        for (Map.Entry<String, Object> e : rows == null ? new ArrayList<Map.Entry<String, Object>>()
                : rows.entrySet()) {
            Object batch;
            try {
                batch = req.get(e.getKey()).isEmpty() ? null : Json.parse(req.get(e.getKey()));
            } catch (IllegalArgumentException notJson) {
                batch = null;
            }
            if (!(batch instanceof List)) {
                continue;
            }
            sent = true;
            for (Object o : (List<Object>) batch) {
                Map<String, Object> f = o instanceof Map ? new LinkedHashMap<String, Object>((Map<String, Object>) o)
                        : new LinkedHashMap<String, Object>();
                String id = o instanceof Map ? str(f.get(route.key.isEmpty() ? "id" : route.key)) : str(o);
                id = id.isEmpty() ? str(f.get("id")) : id;
                List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> rec : store.all(route.resource)) {
                    if (!id.isEmpty() && (id.equals(str(rec.get("id"))) || id.equals(str(rec.get(route.key))))) {
                        kept.add(rec);
                    }
                }
                if ("delete".equals(e.getValue())) {
                    count += store.delete(route.resource, kept);
                    continue;
                }
                if (kept.isEmpty()) {
                    f.put("id", store.nextId());
                    if (!route.key.isEmpty()) {
                        f.put(route.key, f.get("id"));
                    }
                }
                items.add(store.save(route.resource, kept.isEmpty() ? null : kept.get(0), f));
                count++;
            }
        }
        if (!sent) {
            return null;
        }
        Map<String, Object> d = result("0", "保存成功");
        d.put("count", count);
        d.put("itemList", items);
        return envelope("0", "保存成功", d);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> save(StubRequest req, Route route) throws IOException {
        Map<String, Object> batch = saveRows(req, route);
        if (batch != null) {
            return batch;
        }
        Map<String, Object> f = fields(req);
        Map<String, Object> set = route.map("set"); // routes.json "set" {field: value}: what the path's save means
        if (set != null) { // (e.g. noParams.json: a zero report), kept whatever is sent
            f.putAll(set);
        }
        boolean empty = req.uploads.isEmpty() && set == null;
        for (String k : f.keySet()) {
            empty &= USER.contains(k);
        }
        if (empty) {
            return envelope("1", "提交的数据为空", result("1", "提交的数据为空"));
        }
        keepFiles(req, f);
        for (Object g : route.list("group")) { // "involvedPeople": involvedPeoplename=a&involvedPeoplename=b … →
            List<Object> rows = new ArrayList<Object>(); //  involvedPeople [{name: a, …}, {name: b, …}]
            for (String k : new ArrayList<String>(f.keySet())) {
                if (!k.startsWith(str(g)) || k.length() == str(g).length()) {
                    continue;
                }
                List<Object> values = f.get(k) instanceof List ? (List<Object>) f.get(k) : Arrays.asList(f.get(k));
                for (int i = 0; i < values.size(); i++) {
                    if (rows.size() <= i) {
                        rows.add(new LinkedHashMap<String, Object>());
                    }
                    String field = k.substring(str(g).length());
                    ((Map<String, Object>) rows.get(i)).put(Character.toLowerCase(field.charAt(0)) + field.substring(1),
                            values.get(i));
                }
                f.remove(k);
            }
            if (!rows.isEmpty()) {
                f.put(str(g), rows);
            }
        }
        derive(f, route);
        for (String k : route.stamp) {
            if (str(f.get(k)).isEmpty()) {
                f.put(k, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }
        }
        Map<String, List<Map<String, Object>>> existing = named(req, route, false);
        Map<String, Object> rec;
        if (!existing.isEmpty()) {
            rec = store.save(route.resource, existing.get(route.resource).get(0), f);
        } else {
            String id = str(f.get("id"));
            // routes.json "prefix": a new record's id begins with that text, as the backend's text ids do (the floor
            // grid hands a room on as Map text, in which an id of digits reads back as a number)
            if (id.isEmpty()) {
                id = str(route.rule.get("prefix")) + store.nextId();
            }
            f.put("id", id);
            // the record's own key, sent empty by a new form or not sent, gets the id too
            for (String k : new ArrayList<String>(f.keySet())) {
                if ((k.equals("idStr") || k.equalsIgnoreCase(route.key)) && str(f.get(k)).isEmpty()) {
                    f.put(k, id);
                }
            }
            if (!route.key.isEmpty() && str(f.get(route.key)).isEmpty()) {
                f.put(route.key, id);
            }
            rec = store.save(route.resource, null, f);
        }
        Map<String, Object> split = route.map("split"); // {field: {resource, path, with}}: the saved field holds JSON
        for (Map.Entry<String, Object> e : split == null ? new ArrayList<Map.Entry<String, Object>>() // text; each
                : split.entrySet()) { // record of its list at path (e.g. inserted) is kept in resource, with the saved
            Map<String, Object> how = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() // record's
                    : new LinkedHashMap<String, Object>(); // fields named by with (e.g. a check's persons by cbiId)
            Object at;
            try {
                at = str(rec.get(e.getKey())).isEmpty() ? null : Json.parse(str(rec.get(e.getKey())));
            } catch (IllegalArgumentException notJson) {
                at = null;
            }
            for (String part : str(how.get("path")).isEmpty() ? new String[0] : str(how.get("path")).split("\\.")) {
                at = at instanceof Map ? ((Map<String, Object>) at).get(part) : null;
            }
            for (Object o : at instanceof List ? (List<Object>) at : new ArrayList<Object>()) {
                if (!(o instanceof Map)) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                for (Object k : how.get("with") instanceof List ? (List<Object>) how.get("with") : new ArrayList<Object>()) {
                    item.put(str(k), rec.get(str(k)));
                }
                item.put("id", store.nextId());
                store.save(str(how.get("resource")), null, item);
            }
        }
        Map<String, Object> d = result("0", "保存成功");
        Map<String, Object> spawn = route.map("spawn"); // {name: {resource[, key][, fields]}}: the save also makes a
        for (Map.Entry<String, Object> e : spawn == null // record of another resource from the saved one (fields
                ? new ArrayList<Map.Entry<String, Object>>() : spawn.entrySet()) { // maps its names), answered as name
            Map<String, Object> how = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue()
                    : new LinkedHashMap<String, Object>();
            Map<String, Object> made = how.get("fields") instanceof Map
                    ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(rec);
            if (how.get("fields") instanceof Map) {
                Map<String, Object> named = withFields(rec, (Map<String, Object>) how.get("fields"));
                for (String k : ((Map<String, Object>) how.get("fields")).keySet()) {
                    made.put(k, named.get(k));
                }
            }
            made.keySet().removeAll(Arrays.asList("id", "createTime", "updateTime"));
            made.put("id", store.nextId());
            if (how.get("key") != null) {
                made.put(str(how.get("key")), made.get("id"));
            }
            d.put(e.getKey(), store.save(str(how.get("resource")), null, made));
        }
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            if (!d.containsKey(e.getKey())) {
                d.put(e.getKey(), e.getValue());
            }
        }
        return envelope("0", "保存成功", d);
    }

    /**
     * routes.json "derive" {field: {from, map}}: field = map[the value of field from] (a save stores it; on list rows
     * and details it is answered), e.g. {"state": {"from": "commitType", "map": {"1": "004"}}}; map "*" = any other
     * value, and "{name}" in an answer stands for the record's value of name: {"old": {"from": "oldNum", "map":
     * {"0": "不存在", "*": "{oldNum}人"}}}. No answer for the value (or from not held, with "*"): field left as it is.
     */
    @SuppressWarnings("unchecked")
    private static void derive(Map<String, Object> rec, Route route) {
        Map<String, Object> derive = route.map("derive");
        for (Map.Entry<String, Object> e : derive == null ? new ArrayList<Map.Entry<String, Object>>()
                : derive.entrySet()) {
            Map<String, Object> how = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue()
                    : new LinkedHashMap<String, Object>();
            Map<String, Object> map = how.get("map") instanceof Map ? (Map<String, Object>) how.get("map")
                    : new LinkedHashMap<String, Object>();
            String from = str(rec.get(str(how.get("from"))));
            Object to = map.containsKey(from) ? map.get(from) : from.isEmpty() ? null : map.get("*");
            if (to instanceof String) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\w+)\\}").matcher((String) to);
                StringBuffer b = new StringBuffer();
                while (m.find()) {
                    m.appendReplacement(b, java.util.regex.Matcher.quoteReplacement(str(rec.get(m.group(1)))));
                }
                to = m.appendTail(b).toString();
            }
            if (to != null) {
                rec.put(e.getKey(), to);
            }
        }
    }

    /** Files sent with a save are kept; the record holds their paths under the part names. */
    private void keepFiles(StubRequest req, Map<String, Object> f) throws IOException {
        for (StubRequest.Upload u : req.uploads) {
            String stored = store.keepFile(store.nextId(), u.fileName, u.bytes);
            String field = u.field == null ? "file" : u.field;
            Object old = f.get(field);
            if (old == null) {
                f.put(field, "/files/" + stored);
            } else {
                List<Object> l = new ArrayList<Object>();
                if (old instanceof List) {
                    l.addAll((List<?>) old);
                } else {
                    l.add(old);
                }
                l.add("/files/" + stored);
                f.put(field, l);
            }
        }
    }

    private Map<String, Object> delete(StubRequest req, Route route) throws IOException {
        int count = 0;
        for (Map.Entry<String, List<Map<String, Object>>> e : named(req, route, true).entrySet()) {
            count += store.delete(e.getKey(), e.getValue());
        }
        if (count == 0) {
            return envelope("0", "记录不存在或已删除", result("1", "记录不存在或已删除"));
        }
        Map<String, Object> d = result("0", "删除成功");
        d.put("count", count);
        return envelope("0", "删除成功", d);
    }

    /** A new number the backend hands out: today's date + a new store id, e.g. 20261215100001. */
    private String serial() throws IOException {
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + store.nextId();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> detail(StubRequest req, Route route) throws IOException {
        Map<String, List<Map<String, Object>>> found = named(req, route, true);
        Map<String, Object> d;
        if (!found.isEmpty()) {
            Map<String, Object> rec = found.values().iterator().next().get(0);
            d = result("0", "查询成功");
            rec = new LinkedHashMap<String, Object>(rec);
            joined(rec, route);
            if (!route.list("texts").contains("none")) {
                addTexts(rec, dicts(route));
            }
            if (route.fields != null) {
                rec = withFields(rec, route.fields);
            }
            Object flat = route.rule.get("flat"); // "flat": false → the record only under the wrap names; a list →
            for (Map.Entry<String, Object> e : rec.entrySet()) { // only those of its fields also in data; "only" →
                if (Boolean.FALSE.equals(flat) || (flat instanceof List && !((List<?>) flat).contains(e.getKey()))
                        || ("only".equals(flat) && (e.getValue() instanceof Map || e.getValue() instanceof List))) {
                    continue; // data = its plain fields only (no wraps, objects, lists or dictionaries), as a
                }             // reader that takes data as a map of strings needs
                if (!d.containsKey(e.getKey())) {
                    d.put(e.getKey(), e.getValue());
                }
            }
            List<Object> wraps = new ArrayList<Object>(Arrays.asList("detail", "record", "metaData"));
            wraps.addAll(route.list("wrap"));
            wraps.removeAll("only".equals(flat) ? new ArrayList<Object>(wraps) : new ArrayList<Object>()); // one name or a list; "detail.healthCheckDetail" nests deeper
            for (Object wrap : "only".equals(flat) ? new ArrayList<Object>() : wraps) {
                String[] at = str(wrap).split("\\.");
                Map<String, Object> into = d;
                for (int i = 0; i < at.length - 1; i++) {
                    Map<String, Object> sub = new LinkedHashMap<String, Object>();
                    if (into.get(at[i]) instanceof Map) {
                        sub.putAll((Map<String, Object>) into.get(at[i]));
                    }
                    into.put(at[i], sub);
                    into = sub;
                }
                if (!at[at.length - 1].isEmpty() && !into.containsKey(at[at.length - 1])) {
                    into.put(at[at.length - 1], rec);
                }
            }
        } else if (route.action.equals(Route.DETAIL) && !idNames(req, route).isEmpty()) {
            d = result("1", "记录不存在或已删除");
        } else {
            d = result("0", "查询成功");
        }
        form(d, found.isEmpty() ? new LinkedHashMap<String, Object>() : found.values().iterator().next().get(0), route);
        if (!d.containsKey("domain")) {
            d.put("domain", req.origin); // where the record's /files/… paths are served
        }
        for (Object name : route.list("empty")) { // routes.json "empty": lists answered as [] when the record has none
            if (!d.containsKey(str(name))) {
                d.put(str(name), new ArrayList<Object>());
            }
        }
        for (Object name : route.list("serial")) { // routes.json "serial" (names; dotted ones nest, e.g.
            String[] at = str(name).split("\\."); // flowInfo.flowInsId): a new number where the answer holds none
            Map<String, Object> into = d;
            for (int i = 0; i < at.length - 1; i++) {
                if (!(into.get(at[i]) instanceof Map)) {
                    into.put(at[i], new LinkedHashMap<String, Object>());
                }
                into = (Map<String, Object>) into.get(at[i]);
            }
            if (str(into.get(at[at.length - 1])).isEmpty()) {
                into.put(at[at.length - 1], serial());
            }
        }
        self(d, req, route);
        if (!"only".equals(route.rule.get("flat"))) {
            addDicts(d, route);
        }
        alias(d, route);
        return envelope("0", str(d.get("resultMsg")), d);
    }

    /** routes.json "form" {name: {resource[, rows, by, value, note]}}: name = the first record of resource (a back
     *  office's checklist: items, a group's subItems, each with options), each item answered by the row of the
     *  record's list rows whose by is the item's id: value = the row's note, and an option checked when the row's value
     *  (a,b) holds the option's value (食药监巡查's 检查项目; a new form, no record: as the back office made it). */
    @SuppressWarnings("unchecked")
    private void form(Map<String, Object> d, Map<String, Object> rec, Route route) {
        Map<String, Object> form = route.map("form");
        for (Map.Entry<String, Object> e : form == null ? new ArrayList<Map.Entry<String, Object>>() : form.entrySet()) {
            Map<String, Object> how = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue()
                    : new LinkedHashMap<String, Object>();
            List<Map<String, Object>> kept = store.all(str(how.get("resource")));
            if (kept.isEmpty() || d.containsKey(e.getKey())) {
                continue;
            }
            List<Object> items = new ArrayList<Object>();
            for (Object o : kept.get(0).get("items") instanceof List ? (List<Object>) kept.get(0).get("items")
                    : new ArrayList<Object>()) {
                items.add(o);
                if (o instanceof Map && ((Map<String, Object>) o).get("subItems") instanceof List) {
                    items.addAll((List<Object>) ((Map<String, Object>) o).get("subItems"));
                }
            }
            Object rows = rec.get(str(how.get("rows")));
            for (Object o : items) {
                for (Object r : rows instanceof List && o instanceof Map ? (List<Object>) rows : new ArrayList<Object>()) {
                    Map<String, Object> item = (Map<String, Object>) o;
                    Map<String, Object> row = r instanceof Map ? (Map<String, Object>) r : new LinkedHashMap<String, Object>();
                    if (str(item.get("id")).isEmpty() || !str(item.get("id")).equals(str(row.get(str(how.get("by")))))) {
                        continue;
                    }
                    item.put("value", str(row.get(str(how.get("note")))));
                    for (Object op : item.get("options") instanceof List ? (List<Object>) item.get("options")
                            : new ArrayList<Object>()) {
                        if (op instanceof Map) {
                            ((Map<String, Object>) op).put("checked", String.valueOf(split(row.get(str(how.get("value"))))
                                    .contains(str(((Map<String, Object>) op).get("value")))));
                        }
                    }
                }
            }
            d.put(e.getKey(), kept.get(0));
        }
    }

    private Map<String, Object> upload(StubRequest req) throws IOException {
        if (req.uploads.isEmpty()) {
            return envelope("1", "没有上传文件", result("1", "没有上传文件"));
        }
        Map<String, Object> extra = fields(req);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        List<Object> paths = new ArrayList<Object>();
        for (StubRequest.Upload u : req.uploads) {
            String id = store.nextId();
            String stored = store.keepFile(id, u.fileName, u.bytes);
            String path = "/files/" + stored;
            Map<String, Object> f = new LinkedHashMap<String, Object>(extra);
            f.put("id", id);
            f.put("attachmentId", id);
            f.put("fileId", id);
            f.put("fileName", u.fileName);
            f.put("fileSize", u.bytes.length);
            f.put("fileType", u.contentType);
            f.put("field", u.field);
            for (String k : new String[]{"filePath", "url", "fileUrl", "path", "picUrl"}) {
                f.put(k, path);
            }
            items.add(store.save(Route.FILE, null, f));
            paths.add(path);
        }
        Map<String, Object> d = result("0", "上传成功");
        d.put("domain", req.origin);
        d.put("filePaths", paths);
        d.put("itemList", items);
        for (Map.Entry<String, Object> e : items.get(0).entrySet()) {
            if (!d.containsKey(e.getKey())) {
                d.put(e.getKey(), e.getValue());
            }
        }
        Map<String, Object> env = envelope("0", "上传成功", d);
        env.put("flag", "succ");
        for (String k : new String[]{"id", "fileName", "filePath", "url"}) {
            env.put(k, items.get(0).get(k));
        }
        return env;
    }

    /**
     * Whether the resource holds a record of the thing the request describes: one whose identifying fields
     * (id names other than grid/org/parent/type ones, ID card / certificate / mobile numbers) hold the values sent,
     * (a user resource with nothing saved: the users of users.json other than the one asking)
     * for every such parameter the record has (at least one). data {resultCode "0", isExists, isExist,
     * exists, result, count}.
     */
    private Map<String, Object> exists(StubRequest req, Route route) {
        List<String> keys = new ArrayList<String>();
        for (String k : req.params.keySet()) {
            String l = k.toLowerCase(Locale.ROOT);
            boolean card = l.equals("idcard") || l.equals("identitycard") || l.endsWith("idcard")
                    || l.equals("certno") || l.equals("cardno") || l.equals("idno") || l.equals("identityno")
                    || l.endsWith("mobile");
            boolean own = isIdName(k) && !l.contains("grid") && !l.contains("org") && !l.contains("parent")
                    && !l.contains("type") && !l.contains("region") && !l.equals("pid");
            if ((card || own) && !split(req.params.get(k)).isEmpty()) {
                keys.add(k);
            }
        }
        int count = 0;
        List<Map<String, Object>> records = store.all(route.resource);
        if (records.isEmpty() && isPeople(route)) {
            // a user list with nothing saved under it asks about the users: another user than the one asking
            Object self = tokens().get(req.get("tokenKey"));
            for (Map<String, Object> p : people()) {
                if (self == null || !str(self).equals(str(p.get("userName")))) {
                    records.add(p);
                }
            }
        }
        for (Map<String, Object> rec : records) {
            if (!filtered(rec, route)) { // routes.json "filter": only such records count (e.g. a family's 户主)
                continue;
            }
            int same = 0;
            for (String k : keys) {
                Object v = rec.get(k);
                if (v == null || str(v).isEmpty()) {
                    continue;
                }
                if (!split(req.params.get(k)).contains(str(v))) {
                    same = -1;
                    break;
                }
                same++;
            }
            if (same > 0) {
                count++;
            }
        }
        Map<String, Object> d = result("0", count > 0 ? "记录已存在" : "记录不存在");
        d.put("isExists", count > 0);
        d.put("isExist", count > 0);
        d.put("exists", count > 0);
        d.put("result", count > 0);
        d.put("count", count);
        for (Object name : route.list("absent")) {
            d.put(str(name), count == 0); // routes.json "absent": names that say true when no such record is kept
        }
        Map<String, Object> present = route.map("present"); // routes.json "present": {name: value} when one is kept
        for (Map.Entry<String, Object> e : present == null || count == 0
                ? new ArrayList<Map.Entry<String, Object>>() : present.entrySet()) {
            d.put(e.getKey(), e.getValue());
        }
        if ("text".equals(route.rule.get("counts"))) { // routes.json "counts": "text": the answer's flags and count as text
            for (String k : new String[] {"isExists", "isExist", "exists", "result", "count"}) {
                d.put(k, String.valueOf(d.get(k)));
            }
        }
        return envelope("0", str(d.get("resultMsg")), d);
    }

    /** One user of users.json by username/userName/loginName (or the session's): fields less the password,
     *  with mobile and name; resultCode "1" when no such user. */
    private Map<String, Object> userInfo(StubRequest req) {
        String name = req.first("username", "userName", "loginName", "account");
        Object byToken = tokens().get(req.get("tokenKey"));
        if (name.isEmpty() && req.get("userId").isEmpty() && byToken != null) {
            name = str(byToken);
        }
        Map<String, Object> u = user(name, req.get("userId"));
        if (u == null) {
            return envelope("0", "用户不存在", result("1", "用户不存在"));
        }
        Map<String, Object> d = result("0", "查询成功");
        for (Map<String, Object> p : people()) {
            if (str(p.get("userName")).equals(str(u.get("userName")))) {
                for (Map.Entry<String, Object> e : p.entrySet()) {
                    if (!d.containsKey(e.getKey())) {
                        d.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return envelope("0", "查询成功", d);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> list(StubRequest req, Route route) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (String r : route.resource.equals("orgs.json") ? Arrays.asList(route.resource) : readResources(route)) {
            all.addAll(records(r));
        }
        all.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
        if (all.isEmpty() && isPeople(route)) {
            all.addAll(people());
        }
        List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> rec : all) {
            boolean strict = true; // routes.json "strict": names a record must hold to match (not only if it has them)
            for (Object k : route.list("strict")) {
                strict &= req.get(str(k)).isEmpty() || !str(rec.get(str(k))).isEmpty();
            }
            Map<String, Object> seen = rec; // routes.json "match": "join": the sent filters look at the record as
            if ("join".equals(route.rule.get("match"))) { // joined (a drug person's name, kept with the resident)
                seen = new LinkedHashMap<String, Object>(rec);
                joined(seen, route);
            }
            if (strict && matches(seen, req) && filtered(rec, route) && aged(rec, req, route.map("age"))) {
                hits.add(rec);
            }
        }
        int total = hits.size();
        long pageNum = num(req.first(PAGE_NUMBER.toArray(new String[0])));
        long pageSize = num(req.first(PAGE_SIZE.toArray(new String[0])));
        long offset = num(req.first(PAGE_OFFSET.toArray(new String[0])));
        int from = 0;
        int to = total;
        if (pageSize > 0) {
            if (pageNum < 1) {
                pageNum = offset > 0 ? offset / pageSize + 1 : 1;
            }
            from = (int) Math.min(total, (pageNum - 1) * pageSize);
            to = (int) Math.min(total, from + pageSize);
        } else {
            pageNum = 1;
            pageSize = total;
        }
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>(hits.subList(from, to));
        Map<String, Object> dicts = dicts(route);
        for (int i = 0; i < page.size(); i++) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(page.get(i));
            joined(row, route);
            if (!route.list("texts").contains("none")) { // routes.json "texts": "none" leaves them out
                addTexts(row, dicts);
            }
            page.set(i, route.fields != null ? withFields(row, route.fields) : row);
            page.get(i).keySet().removeAll(route.list("omit")); // routes.json "omit": names the rows leave out
        }
        if (route.rule.get("grouped") != null) { // routes.json "grouped": field → data = the rows by that field's value,
            Map<String, Object> groups = new java.util.TreeMap<String, Object>(FLOORS); // {value: [rows], …} (a
            for (Map<String, Object> row : page) { // building's rooms by floor, as 入户核查 reads them)
                String by = str(row.get(str(route.rule.get("grouped"))));
                if (!groups.containsKey(by)) {
                    groups.put(by, new ArrayList<Object>());
                }
                ((List<Object>) groups.get(by)).add(row);
            }
            return envelope("0", "查询成功", groups);
        }
        if (route.shape.equals("array")) {
            return envelope("0", "查询成功", page);
        }
        Map<String, Object> d = result("0", "查询成功");
        d.put("pageNum", pageNum);
        d.put("pageSize", pageSize);
        d.put("totalSize", total);
        d.put("total", total);
        d.put("count", total);
        if ("text".equals(route.rule.get("counts"))) { // routes.json "counts": "text": the page's numbers as text, for
            for (String k : new String[] {"pageNum", "pageSize", "totalSize", "total", "count"}) { // readers that parse
                d.put(k, String.valueOf(d.get(k))); // them from text (家庭选择's Integer.parseInt of totalSize)
            }
        }
        d.put("itemList", page);
        d.put("domain", req.origin);
        self(d, req, route);
        one(d, req.params, route);
        Map<String, Object> every = route.map("all"); // routes.json "all" {name: {resource[, fields]}}: data.name = every
        for (Map.Entry<String, Object> e : every == null ? new ArrayList<Map.Entry<String, Object>>() // record of that
                : every.entrySet()) { // resource (with fields: as withFields gives them), e.g. the choices of a filter
            Map<String, Object> how = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue()
                    : new LinkedHashMap<String, Object>();
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> r : store.all(str(how.get("resource")))) {
                rows.add(how.get("fields") instanceof Map ? withFields(r, (Map<String, Object>) how.get("fields")) : r);
            }
            d.put(e.getKey(), rows);
        }
        Map<String, Object> named = route.map("lists"); // "lists" on a list answer's data too, named by the request's
        for (Map.Entry<String, Object> e : named == null ? new ArrayList<Map.Entry<String, Object>>() // parameters
                : named.entrySet()) { // (e.g. a new form's listAtta: the uploads it names, none yet)
            if (e.getValue() instanceof Map && !d.containsKey(e.getKey())) {
                d.put(e.getKey(), lookup((Map<String, Object>) e.getValue(), req.params));
            }
        }
        boolean any = false; // routes.json "any" / "none": names saying whether a hit holds every id name sent
        for (Map<String, Object> rec : hits) {
            boolean holds = true;
            for (String k : req.params.keySet()) {
                holds &= !isIdName(k) || split(req.params.get(k)).isEmpty() || !str(rec.get(k)).isEmpty();
            }
            any |= holds;
        }
        for (Object name : route.list("any")) {
            d.put(str(name), any);
        }
        for (Object name : route.list("none")) {
            d.put(str(name), !any);
        }
        Map<String, Object> pairs = route.map("pairs"); // routes.json "pairs" {name: [keyField, valueField]}
        for (Map.Entry<String, Object> e : pairs == null ? new ArrayList<Map.Entry<String, Object>>()
                : pairs.entrySet()) {
            List<Object> kv = e.getValue() instanceof List ? (List<Object>) e.getValue() : new ArrayList<Object>();
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> row : kv.size() == 2 ? page : new ArrayList<Map<String, Object>>()) {
                Map<String, Object> one = new LinkedHashMap<String, Object>();
                one.put(str(row.get(str(kv.get(0)))), row.get(str(kv.get(1))));
                out.add(one); // e.g. rooms [{roomId: roomName}]
            }
            d.put(e.getKey(), out);
        }
        stats(d, req, route);
        addDicts(d, route);
        alias(d, route);
        Map<String, Object> env = envelope("0", "查询成功", d);
        if (req.params.containsKey("rows")) {
            env.put("total", total);
            env.put("rows", page);
        }
        return env;
    }

    /**
     * What the backend joins into a record (routes.json): "join" {from, resource[, by][, where][, fields]} (or a
     * list of them) — the fields of the first record of resource whose id (or field by) is the record's field
     * from, where the record lacks them (with fields: only those answer names, see withFields); "lists" {name:
     * {from, resource[, by][, where][, fields][, value][, group]}} — name = all such records, e.g. attList = the
     * uploads of attachmentId (value: only that field of each; group: one map {field's value: [records]}, or with as [key, list]
     * one {key: value, list: [records]} per value; size: name = how many rows; join: each
     * row joined as above; a list of such maps: their rows one after another); "millis" {name: field} — name = that date field as epoch milliseconds. Resource "users.json"
     * / "orgs.json" joins the users (as the user lists give them) / org nodes.
     */
    @SuppressWarnings("unchecked")
    private void joined(Map<String, Object> rec, Route route) {
        for (Object o : route.list("join")) {
            if (o instanceof Map) {
                join(rec, (Map<String, Object>) o);
            }
        }
        Map<String, Object> lists = route.map("lists");
        for (Map.Entry<String, Object> e : lists == null ? new ArrayList<Map.Entry<String, Object>>()
                : lists.entrySet()) {
            if (e.getValue() instanceof List && !rec.containsKey(e.getKey())) { // a list of them: their rows in turn,
                List<Object> rows = new ArrayList<Object>(); // e.g. rel = the person's records of several registers
                for (Object one : (List<Object>) e.getValue()) {
                    Map<String, Object> l = one instanceof Map ? (Map<String, Object>) one : new LinkedHashMap<String, Object>();
                    for (Map<String, Object> r : lookup(l, rec)) {
                        rows.add(l.get("fields") instanceof Map ? withFields(r, (Map<String, Object>) l.get("fields")) : r);
                    }
                }
                rec.put(e.getKey(), rows);
                continue;
            }
            if (!(e.getValue() instanceof Map) || rec.containsKey(e.getKey())) {
                continue;
            }
            Map<String, Object> l = (Map<String, Object>) e.getValue();
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> r : lookup(l, rec)) { // "value": the records' values of that field only
                if (l.get("join") instanceof Map) { // "join": each row joined as a record is (e.g. the person of a row)
                    r = new LinkedHashMap<String, Object>(r);
                    join(r, (Map<String, Object>) l.get("join"));
                }
                rows.add(l.get("value") != null ? r.get(str(l.get("value"))) : l.get("fields") instanceof Map
                        ? withFields(r, (Map<String, Object>) l.get("fields")) : r);
            }
            if (l.get("group") != null && !rows.isEmpty()) { // "group": field → [{value: [its records], …}]
                Map<String, Object> groups = new java.util.TreeMap<String, Object>(FLOORS);
                for (Object r : rows) {
                    String by = r instanceof Map ? str(((Map<String, Object>) r).get(str(l.get("group")))) : "";
                    if (!groups.containsKey(by)) {
                        groups.put(by, new ArrayList<Object>());
                    }
                    if (r instanceof Map) { // a grouped record as the backend's bean writes it: its fields (the
                        r = new LinkedHashMap<String, Object>((Map<String, Object>) r); // list's "fields") that are set
                        // "blanks": true keeps the empty fields too, for a reader of each (the room pickers' unitCode)
                        if (!Boolean.TRUE.equals(l.get("blanks"))) {
                            ((Map<String, Object>) r).values().removeIf(v -> v == null || "".equals(v));
                        }
                        if (l.get("fields") instanceof Map) {
                            ((Map<String, Object>) r).keySet().retainAll(((Map<String, Object>) l.get("fields")).keySet());
                        }
                    }
                    ((List<Object>) groups.get(by)).add(r);
                }
                rows = new ArrayList<Object>(Arrays.asList(new LinkedHashMap<String, Object>(groups)));
                if (l.get("as") instanceof List) { // "as": [key, list] → [{key: value, list: [its records]}, …]
                    List<Object> as = (List<Object>) l.get("as"); // e.g. [floor, roomList]: a building's floors
                    rows = new ArrayList<Object>();
                    for (Map.Entry<String, Object> g : groups.entrySet()) {
                        Map<String, Object> one = new LinkedHashMap<String, Object>();
                        one.put(str(as.get(0)), g.getKey());
                        one.put(str(as.get(1)), g.getValue());
                        rows.add(one);
                    }
                }
            }
            rec.put(e.getKey(), rows);
            if (l.get("size") != null) { // "size": name → how many rows the list holds (e.g. floorSize; text with "counts": "text")
                rec.put(str(l.get("size")), "text".equals(route.rule.get("counts")) ? String.valueOf(rows.size()) : rows.size());
            }
        }
        one(rec, rec, route);
        Map<String, Object> json = route.map("json"); // {name: field}: a field holding JSON text, as JSON; a dotted
        for (Map.Entry<String, Object> e : json == null ? new ArrayList<Map.Entry<String, Object>>() // field.a.b: that
                : json.entrySet()) { // member of it (e.g. otherItemJsonStr.checkItemValueList); {field, or}: or when none
            Object or = e.getValue() instanceof Map ? ((Map<String, Object>) e.getValue()).get("or") : null;
            String[] at = str(e.getValue() instanceof Map ? ((Map<String, Object>) e.getValue()).get("field")
                    : e.getValue()).split("\\.");
            try {
                if (!rec.containsKey(e.getKey()) && !str(rec.get(at[0])).isEmpty()) {
                    Object v = Json.parse(str(rec.get(at[0])));
                    for (int i = 1; i < at.length; i++) {
                        v = v instanceof Map ? ((Map<String, Object>) v).get(at[i]) : null;
                    }
                    if (v != null) {
                        rec.put(e.getKey(), v);
                    }
                }
            } catch (IllegalArgumentException notJson) {
                // left out: the field holds no JSON
            }
            if (or != null && !rec.containsKey(e.getKey())) {
                rec.put(e.getKey(), or); // e.g. [] where a reader needs the list
            }
        }
        Map<String, Object> each = route.map("each"); // {list: join}: each row of that list (e.g. one of json) joined
        for (Map.Entry<String, Object> e : each == null ? new ArrayList<Map.Entry<String, Object>>() // as a record
                : each.entrySet()) { // is, e.g. a 法人's office addresses with their grid's name
            for (Object r : rec.get(e.getKey()) instanceof List && e.getValue() instanceof Map
                    ? (List<Object>) rec.get(e.getKey()) : new ArrayList<Object>()) {
                if (r instanceof Map) {
                    join((Map<String, Object>) r, (Map<String, Object>) e.getValue());
                }
            }
        }
        Map<String, Object> idnames = route.map("idnames"); // {name: {from, resource[, by], name}} → [ids, names]
        for (Map.Entry<String, Object> e : idnames == null ? new ArrayList<Map.Entry<String, Object>>()
                : idnames.entrySet()) {
            if (!(e.getValue() instanceof Map) || rec.containsKey(e.getKey())) {
                continue;
            }
            List<String> ids = new ArrayList<String>();
            List<String> names = new ArrayList<String>();
            for (Map<String, Object> r : lookup((Map<String, Object>) e.getValue(), rec)) {
                ids.add(str(r.get("id")));
                names.add(str(r.get(str(((Map<String, Object>) e.getValue()).get("name")))));
            }
            rec.put(e.getKey(), Arrays.asList(String.join(",", ids), String.join(",", names)));
        }
        Map<String, Object> pick = route.map("pick"); // {name: {from, where: {field: value}, value}}: name = the value
        for (Map.Entry<String, Object> e : pick == null ? new ArrayList<Map.Entry<String, Object>>() // field of the
                : pick.entrySet()) { // first row of from (a list, or JSON text of one) matching where, e.g. the
            Map<String, Object> how = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() // 法定代表人
                    : new LinkedHashMap<String, Object>(); // among a 法人's members
            Object rows = rec.get(str(how.get("from")));
            try {
                rows = rows instanceof String && !((String) rows).isEmpty() ? Json.parse((String) rows) : rows;
            } catch (IllegalArgumentException notJson) {
                rows = null;
            }
            Map<String, Object> where = how.get("where") instanceof Map ? (Map<String, Object>) how.get("where")
                    : new LinkedHashMap<String, Object>();
            for (Object r : rows instanceof List && !rec.containsKey(e.getKey()) ? (List<Object>) rows
                    : new ArrayList<Object>()) {
                boolean all = r instanceof Map;
                for (Map.Entry<String, Object> w : where.entrySet()) {
                    all = all && str(w.getValue()).equals(str(((Map<String, Object>) r).get(w.getKey())));
                }
                if (all) {
                    rec.put(e.getKey(), ((Map<String, Object>) r).get(str(how.get("value"))));
                    break;
                }
            }
        }
        if (!route.action.equals(Route.SAVE)) {
            derive(rec, route);
        }
        Map<String, Object> decode = route.map("decode");
        for (Map.Entry<String, Object> e : decode == null ? new ArrayList<Map.Entry<String, Object>>()
                : decode.entrySet()) {
            decode(rec, e.getKey().split("\\."), 0, e.getValue(), dicts(route));
        }
        Map<String, Object> chain = route.map("chain"); // {name: {from, dict}}: the names of the dictionary's entries
        for (Map.Entry<String, Object> e : chain == null ? new ArrayList<Map.Entry<String, Object>>() // whose values
                : chain.entrySet()) { // begin the field's value, joined by "-" (0101 → "婚姻家庭纠纷-婚姻纠纷")
            Map<String, Object> how = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue()
                    : new LinkedHashMap<String, Object>();
            String v = str(rec.get(str(how.get("from"))));
            Object items = dicts(route).get(str(how.get("dict")));
            List<String> names = new ArrayList<String>();
            for (Object o : items instanceof List && !v.isEmpty() ? (List<Object>) items : new ArrayList<Object>()) {
                if (o instanceof Map && v.startsWith(str(((Map<String, Object>) o).get("value")))) {
                    names.add(str(((Map<String, Object>) o).get("name")));
                }
            }
            if (!names.isEmpty() && !rec.containsKey(e.getKey())) {
                rec.put(e.getKey(), String.join("-", names));
            }
        }
        Map<String, Object> millis = route.map("millis");
        for (Map.Entry<String, Object> e : millis == null ? new ArrayList<Map.Entry<String, Object>>()
                : millis.entrySet()) {
            java.util.Date d = date(str(rec.get(str(e.getValue()))));
            if (d != null) {
                rec.put(e.getKey(), d.getTime());
            }
        }
        Map<String, Object> dates = route.map("dates"); // {name: field}: that stored date as full text
        for (Map.Entry<String, Object> e : dates == null ? new ArrayList<Map.Entry<String, Object>>()
                : dates.entrySet()) {
            java.util.Date d = date(str(rec.get(str(e.getValue()))));
            if (d != null) {
                rec.put(e.getKey(), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
            }
        }
    }

    /** A stored date: text down to the day, hour, minute or second, or epoch milliseconds; null if none. */
    private static java.util.Date date(String v) {
        if (v.matches("\\d{10,}")) {
            return new java.util.Date(Long.parseLong(v));
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd"}) {
            java.text.ParsePosition at = new java.text.ParsePosition(0);
            java.util.Date d = new java.text.SimpleDateFormat(f).parse(v, at);
            if (d != null && at.getIndex() == v.length()) {
                return d;
            }
        }
        return null;
    }

    /** One "join" {from, resource[, by][, where][, fields]} into rec (see joined). */
    @SuppressWarnings("unchecked")
    private void join(Map<String, Object> rec, Map<String, Object> j) {
        List<Map<String, Object>> found = lookup(j, rec);
        Map<String, Object> from = found.isEmpty() ? new LinkedHashMap<String, Object>() : found.get(0);
        if (j.get("fields") instanceof Map) {
            Map<String, Object> named = withFields(from, (Map<String, Object>) j.get("fields"));
            from = new LinkedHashMap<String, Object>();
            for (String k : ((Map<String, Object>) j.get("fields")).keySet()) {
                if (!found.isEmpty()) {
                    from.put(k, named.get(k));
                }
            }
        }
        for (Map.Entry<String, Object> e : from.entrySet()) {
            if (!rec.containsKey(e.getKey())) {
                rec.put(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * routes.json "decode" {field: dictionary | {value: answer}} on list rows and details: the field (a dotted name
     * reaches into nested records and into each row of a list, e.g. involvedPeople.nation) is answered as the name of
     * the entry of that dictionary (dicts.json or the route's "dict") holding its value, or as the map's answer for
     * it; left as it is when none holds it. The stored record keeps its code.
     */
    @SuppressWarnings("unchecked")
    private static void decode(Object at, String[] path, int i, Object how, Map<String, Object> dicts) {
        if (at instanceof List) {
            for (Object o : (List<Object>) at) {
                decode(o, path, i, how, dicts);
            }
            return;
        }
        if (!(at instanceof Map)) {
            return;
        }
        Map<String, Object> m = (Map<String, Object>) at;
        Object v = m.get(path[i]);
        if (i < path.length - 1 || v instanceof Map || v instanceof List) {
            if (i < path.length - 1) {
                decode(v, path, i + 1, how, dicts);
            }
            return;
        }
        Object to = how instanceof Map ? ((Map<String, Object>) how).get(str(v)) : null;
        Object items = how instanceof Map ? null : dicts.get(str(how));
        for (Object o : items instanceof List ? (List<Object>) items : new ArrayList<Object>()) {
            if (v != null && o instanceof Map && str(v).equals(str(((Map<String, Object>) o).get("value")))) {
                to = ((Map<String, Object>) o).get("name");
                break;
            }
        }
        if (v != null && to != null) {
            m.put(path[i], to);
        }
    }

    /** routes.json "one" {name: {from, resource[, by][, where][, fields][, json]}}: into.name = the first record
     *  named by from's values in source (a record, or the request's parameters for a list answer's data), {} when
     *  none (left out with omit true, e.g. a lookup by ID number that finds no one); json {name: field}: the record's field holding JSON text also as JSON under name ([] when none, also
     *  with no record), e.g. a check's saved managers. */
    @SuppressWarnings("unchecked")
    private void one(Map<String, Object> into, Map<String, Object> source, Route route) {
        Map<String, Object> one = route.map("one");
        for (Map.Entry<String, Object> e : one == null ? new ArrayList<Map.Entry<String, Object>>() : one.entrySet()) {
            if (!(e.getValue() instanceof Map) || into.containsKey(e.getKey())) {
                continue;
            }
            Map<String, Object> l = (Map<String, Object>) e.getValue();
            List<Map<String, Object>> found = lookup(l, source);
            if (found.isEmpty() && str(l.get("omit")).equals("true")) {
                continue;
            }
            Map<String, Object> r = found.isEmpty() ? new LinkedHashMap<String, Object>() : found.get(0);
            if (l.get("json") instanceof Map) {
                r = new LinkedHashMap<String, Object>(r);
                for (Map.Entry<String, Object> j : ((Map<String, Object>) l.get("json")).entrySet()) {
                    Object v = new ArrayList<Object>();
                    try {
                        v = str(r.get(str(j.getValue()))).isEmpty() ? v : Json.parse(str(r.get(str(j.getValue()))));
                    } catch (IllegalArgumentException notJson) {
                        // answered as []: the field holds no JSON
                    }
                    r.put(j.getKey(), v);
                }
            }
            into.put(e.getKey(), l.get("fields") instanceof Map && !found.isEmpty()
                    ? withFields(r, (Map<String, Object>) l.get("fields")) : r);
        }
    }

    /**
     * The records of j's resource named by the values of the record's field j.from (by id, or by field j.by)
     * that hold the values of j.where {field: value}.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> lookup(Map<String, Object> j, Map<String, Object> rec) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String by = str(j.get("by"));
        String resource = str(j.get("resource"));
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        if (resource.equals("users.json")) {
            all.addAll(people());
        } else if (resource.equals("orgs.json")) {
            for (Map<String, Object> o : orgs()) {
                all.add(node(o, orgs()));
            }
        } else {
            all.addAll(store.all(resource));
        }
        Map<String, Object> where = j.get("where") instanceof Map ? (Map<String, Object>) j.get("where")
                : new LinkedHashMap<String, Object>();
        for (String v : split(rec.get(str(j.get("from"))))) {
            for (Map<String, Object> r : all) {
                boolean ok = !out.contains(r) && (v.equals(str(r.get("id")))
                        || (!by.isEmpty() && v.equals(str(r.get(by)))));
                for (Map.Entry<String, Object> w : where.entrySet()) {
                    ok &= str(w.getValue()).equals(str(r.get(w.getKey())));
                }
                if (ok) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /**
     * The display texts the backend adds to a record: for a field whose value is an entry of the dictionary of
     * that name (or name + DD / DC) in dicts.json, fieldStr, fieldLabel and fieldCN = the entry's name (when absent).
     */
    @SuppressWarnings("unchecked")
    private static void addTexts(Map<String, Object> rec, Map<String, Object> dicts) {
        for (Map.Entry<String, Object> e : new ArrayList<Map.Entry<String, Object>>(rec.entrySet())) {
            if (!(e.getValue() instanceof String) || ((String) e.getValue()).isEmpty()) {
                continue;
            }
            for (String dn : new String[]{e.getKey(), e.getKey() + "DD", e.getKey() + "DC"}) {
                Object items = dicts.get(dn);
                if (!(items instanceof List)) {
                    continue;
                }
                for (Object o : (List<Object>) items) {
                    if (o instanceof Map && e.getValue().equals(str(((Map<String, Object>) o).get("value")))
                            && ((Map<String, Object>) o).get("name") != null) {
                        Object text = ((Map<String, Object>) o).get("name");
                        for (String suffix : new String[]{"Str", "Label", "CN"}) {
                            if (!rec.containsKey(e.getKey() + suffix)) {
                                rec.put(e.getKey() + suffix, text);
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * routes.json "stats" on a list route: counts over the records of stats.resource that lie under an org (their
     * field stats.org, default orgCode, starts with its code). The org is the one sent as orgCode, else the asking
     * user's. stats.counts {NAME: {field: value}} names the counts ({} all, "!v" = not v, "v*" = begins with v,
     * "<now" = a date before now, a list = any of them; "age" {field, min, max}: the record's age in years, as on a list
     * route, within those numbers); stats.join: the records joined first (see join), e.g. a youth's resident for its
     * education and birthday; stats.month {param, field}: only records whose field begins
     * with the parameter sent (e.g. queryDate yyyy-MM); stats.range {field, from, to}: only records whose date in
     * field lies within the days sent in the parameters from and to; stats.ratio {NAME: [part, whole]}: part as a whole
     * percent of whole; stats.self: the org's own row (under stats.label) leads stats.rows. Data gets stats.area =
     * [the org, its children] as {orgName, orgCode}; stats.rows = per child {ORGNAME (or stats.label), ORGCODE,
     * counts…} (a list of names: the same rows under each);
     * stats.total = {NAME, counts…} of the org; stats.ages {name, field, by, values, step, max}: name =
     * {TOTAL_&lt;by&gt;_&lt;band&gt;, TOTAL_&lt;band&gt;} by age band (from the date in field; band = age less age % step,
     * at most max; 0 for every band of the by values listed). A count's own "resource" counts that resource's
     * records instead; stats.grid: the field holding a grid's org id (e.g. gridId), which places a record that carries
     * one under that grid; stats.items {name: {key, of: [counts]}}: name = the org's counts as [{NAME, key: n}];
     * stats.sum {name: [counts]}: each row's name = the sum of those counts, data's name = the org's. A count's
     * own "org" names the field placing that resource's records; stats.code: the name of the rows' ORGCODE;
     * stats.sort: the rows by that count, most first; stats.ranks {param, places}: for a year sent in param, each
     * row's rank and noK = in how many of the year's months it came K-th (K up to places). stats.by {field, dict}: the rows are
     * the dictionary's top entries (a record counts where its field begins with the entry's value) instead of the
     * child orgs; stats.keyed: that name holds the rows as {row's name: its counts}; a ratio's whole "^NAME" is the
     * org's own count, a third element is put after the number (e.g. "%"); stats.months {name, param, field, back}:
     * name = {yyyy-MM: the org's records whose field falls in that month} for the month sent and back months before
     * (with months.of [counts]: name = per month, oldest first, {NAME: the month's number, each of those counts of
     * the org in that month}, stats.month filtering by the month);
     * stats.history {param, code, name, label}: for a year sent in param, name = [{label: yyyy-MM, rank}] for each of
     * the year's months so far in which a row scored, rank = the place (by stats.sort) of the row whose code is sent.
     */
    @SuppressWarnings("unchecked")
    private void stats(Map<String, Object> d, StubRequest req, Route route) {
        if (route.map("stats") != null) {
            stats(d, req, route.map("stats"));
        }
    }

    @SuppressWarnings("unchecked")
    private void stats(Map<String, Object> d, StubRequest req, Map<String, Object> st) {
        Map<String, Object> org = req.get("orgCode").isEmpty() ? sessionOrg(req) : orgByCode(req.get("orgCode"));
        if (org == null) {
            return;
        }
        List<Map<String, Object>> orgs = new ArrayList<Map<String, Object>>();
        orgs.add(org);
        for (Map<String, Object> c : children(orgs(), str(org.get("id")))) {
            orgs.add(node(c, orgs()));
        }
        Map<String, Object> dim = st.get("by") instanceof Map ? (Map<String, Object>) st.get("by") : null;
        Object entries = dim == null ? null : dicts().get(str(dim.get("dict")));
        if (dim != null) {
            orgs.subList(1, orgs.size()).clear(); // rows by the dictionary's entries, not by the child orgs
        }
        for (Object e : entries instanceof List ? (List<Object>) entries : new ArrayList<Object>()) {
            Map<String, Object> entry = e instanceof Map ? (Map<String, Object>) e : new LinkedHashMap<String, Object>();
            if (Arrays.asList("", "0").contains(str(entry.get("pid")))) {
                Map<String, Object> one = new LinkedHashMap<String, Object>();
                one.put("name", entry.get("name"));
                one.put("code", org.get("code"));
                one.put("value", entry.get("value"));
                orgs.add(one);
            }
        }
        String orgField = st.get("org") == null ? "orgCode" : str(st.get("org"));
        Map<String, Object> counts = st.get("counts") instanceof Map ? (Map<String, Object>) st.get("counts")
                : new LinkedHashMap<String, Object>();
        Map<String, Object> month = st.get("month") instanceof Map ? (Map<String, Object>) st.get("month")
                : new LinkedHashMap<String, Object>();
        Map<String, Object> ratio = st.get("ratio") instanceof Map ? (Map<String, Object>) st.get("ratio")
                : new LinkedHashMap<String, Object>();
        Map<String, Object> range = st.get("range") instanceof Map ? (Map<String, Object>) st.get("range")
                : new LinkedHashMap<String, Object>();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        String monthSent = req.get(str(month.get("param"))).replace("-", ""); // yyyy-MM or yyyyMM (a day: its month
        if (month.get("digits") != null && monthSent.length() > num(month.get("digits"))) { // with "digits": 6)
            monthSent = monthSent.substring(0, (int) num(month.get("digits")));
        }
        List<Object> area = new ArrayList<Object>();
        List<Object> rows = new ArrayList<Object>();
        Map<String, Object> keyed = new LinkedHashMap<String, Object>();
        Map<String, Object> sums = st.get("sum") instanceof Map ? (Map<String, Object>) st.get("sum")
                : new LinkedHashMap<String, Object>();
        Map<String, Object> whole = new LinkedHashMap<String, Object>(); // the org's own counts (its row comes first)
        for (Map<String, Object> o : orgs) {
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            a.put("orgName", o.get("name"));
            a.put("orgCode", o.get("code"));
            area.add(a);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put(o == org ? "NAME" : st.get("label") == null ? "ORGNAME" : str(st.get("label")), o.get("name"));
            row.put(st.get("code") == null ? "ORGCODE" : str(st.get("code")), o.get("code"));
            for (Map.Entry<String, Object> c : counts.entrySet()) {
                int n = 0;
                Map<String, Object> when = c.getValue() instanceof Map ? new LinkedHashMap<String, Object>(
                        (Map<String, Object>) c.getValue()) : new LinkedHashMap<String, Object>();
                Object from = when.remove("resource");
                Object byOrg = when.remove("org");
                Object age = when.remove("age"); // {field, min, max}: only records of that age (see aged)
                for (Map<String, Object> rec : store.all(str(from == null ? st.get("resource") : from))) {
                    if (st.get("join") instanceof Map) { // stats.join: each record joined first (e.g. a youth's resident)
                        rec = new LinkedHashMap<String, Object>(rec);
                        join(rec, (Map<String, Object>) st.get("join"));
                    }
                    Map<String, Object> grid = str(rec.get(str(st.get("grid")))).isEmpty() ? null
                            : orgById(str(rec.get(str(st.get("grid")))));
                    boolean ok = str(grid != null ? grid.get("code") : rec.get(byOrg == null ? orgField : str(byOrg)))
                            .startsWith(str(o.get("code")))
                            && (o.get("value") == null || str(rec.get(str(dim.get("field")))).startsWith(str(o.get("value"))))
                            && str(rec.get(str(month.get("field")))).replace("-", "").startsWith(monthSent);
                    String day = str(rec.get(str(range.get("field"))));
                    day = day.length() > 10 ? day.substring(0, 10) : day;
                    ok &= range.isEmpty() || day.compareTo(req.get(str(range.get("from")))) >= 0
                            && (req.get(str(range.get("to"))).isEmpty() || day.compareTo(req.get(str(range.get("to")))) <= 0);
                    ok &= aged(rec, req, age instanceof Map ? (Map<String, Object>) age : null);
                    for (Map.Entry<String, Object> w : when.entrySet()) {
                        boolean any = false;
                        for (Object one : w.getValue() instanceof List ? (List<Object>) w.getValue()
                                : Arrays.asList(w.getValue())) {
                            String v = str(one);
                            String have = str(rec.get(w.getKey()));
                            any |= v.startsWith("!") ? !v.substring(1).equals(have)
                                    : v.equals("<now") ? !have.isEmpty() && have.compareTo(now) < 0
                                    : v.endsWith("*") ? have.startsWith(v.substring(0, v.length() - 1))
                                    : v.equals(have);
                        }
                        ok &= any;
                    }
                    n += ok ? 1 : 0;
                }
                row.put(c.getKey(), n);
            }
            for (Map.Entry<String, Object> r : ratio.entrySet()) {
                List<Object> pw = r.getValue() instanceof List ? (List<Object>) r.getValue() : new ArrayList<Object>();
                String of = pw.size() >= 2 ? str(pw.get(1)) : "";
                long all = of.startsWith("^") ? num(whole.get(of.substring(1))) : num(row.get(of));
                long part = all == 0 ? 0 : num(row.get(str(pw.get(0)))) * 100 / all;
                row.put(r.getKey(), pw.size() > 2 ? part + str(pw.get(2)) : part); // [part, whole (^: the org's), "%"]
            }
            for (Map.Entry<String, Object> sum : sums.entrySet()) {
                long n = 0;
                for (Object name : sum.getValue() instanceof List ? (List<Object>) sum.getValue()
                        : new ArrayList<Object>()) {
                    n += num(row.get(str(name)));
                }
                row.put(sum.getKey(), n);
            }
            if (o == org) {
                whole.putAll(row);
                Map<String, Object> items = st.get("items") instanceof Map ? (Map<String, Object>) st.get("items")
                        : new LinkedHashMap<String, Object>();
                for (Map.Entry<String, Object> it : items.entrySet()) {
                    Map<String, Object> how = it.getValue() instanceof Map ? (Map<String, Object>) it.getValue()
                            : new LinkedHashMap<String, Object>();
                    List<Object> list = new ArrayList<Object>();
                    for (Object name : how.get("of") instanceof List ? (List<Object>) how.get("of")
                            : new ArrayList<Object>()) {
                        Map<String, Object> one = new LinkedHashMap<String, Object>();
                        one.put("NAME", name);
                        one.put(str(how.get("key")), row.get(str(name)));
                        list.add(one);
                    }
                    d.put(it.getKey(), list);
                }
                for (Object sum : sums.keySet()) {
                    d.put(str(sum), row.get(str(sum)));
                }
                if (st.get("total") != null) {
                    d.put(str(st.get("total")), row);
                }
                if (Boolean.TRUE.equals(st.get("self"))) {
                    Map<String, Object> own = new LinkedHashMap<String, Object>(row);
                    own.put(st.get("label") == null ? "ORGNAME" : str(st.get("label")), own.remove("NAME"));
                    rows.add(own);
                }
            } else {
                rows.add(row);
                Map<String, Object> byName = new LinkedHashMap<String, Object>(row);
                keyed.put(str(byName.remove(st.get("label") == null ? "ORGNAME" : str(st.get("label")))), byName);
                byName.remove("ORGCODE");
            }
        }
        if (st.get("keyed") != null) {
            d.put(str(st.get("keyed")), keyed);
        }
        if (st.get("sort") != null) { // the rows by that count, most first (a ranking)
            final String by = str(st.get("sort"));
            rows.sort((a, b) -> Long.compare(num(((Map<String, Object>) b).get(by)), num(((Map<String, Object>) a).get(by))));
        }
        Map<String, Object> ranks = st.get("ranks") instanceof Map ? (Map<String, Object>) st.get("ranks") : null;
        String year = ranks == null ? "" : req.get(str(ranks.get("param")));
        if (year.matches("\\d{4}")) { // a year's ranking: rank = place by the year's sort count, noK = the months
            Map<String, Object> monthly = new LinkedHashMap<String, Object>(st); // the row came K-th (its count > 0)
            monthly.remove("ranks");
            String code = st.get("code") == null ? "ORGCODE" : str(st.get("code"));
            Map<String, Object> places = new LinkedHashMap<String, Object>();
            for (int m = 1; m <= 12; m++) {
                req.params.put(str(ranks.get("param")), year + (m < 10 ? "0" : "") + m);
                Map<String, Object> one = new LinkedHashMap<String, Object>();
                stats(one, req, monthly);
                List<Object> placed = one.get(str(st.get("rows"))) instanceof List ? (List<Object>) one.get(str(st.get("rows")))
                        : new ArrayList<Object>();
                for (int i = 0; i < Math.min(num(ranks.get("places")), placed.size()); i++) {
                    Map<String, Object> r = (Map<String, Object>) placed.get(i);
                    String k = r.get(code) + "/no" + (i + 1);
                    places.put(k, num(places.get(k)) + (num(r.get(str(st.get("sort")))) > 0 ? 1 : 0));
                }
            }
            req.params.put(str(ranks.get("param")), year);
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> r = (Map<String, Object>) rows.get(i);
                r.put("rank", i + 1);
                for (int k = 1; k <= num(ranks.get("places")); k++) {
                    r.put("no" + k, num(places.get(r.get(code) + "/no" + k)));
                }
            }
        }
        Map<String, Object> history = st.get("history") instanceof Map ? (Map<String, Object>) st.get("history") : null;
        String of = history == null ? "" : req.get(str(history.get("param")));
        if (of.matches("\\d{4}")) { // one row's place in each month of the year so far, by the sort count
            Map<String, Object> monthly = new LinkedHashMap<String, Object>(st);
            monthly.remove("history");
            String code = st.get("code") == null ? "ORGCODE" : str(st.get("code"));
            List<Object> places = new ArrayList<Object>();
            java.time.YearMonth thisMonth = java.time.YearMonth.now();
            for (int m = 1; m <= 12 && !java.time.YearMonth.of(Integer.parseInt(of), m).isAfter(thisMonth); m++) {
                req.params.put(str(history.get("param")), of + (m < 10 ? "0" : "") + m);
                Map<String, Object> one = new LinkedHashMap<String, Object>();
                stats(one, req, monthly);
                List<Object> placed = one.get(str(st.get("rows"))) instanceof List ? (List<Object>) one.get(str(st.get("rows")))
                        : new ArrayList<Object>();
                boolean scored = !placed.isEmpty() && num(((Map<String, Object>) placed.get(0)).get(str(st.get("sort")))) > 0;
                for (int i = 0; scored && i < placed.size(); i++) { // a month anyone scored in
                    if (str(((Map<String, Object>) placed.get(i)).get(code)).equals(req.get(str(history.get("code"))))) {
                        Map<String, Object> place = new LinkedHashMap<String, Object>();
                        place.put(str(history.get("label")), of + "-" + (m < 10 ? "0" : "") + m);
                        place.put("rank", i + 1);
                        places.add(place);
                    }
                }
            }
            req.params.put(str(history.get("param")), of);
            d.put(str(history.get("name")), places);
            return;
        }
        Map<String, Object> months = st.get("months") instanceof Map ? (Map<String, Object>) st.get("months") : null;
        if (months != null && months.get("of") == null && req.get(str(months.get("param"))).matches("\\d{4}-\\d{2}.*")) {
            Map<String, Object> per = new LinkedHashMap<String, Object>();
            java.time.YearMonth last = java.time.YearMonth.parse(req.get(str(months.get("param"))).substring(0, 7));
            for (long i = num(months.get("back")); i >= 0; i--) {
                per.put(last.minusMonths(i).toString(), 0L);
            }
            for (Map<String, Object> rec : store.all(str(st.get("resource")))) {
                String when = str(rec.get(str(months.get("field"))));
                String key = when.length() >= 7 ? when.substring(0, 7) : when;
                Map<String, Object> grid = str(rec.get(str(st.get("grid")))).isEmpty() ? null
                        : orgById(str(rec.get(str(st.get("grid")))));
                if (per.containsKey(key) && str(grid != null ? grid.get("code") : rec.get(orgField))
                        .startsWith(str(org.get("code")))) {
                    per.put(key, num(per.get(key)) + 1);
                }
            }
            d.put(str(months.get("name")), per);
        }
        if (months != null && months.get("of") instanceof List
                && req.get(str(months.get("param"))).matches("\\d{4}-\\d{2}.*")) { // rows of the org's counts
            String sent = req.get(str(months.get("param")));
            Map<String, Object> monthly = new LinkedHashMap<String, Object>(st);
            monthly.remove("months");
            monthly.put("total", "total");
            List<Object> per = new ArrayList<Object>();
            java.time.YearMonth last = java.time.YearMonth.parse(sent.substring(0, 7));
            for (long i = num(months.get("back")); i >= 0; i--) {
                req.params.put(str(months.get("param")), last.minusMonths(i).toString());
                Map<String, Object> one = new LinkedHashMap<String, Object>();
                stats(one, req, monthly);
                Map<String, Object> own = one.get("total") instanceof Map ? (Map<String, Object>) one.get("total")
                        : new LinkedHashMap<String, Object>();
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("NAME", String.valueOf(last.minusMonths(i).getMonthValue()));
                for (Object name : (List<Object>) months.get("of")) {
                    row.put(str(name), own.get(str(name)));
                }
                per.add(row);
            }
            req.params.put(str(months.get("param")), sent);
            d.put(str(months.get("name")), per);
        }
        if (st.get("area") != null) {
            d.put(str(st.get("area")), area);
        }
        for (Object name : st.get("rows") instanceof List ? (List<Object>) st.get("rows") // a list: the same rows
                : st.get("rows") == null ? new ArrayList<Object>() : Arrays.asList(st.get("rows"))) { // under each name
            d.put(str(name), rows);
        }
        Map<String, Object> ages = st.get("ages") instanceof Map ? (Map<String, Object>) st.get("ages") : null;
        if (ages != null) {
            int step = (int) Math.max(1, num(ages.get("step")));
            int max = (int) num(ages.get("max"));
            Map<String, Object> bands = new LinkedHashMap<String, Object>();
            for (int b = 0; b <= max; b += step) {
                bands.put("TOTAL_" + b, 0L);
            }
            java.time.LocalDate today = java.time.LocalDate.now();
            for (Map<String, Object> rec : store.all(str(st.get("resource")))) {
                String born = str(rec.get(str(ages.get("field"))));
                if (!str(rec.get(orgField)).startsWith(str(org.get("code")))
                        || !born.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                    continue;
                }
                int age = java.time.Period.between(java.time.LocalDate.parse(born.substring(0, 10)), today).getYears();
                int band = Math.min(max, Math.max(0, age) / step * step);
                String by = str(rec.get(str(ages.get("by"))));
                for (String k : by.isEmpty() ? new String[]{"TOTAL_" + band} : new String[]{"TOTAL_" + band,
                        "TOTAL_" + by + "_" + band}) {
                    bands.put(k, num(bands.get(k)) + 1);
                }
            }
            for (int b = 0; b <= max; b += step) {
                for (Object g : ages.get("values") instanceof List ? (List<Object>) ages.get("values")
                        : new ArrayList<Object>()) {
                    if (!bands.containsKey("TOTAL_" + g + "_" + b)) {
                        bands.put("TOTAL_" + g + "_" + b, 0L);
                    }
                }
            }
            d.put(str(ages.get("name")), bands);
        }
    }

    /** routes.json "alias" {name: existingName}: the answer's data also holds that part under the name
     *  (e.g. result = itemList, girdInfo = org); "joined" {name: dictionary}: name = the dicts.json entries'
     *  names, each followed by ";" (a phrase list). */
    @SuppressWarnings("unchecked")
    private void alias(Map<String, Object> d, Route route) {
        Map<String, Object> joined = route.map("joined"); // {name: dictionary}: its entries' names as "a;b;"
        for (Map.Entry<String, Object> e : joined == null ? new ArrayList<Map.Entry<String, Object>>()
                : joined.entrySet()) {
            StringBuilder b = new StringBuilder();
            Object items = dicts().get(str(e.getValue()));
            for (Object o : items instanceof List ? (List<Object>) items : new ArrayList<Object>()) {
                b.append(o instanceof Map ? str(((Map<String, Object>) o).get("name")) : str(o)).append(';');
            }
            d.put(e.getKey(), b.toString());
        }
        Map<String, Object> alias = route.map("alias");
        for (Map.Entry<String, Object> e : alias == null ? new ArrayList<Map.Entry<String, Object>>()
                : alias.entrySet()) {
            if (d.containsKey(str(e.getValue())) && !d.containsKey(e.getKey())) {
                d.put(e.getKey(), d.get(str(e.getValue())));
            }
        }
    }

    /** routes.json "self": names of the asking user's fields (as the user lists give them, e.g. isGrid) that the
     *  answer's data also carries. */
    private void self(Map<String, Object> d, StubRequest req, Route route) {
        Object byToken = tokens().get(req.get("tokenKey"));
        String name = byToken != null ? str(byToken) : req.get("userName");
        for (Map<String, Object> p : people()) {
            for (Object k : name.equals(str(p.get("userName"))) ? route.list("self") : new ArrayList<Object>()) {
                if (!d.containsKey(str(k))) {
                    d.put(str(k), p.get(str(k)));
                }
            }
        }
    }

    /** A copy of the record that also holds the route's extra names (see Route.fields; a name given "=text" holds
     *  that text). */
    private static Map<String, Object> withFields(Map<String, Object> rec, Map<String, Object> names) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(rec);
        for (Map.Entry<String, Object> e : names.entrySet()) {
            Object value = "";
            List<Object> from = new ArrayList<Object>();
            if (e.getValue() instanceof List) {
                from.addAll((List<?>) e.getValue());
            } else {
                from.add(e.getValue());
            }
            for (Object f : from) {
                if (str(f).startsWith("=")) { // "=text": that text itself, e.g. a register's code
                    value = str(f).substring(1);
                    break;
                }
                Object v = rec.get(str(f));
                if (v != null && !str(v).isEmpty()) {
                    value = v;
                    break;
                }
            }
            if (!out.containsKey(e.getKey())) {
                out.put(e.getKey(), value);
            }
        }
        return out;
    }

    /** User, staff, contact and worker lists, with nothing saved under them, list the users. */
    private static boolean isPeople(Route route) {
        String noun = route.resource.substring(route.resource.indexOf('.') + 1);
        return noun.contains("user") || noun.contains("staff") || noun.contains("contact")
                || noun.contains("worker");
    }

    /** The users of users.json as records: no password; name, mobile and their first org added. */
    private List<Map<String, Object>> people() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : users()) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("id", u.get("userId"));
            for (Map.Entry<String, Object> e : u.entrySet()) {
                if (!e.getKey().equals("passWord")) {
                    p.put(e.getKey(), e.getValue());
                }
            }
            p.put("name", u.get("partyName"));
            p.put("mobile", u.get("verifyMobile"));
            Map<String, Object> org = orgByCode(str(u.get("orgCodes")));
            if (org != null) {
                for (String k : new String[]{"orgId", "orgCode", "orgName", "gridId", "gridCode", "gridName"}) {
                    p.put(k, org.get(k));
                }
                // a grid worker: the org is a grid (a leaf of orgs.json) or holds grids only
                boolean grid = Boolean.TRUE.equals(org.get("isLeaf"));
                for (Map<String, Object> c : children(orgs(), str(org.get("id")))) {
                    grid = Boolean.TRUE.equals(node(c, orgs()).get("isLeaf"));
                }
                p.put("isGrid", grid);
                // the area (e.g. 晋江, submitBaseInfo's): the county (level 2) above the org, less its 市/区/县
                for (Map<String, Object> o : orgs()) {
                    if (num(o.get("level")) == 2 && str(org.get("code")).startsWith(str(o.get("code")))) {
                        p.put("area", str(o.get("name")).replaceAll("[市区县]$", ""));
                    }
                }
            }
            out.add(p);
        }
        return out;
    }

    /** Whether a record passes the request's filters (see server.md, "Lists"). */
    @SuppressWarnings("unchecked")
    private static boolean matches(Map<String, Object> rec, StubRequest req) {
        for (Map.Entry<String, Object> e : req.params.entrySet()) {
            String k = e.getKey();
            if (!(e.getValue() instanceof String) || SESSION.contains(k) || USER.contains(k)
                    || PAGE_NUMBER.contains(k) || PAGE_SIZE.contains(k) || PAGE_OFFSET.contains(k)) {
                continue;
            }
            String want = ((String) e.getValue()).trim();
            if (want.isEmpty()) {
                continue;
            }
            if (KEYWORD.contains(k)) {
                if (!anyContains(rec, want.toLowerCase(Locale.ROOT))) {
                    return false;
                }
                continue;
            }
            Object have = rec;
            for (String part : k.split("\\.")) {
                have = have instanceof Map ? ((Map<String, Object>) have).get(part) : null;
            }
            if (have == null || have instanceof Map) {
                continue;
            }
            List<Object> values = new ArrayList<Object>();
            if (have instanceof List) {
                values.addAll((List<?>) have);
            } else {
                values.add(have);
            }
            boolean ok = false;
            for (Object v : values) {
                ok |= valueMatches(k, str(v), want);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * routes.json "filter" {field: value | [values]} on a list route: only the records whose field (dotted names
     * reach into nested ones) holds one of the values (matched as a sent filter is; "!v" = anything but v) are
     * listed, e.g. a list path that means one kind of the records, whatever the caller sends (the women among the
     * residents: {"gender": "F"}). A record lacking the field is not listed; the value "" lists just those that lack
     * it (or hold it empty), "*" those that hold it (e.g. persons not yet / already given a roomId), "today" those
     * whose field holds a date of today.
     */
    @SuppressWarnings("unchecked")
    private static boolean kept(Map<String, Object> rec, Map<String, Object> filter) {
        for (Map.Entry<String, Object> e : filter == null ? new ArrayList<Map.Entry<String, Object>>()
                : filter.entrySet()) {
            Object have = rec;
            for (String part : e.getKey().split("\\.")) {
                have = have instanceof Map ? ((Map<String, Object>) have).get(part) : null;
            }
            boolean ok = false;
            for (Object want : e.getValue() instanceof List ? (List<Object>) e.getValue() : Arrays.asList(e.getValue())) {
                String w = str(want);
                if (w.isEmpty() || w.equals("*")) { // "" = the field not held (or empty), "*" = held
                    ok |= w.isEmpty() == (have == null || have instanceof Map || str(have).isEmpty());
                    continue;
                }
                if (w.equals("today")) { // "today" = a date of today (e.g. the createTime of a record saved today)
                    ok |= str(have).startsWith(java.time.LocalDate.now().toString());
                    continue;
                }
                ok |= have != null && !(have instanceof Map) && !str(have).isEmpty() && (w.startsWith("!")
                        ? !valueMatches(e.getKey(), str(have), w.substring(1)) : valueMatches(e.getKey(), str(have), w));
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * routes.json "age" {field[, min][, max]} on a list route: the parameters named min / max (e.g. minAge, maxAge),
     * or the numbers given there, bound the age in years, today, of the date in the record's field (e.g. birthday); a
     * record without such a date is not listed when a bound applies.
     */
    private static boolean aged(Map<String, Object> rec, StubRequest req, Map<String, Object> age) {
        if (age == null) {
            return true;
        }
        String min = age.get("min") == null ? "" : str(age.get("min")).matches("\\d+") ? str(age.get("min"))
                : req.get(str(age.get("min"))).trim(); // a number: that bound, whatever is sent
        String max = age.get("max") == null ? "" : str(age.get("max")).matches("\\d+") ? str(age.get("max"))
                : req.get(str(age.get("max"))).trim();
        if (!min.matches("\\d+") && !max.matches("\\d+")) {
            return true;
        }
        String born = str(rec.get(str(age.get("field"))));
        if (!born.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return false;
        }
        int years = java.time.Period.between(java.time.LocalDate.parse(born.substring(0, 10)),
                java.time.LocalDate.now()).getYears();
        return (!min.matches("\\d+") || years >= Integer.parseInt(min))
                && (!max.matches("\\d+") || years <= Integer.parseInt(max));
    }

    /** routes.json "filter" as a map (see kept), or a list of such maps: a record (with the route's joins, e.g. the
     *  flow info joined into a resident) is listed when it passes any of them; "!" = holds any value. */
    @SuppressWarnings("unchecked")
    private boolean filtered(Map<String, Object> rec, Route route) {
        if (!(route.rule.get("filter") instanceof List)) {
            return kept(rec, route.map("filter"));
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>(rec);
        joined(row, route);
        for (Object f : (List<Object>) route.rule.get("filter")) {
            if (f instanceof Map && kept(row, (Map<String, Object>) f)) {
                return true;
            }
        }
        return false;
    }

    private static boolean valueMatches(String name, String have, String want) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith("code")) {
            return have.startsWith(want);
        }
        if (isIdName(name) || want.matches("-?\\d+") || want.matches("[A-Za-z0-9_-]{1,2}")) {
            return have.equals(want);
        }
        return have.toLowerCase(Locale.ROOT).contains(want.toLowerCase(Locale.ROOT));
    }

    @SuppressWarnings("unchecked")
    private static boolean anyContains(Object v, String want) {
        if (v instanceof Map) {
            for (Object o : ((Map<String, Object>) v).values()) {
                if (anyContains(o, want)) {
                    return true;
                }
            }
            return false;
        }
        if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                if (anyContains(o, want)) {
                    return true;
                }
            }
            return false;
        }
        return v != null && str(v).toLowerCase(Locale.ROOT).contains(want);
    }

    static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof List) {
            List<?> l = (List<?>) o;
            return l.isEmpty() ? "" : str(l.get(0));
        }
        return String.valueOf(o);
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
