/*
 * A form screen for adding a rental-house record. initContent binds the field widgets, hides three
 * of them for one app code, wires the room and address pickers to RentalBuildingListActivity and
 * builds the submit callback; loadData may prefill the form from a "jsonString" extra and seed
 * formParams with rentId and roomIdOld. Clicking the footer's left button validates, shows a
 * loading dialog, merges the widget values into formParams and submits through RentalApi. A
 * response whose data.resultCode is "0" opens the rental list, sets the refresh flag and finishes;
 * any other code shows the body's desc.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import rental.api.RentalApi;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 出租屋新增页面
 *
 */
public class RentalAddActivity extends BaseDetailActivity {

    /**
     * Request codes for the two picker launches; onActivityResult fills the same room and address
     * widgets from the returned extras under either code.
     */
    private static final int REQUEST_ROOM = 0x01;
    private static final int REQUEST_ADDRESS = 0x02;
    /**
     * Created in initContent, used to send the form from the footer click handler, and cancelled
     * by onBackPressedAction.
     */
    private RentalApi submitTask;
    private ExpandSelectList roomSelect;//所属房屋
    private ExpandSelectList addressSelect;//房屋地址
    private ExpandEditText ownerNameInput;//屋主姓名
    private ExpandEditText ownerIdCardInput;//屋主身份证
    private ExpandEditText rentRoomNumInput; //出租间数
    private ExpandEditText rentAreaInput; //出租面积
    private ExpandSpinner monitoredSpinner; //是否被监控
    private ExpandSpinner safetyDoorSpinner; //是否防盗门
    private ExpandSpinner liveTypeSpinner;  //居住类型
    private ExpandSpinner signedContractSpinner;  //是否签治安合同
    private ExpandEditText mobileTelephoneInput; //手机电话号码
    private ExpandEditText fixedTelephoneInput; //固定电话号码
    private ExpandEditText policeTelephoneInput; //报警电话号码
    /**
     * Both are set only when loadData finds a "jsonString" extra; otherwise they stay null and are
     * never put into formParams.
     */
    private String rentId;
    private String roomId;
    private JSONObject detailJson;//存储intent-jsonObject
    /**
     * Request body built up over the screen's life: loadData may put rentId and roomIdOld, then
     * each submit merges in the widget values with putAll, which replaces only keys the layout
     * also returns, so repeated submits reuse and overwrite the same map.
     */
    private Map<String, String> formParams = new HashMap<String, String>();
    /**
     * Set in initContent; its onSuccess2 parses the submit response and dismisses the loading
     * dialog in a finally block.
     */
    private ResultCallback submitCallback = null;

    @Override
    protected void initViews() {
        titleBar.setTitletText("新增出租屋信息");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Only the footer's left button is used, as the submit action.
        footerBar.setRightButtonVisibility(View.GONE);
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validateForm shows its own toast for the first failing field and returns false,
                // so nothing is collected or sent.
                if (validateForm()) {

                    // 取提交表单数据
                    DialogHelper.showLoading(context, "请稍后...");
                    // Values must be collected into formParams before submit reads the map; the
                    // loading dialog shown just above is dismissed in the callback's finally
                    // block.
                    collectFormData();
                    submitTask.submit(submitCallback, formParams);
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.rental_add_activity;
    }

    @Override
    protected void initContent() {

        roomSelect = (ExpandSelectList) findViewById(R.id.roomId);
        addressSelect = (ExpandSelectList) findViewById(R.id.roomAddress);

        ownerNameInput = (ExpandEditText) findViewById(R.id.ownerName);
        ownerIdCardInput = (ExpandEditText) findViewById(R.id.ownerIdCard);
        rentRoomNumInput = (ExpandEditText) findViewById(R.id.rentRoomNum);
        rentAreaInput = (ExpandEditText) findViewById(R.id.rentArea);

        liveTypeSpinner = (ExpandSpinner) findViewById(R.id.liveType);
        signedContractSpinner = (ExpandSpinner) findViewById(R.id.signedContract);
        monitoredSpinner = (ExpandSpinner) findViewById(R.id.isMonitored);
        safetyDoorSpinner = (ExpandSpinner) findViewById(R.id.isSafetyDoor);

        mobileTelephoneInput = (ExpandEditText) findViewById(R.id.mobileTelephone);
        fixedTelephoneInput = (ExpandEditText) findViewById(R.id.fixedTelephone);
        policeTelephoneInput = (ExpandEditText) findViewById(R.id.policeTelephone);


        // For this app code the monitored, safety-door and mobile fields are hidden; validateForm
        // still reads mobileTelephoneInput but only checks its format when the value is non-empty.
        if (AppUtil.getAppCode(context).equals("cn.welravia.wisdom.lorritor.jj")) {
            monitoredSpinner.setVisibility(View.GONE);
            safetyDoorSpinner.setVisibility(View.GONE);
            mobileTelephoneInput.setVisibility(View.GONE);
        }
        // Both pickers open the same building list; whichever returns, onActivityResult sets room
        // and address together from the roomId, roomName and roomAddress extras.
        roomSelect.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RentalAddActivity.this, RentalBuildingListActivity.class);
                RentalAddActivity.this.context.startActivityForResult(intent, REQUEST_ROOM);
            }
        });
        addressSelect.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RentalAddActivity.this, RentalBuildingListActivity.class);
                RentalAddActivity.this.context.startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });

        submitTask = new RentalApi(context);
        submitCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String json) {
                try {
                    // The body must contain a data object with resultCode; bad JSON or a missing
                    // key throws, is caught below and shows the generic failure toast.
                    JSONObject body = new JSONObject(json);
                    // data
                    JSONObject data = body.getJSONObject("data");
                    if ("0".equals(data.getString("resultCode"))) {

                        // On success the list screen is started, a success toast shown, DataMgr's
                        // refresh-list flag set to true, and this form finished.
                        Intent intent = new Intent(RentalAddActivity.this.context, RentalListActivity.class);
                        RentalAddActivity.this.context.startActivity(intent);
                        TipsToast.showShortSuccess(RentalAddActivity.this.context, "新增成功！");
                        DataMgr.getInstance().setRefreshList(true);
                        RentalAddActivity.this.context.finish();
                    } else {
                        // The error text comes from the top-level desc, not from the data object;
                        // if desc is missing, getString throws and the generic message is shown
                        // instead.
                        TipsToast.showShortError(RentalAddActivity.this.context, body.getString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(RentalAddActivity.this.context, "提交失败，请稍后重试");
                } finally {
                    // Runs for every outcome of parsing, including exceptions, so the loading
                    // dialog from the click handler is closed.
                    DialogHelper.dismissLoading(RentalAddActivity.this.context);
                }

            }

        };
        // The three yes/no spinners share one array resource; live type uses its own.
        monitoredSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        safetyDoorSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        signedContractSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        liveTypeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_rental_type));
    }

    @Override
    protected void loadData() {

        try {
            // Without the extra the form starts empty and neither rentId nor roomIdOld is put into
            // formParams.
            if (getIntent().getStringExtra("jsonString") != null) {
                String jsonString = getIntent().getStringExtra("jsonString");
                detailJson = new JSONObject(jsonString);
                rentId = JsonUtil.getStringOrEmpty(detailJson, "rentId");
                roomId = JsonUtil.getStringOrEmpty(detailJson, "roomId");

                // The prefilled room id is kept under roomIdOld, so it stays in the request even
                // if the room widget later holds another choice.
                formParams.put("rentId", rentId);
                formParams.put("roomIdOld", roomId);

                // 将值反映到界面上
                FormViewHelper.setValuesFromJson((ViewGroup) findViewById(R.id.linearView), detailJson);
                addressSelect.setValue(JsonUtil.getStringOrEmpty(detailJson, "roomAddress"));
                addressSelect.setText(JsonUtil.getStringOrEmpty(detailJson, "roomAddress"));

                roomSelect.setText(JsonUtil.getStringOrEmpty(detailJson, "roomName"));
                roomSelect.setValue(JsonUtil.getStringOrEmpty(detailJson, "roomId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: RentalBuildingListActivity hands back its data with result
        // code 0. A result without extras leaves the widgets unchanged.
        if (requestCode == REQUEST_ROOM && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String roomId = bundle.getString("roomId");//房屋id
                String roomName = bundle.getString("roomName");
                String roomAddress = bundle.getString("roomAddress");

                // nullToEmpty turns a missing extra into "", which validateForm then rejects as an
                // empty room or address.
                roomSelect.setValue(StringUtil.nullToEmpty(roomId));
                roomSelect.setText(StringUtil.nullToEmpty(roomName));
                addressSelect.setValue(StringUtil.nullToEmpty(roomAddress));
                addressSelect.setText(StringUtil.nullToEmpty(roomAddress));
            }
        }
        if (requestCode == REQUEST_ADDRESS && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String roomId = bundle.getString("roomId");//房屋id
                String roomName = bundle.getString("roomName");
                String roomAddress = bundle.getString("roomAddress");

                addressSelect.setValue(StringUtil.nullToEmpty(roomAddress));
                addressSelect.setText(StringUtil.nullToEmpty(roomAddress));
                roomSelect.setValue(StringUtil.nullToEmpty(roomId));
                roomSelect.setText(StringUtil.nullToEmpty(roomName));
            }
        }
    }

    private void collectFormData() {
        // 基本信息
        LinearLayout con_layout = (LinearLayout) findViewById(R.id.content_layout);
        // Reads the current values of the widgets under R.id.content_layout and merges them over
        // formParams.
        formParams.putAll(FormViewHelper.collectValues(con_layout));
    }
    //校验

    public boolean validateForm() {
        // Room and address are checked for null as well as empty; the text inputs below are
        // compared only with "".
        if (roomSelect.getValue() == null || "".equals(roomSelect.getValue())) {
            TipsToast.showShortError(context, "所属房屋为空");
            return false;
        }
        if (addressSelect.getValue() == null || "".equals(addressSelect.getValue())) {
            TipsToast.showShortError(context, "房屋地址为空");
            return false;
        }
        if ("".equals(ownerNameInput.getValue())) {
            TipsToast.showShortError(context, "屋主姓名为空");
            return false;
        }
        if ("".equals(ownerIdCardInput.getValue())) {
            TipsToast.showShortError(context, "屋主身份证为空");
            return false;
        }
        // Emptiness is already ruled out above, so this rejects any ID number that fails
        // ValidateUtil.isIdCardNumber.
        if (!"".equals(ownerIdCardInput.getValue()) && !ValidateUtil.isIdCardNumber(ownerIdCardInput.getValue())) {
            DialogHelper.dismissLoading(context);
            TipsToast.showShortToast(context, "公民身份号码输入异常");
            return false;
        }
        if ("".equals(rentRoomNumInput.getValue())) {
            TipsToast.showShortError(context, "出租间数为空");
            return false;
        }
        if ("".equals(rentAreaInput.getValue())) {
            TipsToast.showShortError(context, "出租面积为空");
            return false;
        }

        // The phone fields are optional: an empty value passes, while a filled fixed phone must
        // pass the short-number or fixed-phone check.
        if (!"".equals(fixedTelephoneInput.getValue()) && !ValidateUtil.isShortNumber(fixedTelephoneInput.getValue()) && !ValidateUtil.isFixedPhone(fixedTelephoneInput.getValue())) {
            TipsToast.showShortWarning(context, "请输入有效联系电话");
            return false;
        }
        if (!"".equals(mobileTelephoneInput.getValue()) && !ValidateUtil.isMobilePhone(mobileTelephoneInput.getValue())) {
            TipsToast.showShortWarning(context, "请输入有效联系手机");
            return false;
        }
        // The police number is accepted in any of three formats; for example a value that passes
        // only isShortNumber still passes here.
        if (!"".equals(policeTelephoneInput.getValue()) && !ValidateUtil.isMobilePhone(policeTelephoneInput.getValue()) && !ValidateUtil.isFixedPhone(policeTelephoneInput.getValue()) && !ValidateUtil.isShortNumber(policeTelephoneInput.getValue())) {
            TipsToast.showShortWarning(context, "请输入有效民警电话");
            return false;
        }

        // Reached only when every check passes; at most one error toast is shown per click.
        return true;
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels a submit that may still be running when the user goes back.
        submitTask.cancelTask();
    }

}
