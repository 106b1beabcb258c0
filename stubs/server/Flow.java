package server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server: a small workflow engine for the app's events (事件采集 → 我的事件 and the event lists),
 * standing in for the backend's flow engine, which can't be had. An event is a record of resource
 * root.task (key eventId), as 事件采集 saves it; this class gives it its flow state and moves that state
 * through the flow step requests the screens send (routes.json entries with action "flow"):
 * <pre>
 *   draft ──提交──▶ 上报 (task1, the reporter) ──▶ 受理 (task2) ──▶ 处置 (task3)
 *                      │            │ ▲ 退回        │
 *                      └──── 结案 ──┴─┴─────────────┘──▶ 点评 (task4, the reporter) ──评价/归档──▶ 已完成
 *   draft / new form ──结案 (on the spot)──▶ 已结案
 * </pre>
 * The flow state kept in the record: status (00 已上报, 01 受理中, 02 处置中, 03 已结案, 04 已完成; none for a
 * draft), statusName, eventClass (the name of its type in dicts.json eventType), instanceId, workFlowId,
 * taskId (a new one for each task), curNodeName / curNodeTaskName, handlers (user names) and taskPersonStr,
 * handleTime (when the current task began), creator, participants (who handled a task) and flowHistory (one
 * entry per finished task: TASK_NAME, TRANSACTOR_NAME, ORG_NAME, START_TIME, END_TIME, REMARKS). A node's
 * handler is the user who sends it on (userIds as the screen sends them, else the sender), back steps go
 * to the task before. Lists are of the asking user's view (eventType todo/done/my/draft/all/history).
 * 联动事件 (Hc, resource root.hctask): 上报 to a department gives the task 任务核实 (01) → 任务处理 (04, 反馈) → 任务核查
 * (02) → ended, each task a new taskId held by the user who sent it on, its steps (ToActivityName, FinierName,
 * Participant, FinishedOn, Comments) and opinions/attachments kept; 不属实 ends it, 核查 退回 goes back to 处理.
 * Paths it does not recognise, or requests that name no event where one is needed, return null (the
 * generic answer).
 */
final class Flow {

    /** The routes.json action that sends a path here. */
    static final String ACTION = "flow";

    private static final String EVENTS = "root.task";

    /** Node: id, name, status, statusName, the ids of the nodes it can go on to. */
    private static final String[][] NODES = {
        {"task1", "上报", "00", "已上报", "task2,task9"},
        {"task2", "受理", "01", "受理中", "task3,task9"},
        {"task3", "处置", "02", "处置中", "task9"},
        {"task4", "点评", "03", "已结案", "task5,task6"},
        {"task5", "评价", "04", "已完成", ""},
        {"task6", "归档", "04", "已完成", ""},
        {"task9", "结案", "03", "已结案", ""},
    };

    /** Sent on every request: not kept in the record. */
    private static final List<String> SESSION = Arrays.asList("tokenKey", "passWord", "password", "clientVersion",
            "IMSI", "imsi", "imei", "IMEI", "callback", "_", "t", "timestamp", "pageNum", "pageNo", "pageSize",
            "page", "rows", "currentPage", "pageIndex");

    private final Store store;
    private final StubRequest req;
    private final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    Flow(Store store, StubRequest req) {
        this.store = store;
        this.req = req;
    }

    /** The answer to a flow path, or null to leave it to the generic answers. */
    Map<String, Object> answer(Route route) throws IOException {
        switch (route.name) {
            case "queryTaskHistory":     // the event lists (eventType todo, done, all, history, my, draft)
            case "getEventList":         // 我的事件 › 我的 / 草稿
                return list(req.get("eventType"));
            case "getPreprocessList":    // 预处理: reported events still at the reporter
                return list("preprocess");
            case "queryLikeEvents":      // similar events: same type
                return list("like");
            case "queryTaskOwners":      // detail
                return detail();
            case "queryTaskDeadlines":   // the flow's steps
                return steps();
            case "queryTaskPriorities":  // open the current task: its next nodes
                return task(false, event());
            case "queryTaskCategories":  // a draft handled (TodoHandle): start its flow
                return task(true, event());
            case "queryTaskAttachments": // a draft's 提交 (EventMgrDetail), or a node's handlers (new flow)
                return req.get("nodeId").isEmpty() ? task(true, event()) : node();
            case "queryTaskFlow":        // a node's handlers
                return node();
            case "taskNotes":            // send on (with remarks), or a node's handlers (without)
                return req.params.containsKey("remarks") ? sendOn() : node();
            case "submitTaskWithAttachments":   // 保存: a draft
            case "updateTaskWithAttachments":
                return saved(saveForm(), "保存成功");
            case "saveDraftWithAttachments":    // 提交: saved and its flow started
            case "submitReviewWithAttachments":
            case "submitWithAttachments":       // a check's event 上报 (ModuleEventUploadActivity)
                return task(true, saveForm());
            case "queryTaskSummaryById":        // 结案 on the spot (the collection form)
            case "queryTaskStatus":
                if (req.get("eventName").isEmpty() && req.get("type").isEmpty()) {
                    return req.get("eventId").isEmpty() ? null : ancestors();
                }
                return closeOnSpot(saveForm());
            case "submitApprovalWithAttachments":  // 晋江采集事件's 结案并流转: saved and closed on the spot
            case "submitFeedbackWithAttachments":  // the same for an event it edits
                return closeOnSpot(saveForm());
            case "closeStep":                   // a draft closed on the spot (its detail)
            case "queryTaskAssignees":
                return closeOnSpot(event());
            case "submitTaskMembersWithAttachments": // the close's attachments (before the close itself)
                return attach();
            case "submitCloseCase":             // 结案
                return close();
            case "queryTaskMembers":            // 评价
                return evaluate();
            case "queryTaskReports":            // 退回
            case "queryTaskRecords":
                return sendBack();
            // 联动事件 (Hc): a reported event goes to a department as tasks 核实 → 处理 → 核查 (see hc* below)
            case "queryTaskByType":             // the event category dialog: the types under typeValue
                return typeChildren();
            case "queryTaskSettings":           // the departments an event can be reported to
                return departments();
            case "queryTaskTimeline":           // 上报 to a department
            case "queryTaskSchedule":           // 办结 on the spot
                return hcReport(route.name.equals("queryTaskSchedule"));
            case "postTaskCreate":              // 联动事件待办 (and 街道事件待办's taskResume is not routed here)
                return hcList(true);
            case "postTaskReopen":              // 联动/街道历史事件: the tasks the user did
                return hcList(false);
            case "postTaskCancel":              // the task's detail
                return hcDetail();
            case "queryTaskSteps":              // the task's steps
                return hcSteps();
            case "taskButtonCodeList":          // what the user may do with the task
                return hcButtons();
            case "postTaskUpdate":              // 任务核实 done (optType 01 属实, 02 不属实)
            case "postTaskTransfer":            // 任务核查 done (01 通过, 02 退回处理)
            case "postTaskClose":               // 任务处理 done (反馈)
                return hcDone(route.name);
            // 禁毒事件 (resource root.drugevent): 上报 → 处置 → 归档 (see drug* below)
            case "drugEnforcementAddWithAttachments":    // 提交: saved and its flow started
                return drugSubmit();
            case "drugCheckSubmit":                      // a node's handlers
                return drugNode();
            case "drugEnforcementUpdateWithAttachments": // 办理: sent on to the next node
                return drugSendOn();
            case "drugInspectionSubmit":                 // 驳回: back to the node before
                return drugBack();
            case "clueAccept":                           // 线索受理: the clue becomes a draft event
                return clueAccept();
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- reading

    private static String str(Object o) {
        return Api.str(o);
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("resultCode", "0");
        d.put("resultMsg", msg);
        return d;
    }

    private static Map<String, Object> refused(String msg) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("resultCode", "1");
        d.put("resultMsg", msg);
        return Api.envelope("0", msg, d);
    }

    private static String[] node(String idOrName) {
        for (String[] n : NODES) {
            if (n[0].equals(idOrName) || n[1].equals(idOrName)) {
                return n;
            }
        }
        return null;
    }

    /** The asking user of users.json (by userName, else by the session's token). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> user() {
        String name = req.get("userName");
        Object tokens = store.kept("_tokens.json");
        if (name.isEmpty() && tokens instanceof Map) {
            name = str(((Map<String, Object>) tokens).get(req.get("tokenKey")));
        }
        Map<String, Object> u = userBy("userName", name);
        if (u == null) {
            u = new LinkedHashMap<String, Object>();
            u.put("userName", name);
            u.put("userId", name);
            u.put("partyName", name);
        }
        return u;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> userBy(String field, String value) {
        Object all = store.shipped("users.json");
        if (all instanceof List && !value.isEmpty()) {
            for (Object o : (List<Object>) all) {
                if (o instanceof Map && value.equals(str(((Map<String, Object>) o).get(field)))) {
                    return (Map<String, Object>) o;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String orgCode(Map<String, Object> user) {
        Object codes = user.get("orgCodes");
        return codes instanceof List && !((List<Object>) codes).isEmpty() ? str(((List<Object>) codes).get(0)) : "";
    }

    @SuppressWarnings("unchecked")
    private String orgName(Map<String, Object> user) {
        Object orgs = store.shipped("orgs.json");
        String code = orgCode(user);
        if (orgs instanceof List) {
            for (Object o : (List<Object>) orgs) {
                if (o instanceof Map && code.equals(str(((Map<String, Object>) o).get("code")))) {
                    return str(((Map<String, Object>) o).get("name"));
                }
            }
        }
        return "";
    }

    /** The name of the org or grid of orgs.json with this id or code ("" when none). */
    @SuppressWarnings("unchecked")
    private String gridName(String id, String code) {
        Object orgs = store.shipped("orgs.json");
        for (Object o : orgs instanceof List ? (List<Object>) orgs : new ArrayList<Object>()) {
            if (o instanceof Map && (!id.isEmpty() && id.equals(str(((Map<String, Object>) o).get("id")))
                    || !code.isEmpty() && code.equals(str(((Map<String, Object>) o).get("code"))))) {
                return str(((Map<String, Object>) o).get("name"));
            }
        }
        return "";
    }

    private static String displayName(Map<String, Object> user) {
        String n = str(user.get("partyName"));
        return n.isEmpty() ? str(user.get("userName")) : n;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> dicts() {
        Object d = store.shipped("dicts.json");
        return d instanceof Map ? (Map<String, Object>) d : new LinkedHashMap<String, Object>();
    }

    /** The name of an event type value (dicts.json eventType, flat nodes). */
    @SuppressWarnings("unchecked")
    private String typeName(String value) {
        Object nodes = dicts().get("eventType");
        if (nodes instanceof List) {
            for (Object o : (List<Object>) nodes) {
                if (o instanceof Map && value.equals(str(((Map<String, Object>) o).get("value")))) {
                    return str(((Map<String, Object>) o).get("name"));
                }
            }
        }
        return "";
    }

    /** The event the request names: by eventId / formId / id, else by instanceId or taskId. */
    private Map<String, Object> event() {
        List<Map<String, Object>> all = store.all(EVENTS);
        for (String k : new String[]{"eventId", "formId", "id"}) {
            String v = req.get(k);
            for (Map<String, Object> e : all) {
                if (!v.isEmpty() && (v.equals(str(e.get("id"))) || v.equals(str(e.get("eventId"))))) {
                    return e;
                }
            }
        }
        for (String k : new String[]{"instanceId", "taskId"}) {
            String v = req.get(k);
            for (Map<String, Object> e : all) {
                if (!v.isEmpty() && v.equals(str(e.get(k)))) {
                    return e;
                }
            }
        }
        return null;
    }

    private static boolean isDraft(Map<String, Object> e) {
        return str(e.get("flowState")).isEmpty() && str(e.get("status")).isEmpty();
    }

    private static boolean isOpen(Map<String, Object> e) {
        return "open".equals(str(e.get("flowState")));
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Object v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                out.add(str(o));
            }
        }
        return out;
    }

    private boolean handles(Map<String, Object> e, String userName) {
        return isOpen(e) && names(e.get("handlers")).contains(userName);
    }

    /** The record as the screens read it: its flow names filled in. */
    private Map<String, Object> view(Map<String, Object> e) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(e);
        if (str(v.get("eventId")).isEmpty()) {
            v.put("eventId", str(e.get("id")));
        }
        if (str(v.get("eventClass")).isEmpty()) {
            v.put("eventClass", typeName(str(e.get("type"))));
        }
        v.put("typeName", v.get("eventClass"));
        if (str(v.get("statusName")).isEmpty()) {
            v.put("statusName", isDraft(e) ? "草稿" : "");
        }
        v.put("eventStatusName", v.get("statusName"));
        if (str(v.get("gridName")).isEmpty()) { // the grid's name, as the backend joins it (晋江's form sends its code)
            v.put("gridName", gridName(str(e.get("gridId")), str(e.get("gridCode"))));
        }
        for (String k : new String[]{"instanceId", "workFlowId", "taskId", "curNodeTaskName", "taskPersonStr",
                "handleTime", "happenTimeStr", "occurred", "content"}) {
            if (v.get(k) == null) {
                v.put(k, "");
            }
        }
        v.remove("flowHistory");
        return v;
    }

    // ---------------------------------------------------------------- answers

    private Map<String, Object> list(String kind) {
        String me = str(user().get("userName"));
        Map<String, Object> like = "like".equals(kind) ? event() : null;
        String words = req.first("keyWord", "keyword", "eventName", "searchKey", "q");
        List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> e : store.all(EVENTS)) {
            boolean mine = me.equals(str(e.get("creator"))) || me.equals(str(e.get("userName")));
            boolean took = names(e.get("participants")).contains(me);
            boolean in;
            switch (kind) {
                case "todo":
                    in = handles(e, me);
                    break;
                case "preprocess":
                    in = handles(e, me) && "task1".equals(str(e.get("curNodeName")));
                    break;
                case "done":
                    in = took && !handles(e, me);
                    break;
                case "my":
                    in = mine;
                    break;
                case "draft":
                    in = mine && isDraft(e);
                    break;
                case "history":
                    in = !isDraft(e) && !isOpen(e) && (mine || took);
                    break;
                case "like":
                    in = like != null && !str(like.get("id")).equals(str(e.get("id")))
                            && str(like.get("type")).equals(str(e.get("type"))) && !isDraft(e);
                    break;
                default:
                    in = !isDraft(e);
            }
            if (in && !words.isEmpty()) {
                in = str(e.get("eventName")).contains(words) || str(e.get("content")).contains(words);
            }
            if (in) {
                hits.add(view(e));
            }
        }
        hits.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
        int total = hits.size();
        long pageNum = num(req.first("pageNum", "pageNo", "page", "currentPage", "pageIndex"));
        long pageSize = num(req.first("pageSize", "rows", "size", "limit"));
        int from = 0;
        int to = total;
        if (pageSize > 0) {
            pageNum = Math.max(1, pageNum);
            from = (int) Math.min(total, (pageNum - 1) * pageSize);
            to = (int) Math.min(total, from + pageSize);
        }
        Map<String, Object> d = ok("查询成功");
        d.put("pageNum", Math.max(1, pageNum));
        d.put("pageSize", pageSize > 0 ? pageSize : total);
        d.put("totalSize", total);
        d.put("total", total);
        d.put("count", total);
        d.put("itemList", new ArrayList<Map<String, Object>>(hits.subList(from, to)));
        d.put("domain", req.origin);
        for (Map.Entry<String, Object> x : dicts().entrySet()) {
            d.put(x.getKey(), x.getValue());
        }
        // the list screens build their type filters and cache from flat nodes {id, pid, name, value, …}
        // (EventTypeHelper.buildFullEventTree, MyEventListActivity), as the flow server sends eventTypeDD
        d.put("eventTypeDD", dicts().get("eventType"));
        return Api.envelope("0", "查询成功", d);
    }

    private long num(Object o) {
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The files of the event by section: eventSeq 1 before, 2 middle, 3 after (others: before). */
    private List<Map<String, Object>> files(Map<String, Object> e, String section) {
        List<String> ids = new ArrayList<String>();
        Object v = e.get("attachmentId");
        if (v instanceof List) {
            ids.addAll(names(v));
        } else if (v != null) {
            ids.addAll(Arrays.asList(str(v).split(",")));
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : store.all("file")) {
            if (!ids.contains(str(f.get("id")))) {
                continue;
            }
            String seq = str(f.get("eventSeq"));
            if (!seq.equals("2") && !seq.equals("3")) {
                seq = "1";
            }
            if (seq.equals(section)) {
                Map<String, Object> a = new LinkedHashMap<String, Object>(f);
                a.put("attachmentId", str(f.get("id")));
                out.add(a);
            }
        }
        return out;
    }

    private Map<String, Object> detail() {
        Map<String, Object> e = event();
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        Map<String, Object> v = view(e);
        Map<String, Object> d = ok("查询成功");
        d.putAll(v);
        d.put("event", v);
        d.put("curNodeTaskName", v.get("curNodeTaskName"));
        d.put("taskPersonStr", v.get("taskPersonStr"));
        d.put("handleTime", v.get("handleTime"));
        d.put("canEdit", "false");
        d.put("ancestorCount", 0);
        d.put("eventType", req.get("eventType"));
        d.put("domain", req.origin);
        d.put("beforeList", files(e, "1"));
        d.put("middleList", files(e, "2"));
        d.put("afterList", files(e, "3"));
        return Api.envelope("0", "查询成功", d);
    }

    /** The flow's tasks, the current one first, then the finished ones newest first. */
    private Map<String, Object> steps() {
        Map<String, Object> e = event();
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (isOpen(e)) {
            Map<String, Object> cur = new LinkedHashMap<String, Object>();
            cur.put("TASK_NAME", e.get("curNodeTaskName"));
            cur.put("TRANSACTOR_NAME", e.get("taskPersonStr"));
            cur.put("ORG_NAME", str(e.get("handlerOrg")));
            cur.put("START_TIME", e.get("handleTime"));
            cur.put("END_TIME", "");
            cur.put("REMARKS", "");
            list.add(cur);
        }
        Object h = e.get("flowHistory");
        if (h instanceof List) {
            for (Object o : (List<?>) h) {
                list.add(castMap(o));
            }
        }
        int first = isOpen(e) ? 1 : 0;
        java.util.Collections.reverse(list.subList(first, list.size()));
        Map<String, Object> d = ok("查询成功");
        d.put("taskList", list);
        d.put("totalSize", list.size());
        return Api.envelope("0", "查询成功", d);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    /** The events an event was made from (none: this stand-in does not merge events). */
    private Map<String, Object> ancestors() {
        Map<String, Object> d = ok("查询成功");
        d.put("itemList", new ArrayList<Object>());
        d.put("totalSize", 0);
        return Api.envelope("0", "查询成功", d);
    }

    /** The current task of the event for the asking user: its node and the nodes it can go on to. */
    private Map<String, Object> task(boolean start, Map<String, Object> e) throws IOException {
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        Map<String, Object> me = user();
        if (start && isDraft(e)) {
            String instanceId = store.nextId();
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("flowState", "open");
            f.put("instanceId", instanceId);
            f.put("workFlowId", "eventFlow");
            f.put("reportTime", now);
            if (str(e.get("creator")).isEmpty()) {
                f.put("creator", str(me.get("userName")));
            }
            f.put("flowHistory", new ArrayList<Object>());
            f.put("participants", new ArrayList<Object>());
            e = store.save(EVENTS, e, f);
            e = moveTo(e, node("task1"), Arrays.asList(me));
        }
        String[] cur = node(str(e.get("curNodeName")));
        boolean mine = handles(e, str(me.get("userName")))
                && (req.get("taskId").isEmpty() || req.get("taskId").equals(str(e.get("taskId"))) || start);
        Map<String, Object> d = ok(start ? "提交成功" : "查询成功");
        d.put("isCurrentUser", mine);
        d.put("isShowSendMsg", false);
        d.put("isUserNewHandleEvent", false);
        List<Map<String, Object>> ops = new ArrayList<Map<String, Object>>();
        ops.add(op("submit", "提交"));
        if (cur != null && !cur[0].equals("task1")) {
            ops.add(op("reject", "退回"));
        }
        d.put("operateLists", ops);
        List<Map<String, Object>> next = new ArrayList<Map<String, Object>>();
        if (cur != null) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("nodeId", cur[0]);
            c.put("nodeName", cur[1]);
            d.put("curNode", c);
            for (String id : cur[4].split(",")) {
                String[] n = node(id);
                if (n != null && mine) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("nodeId", n[0]);
                    m.put("nodeName", n[1]);
                    m.put("transitionCode", "T_" + n[0]);
                    next.add(m);
                }
            }
        }
        d.put("taskNodes", next);
        d.put("taskId", str(e.get("taskId")));
        d.put("instanceId", str(e.get("instanceId")));
        d.put("workFlowId", str(e.get("workFlowId")));
        d.put("eventId", str(e.get("id")));
        Map<String, Object> pro = new LinkedHashMap<String, Object>();
        pro.put("formId", str(e.get("id")));
        pro.put("instanceId", str(e.get("instanceId")));
        d.put("proInstance", pro);
        d.put("event", view(e));
        return Api.envelope("0", str(d.get("resultMsg")), d);
    }

    private static Map<String, Object> op(String code, String name) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("operateCode", code);
        m.put("operateName", name);
        return m;
    }

    /** Who can take a node: the asking user (the stand-in has no positions or duties). */
    private Map<String, Object> node() {
        String[] n = node(req.first("nodeName", "nodeId", "nextNodeName"));
        Map<String, Object> me = user();
        Map<String, Object> d = ok("查询成功");
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        boolean eva = n != null && n[0].equals("task5");
        code.put("placeFile", eva);
        code.put("nodeName", n == null ? "" : n[1]);
        d.put("eventNodeCode", code);
        if (n == null || n[4].isEmpty() && !n[0].equals("task1")) {
            d.put("selStatus", "no"); // 结案, 评价, 归档: nobody takes them
            d.put("level", "1");
            d.put("msg", "该环节无需选择办理人");
            d.put("orgId", orgCode(me));
            d.put("orgName", orgName(me));
        } else {
            d.put("level", "1");
            d.put("selStatus", "user");
            d.put("userIds", str(me.get("userId")));
            d.put("userNames", displayName(me));
            d.put("orgIds", orgCode(me));
            d.put("orgId", orgCode(me));
            d.put("orgName", orgName(me));
        }
        return Api.envelope("0", "查询成功", d);
    }

    /** The form's fields kept in the event (new, or the one eventId names); its id. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> saveForm() throws IOException {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> x : req.params.entrySet()) {
            if (SESSION.contains(x.getKey())) {
                continue;
            }
            String[] path = x.getKey().split("\\.");
            Map<String, Object> into = f;
            for (int i = 0; i < path.length - 1; i++) {
                if (!(into.get(path[i]) instanceof Map)) {
                    into.put(path[i], new LinkedHashMap<String, Object>());
                }
                into = (Map<String, Object>) into.get(path[i]);
            }
            into.put(path[path.length - 1], x.getValue());
        }
        f.put("eventClass", typeName(str(f.get("type"))));
        Map<String, Object> e = req.get("eventId").isEmpty() ? null : event();
        if (e == null) {
            String id = store.nextId();
            f.put("id", id);
            f.put("eventId", id);
            f.put("creator", str(user().get("userName")));
            f.put("statusName", "草稿");
        }
        return store.save(EVENTS, e, f);
    }

    /** 线索受理: a draft event (of the type picked) made from the clue named by eventVerifyId, its content, place,
     *  time and reporter; the clue keeps the event's id. data.event is the event, with the clue's attachments none. */
    private Map<String, Object> clueAccept() throws IOException {
        Map<String, Object> clue = null;
        for (Map<String, Object> c : store.all("root.clue")) {
            if (req.get("eventVerifyId").equals(str(c.get("eventVerifyId")))
                    || req.get("eventVerifyId").equals(str(c.get("id")))) {
                clue = c;
            }
        }
        if (clue == null) {
            return refused("记录不存在或已删除");
        }
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        String id = store.nextId();
        f.put("id", id);
        f.put("eventId", id);
        for (String k : new String[]{"content", "occurred", "happenTimeStr", "contactUser", "tel"}) {
            f.put(k, str(clue.get(k)));
        }
        f.put("type", req.get("eventType"));
        f.put("eventClass", typeName(req.get("eventType")));
        f.put("eventVerifyId", req.get("eventVerifyId"));
        f.put("creator", str(user().get("userName")));
        f.put("statusName", "草稿");
        Map<String, Object> e = store.save(EVENTS, null, f);
        Map<String, Object> done = new LinkedHashMap<String, Object>();
        done.put("eventId", id);
        store.save("root.clue", clue, done);
        Map<String, Object> d = ok("受理成功");
        d.put("event", view(e));
        d.put("domain", req.origin);
        d.put("beforeList", new ArrayList<Object>());
        d.put("afterList", new ArrayList<Object>());
        d.put("middleList", new ArrayList<Object>());
        return Api.envelope("0", "受理成功", d);
    }

    private Map<String, Object> saved(Map<String, Object> e, String msg) {
        Map<String, Object> d = ok(msg);
        for (Map.Entry<String, Object> x : view(e).entrySet()) {
            if (!d.containsKey(x.getKey())) {
                d.put(x.getKey(), x.getValue());
            }
        }
        return Api.envelope("0", msg, d);
    }

    /** Ends the current task (into the history) and gives the event the node and its handlers. */
    private Map<String, Object> moveTo(Map<String, Object> e, String[] n, List<Map<String, Object>> handlers)
            throws IOException {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        List<String> names = new ArrayList<String>();
        List<String> shown = new ArrayList<String>();
        for (Map<String, Object> u : handlers) {
            names.add(str(u.get("userName")));
            shown.add(displayName(u));
        }
        f.put("curNodeName", n[0]);
        f.put("curNodeTaskName", n[1]);
        f.put("status", n[2]);
        f.put("statusName", n[3]);
        f.put("handlers", names);
        f.put("taskPersonStr", String.join(",", shown));
        f.put("handlerOrg", handlers.isEmpty() ? "" : orgName(handlers.get(0)));
        f.put("handleTime", now);
        f.put("taskId", store.nextId());
        for (String k : new String[]{"flowHistory", "participants", "closeTime"}) {
            if (e.get(k) != null) {
                f.put(k, e.get(k)); // as finishTask left them
            }
        }
        if (handlers.isEmpty()) {
            f.put("flowState", "ended");
            f.put("curNodeTaskName", "结束");
            f.put("taskId", "");
            f.put("endTime", now);
        }
        return store.save(EVENTS, e, f);
    }

    /** The current task done by the asking user with these remarks: kept in the history. */
    private void finishTask(Map<String, Object> e, String remarks) {
        Map<String, Object> me = user();
        Map<String, Object> step = new LinkedHashMap<String, Object>();
        step.put("TASK_NAME", str(e.get("curNodeTaskName")));
        step.put("TRANSACTOR_NAME", displayName(me));
        step.put("ORG_NAME", orgName(me));
        step.put("START_TIME", str(e.get("handleTime")));
        step.put("END_TIME", now);
        step.put("REMARKS", remarks);
        step.put("nodeId", str(e.get("curNodeName")));
        step.put("userName", str(me.get("userName")));
        step.put("taskId", str(e.get("taskId")));
        List<Object> h = new ArrayList<Object>();
        if (e.get("flowHistory") instanceof List) {
            h.addAll((List<?>) e.get("flowHistory"));
        }
        h.add(step);
        e.put("flowHistory", h);
        List<String> p = names(e.get("participants"));
        if (!p.contains(str(me.get("userName")))) {
            p.add(str(me.get("userName")));
        }
        e.put("participants", p);
    }

    /** The event the request names, when the asking user holds its current task; else the refusal (no "id"). */
    private Map<String, Object> ownTask() {
        Map<String, Object> e = event();
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        if (!handles(e, str(user().get("userName")))) {
            return refused("您不是该事件当前环节的办理人");
        }
        String taskId = req.get("taskId");
        if (!taskId.isEmpty() && !taskId.equals(str(e.get("taskId")))) {
            return refused("该任务已办理");
        }
        return e;
    }

    private Map<String, Object> sendOn() throws IOException {
        Map<String, Object> e = ownTask();
        if (!e.containsKey("id")) {
            return e;
        }
        String target = req.get("nextNodeName");
        if (target.isEmpty() && req.get("transitionCode").startsWith("T_")) {
            target = req.get("transitionCode").substring(2);
        }
        String[] n = "task0".equals(target) ? node("task1") : node(target);
        String[] cur = node(str(e.get("curNodeName")));
        if (n == null || cur == null || !(cur[4] + ",task1").contains(n[0])) {
            return refused("请选择下一环节");
        }
        if (n[0].equals("task9")) {
            return close();
        }
        finishTask(e, req.get("remarks"));
        List<Map<String, Object>> handlers = new ArrayList<Map<String, Object>>();
        if (n[0].equals("task1")) {
            Map<String, Object> c = userBy("userName", str(e.get("creator")));
            handlers.add(c != null ? c : user());
        } else if (!n[4].isEmpty()) {
            for (String id : req.get("userIds").split(",")) {
                Map<String, Object> u = userBy("userId", id.trim());
                if (u != null) {
                    handlers.add(u);
                }
            }
            if (handlers.isEmpty()) {
                handlers.add(user());
            }
        }
        moveTo(e, n, handlers);
        return Api.envelope("0", "办理成功", ok("办理成功"));
    }

    /** 结案: the event goes to the reporter's 点评. */
    private Map<String, Object> close() throws IOException {
        Map<String, Object> e = ownTask();
        if (!e.containsKey("id")) {
            return e;
        }
        finishTask(e, req.first("remarks", "advice"));
        e.put("closeTime", now);
        Map<String, Object> c = userBy("userName", str(e.get("creator")));
        moveTo(e, node("task4"), Arrays.asList(c != null ? c : user()));
        return Api.envelope("0", "结案成功", ok("结案成功"));
    }

    /** 结案 on the spot: a draft (or the form just saved) closed by the one who collected it. */
    private Map<String, Object> closeOnSpot(Map<String, Object> e) throws IOException {
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        if (!isDraft(e)) {
            return refused("该事件已进入流程");
        }
        Map<String, Object> me = user();
        e.put("curNodeTaskName", "上报");
        e.put("handleTime", now);
        e.put("instanceId", store.nextId());
        e.put("workFlowId", "eventFlow");
        e.put("flowHistory", new ArrayList<Object>());
        e.put("participants", new ArrayList<Object>());
        finishTask(e, req.first("advice", "remarks").isEmpty() ? "自行结案" : req.first("advice", "remarks"));
        e.put("closeTime", now);
        e.put("reportTime", now);
        e.put("creator", str(e.get("creator")).isEmpty() ? str(me.get("userName")) : e.get("creator"));
        e.put("flowState", "ended");
        e = store.save(EVENTS, e, new LinkedHashMap<String, Object>(e));
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("status", "03");
        f.put("statusName", "已结案");
        f.put("curNodeName", "");
        f.put("curNodeTaskName", "结束");
        f.put("handlers", new ArrayList<Object>());
        f.put("taskPersonStr", "");
        f.put("taskId", "");
        return saved(store.save(EVENTS, e, f), "结案成功");
    }

    /** Files sent with a close: kept with the event. */
    private Map<String, Object> attach() throws IOException {
        Map<String, Object> e = event();
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        List<String> ids = names(e.get("attachmentId"));
        if (!(e.get("attachmentId") instanceof List) && e.get("attachmentId") != null) {
            ids.add(str(e.get("attachmentId")));
        }
        Object sent = req.params.get("attachmentId");
        for (String id : sent instanceof List ? names(sent) : Arrays.asList(str(sent).split(","))) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("attachmentId", ids);
        store.save(EVENTS, e, f);
        return Api.envelope("0", "保存成功", ok("保存成功"));
    }

    private Map<String, Object> evaluate() throws IOException {
        Map<String, Object> e = event();
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        if (req.get("evaLevel").isEmpty()) {
            return refused("请选择评价等级");
        }
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("evaLevel", req.get("evaLevel"));
        f.put("evaContent", req.get("evaContent"));
        f.put("evaTime", now);
        f.put("evaUser", str(user().get("userName")));
        store.save(EVENTS, e, f);
        return Api.envelope("0", "评价成功", ok("评价成功"));
    }

    /** 退回: back to the task before the current one, to the one who handled it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> sendBack() throws IOException {
        if (event() == null && req.get("eventId").isEmpty() && req.get("instanceId").isEmpty()) {
            return null;
        }
        Map<String, Object> e = ownTask();
        if (!e.containsKey("id")) {
            return e;
        }
        List<Object> h = e.get("flowHistory") instanceof List ? (List<Object>) e.get("flowHistory") : null;
        Map<String, Object> prev = null;
        for (int i = h == null ? -1 : h.size() - 1; i >= 0 && prev == null; i--) {
            Map<String, Object> step = castMap(h.get(i));
            if (node(str(step.get("nodeId"))) != null && !str(step.get("nodeId")).equals(str(e.get("curNodeName")))) {
                prev = step;
            }
        }
        if (prev == null) {
            return refused("已是第一个环节，不能退回");
        }
        finishTask(e, "退回：" + req.get("remarks"));
        Map<String, Object> u = userBy("userName", str(prev.get("userName")));
        moveTo(e, node(str(prev.get("nodeId"))), Arrays.asList(u != null ? u : user()));
        return Api.envelope("0", "退回成功", ok("退回成功"));
    }

    // ---------------------------------------------------------------- 联动事件 (Hc)

    private static final String HC = "root.hctask";

    /** Task types: 01 任务核实, 04 任务处理, 02 任务核查 (the codes HcTaskList/HcHistoryList map), 03 已采集 for the report. */
    private static final String[][] HC_NEXT = {{"01", "04"}, {"04", "02"}, {"02", ""}};

    /** The event types under typeValue ("" = the top ones), from dicts.json eventType, as {value, text}; null for
     *  a typeValue that is no event type (the dialog's request serves other dictionaries too). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> typeChildren() {
        String value = req.get("typeValue");
        Object nodes = dicts().get("eventType");
        String parent = value.isEmpty() ? "0" : null;
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        if (nodes instanceof List) {
            for (Object o : (List<Object>) nodes) {
                all.add(castMap(o));
                if (value.equals(str(castMap(o).get("value")))) {
                    parent = str(castMap(o).get("id"));
                }
            }
        }
        if (parent == null) {
            return null;
        }
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : all) {
            if (parent.equals(str(n.get("pid")))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("value", n.get("value"));
                m.put("text", n.get("name"));
                m.put("name", n.get("name"));
                items.add(m);
            }
        }
        Map<String, Object> d = ok("查询成功");
        d.put("itemList", items);
        d.put("totalSize", items.size());
        return Api.envelope("0", "查询成功", d);
    }

    private Map<String, Object> departments() {
        Map<String, Object> d = ok("查询成功");
        Object items = dicts().get("reportDepartmentDD");
        d.put("itemList", items instanceof List ? items : new ArrayList<Object>());
        return Api.envelope("0", "查询成功", d);
    }

    private static List<Map<String, Object>> files(String names, String paths) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String[] n = names.isEmpty() ? new String[0] : names.split(",");
        String[] p = paths.split(",");
        for (int i = 0; i < n.length; i++) {
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("name", n[i]);
            f.put("path", i < p.length ? p[i] : "");
            out.add(f);
        }
        return out;
    }

    private Map<String, Object> hcStep(String activity, String type, String comments) {
        Map<String, Object> me = user();
        Map<String, Object> step = new LinkedHashMap<String, Object>();
        step.put("ToActivityName", activity);
        step.put("FinierName", displayName(me));
        step.put("Participant", orgName(me));
        step.put("FinishedOn", now);
        step.put("Comments", comments);
        step.put("type", type);
        step.put("userName", str(me.get("userName")));
        return step;
    }

    /** 上报: the event is kept and its first task, 任务核实, goes to the asking user for the department; 办结 ends it. */
    private Map<String, Object> hcReport(boolean end) throws IOException {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"eventType", "happenTime", "eventName", "content", "occurred", "eventLevel",
                "importantLevel", "toOfficeCode", "toOfficeName", "endOpinion"}) {
            f.put(k, req.get(k));
        }
        if (req.get("eventName").isEmpty()) {
            return refused("事件标题不能为空");
        }
        f.put("eventTypeStr", typeName(req.get("eventType")));
        f.put("reportAtt", files(req.get("attachmentNames"), req.get("attachmentPaths")));
        f.put("creator", str(user().get("userName")));
        f.put("limitTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
        List<Object> steps = new ArrayList<Object>();
        Map<String, Object> first = hcStep(end ? "办结" : "上报" + req.get("toOfficeName"), "03",
                end ? req.get("endOpinion") : req.get("content"));
        first.put("taskId", store.nextId()); // the reporter's own task: the history opens the event by it
        steps.add(first);
        f.put("steps", steps);
        f.put("taskId", store.nextId());
        f.put("type", end ? "" : "01");
        f.put("state", end ? "ended" : "open");
        f.put("handlers", end ? new ArrayList<Object>() : Arrays.asList(str(user().get("userName"))));
        store.save(HC, null, f);
        return Api.envelope("0", end ? "办结成功" : "上报成功", ok(end ? "办结成功" : "上报成功"));
    }

    private Map<String, Object> hcTask() {
        String taskId = req.get("taskId");
        for (Map<String, Object> t : store.all(HC)) {
            if (!taskId.isEmpty() && taskId.equals(str(t.get("taskId")))) {
                return t;
            }
            for (Object o : t.get("steps") instanceof List ? (List<?>) t.get("steps") : new ArrayList<Object>()) {
                if (!taskId.isEmpty() && taskId.equals(str(castMap(o).get("taskId")))) {
                    return t; // a task done before: the history shows the event
                }
            }
        }
        return null;
    }

    private Map<String, Object> hcList(boolean todo) {
        String me = str(user().get("userName"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : store.all(HC)) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(t);
            if (todo) {
                if (!"open".equals(t.get("state")) || !names(t.get("handlers")).contains(me)) {
                    continue;
                }
            } else {
                Map<String, Object> mine = null;
                for (Object o : t.get("steps") instanceof List ? (List<?>) t.get("steps") : new ArrayList<Object>()) {
                    if (me.equals(str(castMap(o).get("userName")))) {
                        mine = castMap(o);
                    }
                }
                if (mine == null) {
                    continue;
                }
                row.put("type", mine.get("type")); // what the user did: 已采集, 已核实, 已处理, 已核查
                row.put("taskId", str(mine.get("taskId")).isEmpty() ? t.get("taskId") : mine.get("taskId"));
            }
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
        Map<String, Object> d = ok("查询成功");
        d.put("itemList", rows);
        d.put("totalSize", rows.size());
        d.put("total", rows.size());
        return Api.envelope("0", "查询成功", d);
    }

    private Map<String, Object> hcDetail() {
        Map<String, Object> t = hcTask();
        if (t == null) {
            return refused("记录不存在或已删除");
        }
        Map<String, Object> d = ok("查询成功");
        d.putAll(t);
        for (String k : new String[]{"realAtt", "checkAtt", "handleAtt", "reportAtt"}) {
            if (!(d.get(k) instanceof List)) {
                d.put(k, new ArrayList<Object>());
            }
        }
        for (String k : new String[]{"realOpinion", "checkOpinion", "handleOpinion"}) {
            d.put(k, str(t.get(k)));
        }
        d.remove("steps");
        return Api.envelope("0", "查询成功", d);
    }

    private Map<String, Object> hcSteps() {
        Map<String, Object> t = hcTask();
        Map<String, Object> d = ok("查询成功");
        List<Object> steps = new ArrayList<Object>();
        if (t != null && t.get("steps") instanceof List) {
            steps.addAll((List<?>) t.get("steps"));
        }
        d.put("itemList", steps);
        return Api.envelope("0", "查询成功", d);
    }

    private Map<String, Object> hcButtons() {
        Map<String, Object> t = hcTask();
        List<Object> codes = new ArrayList<Object>();
        if (t != null && "open".equals(t.get("state")) && req.get("taskId").equals(str(t.get("taskId")))
                && names(t.get("handlers")).contains(str(user().get("userName"))) && "04".equals(t.get("type"))) {
            Map<String, Object> b = new LinkedHashMap<String, Object>();
            b.put("buttonCode", "btnFeedback"); // 任务处理: 反馈 (HcEventFeedbackActivity → postTaskClose)
            codes.add(b);
        }
        Map<String, Object> d = ok("查询成功");
        d.put("itemList", codes);
        return Api.envelope("0", "查询成功", d);
    }

    /** The current task done: 核实 属实 → 处理, 不属实 → ended; 处理 (反馈) → 核查; 核查 通过 → ended, 退回 → 处理. */
    private Map<String, Object> hcDone(String name) throws IOException {
        Map<String, Object> t = hcTask();
        String me = str(user().get("userName"));
        if (t == null || !"open".equals(t.get("state")) || !req.get("taskId").equals(str(t.get("taskId")))) {
            return t == null ? null : refused("该任务已办理");
        }
        if (!names(t.get("handlers")).contains(me)) {
            return refused("您不是该任务的办理人");
        }
        String type = str(t.get("type"));
        String want = name.equals("postTaskUpdate") ? "01" : name.equals("postTaskTransfer") ? "02" : "04";
        if (!type.equals(want)) {
            return refused("该任务不是" + (want.equals("01") ? "任务核实" : want.equals("02") ? "任务核查" : "任务处理"));
        }
        boolean yes = !"02".equals(req.get("optType"));
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> att = files(req.get("attachmentNames"), req.get("attachmentPaths"));
        String what;
        String next;
        if (type.equals("01")) {
            f.put("realResult", req.get("realResult"));
            f.put("realOpinion", req.first("realOpinion", "realCondition"));
            f.put("realAtt", att);
            what = yes ? "任务核实：属实" : "任务核实：不属实";
            next = yes ? "04" : "";
        } else if (type.equals("04")) {
            f.put("handleOpinion", req.get("content"));
            f.put("handleAtt", att);
            what = "任务处理";
            next = "02";
        } else {
            f.put("checkResult", req.get("checkResult"));
            f.put("checkOpinion", req.first("checkOpinion", "checkCondition"));
            f.put("checkAtt", att);
            what = yes ? "任务核查：通过" : "任务核查：退回处理";
            next = yes ? "" : "04";
        }
        List<Object> steps = new ArrayList<Object>(t.get("steps") instanceof List ? (List<?>) t.get("steps") : new ArrayList<Object>());
        Map<String, Object> step = hcStep(what, type, req.first("realOpinion", "checkOpinion", "content", "realCondition", "checkCondition"));
        step.put("taskId", req.get("taskId"));
        steps.add(step);
        f.put("steps", steps);
        f.put("type", next);
        f.put("state", next.isEmpty() ? "ended" : "open");
        f.put("taskId", next.isEmpty() ? "" : store.nextId());
        f.put("handlers", next.isEmpty() ? new ArrayList<Object>() : Arrays.asList(me));
        store.save(HC, t, f);
        return Api.envelope("0", "办理成功", ok("办理成功"));
    }

    // ---------------------------------------------------------------- 禁毒事件

    private static final String DRUG = "root.drugevent";

    /** Node: nodeId, nodeName, nodeNameZH, the node it goes on to ("" = the end: no handler). */
    private static final String[][] DRUG_NODES = {
        {"drug1", "drugReport", "上报", "drug2"},
        {"drug2", "drugHandle", "处置", "drug3"},
        {"drug3", "drugArchive", "归档", ""},
    };

    private static String[] drugNode(String idOrName) {
        for (String[] n : DRUG_NODES) {
            if (n[0].equals(idOrName) || n[1].equals(idOrName)) {
                return n;
            }
        }
        return null;
    }

    private Map<String, Object> drugEvent() {
        String id = req.get("daldeNixId");
        for (Map<String, Object> e : store.all(DRUG)) {
            if (!id.isEmpty() && (id.equals(str(e.get("id"))) || id.equals(str(e.get("daldeNixId"))))) {
                return e;
            }
        }
        return null;
    }

    /**
     * The event at node n held by handlers (none: ended, 归档): its flow state as the screens read it — curNodeName,
     * curTaskName, taskPersonStr, nextTaskNodes {nodeId, nodeName, nodeNameZH, transitionCode}, operateList and
     * taskList (the current step first, then the steps done, newest first).
     */
    private Map<String, Object> drugMoveTo(Map<String, Object> e, String[] n, List<Map<String, Object>> handlers)
            throws IOException {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        List<String> names = new ArrayList<String>();
        List<String> shown = new ArrayList<String>();
        for (Map<String, Object> u : handlers) {
            names.add(str(u.get("userName")));
            shown.add(displayName(u));
        }
        boolean end = handlers.isEmpty();
        f.put("status", end ? "archived" : "todo");
        f.put("curNodeName", end ? "" : n[1]);
        f.put("curTaskName", end ? "结束" : n[2]);
        f.put("handlers", names);
        f.put("taskPersonStr", String.join(",", shown));
        f.put("handleTime", now);
        List<Map<String, Object>> next = new ArrayList<Map<String, Object>>();
        String[] to = end ? null : drugNode(n[3]);
        if (to != null) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("nodeId", to[0]);
            m.put("nodeName", to[1]);
            m.put("nodeNameZH", to[2]);
            m.put("transitionCode", "T_" + to[0]);
            next.add(m);
        }
        f.put("nextTaskNodes", next);
        List<Map<String, Object>> ops = new ArrayList<Map<String, Object>>();
        if (!end) {
            ops.add(op("submit", "提交"));
        }
        if (!end && !n[0].equals("drug1")) {
            ops.add(op("reject", "驳回"));
        }
        f.put("operateList", ops);
        List<Object> done = new ArrayList<Object>(e.get("drugSteps") instanceof List ? (List<?>) e.get("drugSteps")
                : new ArrayList<Object>());
        List<Object> shownSteps = new ArrayList<Object>();
        if (!end) {
            Map<String, Object> cur = new LinkedHashMap<String, Object>();
            cur.put("TASK_NAME", n[2]);
            cur.put("TRANSACTOR_NAME", String.join(",", shown));
            cur.put("ORG_NAME", orgName(handlers.get(0)));
            cur.put("START_TIME", now);
            cur.put("REMARKS", "");
            shownSteps.add(cur);
        }
        for (int i = done.size() - 1; i >= 0; i--) {
            shownSteps.add(done.get(i));
        }
        f.put("taskList", shownSteps);
        f.put("drugSteps", done); // as drugFinish left them
        return store.save(DRUG, e, f);
    }

    /** The current step done by the asking user with this advice: kept in drugSteps. */
    private void drugFinish(Map<String, Object> e) {
        Map<String, Object> me = user();
        Map<String, Object> step = new LinkedHashMap<String, Object>();
        step.put("TASK_NAME", str(e.get("curTaskName")));
        step.put("TRANSACTOR_NAME", displayName(me));
        step.put("ORG_NAME", orgName(me));
        step.put("START_TIME", str(e.get("handleTime")));
        step.put("END_TIME", now);
        step.put("REMARKS", req.get("advice"));
        step.put("nodeName", str(e.get("curNodeName")));
        step.put("userName", str(me.get("userName")));
        List<Object> steps = new ArrayList<Object>(e.get("drugSteps") instanceof List ? (List<?>) e.get("drugSteps")
                : new ArrayList<Object>());
        steps.add(step);
        e.put("drugSteps", steps);
    }

    /** 提交: the form kept (new, or the one daldeNixId names) and its flow started at 上报, held by the reporter;
     *  the answer carries the flow (curNodeName, daldeNix, nextTaskNodes) and no resultCode. */
    private Map<String, Object> drugSubmit() throws IOException {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> x : req.params.entrySet()) {
            if (!SESSION.contains(x.getKey()) && !Arrays.asList("userName", "userId", "userOrgCode").contains(x.getKey())) {
                f.put(x.getKey(), x.getValue());
            }
        }
        Map<String, Object> e = drugEvent();
        if (e == null) {
            String id = store.nextId();
            f.put("id", id);
            f.put("daldeNixId", id);
            f.put("creator", str(user().get("userName")));
            f.put("createTime", now);
        }
        e = store.save(DRUG, e, f);
        if (str(e.get("curNodeName")).isEmpty()) {
            e = drugMoveTo(e, drugNode("drug1"), Arrays.asList(user()));
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("curNodeName", e.get("curNodeName"));
        d.put("curTaskName", e.get("curTaskName"));
        d.put("taskPersonStr", e.get("taskPersonStr"));
        d.put("daldeNix", e);
        d.put("nextTaskNodes", e.get("nextTaskNodes"));
        d.put("operateList", e.get("operateList"));
        return Api.envelope("0", "提交成功", d);
    }

    /** Who can take a node: the asking user; 归档 (the end) nobody. */
    private Map<String, Object> drugNode() {
        String[] n = drugNode(req.first("nodeName", "nodeId"));
        Map<String, Object> me = user();
        Map<String, Object> d = ok("查询成功");
        if (n == null || n[3].isEmpty()) {
            d.put("selStatus", "no");
        } else {
            d.put("selStatus", "user");
            d.put("userIds", str(me.get("userId")));
            d.put("userNames", displayName(me));
            d.put("orgIds", orgCode(me));
        }
        return Api.envelope("0", "查询成功", d);
    }

    /** 办理: the asking user, holding the current step, sends it on to nodeName (its handlers nextUserIds). */
    private Map<String, Object> drugSendOn() throws IOException {
        Map<String, Object> e = drugEvent();
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        if (!names(e.get("handlers")).contains(str(user().get("userName")))) {
            return refused("您不是该事件当前环节的办理人");
        }
        String[] cur = drugNode(str(e.get("curNodeName")));
        String[] n = drugNode(req.first("nodeName", "nodeId"));
        if (cur == null || n == null || !n[0].equals(cur[3])) {
            return refused("请选择下一环节");
        }
        List<Map<String, Object>> handlers = new ArrayList<Map<String, Object>>();
        for (String id : n[3].isEmpty() ? new String[0] : req.get("nextUserIds").split(",")) {
            Map<String, Object> u = userBy("userId", id.trim());
            if (u != null) {
                handlers.add(u);
            }
        }
        if (!n[3].isEmpty() && handlers.isEmpty()) {
            return refused("办理人不能为空");
        }
        drugFinish(e);
        drugMoveTo(e, n, handlers);
        return Api.envelope("0", n[3].isEmpty() ? "归档成功" : "办理成功", ok(n[3].isEmpty() ? "归档成功" : "办理成功"));
    }

    /** 驳回: the step goes back to the node before, to the one who did it. */
    private Map<String, Object> drugBack() throws IOException {
        Map<String, Object> e = drugEvent();
        if (e == null) {
            return refused("记录不存在或已删除");
        }
        if (!names(e.get("handlers")).contains(str(user().get("userName")))) {
            return refused("您不是该事件当前环节的办理人");
        }
        Map<String, Object> before = null;
        for (Object o : e.get("drugSteps") instanceof List ? (List<?>) e.get("drugSteps") : new ArrayList<Object>()) {
            before = castMap(o);
        }
        String[] n = before == null ? null : drugNode(str(before.get("nodeName")));
        if (n == null) {
            return refused("该环节不能驳回");
        }
        Map<String, Object> who = userBy("userName", str(before.get("userName")));
        drugFinish(e);
        drugMoveTo(e, n, Arrays.asList(who != null ? who : user()));
        return Api.envelope("0", "驳回成功", ok("驳回成功"));
    }

    // ---------------------------------------------------------------- 矛盾纠纷调处 (resource root.contradiction)

    /** flowState, its node's name, and the node it goes on to (flowId, flowName); -3 办结 takes no handler. */
    private static final String[][] DISPUTE_NODES = {
        {"1", "登记", "2", "调处"},
        {"2", "调处", "3", "回访"},
        {"3", "回访", "-3", "办结"},
    };

    /** routes.json "seen": "dispute" (矛盾纠纷调处's list and detail): each saved dispute as the asking user sees it.
     *  Its save (fetchData.json) keeps flowState (the node it was sent to; 1 登记 before) and handlerId (the users it
     *  was sent to; before that, the one who saved it). state (the row's, and the detail's flowInfo.state): 004 a
     *  draft at the one who saved it, 000 at its handler, 001 for anyone else and once 办结; nextStepInfoList: the
     *  node it goes on to. */
    @SuppressWarnings("unchecked")
    Map<String, Object> seen(Route route, Map<String, Object> answer) {
        if (!"dispute".equals(str(route.rule.get("seen"))) || !(answer.get("data") instanceof Map)) {
            return answer;
        }
        Map<String, Object> data = castMap(answer.get("data"));
        List<Object> rows = new ArrayList<Object>();
        if (data.get("itemList") instanceof List) {
            rows.addAll((List<Object>) data.get("itemList"));
        } else {
            rows.add(data);
        }
        Map<String, Object> u = user();
        for (Object o : rows) {
            Map<String, Object> d = castMap(o);
            String at = str(d.get("flowState")).isEmpty() ? "1" : str(d.get("flowState"));
            boolean holds = str(d.get("handlerId")).isEmpty() ? str(d.get("userName")).equals(str(u.get("userName")))
                    : Arrays.asList(str(d.get("handlerId")).split("[,;]")).contains(str(u.get("userId")));
            String state = !holds || "-3".equals(at) ? "001" : "1".equals(at) ? "004" : "000";
            d.put("flowState", at);
            d.put("state", state);
            if (d.get("flowInfo") instanceof Map) {
                castMap(d.get("flowInfo")).put("state", state);
            }
            List<Object> next = new ArrayList<Object>();
            for (String[] n : DISPUTE_NODES) {
                if (n[0].equals(at) && data == d) {
                    Map<String, Object> step = new LinkedHashMap<String, Object>();
                    step.put("flowName", n[3]);
                    step.put("flowId", n[2]);
                    next.add(step);
                }
            }
            if (data == d) {
                d.put("nextStepInfoList", next);
            }
        }
        return answer;
    }
}
