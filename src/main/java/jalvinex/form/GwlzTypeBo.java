/*
 * Fills three spinners with document types, levels and statuses, deletes a document after
 * confirmation, and opens the update screen matching a document's type name. loadTypes fetches
 * with flag "1" and passes the parsed GwlzTypesResp to applyTypes. applyTypes fills the spinners
 * and stores the levels and types in the DataMgr singleton, where GwlzFormBo reads the levels.
 * confirmDelete removes a row from the optional GwlzListAdapter only after the server answers
 * status "0".
 */
package jalvinex.form;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.config.AppConstants;
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dispute.adapter.GwlzListAdapter;
import app.http.HttpRequest;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GafxUpdateActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.JqrzUpdateActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.LxbgUpdateActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.MqrzUpdateActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.XxfbUpdateActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.BaseResponse;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;
import cn.welravia.wisdom.lorritor.po.GwlzTypesResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GwlzTypeBo extends BaseBo {

	private Activity activity;

	/**
	 * May be null, since the one-argument constructor passes null; confirmDelete then skips
	 * removing the row locally.
	 */
	private GwlzListAdapter listAdapter;

	private ExpandSpinner typeSpinner;
	private ExpandSpinner levelSpinner;
	private ExpandSpinner statusSpinner;

	public GwlzTypeBo(Activity activity) {
		this(activity, null);
		typeSpinner = (ExpandSpinner) activity.findViewById(R.id.gwType);
		levelSpinner = (ExpandSpinner) activity.findViewById(R.id.gwLevel);
		statusSpinner = (ExpandSpinner) activity.findViewById(R.id.gwStatus);
	}

	public GwlzTypeBo(Activity activity, GwlzListAdapter listAdapter) {
		super(activity);
		this.activity = activity;
		typeSpinner = (ExpandSpinner) activity.findViewById(R.id.gwType);
		levelSpinner = (ExpandSpinner) activity.findViewById(R.id.gwLevel);
		statusSpinner = (ExpandSpinner) activity.findViewById(R.id.gwStatus);
		this.listAdapter = listAdapter;
	}

	public void loadTypes() {
		HttpRequest request = new HttpRequest(ApiUrls.GWLZ_MANAGE);
		request.setParam("flag", "1");
		RequestHelper.addCommonParams(request, activity);
		getAsyncHttpTask(request, new ResponseCallback(activity) {

			@Override
			public void onSuccess2(String json) {
				Type type = new TypeToken<GwlzTypesResp>() {
				}.getType();
				GwlzTypesResp resp = new Gson().fromJson(json, type);
				applyTypes(resp);
			}
		}).execute();
	}

	/**
	 * Builds name-to-id maps in server order, since LinkedHashMap keeps insertion order; a
	 * repeated name keeps its first position but the last id. For example, levels [(A,1),(B,2)]
	 * become {A=1, B=2}. A null list leaves its spinner and its DataMgr entry untouched, while the
	 * status spinner is always rebuilt.
	 */
	public void applyTypes(GwlzTypesResp types) {
		if (types.getDocumentLevels() != null) {
			Map<String, String> levels = new LinkedHashMap<String, String>();
			List<GwlzTypesResp.LevelModel> list = types.getDocumentLevels();
			for (GwlzTypesResp.LevelModel level : list) {
				levels.put(level.getLevel_name(), level.getLevel_id());
			}
			DataMgr.getInstance().setDocLevels(levels);
			levelSpinner.setKeyValues(levels);
		}
		if (types.getDocumentTypes() != null) {
			Map<String, String> levels = new LinkedHashMap<String, String>();
			List<GwlzTypesResp.TypeModel> list = types.getDocumentTypes();
			for (GwlzTypesResp.TypeModel level : list) {
				levels.put(level.getType_name(), level.getType_id());
			}
			DataMgr.getInstance().setDocTypes(levels);
			// The placeholder is added after the map is handed to DataMgr and lands last in
			// insertion order, so the spinner lists it after the server's types, with an empty id.
			levels.put("请选择", "");
			typeSpinner.setKeyValues(levels);
		}
		
		// Status choices are fixed locally. "待办" and the placeholder both carry an empty value, so
		// selecting either yields the same value.
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("待办", ""));
		items.add(new SpinnerItem("已完成", "102"));
		items.add(new SpinnerItem("请选择", ""));
		statusSpinner.setSpinnerItem(items);
	}
	
	public void confirmDelete(final DocumentEntity entity) {
		// The request is built only inside the listener's onClick3, so nothing is sent until that
		// callback fires; the last argument is null.
		DialogHelper.showConfirm(activity, "", "是否删除该条记录", "确定", "取消", new DialogHelper.DialogClickListener() {

			@Override
			public void onClick3(DialogInterface dialog, int which) {
				DialogHelper.showLoading(activity, "正在删除");

				HttpRequest request = new HttpRequest(ApiUrls.GWLZ_MANAGE);
				// Uses the same manage URL as loadTypes but with flag "5", and identifies the
				// document by its id and its flow instance id.
				request.setParam("ids", entity.getId());
				request.setParam("flag", "5");

				request.setParam("insFlowId", entity.getFlowIns()
						.getInsFlowId());
				RequestHelper.addCommonParams(request, activity);
				getAsyncHttpTask(request, new ResponseCallback(activity) {
					@Override
					public void onSuccess2(String json) {
						Type type = new TypeToken<BaseResponse>() {
						}.getType();
						BaseResponse resp = new Gson().fromJson(json, type);
						if ("0".equals(resp.getStatus())) {
							// The adapter row is removed only after a "0" status; with no adapter,
							// the toast still shows.
							if (listAdapter != null) {
								listAdapter.remove(entity);
							}
							TipsToast.showShortSmile(activity, "删除成功");
						} else {
							TipsToast.showShortSmile(activity, resp.getDesc());
						}
						DialogHelper.dismissLoading(activity);
					}
				}).execute();
			}
		}, null);
	}
	
	/**
	 * Compares the document's type name against five entries of AppConstants.infoTypeLabels: index
	 * 1 opens MqrzUpdateActivity, 0 XxfbUpdateActivity, 2 LxbgUpdateActivity, 3 GafxUpdateActivity
	 * and 4 JqrzUpdateActivity. entity and userInfo are passed as Serializable extras under
	 * "entity" and "userInfo". If the name matches none of them, no activity starts.
	 */
	public void openUpdateActivity(DocumentEntity entity, DocumentEntity.UserInfo userInfo) {
		if (AppConstants.infoTypeLabels[1].equals(entity.getFlowIns().getDocTypeName())) {
			Intent intent = new Intent(activity, MqrzUpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			bundle.putSerializable("userInfo", userInfo);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		if (AppConstants.infoTypeLabels[0].equals(entity.getFlowIns().getDocTypeName())) {
			Intent intent = new Intent(activity, XxfbUpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			bundle.putSerializable("userInfo", userInfo);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		if (AppConstants.infoTypeLabels[2].equals(entity.getFlowIns().getDocTypeName())) {
			Intent intent = new Intent(activity, LxbgUpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			bundle.putSerializable("userInfo", userInfo);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		if (AppConstants.infoTypeLabels[3].equals(entity.getFlowIns().getDocTypeName())) {
			Intent intent = new Intent(activity, GafxUpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			bundle.putSerializable("userInfo", userInfo);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		if (AppConstants.infoTypeLabels[4].equals(entity.getFlowIns().getDocTypeName())) {
			Intent intent = new Intent(activity, JqrzUpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			bundle.putSerializable("userInfo", userInfo);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

}
