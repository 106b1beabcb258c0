package cn.welravia.xm.stat.service;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import cn.welravia.xm.stat.conf.Constant;
import cn.welravia.xm.stat.http.FFcsHttpTask;
import cn.welravia.xm.stat.http.FFcsRequest;
import cn.welravia.xm.stat.utils.JsonUtil;

/**
 * 上传本地记下的界面停留时间，上传成功后删除这些记录。
 */
public class BehaviorUpload {

    private final Context context;

    public BehaviorUpload(Context context) {
        this.context = context;
    }

    /** 在后台线程上传。 */
    public void upload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                submitData();
            }
        }).start();
    }

    /** 立即上传（调用方所在线程）。 */
    public void submitData() {
        if ("".equals(Constant.SERVER_APP_STAT_URL)) {
            return;
        }
        FFcsStatService service = new FFcsStatService(context);
        List<FFcsStatPo> list = service.findAll();
        if (list.isEmpty()) {
            return;
        }
        try {
            JSONArray items = new JSONArray();
            long lastEnd = 0;
            for (FFcsStatPo po : list) {
                JSONObject item = new JSONObject();
                item.put("activityName", po.getActivityName());
                item.put("startTime", po.getStartTime());
                item.put("endTime", po.getEndTime());
                items.put(item);
                lastEnd = Math.max(lastEnd, po.getEndTime());
            }
            JSONObject data = new JSONObject();
            data.put("appKey", Constant.APP_KEY);
            data.put("behaviors", items);
            JSONObject param = new JSONObject();
            param.put("method", Constant.FFCS_ADD_BEHAVIOR);
            param.put("data", data);
            FFcsRequest request = new FFcsRequest(Constant.SERVER_APP_STAT_URL);
            request.addParam("param", JsonUtil.toBase64Str(param.toString()));
            new FFcsHttpTask(request).post();
            service.deleteUntil(lastEnd);
        } catch (Exception e) {
            Log.w("BehaviorUpload", "停留时间上传失败：" + e.getMessage());
        }
    }
}
