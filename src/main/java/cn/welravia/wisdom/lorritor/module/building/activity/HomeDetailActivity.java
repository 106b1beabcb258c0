/*
 * Shows one room's details and the residents who live in it. initComponents parses the room JSON
 * passed in the "json" intent extra and fills the header fields. When both buildingId and roomId
 * are strings, it then calls loadDetail. The loadDetail callback stores the image domain, refills
 * ResidentAdapter from the returned item list and overwrites the owner, phone, use and area fields
 * with the server's values. ResidentAdapter reads that domain when drawing resident photos, so
 * photos depend on the response having been parsed. Every request loadDetail starts is kept in
 * tasks so cancelTasks can stop them.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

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

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import app.dialog.DialogHelper;

import callback2.UploadTask;

import http2.ResponseCallback;

import net.RequestError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDetailActivity extends BaseActivity {

    /**
     * Kept as fields so the response callback in loadDetail can overwrite the values first taken
     * from the intent JSON.
     */
    ExpandText ownerView;
    ExpandText unitCodeView;
    ExpandText phoneView;
    ExpandText designTypeView;
    ExpandText usedAreaView;

    private ListView listView;
    private ResidentAdapter adapter;
    private TextView noDataView;
    /**
     * Every task started by loadDetail is added here; the for-each over AsyncTask in cancelTasks
     * relies on UploadTask being an AsyncTask.
     */
    private List<UploadTask> tasks = new ArrayList<UploadTask>();
    /**
     * Prefix returned by the residents request; it stays null until that response is parsed, and
     * getView prepends it to each resident's photo path.
     */
    private String domain;

    @Override
    protected int getMainContentViewId() {
        return R.layout.home_detail_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initComponents() {
        BaseTitleView mTitleView = (BaseTitleView) findViewById(R.id.header);
        mTitleView.setTitletText("房屋详情");
        // 8 is the value of View.GONE, so the title's right button is hidden.
        mTitleView.setRightButtonVisibility(8);

        String homeDetailStr = getIntent().getStringExtra("json");
        listView = (ListView) findViewById(R.id.listView1);
        adapter = new ResidentAdapter(mActivity, listView);
        listView.setAdapter(adapter);
        noDataView = (TextView) findViewById(R.id.no_data);
        // Every later lookup goes through this map, and each value is used only when it is a
        // String, so a missing key or another JSON type leaves that field at its layout default.
        Map<String, Object> homeMap = JsonUtil.toMap(homeDetailStr);
        Object urlRoomDesignPic2d = homeMap.get("urlRoomDesignPic2d");
        if (urlRoomDesignPic2d instanceof String) {
            ImageView mBuildingImage = (ImageView) findViewById(R.id.urlRoomDesignPic2d_ima);
            ImageLoader.getInstance().displayImage(
                    mActivity,
                    mBuildingImage,
                    FileUtils.normalizeUrl((String) urlRoomDesignPic2d));
        }
        ExpandText roomId_tv = (ExpandText) findViewById(R.id.roomId_tv);
        Object roomId = homeMap.get("roomId");
        // Records whether roomId was a String; the roomId.toString() call at the end of the method
        // is reached only when this is true, so it never runs on null.
        boolean flag = false;
        if (roomId instanceof String) {
            roomId_tv.setValue((String) roomId);
            flag = true;
        } else {
            // Placeholder text shown when the intent JSON carries no string roomId.
            roomId_tv.setValue("暂无");
        }
        Object unitCode = homeMap.get("unitCode");
        unitCodeView = (ExpandText) findViewById(R.id.unitCode);
        if (unitCode instanceof String) {
            unitCodeView.setValue(unitCode.toString());
        }
        Object owner = homeMap.get("owner");
        ownerView = (ExpandText) findViewById(R.id.owner);
        if (owner instanceof String) {
            ownerView.setValue(owner.toString());
        }
        Object phone = homeMap.get("phone");
        phoneView = (ExpandText) findViewById(R.id.phone);
        if (phone instanceof String) {
            phoneView.setValue(phone.toString());
        }
        Object designType = homeMap.get("designType");
        designTypeView = (ExpandText) findViewById(R.id.designType);
        if (designType instanceof String) {
            designTypeView.setValue(designType.toString());
        }
        Object usedArea = homeMap.get("usedArea");
        usedAreaView = (ExpandText) findViewById(R.id.usedArea);
        if (usedArea instanceof String) {
            // The square-metre suffix is appended, e.g. "85.5" shows as "85.5（平方米）"; without an
            // area only the suffix is shown.
            usedAreaView.setValue(usedArea.toString() + "（平方米）");
        } else {
            usedAreaView.setValue("（平方米）");
        }
        Object buildingId = homeMap.get("buildingId");
        // The residents request needs both ids; if either is missing the list stays empty and
        // noDataView is not shown.
        if (buildingId instanceof String && flag) {
            loadDetail(buildingId.toString(), roomId.toString());
        }
    }

    private void loadDetail(String buildingId, String roomId) {
        HttpRequest request = new HttpRequest(ApiUrls.ROOM_RESIDENTS_URL);
        RequestHelper.addCommonParams(request, this);
        request.setParam("roomId", roomId);
        request.setParam("buildingId", buildingId);
        UploadTask task1 = new UploadTask(request, new ResponseCallback(this) {
            @Override
            public void onSuccess2(String data) {
                try {
                    // Expects data.domain, data.itemList and data.areaRoomInfo; a missing key
                    // throws JSONException, which skips every remaining step of the try block and
                    // leaves the fields as taken from the intent.
                    JSONObject rs = new JSONObject(data).getJSONObject("data");
                    domain = rs.getString("domain");
                    JSONArray list = rs.getJSONArray("itemList");

                    // Clearing first makes a repeated response replace the list instead of
                    // appending to it.
                    adapter.clear();
                    int length = list.length();
                    if (length > 0) {
                        JSONObject item;
                        for (int i = 0; i < length; i++) {
                            item = list.getJSONObject(i);
                            adapter.add(item);
                        }
                    } else {
                        // noDataView is made visible only here and in onError; a later non-empty
                        // response does not hide it again.
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    JSONObject areaRoomInfo = rs.getJSONObject("areaRoomInfo");
                    // These server values replace what initComponents set from the intent JSON.
                    ownerView.setValue(JsonUtil.getString(areaRoomInfo, "owner"));
                    phoneView.setValue(JsonUtil.getString(areaRoomInfo, "ownerPhone"));
                    designTypeView.setValue(JsonUtil.getString(areaRoomInfo, "unitUsesLabel"));
                    usedAreaView.setValue(JsonUtil.getString(areaRoomInfo, "constructionArea") + "（平方米）");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch so the loading dialog is dismissed whether or not parsing
                // succeeded.
                DialogHelper.dismissLoading(HomeDetailActivity.this);
            }

            @Override
            public void onError(RequestError e) {
                super.onError(e);
                // A failed request shows the no-data view, and the list keeps whatever rows it
                // already held.
                noDataView.setVisibility(View.VISIBLE);
            }
        });
        task1.start();
        DialogHelper.showLoading(mActivity);
        tasks.add(task1);
    }

    public void cancelTasks() {
        // cancel(true) asks each task to stop and allows its running thread to be interrupted;
        // null entries are skipped.
        for (AsyncTask t : tasks) {
            if (t != null) {
                t.cancel(true);
            }
        }
    }

    /**
     * Writes the value of key into view as text, or the placeholder when the key is absent or
     * holds JSON null; a null view is ignored, and any other view must be a TextView or the cast
     * fails.
     */
    private void setTextOrDefault(JSONObject source, String key, View view)
            throws JSONException {
        if (view != null) {
            TextView textView = (TextView) view;
            if (source.isNull(key))
                textView.setText("暂无");
            else
                textView.setText(source.getString(key));
        }
    }

    /**
     * Raw ArrayAdapter holding the JSONObject rows added by loadDetail; the resource id 0 passed
     * to super is not used, because getView inflates its own layout.
     */
    private class ResidentAdapter extends ArrayAdapter {

        private ListView listView;

        public ResidentAdapter(Context context, ListView listView) {
            super(context, 0);
            this.listView = listView;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {

            // A new row is inflated on every call, and the recycled row argument is ignored.
            View item = getLayoutInflater().inflate(R.layout.popu_item, null);
            final JSONObject t = (JSONObject) getItem(position);

            TextView name = (TextView) item.findViewById(R.id.name);
            TextView birthday_tv = (TextView) item.findViewById(R.id.birthday_tv);
            // The phone and photo views are found by tag rather than by id.
            TextView residentMobile = (TextView) item.findViewWithTag("residentMobile");
            TextView addr_tv = (TextView) item.findViewById(R.id.addr_tv);

            try {
                setTextOrDefault(t, "name", name);
                setTextOrDefault(t, "birthday", birthday_tv);
                setTextOrDefault(t, "phone", residentMobile);

                // fall back to the other phone fields when no phone is given
                if ("暂无".equals(residentMobile.getText())) {
                    setTextOrDefault(t, "residentMobile", residentMobile);
                }
                // The order of preference is phone, then residentMobile, then ophoneNum; each
                // later key is tried only while the text is still the placeholder, so the first
                // non-null value wins.
                if ("暂无".equals(residentMobile.getText())) {
                    setTextOrDefault(t, "ophoneNum", residentMobile);
                }

                setTextOrDefault(t, "residenceAddr", addr_tv);
                ImageView image_sex = (ImageView) item.findViewById(R.id.image_sex);
                ImageView imageView = (ImageView) item.findViewWithTag("photo");
                // getString throws when ciRsId is missing; the catch then returns the row without
                // its click listener, photo or gender icon, though the text already set stays.
                final String ciRsId = t.getString("ciRsId");

                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Opens the resident's detail screen, passing ciRsId, orgCode and familySn
                        // from this row.
                        Intent intent = new Intent(getBaseContext(), PopulationDetailActivity.class);
                        intent.putExtra("ciRsId", ciRsId);
                        intent.putExtra("orgCode", JsonUtil.getString(t, "orgCode"));
                        intent.putExtra("familySn", JsonUtil.getString(t, "familySn"));

                        startActivity(intent);


                    }
                });


                // The photo path is read from gridName and appended to domain; blank values and
                // the literal text "null" are skipped, so no image load is started for them.
                if (!t.isNull("gridName")) {
                    String url = t.getString("gridName");
                    if (url != null && url.trim().length() != 0 && !url.equalsIgnoreCase("null"))
                        ImageLoader.getInstance().displayImage(HomeDetailActivity.this, imageView, domain + url);

                }
                if (!t.isNull("gender")) {
                    String sex = t.getString("gender");
                    // Letter codes in either case and the Chinese characters for female and male
                    // are accepted; any other value hides the icon, while a null gender leaves the
                    // layout default.
                    if ("F".equalsIgnoreCase(sex) || "女".equals(sex)) {
                        image_sex.setBackgroundResource(R.drawable.woman_icon);
                    } else if ("M".equalsIgnoreCase(sex) || "男".equals(sex)) {
                        image_sex.setBackgroundResource(R.drawable.man_icon);
                    } else {
                        image_sex.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }

    }

}
