/*
 * Shows one room's details inside a tab. The tab reads buildingId and roomId from a "data" map in
 * the intent extras and requests the room through RoomBindingBo. It fills the form under
 * contentView from the response's "room" object. If that room has a houseStructure path, the image
 * is shown in a one-image viewer, with the path prefixed by the response's "domain". initData
 * needs the loader and views that initView sets up.
 */
package cn.welravia.wisdom.lorritor.module.prbind.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.config.ApiUrls;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import room.binding.RoomBindingBo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrbindRoomDetail extends BaseActivity {

	
	/**
	 * Created in initView and used in loadRoomDetail, so initView must have run before initData.
	 */
	private RoomBindingBo dataLoader;
	private LinearLayout contentView;
	private String buildingId;
	private String roomId;
	private ExpandImageShow houseStructureView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.prbind_room_detail;
	}

	@Override
	protected void initView() {
		dataLoader = new RoomBindingBo(this);
		contentView = (LinearLayout) findViewById(R.id.content_view);
		houseStructureView = (ExpandImageShow) findViewById(R.id.houseStructure);
		configureImageShow(houseStructureView);
	}
	
	/**
	 * Sets the viewer up for display only: one slot and a hidden add button. The module and upload
	 * URL are set even though nothing is added here.
	 */
	private void configureImageShow(final ExpandImageShow houseStructureView2) {
		houseStructureView2.setCount(1);
		houseStructureView2.setModule("common");
		houseStructureView2.setAddBtnVisibility(View.GONE);
		houseStructureView2.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// Unchecked cast: the "data" extra is assumed to be a Map with String keys and values that
		// hold buildingId and roomId.
		Map<String,String> parms = (Map<String, String>) getIntent().getExtras().get("data");
		buildingId = parms.get("buildingId");
		roomId = parms.get("roomId");
		loadRoomDetail(buildingId,roomId);
	}
	
	private <E> void loadRoomDetail(String buildingId, String roomId) {
		// Dismissed in the finally of onSuccess2, so it closes whether parsing succeeds or throws
		// JSONException.
		DialogHelper.showLoading(context);
		dataLoader.bindRoomByBuilding(buildingId, roomId, new ResponseCallback(context) {
			
			@Override
			protected void onSuccess2(String jsonString) {
				JSONObject json;
				try {
					json = new JSONObject(jsonString);
					JSONObject data = json.getJSONObject("data");
					JSONObject roomJson = data.getJSONObject("room");
					String domain = data.getString("domain");
					// A room without a houseStructure key shows its fields and no image.
					FormViewHelper.setValuesFromJson(contentView,roomJson);
					List<String> photos = new ArrayList<String>();
					photos.clear();
					if (roomJson.has("houseStructure")) {
						// The domain is joined to the relative path before normalizing, e.g.
						// domain "D" and houseStructure "p/1.jpg" give "Dp/1.jpg".
						photos.add(FileUtils.normalizeUrl(domain + roomJson.getString("houseStructure")));
						houseStructureView.showImagePaths(photos);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body, or a missing data, room or domain key, ends here with a
					// toast. Fields already set on the form stay.
					Toast.makeText(PrbindRoomDetail.this, "房间数据加载失败", Toast.LENGTH_SHORT).show();
				}finally{
					DialogHelper.dismissLoading(context);
				}
			}
					
		});
	}
}
