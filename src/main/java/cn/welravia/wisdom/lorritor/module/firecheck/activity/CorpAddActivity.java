/*
 * Edits and submits one fire-check site record, keyed by cbiId and siteType. loadData clears the
 * shared DataMgr singleton, asks corpPresenter for the site's details (loadTask fills the form
 * under R.id.corpInfo), and offers to restore a draft held in FireTableDao. Each section button
 * opens a sub-activity with the same id and type; those sub-activities fill DataMgr. On save, a
 * checkCode extra sends the data straight to submitPictures; otherwise existsTask runs first and
 * stops the save when the server reports the object still in progress. buildSaveParams flattens
 * DataMgr into saveParams, and submitTask, on resultCode "0", deletes the local draft and returns
 * to FireMainActivity.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Picture;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToDevice;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToPerson;
import cn.welravia.wisdom.lorritor.module.firecheck.om.ToRisk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.firecheck.db.FireTableDao;
import app.firecheck.api.FireCheckRequests;
import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CorpAddActivity extends BaseDetailActivity implements
		View.OnClickListener {

	/** 录入图片 */
	private Button addPicButton;
	/** 录入消防控制室 */
	private Button addFireButton;
	/**
	 * Opens SubRecordActivity; that click always passes siteType "1", not the field.
	 */
	private Button addRecordButton;

	private Button addInfoButton;
	private Button addSafetyButton;
	private Button addPersonButton;
	private Button addRiskButton;
	private Button addDeviceButton;

	/**
	 * Created in initContent; every network call here goes through it, and onBackPressedAction
	 * cancels its task.
	 */
	private FireCheckRequests corpPresenter;
	private ResultCallback submitTask = null;

	/**
	 * Assigned by hasLocalRecord and reused by the "No" handler of promptRestoreRecord, which
	 * therefore relies on hasLocalRecord having run first.
	 */
	private FireTableDao localStore;
	/**
	 * Fills the form from the detail response; existsTask handles the pre-save existence check.
	 */
	private ResultCallback loadTask = null;
	private ResultCallback existsTask = null;
	private String cbiId;
	/**
	 * Defaults to "1" and is reset to "1" in initContent; loadData replaces it only when the
	 * checkCode and siteType extras are both present. It is the "type" key for draft lookup and
	 * deletion and the siteType sent on save.
	 */
	private String siteType = "1";
	/**
	 * Non-null only when loadData saw the checkCode, cbiId and siteType extras. onClick uses it to
	 * forward checkCode and to choose the picture mode. The save button checks the intent extra
	 * instead.
	 */
	private String checkCode;

	/**
	 * loadParams carries only cbiId. saveParams keeps its entries between saves, so a repeated
	 * save overwrites the same keys. submitParams holds siteType and cbiId for the existence
	 * check.
	 */
	private Map<String, String> loadParams = new HashMap<String, String>();
	private Map<String, String> saveParams = new HashMap<String, String>();
	private Map<String, String> submitParams = new HashMap<String, String>();

	/**
	 * Draft row from queryRecord: each column (baseinfo, safety, fire, device, person, risk, pic)
	 * holds a JSON string that promptRestoreRecord parses.
	 */
	private Map<String, String> localData;
	private Map<String, String> recordParams = new HashMap<String, String>();

	/**
	 * gridId and corpName come from corInfo in loadTask and are sent as gridId and corPlaceName.
	 * They stay null if the save runs before that response or if corInfo is absent.
	 */
	private String gridId;
	private String corpName;
	private String tempCode;

	/**
	 * Read from the intent in loadData, stored in saveParams, and passed to the picture screen in
	 * checkCode mode.
	 */
	private String checkId;
	private List<ExpandImageUpload.UploadInfo> uploadImages = new ArrayList<ExpandImageUpload.UploadInfo>();
	/** 离线录入的标识 */
	private boolean isLocal = false;
	private Map<String, String> extraParams = new HashMap<String, String>();

	@Override
	protected void initViews() {

		titleBar.setTitletText("消防检查");
		titleBar.setRightButtonImage(R.drawable.head_save_btn);
		// Saving starts here, with both paths sharing one loading dialog.
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 填充通用信息字段
				fillSubmitParams();

				// Dismissed by existsTask (on error or an existing object) or in submitTask's
				// finally block.
				DialogHelper.showLoading(context, "数据保存中...");

				// Tests the intent extra rather than the checkCode field, so the existence check
				// is skipped whenever the extra exists, even without cbiId or siteType.
				if (getIntent().getStringExtra("checkCode") != null) {
					buildSaveParams();
					corpPresenter.submitPictures(submitTask, saveParams, DataMgr
							.getInstance().getPicList());
				} else {
					corpPresenter.submitRectify(existsTask, submitParams);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Only the title-bar button saves, so the footer bar is hidden.
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_corp_add;
	}

	@Override
	protected void initContent() {

		// Expects {"data":{"result":bool}}. When result is true, the dialog closes, a message is
		// shown and nothing is saved. When false, it runs the same buildSaveParams and
		// submitPictures steps as the checkCode branch. A parse failure only closes the dialog.
		existsTask = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String jsonObj) {
				try {
					JSONObject obj = new JSONObject(jsonObj);
					boolean result = obj.getJSONObject("data").getBoolean("result");
					if (result) {
						DialogHelper.dismissLoading(context);
						DialogHelper.showMessage(context, "该对象已存在，并且还在处理中");
						return;
					}
					buildSaveParams();
					corpPresenter.submitPictures(submitTask, saveParams,
							DataMgr.getInstance().getPicList());
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.dismissLoading(context);
				}
			}
		};

		// A resultCode of "0" counts as success; any other code only dismisses the dialog
		// (finally) and leaves the user on this screen. On success the draft is deleted with the
		// same id/type keys hasLocalRecord queried, deleteExpired is called with "time" set to
		// "30", and the list refresh flag is set.
		submitTask = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String jsonObj) {
				try {
					JSONObject obj = new JSONObject(jsonObj);
					String code = obj.getJSONObject("data").getString("resultCode");
					if ("0".equals(code)) {
						// 提交成功
						Map<String, String> map = new HashMap<>();
						map.put("id", cbiId);
						map.put("type", siteType);

						FireTableDao db = new FireTableDao(context);
						db.deleteRecord(map);
						Map<String, String> timeMap = new HashMap<>();
						timeMap.put("time", "30");
						db.deleteExpired(timeMap);

						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(context, FireMainActivity.class);
						context.startActivity(intent);
						// Finishing removes this editor from the back stack once FireMainActivity
						// is started.
						context.finish();
					}

				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					DialogHelper.dismissLoading(context);

				}

			}
		};

		// Reads data.corInfo and data.corpExtInfo. It keeps gridId and corName for the save, then
		// lets FormDataCollector write both objects into the same corpInfo container, corInfo
		// first.
		loadTask = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String jsonObj) {
				try {
					JSONObject temp = new JSONObject(jsonObj);
					ViewGroup corpInfoScroll = (ViewGroup) context
							.findViewById(R.id.corpInfo);

					JSONObject obj = null;
					if (!temp.isNull("data")) {
						obj = temp.getJSONObject("data");
					}
					JSONObject corInfo = null;
					if (!obj.isNull("corInfo")) {
						corInfo = obj.getJSONObject("corInfo");
						gridId = corInfo.getString("gridId");
						corpName = corInfo.getString("corName");
					}

					JSONObject corpExtInfo = null;
					if (!obj.isNull("corpExtInfo")) {
						corpExtInfo = obj.getJSONObject("corpExtInfo");
					}
					FormDataCollector.setValuesFromJson(corpInfoScroll, corInfo);
					FormDataCollector.setValuesFromJson(corpInfoScroll,
							corpExtInfo);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		};
		corpPresenter = new FireCheckRequests(context);

		addInfoButton = (Button) findViewById(R.id.addInfo);
		addInfoButton.setOnClickListener(this);

		addSafetyButton = (Button) findViewById(R.id.addSafety);
		addSafetyButton.setOnClickListener(this);

		addFireButton = (Button) findViewById(R.id.addFire);
		addFireButton.setOnClickListener(this);

		addPersonButton = (Button) findViewById(R.id.addPerson);
		addPersonButton.setOnClickListener(this);

		addRiskButton = (Button) findViewById(R.id.addRisk);
		addRiskButton.setOnClickListener(this);

		addDeviceButton = (Button) findViewById(R.id.addDevice);
		addDeviceButton.setOnClickListener(this);

		addPicButton = (Button) findViewById(R.id.addPic);
		addPicButton.setOnClickListener(this);

		addRecordButton = (Button) findViewById(R.id.addRecord);
		addRecordButton.setOnClickListener(this);

		// Reset here so that only loadData can apply an intent siteType.
		siteType = "1";

	}

	@Override
	protected void loadData() {

		// Cleared first so sections from a previously opened site do not carry over and a restored
		// draft is added to empty collections.
		clearDataMgr();

		// In edit mode siteType is taken from the intent before the draft lookup, so the lookup
		// uses the same type as the later deletion.
		if (getIntent().getStringExtra("cbiId") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			loadParams.put("cbiId", cbiId);
			DialogHelper.showLoading(context);
			// The request is asynchronous, so the draft prompt below can appear before the form is
			// filled.
			corpPresenter.submitFireSystem(loadTask, loadParams);
			if (getIntent().getStringExtra("checkCode") != null
					&& getIntent().getStringExtra("siteType") != null) {
				siteType = getIntent().getStringExtra("siteType");
			}
			// hasLocalRecord also sets the isLocal field that onClick reads; the local variable
			// only drives the prompt.
			boolean isLocal = hasLocalRecord();
			if (isLocal) {
				promptRestoreRecord();
			}
		}

		// Runs only when all three extras exist. cbiId and siteType are rewritten with the same
		// values, and checkId (possibly null) goes into saveParams so every later save includes
		// it.
		if (getIntent().getStringExtra("checkCode") != null
				&& getIntent().getStringExtra("cbiId") != null
				&& getIntent().getStringExtra("siteType") != null) {
			checkCode = getIntent().getStringExtra("checkCode");
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			checkId = getIntent().getStringExtra("checkId");

			saveParams.put("checkId", checkId);
		}
	}

	/**
	 * Queries the draft by id = cbiId and type = siteType and returns true if the row has any
	 * column. It only ever sets isLocal to true. For example, a draft stored as id "A", type "1"
	 * is not found when the intent gives siteType "2".
	 */
	public boolean hasLocalRecord() {
		localStore = new FireTableDao(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", cbiId);
		map.put("type", siteType);
		localData = localStore.queryRecord(map);

		if (localData.size() > 0) {
			isLocal = true;
		}
		return isLocal;
	}

	/**
	 * "Yes" parses each draft column into DataMgr. Device, person and risk entries go to both the
	 * add list and the full list, so they are sent again as inserted, and pictures go to picList.
	 * "No" deletes the draft and clears isLocal, so sub-screens open without the isLocal flag.
	 */
	public void promptRestoreRecord() {
		DialogHelper.showConfirm(context, "提示", "该企业还有记录未提交，是否需要加载。", "是",
				"否", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// 基本信息
						DataMgr.getInstance().getBaseInfo()
								.putAll(parseStringMap(localData.get("baseinfo")));

						// 安全信息
						DataMgr.getInstance().getSafety()
								.putAll(parseStringMap(localData.get("safety")));
						// 消防控制室
						DataMgr.getInstance().getFire()
								.putAll(parseStringMap(localData.get("fire")));
						// 待录入消防设备
						DataMgr.getInstance()
								.getAddDeviceList()
								.addAll(parseDeviceList(localData.get("device")));
						// Parsed a second time, so the full list gets objects separate from those
						// in the add list.
						DataMgr.getInstance()
								.getDeviceList()
								.addAll(parseDeviceList(localData.get("device")));
						// 待录入消防人员
						DataMgr.getInstance()
								.getAddPersonList()
								.addAll(parsePersonList(localData.get("person")));
						DataMgr.getInstance()
								.getPersonList()
								.addAll(parsePersonList(localData.get("person")));
						// 待录入风险因子
						DataMgr.getInstance()
								.getAddRiskList()
								.addAll(parseRiskList(localData.get("risk")));
						DataMgr.getInstance()
								.getRiskList()
								.addAll(parseRiskList(localData.get("risk")));
						// 图片
						DataMgr.getInstance().getPicList()
								.addAll(parsePicList(localData.get("pic")));
					}
				}, new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// recordParams is empty until filled here with the same type/id keys used
						// for the lookup.
						fillRecordParams();
						localStore.deleteRecord(recordParams);
						isLocal = false;
					}
				});
	}

	/**
	 * A null or empty string gives an empty map. Otherwise every value is stored as its
	 * toString(), so nested values become their string form.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> parseStringMap(String jsonStr) {
		Map<String, String> map = new HashMap<String, String>();
		if (jsonStr != null && !"".equals(jsonStr)) {
			Map fromObject = JsonUtil.toLinkedHashMap(jsonStr);
			for (String key : (Set<String>) fromObject.keySet()) {
				map.put(key, fromObject.get(key).toString());
            }
        }
		return map;
	}

	/**
	 * A null or empty input gives a new empty list; otherwise the Gson result is returned as is.
	 * The person, risk and picture parsers follow the same pattern.
	 */
	public List<Device> parseDeviceList(String jsonStr) {
		ArrayList<Device> list = new ArrayList<Device>();
		if (jsonStr != null && !"".equals(jsonStr)) {
			Type type = new TypeToken<List<Device>>() {
			}.getType();
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, type);
		}
		return list;
	}

	public List<Person> parsePersonList(String jsonStr) {
		ArrayList<Person> list = new ArrayList<Person>();
		if (jsonStr != null && !"".equals(jsonStr)) {
			Type type = new TypeToken<List<Person>>() {
			}.getType();
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, type);
		}
		return list;
	}

	public List<Risk> parseRiskList(String jsonStr) {
		ArrayList<Risk> list = new ArrayList<Risk>();
		if (jsonStr != null && !"".equals(jsonStr)) {
			Type type = new TypeToken<List<Risk>>() {
			}.getType();
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, type);
		}
		return list;
	}

	public List<Picture> parsePicList(String jsonStr) {
		ArrayList<Picture> list = new ArrayList<Picture>();
		if (jsonStr != null && !"".equals(jsonStr)) {
			Type type = new TypeToken<List<Picture>>() {
			}.getType();
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, type);
		}
		return list;
	}

	/**
	 * Each section button opens its sub-activity with localId and siteType. cbiId is added for the
	 * online path, checkCode when present, and the isLocal flag only while a draft is in use.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addInfo) {
			Intent intent = new Intent(context, SubBaseInfoActivity.class);

			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
			}

			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
			}
			context.startActivity(intent);
		} else if (v.getId() == R.id.addSafety) {
			Intent intent = new Intent(context, SubSafetyActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			}
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			context.startActivity(intent);
		} else if (v.getId() == R.id.addFire) {
			Intent intent = new Intent(context, SubFireActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			}
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			context.startActivity(intent);
		} else if (v.getId() == R.id.addPerson) {
			Intent intent = new Intent(context, SubPersonActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			}
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			context.startActivity(intent);
		} else if (v.getId() == R.id.addRisk) {
			Intent intent = new Intent(context, SubRiskActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			}
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			context.startActivity(intent);
		} else if (v.getId() == R.id.addDevice) {
			Intent intent = new Intent(context, SubDeviceActivity.class);
			if (checkCode != null) {
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("siteType", siteType);
			}
			if (isLocal) {
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
			} else {
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
				intent.putExtra("cbiId", cbiId);
			}
			context.startActivity(intent);
		} else if (v.getId() == R.id.addPic) {
			// Picture mode precedence: a draft (isLocal) wins, then a checkCode with checkId, and
			// otherwise a new entry marked "add".
			if (isLocal) {
				Intent intent = new Intent(context, SubPicListActivity.class);
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
				context.startActivity(intent);
			} else if (checkCode != null) {
				Intent intent = new Intent(context, SubPicListActivity.class);
				intent.putExtra("checkCode", checkCode);
				intent.putExtra("checkId", checkId);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, SubPicListActivity.class);
				intent.putExtra("add", "add");
				intent.putExtra("localId", cbiId);
				intent.putExtra("siteType", siteType);
				context.startActivity(intent);
			}
		} else if (v.getId() == R.id.addRecord) {
			Intent intent = new Intent(context, SubRecordActivity.class);
			intent.putExtra("cbiId", cbiId);
			intent.putExtra("siteType", "1");
			context.startActivity(intent);
		}
	}

	/**
	 * Order matters, because later putAll calls overwrite earlier keys. If base info, safety or
	 * fire maps hold "cbiId" or "siteType", their values replace the ones set above. Each entity
	 * list is sent as JSON with inserted taken from the add list and deleted from the exist list.
	 */
	public void buildSaveParams() {
		saveParams.put("siteType", siteType);
		saveParams.put("cbiId", cbiId);
		saveParams.put("gridId", gridId);
		saveParams.put("corPlaceName", corpName);
		saveParams.putAll(DataMgr.getInstance().getBaseInfo());
		// 提交安全信息
		saveParams.putAll(DataMgr.getInstance().getSafety());
		// 提交消防控制室
		saveParams.putAll(DataMgr.getInstance().getFire());

		// 提交消防设备保存
		ToDevice toDevice = new ToDevice();
		toDevice.setInserted(DataMgr.getInstance().getAddDeviceList());
		toDevice.setDeleted(DataMgr.getInstance().getExistDeviceList());
		String jsonStr = JsonUtil.toJsonString(toDevice);
		saveParams.put("enterpriseCheckSdsString", jsonStr);

		// 提交消防人员保存
		ToPerson person = new ToPerson();
		// 待录入消防人员
		person.setInserted(DataMgr.getInstance().getAddPersonList());
		// 已存在消防人员
		person.setDeleted(DataMgr.getInstance().getExistPersonList());
		saveParams.put("enterpriseCheckManString", JsonUtil.toJsonString(person));

		// 提交风险因子保存
		ToRisk toRisk = new ToRisk();
		// 待录入风险因子
		toRisk.setInserted(DataMgr.getInstance().getAddRiskList());
		// 已存在风险因子
		toRisk.setDeleted(DataMgr.getInstance().getExistRiskList());
		saveParams.put("corpSafetyHazardRiskString", JsonUtil.toJsonString(toRisk));

	}

	/**
	 * Keys for the existence check sent by submitRectify.
	 */
	public void fillSubmitParams() {
		submitParams.put("siteType", siteType);
		submitParams.put("cbiId", cbiId);
	}
	
	public void fillRecordParams() {
		recordParams.put("type", siteType);
		recordParams.put("id", cbiId);
	}

	/**
	 * Empties every DataMgr collection this screen reads or restores into, plus the online device
	 * list.
	 */
	public void clearDataMgr() {
		DataMgr.getInstance().getBaseInfo().clear();
		DataMgr.getInstance().getSafety().clear();
		DataMgr.getInstance().getFire().clear();
		// 消防设备
		DataMgr.getInstance().getDeviceList().clear();
		DataMgr.getInstance().getExistDeviceList().clear();
		DataMgr.getInstance().getAddDeviceList().clear();
		DataMgr.getInstance().getOnlineDeviceList().clear();
		// 风险因子
		DataMgr.getInstance().getRiskList().clear();
		DataMgr.getInstance().getExistRiskList().clear();
		DataMgr.getInstance().getAddRiskList().clear();
		// 消防人员
		DataMgr.getInstance().getPersonList().clear();
		DataMgr.getInstance().getExistPersonList().clear();
		DataMgr.getInstance().getAddPersonList().clear();
		// 图片
		DataMgr.getInstance().getPicList().clear();
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels the pending corpPresenter task when the user backs out.
		corpPresenter.cancelTask();
	}

}
