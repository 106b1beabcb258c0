/*
 * Shows the photo list of a fire check and lets the user add photos. When the intent carries
 * checkId, initData empties the shared DataMgr picture list and loadData sends a summary request.
 * onDataLoaded then turns the response's itemList into Picture objects that fill both the adapter
 * and DataMgr. Without checkId, loadData just shows the pictures DataMgr already holds. The add
 * button registers the activity on PictureUploadListActivity's static uploadObservable; update()
 * then appends the returned uploads to DataMgr and, for checks without a checkCode, stores the
 * whole list in the local fire table through FireTableDao.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.adapter3.PicListAdapter;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Picture;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPicListActivity extends BaseDetailListActivity implements Observer{
	private PicListAdapter picAdapter;
	private String checkId;
	private FireCheckRequests requestTask;
	private String domain;
	private String localId;
	private String siteType;
	/**
	 * Buffer for the uploads handed to update(); it is cleared at the start of each call so an
	 * earlier selection is not added a second time.
	 */
	private List<ExpandImageUpload.UploadInfo> selectedImages = new ArrayList<ExpandImageUpload.UploadInfo>();
	/**
	 * Row written to the local fire table: id, type, pic (JSON of every DataMgr picture) and time.
	 */
	private Map<String, String> params2 = new HashMap<String, String>();

	@Override
	protected void initRequest() {
		picAdapter = new PicListAdapter(context);
		listView.setAdapter(picAdapter);
	}
	
	@Override
	protected void initTitleBar() {
		titleBar.setTitletText("照片列表");
		// The add button appears when any of checkCode, add or a true isLocal extra is present; an
		// intent with only checkId gets no button.
		if (getIntent().getStringExtra("checkCode") != null || getIntent().getBooleanExtra("isLocal", false)|| getIntent().getStringExtra("add") != null ) {
		titleBar.setRightButtonImage(R.drawable.footer_list_add_btn);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing and then adding leaves this activity registered exactly once on the
				// static observable, so update() runs once per picker result.
				PictureUploadListActivity.uploadObservable.deleteObserver(SubPicListActivity.this);
				PictureUploadListActivity.uploadObservable.addObserver(SubPicListActivity.this);
				Intent intent = new Intent(context,PictureUploadListActivity.class);
				intent.putExtra("filePath", "routineExamination");
				context.startActivity(intent);
			}
		});  
		} else {
		titleBar.setRightButtonVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initCountView() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void loadData() {
		// The remote branch only sends the request and does not touch the adapter; params already
		// holds checkId, put there by initData before it calls this method.
		if(getIntent().getStringExtra("checkId") != null){
			DialogHelper.showLoading(context);
			requestTask = new FireCheckRequests(context);
			requestTask.submitSummary(request, params);
		}else{
			picAdapter.items.clear();
			// localId and siteType are read only in this branch; update() later uses them as the
			// id and type of the local record.
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");
			List<Picture> picList = DataMgr.getInstance().getPicList();
			try {
				// Pictures are serialized with JsonUtil and parsed back, so the adapter holds
				// JSONObject rows of the same shape that onDataLoaded and update() add.
				JSONArray itemList = new JSONArray(JsonUtil.toJson3(picList));
				int size = itemList.length();
				List<Object> items = new ArrayList<Object>();
				for (int i = 0; i < size; i++) {
					items.add((JSONObject) itemList.get(i));
				}
				picAdapter.items.addAll(items);
				picAdapter.notifyDataSetChanged();
				// If serialization throws, totalSize keeps its previous value and the adapter
				// stays empty after the clear above.
				totalSize = size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Local data needs no request, so the loading dialog and the pull-to-refresh state are
			// ended here directly.
			countView.setListCount(String.valueOf(totalSize));
			DialogHelper.dismissLoading(context);
			listView.onRefreshComplete();
		}	
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		// Because the parsed rows are added only after the whole loop succeeds, a malformed
		// response leaves the list empty.
		picAdapter.items.clear();
		try {
			JSONObject domainobj = data.getJSONObject("data");
			// domain is read once and copied into every Picture; a missing data, domain or
			// itemList key throws and lands in the catch below.
			domain = domainobj.getString("domain");
			JSONArray itemList = domainobj.getJSONArray("itemList");
			int size = itemList.length();
			List<Object> items = new ArrayList<Object>();
			
			for (int i = 0; i < size; i++) {
				JSONObject item = (JSONObject) itemList.get(i);
				Picture pic = new Picture();
				pic.setDomain(domain);
				// getString throws when fileName or fileUrl is missing; pictures already added to
				// DataMgr for earlier items in the loop stay there.
				pic.setFileName(item.getString("fileName"));
				pic.setFileUrl(item.getString("fileUrl"));
				// Each server picture is also added to the shared DataMgr list unless one with the
				// same fileUrl is already there, so a refresh does not add the same pictures twice.
				boolean known = false;
				for (Picture p : DataMgr.getInstance().<Picture>getPicList()) {
					if (pic.getFileUrl().equals(p.getFileUrl())) {
						known = true;
					}
				}
				if (!known) {
					DataMgr.getInstance().getPicList().add(pic);
				}
				items.add(new JSONObject(JsonUtil.toJson3(pic)));
			}
			picAdapter.setEditable(true);
	        picAdapter.items.addAll(items);
			totalSize = size;
			picAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			picAdapter.notifyDataSetChanged();
			Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initData() {
		if(getIntent().getStringExtra("checkId") != null){
			// The shared list is emptied first so pictures of a previously opened check do not
			// remain; onDataLoaded then refills it.
			DataMgr.getInstance().getPicList().clear();
			checkId = getIntent().getStringExtra("checkId");
			// params must hold checkId before loadData runs, because loadData sends it with the
			// request.
			params.put("checkId", checkId);
		}
		loadData();
	}

	@Override
	public void update(Observable observable, Object data) {
		selectedImages.clear();
		// The adapter is rebuilt from the earlier DataMgr pictures plus this selection. The
		// DataMgr list keeps its earlier pictures and these are appended to it.
		picAdapter.items.clear();
		try {
			JSONArray earlier = new JSONArray(JsonUtil.toJson3(DataMgr.getInstance().getPicList()));
			for (int i = 0; i < earlier.length(); i++) {
				picAdapter.items.add(earlier.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// data is cast without a check; update() assumes the observable passes a collection of
		// UploadInfo.
		selectedImages.addAll((Collection<ExpandImageUpload.UploadInfo>)data);
		for(ExpandImageUpload.UploadInfo upload: selectedImages){
			Picture pic = new Picture();
			String filePath = upload.getFilePath();
			// The name is the text after the last slash, so /sdcard/a/b.jpg gives b.jpg; a path
			// with no slash is kept whole because lastIndexOf returns -1 and the substring starts
			// at 0.
			pic.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
			pic.setFileUrl(upload.getUploadedUrl());
			pic.setDomain(upload.getDomain());
			String json = JsonUtil.toJson3(pic);
			JSONObject picJson = null;
			try {
				picJson = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			picAdapter.items.add(picJson);
			DataMgr.getInstance().getPicList().add(pic);
		}
		picAdapter.notifyDataSetChanged();
		// Only checks without a checkCode are stored locally. The pic column gets the whole
		// DataMgr list rather than just this selection, so each save replaces the earlier value.
		if(getIntent().getStringExtra("checkCode") == null){
		    params2.put("id", localId);
		    params2.put("type", siteType);
		    params2.put("pic", JsonUtil.toJson3(DataMgr.getInstance().getPicList()));
		    System.out.println("json:"+JsonUtil.toJson3(DataMgr.getInstance().getPicList()));
			// "HH" is the 24-hour clock, so 14:05 is written as 14:05.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			params2.put("time", df.format(new Date()));//设置日期格式
			FireTableDao dao = new FireTableDao(context);
			// If a row with this id and type exists, only its pic field is updated; otherwise a
			// new row is inserted.
			if(dao.queryRecord(params2).size()>0){
			    dao.updateField(params2, "pic");
			}else{
				dao.insertRecord(params2);
			}
		}
		picAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// The observable is static and holds its observers, so unregistering here stops update()
		// from being called on a finished screen.
		PictureUploadListActivity.uploadObservable.deleteObserver(this);
		super.onDestroy();
	}

}
