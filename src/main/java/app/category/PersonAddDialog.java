/*
 * Collects a person's name, document type, document number and phone in a dialog, submits them to
 * the server and hands the saved values back to a listener. The constructors store the card type
 * choices and optional initial data before initView, which wires the views and, when initial data
 * exists, pre-fills them for editing. The confirm button validates input and fills extraParams;
 * save then sends them and builds a result map with the same keys as initialData, so that map can
 * be passed back in for a later edit.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonAddDialog extends Dialog {

	private Context context;
	private OnPersonSavedListener listener;
	private TextView titleView;
	private ComEditText nameEdit;
	private ComDialogSpinner cardTypeSpinner;
	private ComEditText idCardEdit;
	private ComEditText telEdit;
	private Button sureButton;
	/**
	 * Choices for the document type spinner; they must be in place before initView, which hands
	 * them to the spinner.
	 */
	private List<SpinnerItem> selectedItems = new ArrayList<SpinnerItem>();
	/**
	 * Reused across confirm presses; each press overwrites the same keys before sending.
	 */
	private Map<String, String> extraParams = new HashMap<String, String>();
	private TaskRemote partyService;
	/**
	 * Stays null for a new person until a save reply supplies one; in edit mode it comes from the
	 * initial data's ciRsId.
	 */
	private String partyId;
	/**
	 * Non-null means edit mode; its keys name, idCard, cardType, tel and ciRsId match those of the
	 * map given to onSaved.
	 */
	private Map<String, String> initialData;
	

	public PersonAddDialog(Context context, OnPersonSavedListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.listener = listener;
		this.initView();
	}
	public PersonAddDialog(Context context, OnPersonSavedListener listener, List<SpinnerItem> selectedItems) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.listener = listener;
		this.selectedItems.addAll(selectedItems);
		this.initView();
	}
	public PersonAddDialog(Context context, OnPersonSavedListener listener, List<SpinnerItem> selectedItems,Map<String, String> initialData) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.listener = listener;
		this.selectedItems.addAll(selectedItems);
		this.initialData = initialData;
		this.initView();
	}
	
	private void initView() {
		this.setContentView(R.layout.invo_perpson_select_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText("人员添加");
		
		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonAddDialog.this.dismiss();
			}
		});
		nameEdit = (ComEditText) findViewById(R.id.name);
		cardTypeSpinner = (ComDialogSpinner) findViewById(R.id.cardType);
		cardTypeSpinner.setSpinnerItem(this.selectedItems);
		// Preselects the identity card entry by its text; initial data, applied further down, can
		// replace it by value.
		cardTypeSpinner.setSelectedByText("身份证");
		cardTypeSpinner.setListDialogCleanBtnVisible(false);
		
		idCardEdit = (ComEditText) findViewById(R.id.idCard);
		telEdit = (ComEditText) findViewById(R.id.tel);
		sureButton = (Button) findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  // The error shows only when both name and document number are empty; either one
			  // alone is enough to continue.
			  if("".equals(nameEdit.getValue())&&"".equals(idCardEdit.getValue())){
				  TipsToast.showShortError(context, "姓名或证件号码不能为空");
			  }else {
				// 参数
				extraParams.put("name", nameEdit.getValue());
				extraParams.put("number", idCardEdit.getValue());
				extraParams.put("type", cardTypeSpinner.getSelectedItemValue());
				extraParams.put("partyId", partyId);

				// 联系方式带限制的
				if (!TextUtils.isEmpty(telEdit.getValue())
						&& !ValidateUtil
								.isMobileNumber(telEdit.getValue())
						&& !ValidateUtil
								.isPhoneNumber(telEdit.getValue())
						&& !ValidateUtil
								.isPhoneNumber(telEdit.getValue())
						&& !ValidateUtil
								.isLandlineNumber(telEdit.getValue())
						&& !ValidateUtil
								.isShortNumber(telEdit.getValue())) {
					TipsToast.showShortError(context,
							"请输入正确的联系方式!");

				} else {
					// mobilePhone is put last, so extraParams is complete only when save is
					// reached.
					extraParams.put("mobilePhone", telEdit.getValue());
					save();
				}
			}
		}
		});
	     if(initialData!=null){
	    	 nameEdit.setValue(initialData.get("name"));
			 idCardEdit.setValue(initialData.get("idCard"));
			 cardTypeSpinner.setSelectedByValue(initialData.get("cardType"));
			 telEdit.setValue(initialData.get("tel"));
			 partyId = initialData.get("ciRsId");
		 }
		// Created at the end of initView, which still comes before any click can reach save, the
		// method that uses it.
		this.partyService = new TaskRemote(context);
	}
	
	private void save() {
		DialogHelper.showLoading(context, "数据保存中...");
		partyService.submitTaskForm(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {
				// Edit mode is decided by whether initial data was given, not by whether the
				// server returned an id.
				boolean isEdit = initialData!=null;
				try {
					JSONObject jsonObj = new JSONObject(json);
					// Expects data.partyIndividual in the reply; if it is missing, the catch block
					// below still reports the entered values.
					JSONObject objItems = jsonObj.getJSONObject("data").getJSONObject("partyIndividual");
					partyId = JsonUtil.getStringOrEmpty(objItems, "partyId");
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", nameEdit.getValue());
					map.put("idCard", idCardEdit.getValue());
					map.put("cardType", cardTypeSpinner.getSelectedItemValue());
					// An empty phone field is filled from the reply's mobilePhone, so the returned
					// map carries the stored number.
					if(TextUtils.isEmpty(telEdit.getValue())){
						telEdit.setValue(JsonUtil.getStringOrEmpty(objItems, "mobilePhone"));
					}
					map.put("tel", telEdit.getValue());
					map.put("ciRsId", partyId);
					listener.onSaved(map,isEdit);
					PersonAddDialog.this.dismiss();
				} catch (Exception e) {
					// Any parse failure still reports the entered values and closes the dialog,
					// but the map has no ciRsId.
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", nameEdit.getValue());
					map.put("idCard", idCardEdit.getValue());
					map.put("cardType", cardTypeSpinner.getSelectedItemValue());
					map.put("tel", telEdit.getValue());
					listener.onSaved(map,isEdit);
					PersonAddDialog.this.dismiss();
				}finally{
					// Runs after both branches, so the loading indicator shown at the start of
					// save is closed once a success reply is handled.
					DialogHelper.dismissLoading(context);
				}
			}
		},extraParams);
	}
	/**
	 * 
	 * 保存之后回调函数
	 * 
	 * 
	 */
	public interface OnPersonSavedListener {
		void onSaved(Map<String, String> item,boolean isEdit);
	}

}
