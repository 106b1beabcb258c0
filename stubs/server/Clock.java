package server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: 巡查打卡 (InspectionActivity), the day's two clock-in windows, morning (before noon) and
 * afternoon, as the backend keeps them (routes.json entries with action "clock"). A clock-in is a record of
 * resource root.birth {userName, day, half M|A, startTime, endTime} (birId = its id):
 * birthOptions answers whether each window is open now (mStartDate, aStartDate) and the asking user's record of
 * today for each (inspectionOM_M, inspectionOM_A, null when none); birthSearch option 0 starts the record of the
 * window open now, option 1 (with its birId) gives it its end time.
 */
final class Clock {

    /** The routes.json action that sends a path here. */
    static final String ACTION = "clock";

    private static final String RECORDS = "root.birth";

    private final Store store;
    private final StubRequest req;
    private final Calendar now = Calendar.getInstance();

    Clock(Store store, StubRequest req) {
        this.store = store;
        this.req = req;
    }

    Map<String, Object> answer(Route route) throws IOException {
        return route.name.equals("birthOptions") ? options() : punch();
    }

    private String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
    }

    private String half() {
        return now.get(Calendar.HOUR_OF_DAY) < 12 ? "M" : "A";
    }

    /** The asking user's name (by the session's token, else userName). */
    @SuppressWarnings("unchecked")
    private String me() {
        Object tokens = store.kept("_tokens.json");
        Object byToken = tokens instanceof Map ? ((Map<String, Object>) tokens).get(req.get("tokenKey")) : null;
        return byToken != null ? Api.str(byToken) : req.get("userName");
    }

    /** The asking user's record of today for that half, or null. */
    private Map<String, Object> today(String half) {
        List<Map<String, Object>> all = store.all(RECORDS);
        for (Map<String, Object> r : all) {
            if (me().equals(Api.str(r.get("userName"))) && day().equals(Api.str(r.get("day")))
                    && half.equals(Api.str(r.get("half")))) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> result(String code, String msg) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("resultCode", code);
        d.put("resultMsg", msg);
        return d;
    }

    private Map<String, Object> options() {
        Map<String, Object> d = result("0", "查询成功");
        d.put("mStartDate", half().equals("M"));
        d.put("aStartDate", half().equals("A"));
        d.put("inspectionOM_M", today("M"));
        d.put("inspectionOM_A", today("A"));
        return Api.envelope("0", "查询成功", d);
    }

    private Map<String, Object> punch() throws IOException {
        String time = new SimpleDateFormat("HH:mm").format(now.getTime());
        Map<String, Object> rec = today(half());
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        if ("1".equals(req.get("option"))) {
            if (rec == null || (!req.get("birId").isEmpty() && !req.get("birId").equals(Api.str(rec.get("id"))))) {
                return Api.envelope("0", "请先登记开始时间", result("1", "请先登记开始时间"));
            }
            f.put("endTime", time);
            store.save(RECORDS, rec, f);
            return Api.envelope("0", "登记成功", result("0", "登记成功"));
        }
        if (rec != null) {
            return Api.envelope("0", "已登记", result("1", "已登记"));
        }
        String id = store.nextId();
        f.put("id", id);
        f.put("birId", id);
        f.put("userName", me());
        f.put("day", day());
        f.put("half", half());
        f.put("startTime", time);
        f.put("endTime", "");
        store.save(RECORDS, null, f);
        return Api.envelope("0", "登记成功", result("0", "登记成功"));
    }
}
