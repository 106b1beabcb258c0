/*
 * Shows one room from the JSON string passed as the intent's json extra, then loads the room's
 * residents from ROOM_DETAIL_URL into a list. initView does all the work: it fills fields only
 * from String values and calls loadRoomDetail when buildingId and roomId are both strings. The
 * response sets domain, refills PersonAdapter and overwrites owner, phone, designType and usedArea
 * from areaRoomInfo. Each adapter row builds its photo path from domain and opens
 * PopulationDetailActivity for that resident on click. Started requests are kept in requestTasks
 * so that cancelTasks can cancel them.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ApiUrls;

import app.http.HttpRequest;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import http2.ResponseCallback;

import callback2.UploadTask;

import net.RequestError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 房间详情界面

public class HomeDetailActivity extends BaseActivity {
    private ListView listView;
    private PersonAdapter personAdapter;
    /**
     * Bound in initView. The response callback overwrites owner, phone, designType and usedArea,
     * so initView must have run before it.
     */
    ExpandText unitCode,owner,phone,designType,usedArea;
    private TextView noDataView;
    /**
     * Set from the room detail response before any rows are added. getView prefixes it to gridName
     * to build the resident photo path.
     */
    private String domain;
    /**
     * Every task started by loadRoomDetail, kept for cancelTasks.
     */
    private List<UploadTask> requestTasks = new ArrayList<>();

    protected void initView() {
        BaseTitleView title = (BaseTitleView) findViewById(R.id.header);
        title.setTitletText("房屋详情");
        title.setRightButtonVisibility(View.GONE);


        String json = getIntent().getStringExtra("json");


        listView = (ListView) findViewById(R.id.listView1);
        personAdapter = new PersonAdapter(context, listView);
        listView.setAdapter(personAdapter);

        noDataView = (TextView) findViewById(R.id.no_data);
        // Each field below is filled only when its map value is a String. Any other value,
        // including a number, counts as absent.
        Map<String, Object> map = JsonUtil.toLinkedHashMap(json);

        //图片赋值
        Object urlRoomDesignPic2d = map.get("urlRoomDesignPic2d");
        // The floor plan image is loaded only when its value is a String, after passing through
        // FileUtils.normalizeUrl.
        boolean temp3 = urlRoomDesignPic2d instanceof String;
        if (temp3) {
            ImageView imageView = (ImageView) findViewById(R.id.urlRoomDesignPic2d_ima);
            ImageLoader loader = ImageLoader.getInstance();
            String iconPath = FileUtils.normalizeUrl((String)urlRoomDesignPic2d);
            loader.displayImage(context, imageView, iconPath);
        }


        // 房间编号赋值
        Object roomId = map.get("roomId");
        ExpandText roomId_tv = (ExpandText) findViewById(R.id.roomId_tv);
        // temp1 also gates the resident request further down, since roomId must be a String there.
        boolean temp1 = roomId instanceof String;
        if (temp1) {
            roomId_tv.setValue((String) roomId);
        } else {
            roomId_tv.setValue("暂无");
        }

        // 房屋信息-户代码赋值
        Object ophoneNum = map.get("unitCode");
        unitCode = (ExpandText) findViewById(R.id.unitCode);
        if (ophoneNum instanceof String) {
            unitCode.setValue(ophoneNum.toString());
        }

        // 房屋信息-房屋所有人赋值
       Object owner1 = map.get("owner");
        owner = (ExpandText) findViewById(R.id.owner);
        if (owner1 instanceof String) {
            owner.setValue(owner1.toString());
        }

        // 房屋信息-联系电话赋值
        Object phone1 = map.get("phone");
        phone = (ExpandText) findViewById(R.id.phone);
        if (phone1 instanceof String) {
            phone.setValue(phone1.toString());
        }

        // 房屋信息-房屋用途赋值
        Object designType1 = map.get("designType");
        designType = (ExpandText) findViewById(R.id.designType);
        if (designType1 instanceof String) {
            designType.setValue(designType1.toString());
        }

        // 房屋信息-使用面积赋值
        Object usedArea1 = map.get("usedArea");
        usedArea = (ExpandText) findViewById(R.id.usedArea);
        if (usedArea1 instanceof String) {
            // e.g. "85" shows "85（平方米）". A missing or non-String value leaves only the unit.
            usedArea.setValue(usedArea1.toString() + "（平方米）");
        } else {
            usedArea.setValue("（平方米）");
        }

        // 住户列表
        Object buildingId = map.get("buildingId");
        // Unless both IDs are strings, no request is sent, the list stays empty and noDataView is
        // left as the layout sets it.
        if (buildingId instanceof String && temp1) {
            loadRoomDetail(buildingId.toString(), roomId.toString());
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_detail_activity;
    }
    @Override
    protected void initData() {

    }

    /**
     * Items are JSONObjects from itemList. getView inflates popu_item itself, so the 0 resource
     * passed to super is not used by this getView.
     */
    private class PersonAdapter extends ArrayAdapter {
        private ListView listView;

        public PersonAdapter(Context context, ListView listView) {
            super(context, 0);
            this.listView = listView;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.popu_item, null);
            final JSONObject json = (JSONObject) getItem(position);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView birthday = (TextView) view.findViewById(R.id.birthday_tv);
            // The phone text view is found by its residentMobile tag, not by id.
            TextView homeAddr = (TextView) view.findViewWithTag("residentMobile");
            TextView addr = (TextView) view.findViewById(R.id.addr_tv);

            try {
                setTextOrDefault(json, "name", name);
                setTextOrDefault(json, "birthday", birthday);
                setTextOrDefault(json, "phone", homeAddr);
                // Fallback chain: phone first, then residentMobile, then ophoneNum, each tried
                // only while the text is still the "暂无" placeholder.
                if ("暂无".equals(homeAddr.getText())) {
                    setTextOrDefault(json, "residentMobile", homeAddr);
                }
                if ("暂无".equals(homeAddr.getText()))
                    setTextOrDefault(json, "ophoneNum", homeAddr);

                setTextOrDefault(json, "residenceAddr", addr);

                final ImageView sex = (ImageView) view.findViewById(R.id.image_sex);
                final ImageView icon = (ImageView) view.findViewWithTag("photo");

                // getString throws if ciRsId is missing. The catch then leaves the row without a
                // click listener, photo or gender icon.
                final String ciRsId = json.getString("ciRsId");
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), PopulationDetailActivity.class);
                        intent.putExtra("ciRsId", ciRsId);
                        intent.putExtra("orgCode", JsonUtil.getStringOrEmpty(json,"orgCode"));
                        intent.putExtra("familySn", JsonUtil.getStringOrEmpty(json,"familySn"));

                        // 该包名下跳过家庭成员界面
                        if("cn.welravia.wisdom.lorritor.fjsq".equals(HomeDetailActivity.this.context.getPackageName())){
                            intent.putExtra("skipFamily", true);
                        }

                        startActivity(intent);
                    }
                });

                if (!json.isNull("gridName")) {
                    String gridName = json.getString("gridName");
                    // The photo is loaded only for a non-blank gridName that is not the text
                    // "null". The path is domain + gridName.
                    if (gridName != null && gridName.trim().length() != 0 && !gridName.equalsIgnoreCase("null")) {
                        ImageLoader loader = ImageLoader.getInstance();
                        String iconPath = domain + gridName;
                        loader.displayImage(HomeDetailActivity.this, icon, iconPath);
                    }
                }

                if (!json.isNull("gender")) {
                    String genderIsnull = json.getString("gender");
                    // F or 女 picks the woman icon and M or 男 the man icon, with the letters
                    // compared case-insensitively. Any other value hides the icon but keeps its
                    // space, and a null gender leaves the layout default.
                    if ("F".equalsIgnoreCase(genderIsnull) || "女".equals(genderIsnull)) {
                        sex.setBackgroundResource(R.drawable.woman_icon);
                    } else if ("M".equalsIgnoreCase(genderIsnull) || "男".equals(genderIsnull)) {
                        sex.setBackgroundResource(R.drawable.man_icon);
                    } else {
                        sex.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Writes the key's value, or "暂无" when the key is missing or JSON null. A null view is skipped
     * without reading the key.
     */
    private void setTextOrDefault(JSONObject json, String key, View view) throws JSONException {
        if (view != null) {
            TextView tv = (TextView) view;
            if (json.isNull(key)) {
                tv.setText("暂无");
            } else {
                tv.setText(json.getString(key));
            }
        }
    }

    /**
     * Sends roomId and buildingId to ROOM_DETAIL_URL on an UploadTask, shows the loading dialog
     * after starting it, and keeps the task for cancelTasks.
     */
    private void loadRoomDetail(String buildingId, String roomId) {
        HttpRequest request = new HttpRequest(
                ApiUrls.ROOM_DETAIL_URL);

        RequestHelper.prepareRequest(request, this);
        request.setParam("roomId", roomId);
        request.setParam("buildingId", buildingId);


        UploadTask requestTask = new UploadTask(request, new ResponseCallback(this) {
            protected void onSuccess2(String result) {
                try {
                    // getJSONObject, getString and getJSONArray throw when data, domain, itemList
                    // or areaRoomInfo is missing. The catch skips the rest, but the loading dialog
                    // is still dismissed after it.
                    JSONObject res = new JSONObject(result).getJSONObject("data");
                    domain = res.getString("domain");
                    JSONArray itemList = res.getJSONArray("itemList");

                    // Clearing first means a repeated response replaces the rows rather than
                    // adding to them.
                    personAdapter.clear();
                    if (itemList.length() > 0) {
                        for (int i = 0, length = itemList.length(); i < length; i++) {
                            JSONObject json = itemList.getJSONObject(i);
                            personAdapter.add(json);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                  // These values overwrite what initView took from the intent JSON. usedArea
                  // always gets the unit, e.g. "120" shows "120（平方米）".
                  JSONObject areaRoomInfo = res.getJSONObject("areaRoomInfo");


                   owner.setValue(JsonUtil.getStringOrEmpty(areaRoomInfo, "owner"));
                   phone.setValue(JsonUtil.getStringOrEmpty(areaRoomInfo, "ownerPhone"));
                    designType.setValue(JsonUtil.getStringOrEmpty(areaRoomInfo, "unitUsesLabel"));
                    usedArea.setValue(JsonUtil.getStringOrEmpty(areaRoomInfo, "constructionArea")+"（平方米）");



                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DialogHelper.dismissLoading(HomeDetailActivity.this);
            }

            @Override
            public void onError(RequestError error) {
                super.onError(error);
                // A failed request shows the empty-list view after the base error handling.
                noDataView.setVisibility(View.VISIBLE);
            }
        });
        requestTask.start();
        DialogHelper.showLoading(context);
        requestTasks.add(requestTask);
    }

    /**
     * cancel(true) asks each started task to stop, interrupting it if it is running. Null entries
     * are skipped.
     */
    public void cancelTasks() {
        for (AsyncTask task : requestTasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
    }

}
