/*
 * Shows one resident's insurance record. The screen has a header, filled either from the detail
 * response or from intent extras when adding. Below it is a list of insurance items, which a
 * dialog can edit, add to or delete from unless the "popu" extra is present. loadDetail fetches
 * the record by ciRsId, keeps the raw item array in itemArray and rebuilds the item maps behind
 * the adapter; the dialog reads itemArray by position, so the two must stay in the same order.
 * Saving or deleting reports the server's desc text and calls loadDetail again. Every network call
 * uses the service created in initContent.
 */
package cn.welravia.wisdom.lorritor.module.insurance.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.checkitem.service.CheckRecordService;

import cn.welravia.wisdom.base.tools.DateUtil;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceDetailActivity extends BaseDetailActivity {
    private MapListAdapter itemAdapter;
    /**
     * Rows backing itemAdapter; each map holds the string fields copied from one itemList entry,
     * in the same order as itemArray.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private ListViewNoScroll listView;
    private CheckRecordService insuranceService;
    /**
     * Raw itemList from the last successful loadDetail; the position-based dialog constructor
     * reads entries from it, so it is null until a load has succeeded.
     */
    private JSONArray itemArray;
    private JSONObject detailData;
    /**
     * Taken from the intent; it selects what loadDetail fetches and is added to every save request
     * as ciRsId, and it is null when the extra is missing.
     */
    private String ciRsId;

    /**
     * Reassigned for every item parsed in loadDetail, so after a load it holds the id of the last
     * entry in itemList.
     */
    private String partySecurityId;

    @Override
    protected void initData() {
        ciRsId = getIntent().getStringExtra("ciRsId");
    }

    @Override
    protected void initViews() {
        initBottomBar();
        titleBar.setTitletText("投保信息详情");
        titleBar.setRightButtonImage(R.drawable.footer_list_add_btn);
        // The "popu" extra opens the screen read-only: the add button is hidden here, and
        // initContent attaches no click handlers to the list.
        if (getIntent().hasExtra("popu")) {
            titleBar.setRightButtonVisibility(View.GONE);
        }
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a position the dialog starts empty and never reads itemArray, so it can
                // open before any detail has loaded.
                new EditInsuranceDialog(context).show();
            }
        });
    }

    protected void initBottomBar() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.insurance_detail;
    }

    @Override
    protected void initContent() {
        insuranceService = new CheckRecordService(context);
        listView = (ListViewNoScroll) findViewById(R.id.listview);
        // The adapter keeps this items list, so loadDetail clears and refills the same list and
        // then notifies; assigning a new list to items would leave the adapter showing the old
        // one.
        itemAdapter = new MapListAdapter(context, items, R.layout.insurance_detail_dialog_listitem);
        listView.setAdapter(itemAdapter);
        if (!getIntent().hasExtra("popu")) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes itemArray directly, which relies on itemArray and items
                    // coming from the same load in the same order.
                    new EditInsuranceDialog(context, position).show();
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    DialogHelper.showConfirm(context, "提示", "确认删除该信息？", "确认", "取消", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position is captured at the long press, but the item is read
                            // only when the user confirms.
                            Map<String, Object> item = items.get(position);
                            String partySecurityId = (String) item.get("partySecurityId");
                            // On success the response's desc is shown and the whole detail is
                            // reloaded rather than the row being removed locally.
                            insuranceService.queryByIds(partySecurityId, new ResponseCallback(context) {
                                @Override
                                protected void onSuccess2(String data) {
                                    try {
                                        JSONObject jso = new JSONObject(data);
                                        String desc = jso.getString("desc");
                                        TipsToast.showShortToast(InsuranceDetailActivity.this.context, desc);
                                        loadDetail();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 隐藏加载中
                            DialogHelper.dismissLoading(context);
                        }
                    });
                    // Returning true consumes the long press so the item click listener does not
                    // also open the edit dialog.
                    return true;
                }
            });
        }
        // The content layout and the service exist only from here on (BaseDetailActivity inflates it after initData).
        // With the "isAdd" extra nothing is loaded and the header comes only from the intent's
        // name, identityCard and residenceAddr extras. Otherwise the detail is fetched by ciRsId.
        if (!getIntent().hasExtra("isAdd")) {
            // The loading indicator is shown after the request is started and is dismissed in
            // loadDetail's response callback.
            loadDetail();
            // 显示加载中
            DialogHelper.showLoading(context);
        } else {
            ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
            ((TextView) findViewById(R.id.identityCard)).setText(getIntent().getStringExtra("identityCard"));
            ((TextView) findViewById(R.id.residenceAddr)).setText(getIntent().getStringExtra("residenceAddr"));
        }
    }

    private void loadDetail() {
        // On success the callback fills the header from data.ciRsTop and the list from
        // data.itemList, then notifies the adapter.
        insuranceService.queryByCiRsId(ciRsId, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String data) {
                // 隐藏加载中
                DialogHelper.dismissLoading(InsuranceDetailActivity.this.context);
                try {
                    // The list is cleared before parsing, so if parsing throws midway, only the
                    // items added before the failure remain.
                    items.clear();
                    JSONObject jso = new JSONObject(data);
                    // getJSONObject, getJSONArray and getString throw when a key is missing, which
                    // stops parsing at that point and falls through to the catch.
                    detailData = jso.getJSONObject("data");
                    JSONObject topJson = detailData.getJSONObject("ciRsTop");
                    LinearLayout commonLayout = (LinearLayout) InsuranceDetailActivity.this.findViewById(R.id.common_info_layout);
                    // Both parts go through nullToEmpty and are concatenated before normalizing,
                    // so a missing domain or photoUrl contributes an empty string.
                    String frontPhotoUrl = FileUtils.normalizeUrl(StringUtil.nullToEmpty(detailData.getString("domain")) + StringUtil.nullToEmpty(topJson.getString("photoUrl")));
                    ImageView photo_top = (ImageView) InsuranceDetailActivity.this.findViewById(R.id.photo_top);
                    ImageLoader.getInstance().displayImage(InsuranceDetailActivity.this.context, photo_top, frontPhotoUrl);
                    FormViewHelper.setValuesFromJson(commonLayout, topJson);

                    // Kept in the field so the edit dialog can later read the raw entry for a
                    // tapped position.
                    itemArray = detailData.getJSONArray("itemList");
                    for (int i = 0; i < itemArray.length(); i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        JSONObject itemJson = (JSONObject) itemArray.get(i);
                        item.put("partyId", StringUtil.nullToEmpty(itemJson.getString("partyId")));
                        partySecurityId = StringUtil.nullToEmpty(itemJson.getString("partySecurityId"));
                        item.put("partySecurityId", partySecurityId);
                        item.put("securityAddress", StringUtil.nullToEmpty(itemJson.getString("securityAddress")));
                        item.put("securityNumber", StringUtil.nullToEmpty(itemJson.getString("securityNumber")));
                        item.put("subsidyQuota", StringUtil.nullToEmpty(itemJson.getString("subsidyQuota")));
                        item.put("isNonlocalDeserved", StringUtil.nullToEmpty(itemJson.getString("isNonlocalDeserved")));
                        item.put("annuityCard", StringUtil.nullToEmpty(itemJson.getString("annuityCard")));
                        item.put("paymentClass", StringUtil.nullToEmpty(itemJson.getString("paymentClass")));
                        item.put("manageOrg", StringUtil.nullToEmpty(itemJson.getString("manageOrg")));
                        item.put("manageDate", StringUtil.nullToEmpty(itemJson.getString("manageDate")));
                        item.put("insuranceBeginDate", StringUtil.nullToEmpty(itemJson.getString("insuranceBeginDate")));
                        item.put("roInsuranceEndDate", StringUtil.nullToEmpty(itemJson.getString("roInsuranceEndDate")));
                        item.put("manager", StringUtil.nullToEmpty(itemJson.getString("manager")));
                        // The row keys securityType and paymentType are filled from the response's
                        // securityTypeCN and paymentTypeCN fields, so the row key and the response
                        // key differ here.
                        item.put("securityType", StringUtil.nullToEmpty(itemJson.getString("securityTypeCN")));
                        item.put("paymentType", StringUtil.nullToEmpty(itemJson.getString("paymentTypeCN")));
                        items.add(item);
                    }
                    itemAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // 隐藏加载中
                    DialogHelper.dismissLoading(InsuranceDetailActivity.this.context);
                }
            }
        });
    }

    @Override
    protected void onBackPressedAction() {
        insuranceService.cancelTask();
    }

    /**
     * Add or edit dialog for one insurance item; as an inner class it uses the activity's ciRsId,
     * itemArray, insuranceService and loadDetail.
     */
    public class EditInsuranceDialog extends Dialog {
        Context context;

        ImageButton closeButton;
        Button saveButton;
        LinearLayout contentView;
        TextView titleView;

        EditText nameInput;
        EditText numberInput;
        ExpandEditText manageDateInput;
        ExpandEditText endDateInput;
        ListView itemListView;

        ExpandSpinner nonlocalSpinner;
        ExpandSpinner securityTypeSpinner;
        ExpandSpinner paymentTypeSpinner;

        /**
         * Index into itemArray; it stays 0 in the add constructor, which never reads it.
         */
        int position;
        Map<String, Object> itemData;
        /**
         * Rebuilt on each save by collectFormData, and this same map is sent to updateCheck.
         */
        Map<String, String> formData = new HashMap<>();
        boolean editable;

        /**
         * Set from the tapped entry in fillFromItem; for a new item both stay null and are put
         * into formData as null.
         */
        String partyId;
        String partySecurityId;

        MapListAdapter adapter;

        private void initViews(Context context) {

            // The spinners are filled from a yes/no array resource and from the dictionaries in
            // DataManager, which InsuranceListActivity sets while parsing its list response.
            nonlocalSpinner = (ExpandSpinner) findViewById(R.id.isNonlocalDeserved);
            securityTypeSpinner = (ExpandSpinner) findViewById(R.id.securityType);
            paymentTypeSpinner = (ExpandSpinner) findViewById(R.id.paymentType);
            nonlocalSpinner.setSpinnerItem(DictListUtils
                    .loadItemsFromArray(InsuranceDetailActivity.this.context, R.array.array_yes_and_no));
            securityTypeSpinner.setSpinnerItem(DataManager.getInstance().getSecurityType());
            paymentTypeSpinner.setSpinnerItem(DataManager.getInstance().getPaymentType());

            contentView = (LinearLayout) findViewById(R.id.content_view);

            closeButton = (ImageButton) findViewById(R.id.close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditInsuranceDialog.this.dismiss();
                }
            });
            saveButton = (Button) findViewById(R.id.foot_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // collectFormData clears formData first, so ciRsId has to be put afterwards or
                    // it would be wiped.
                    collectFormData();
                    formData.put("ciRsId", ciRsId);

                    Date manageDate = null;
                    Date manageDate1 = null;
                    Date manageDate2 = null;
                    // A parse failure keeps the dialog open and sends nothing.
                    try {
                        manageDate = DateUtil.parseDate(formData.get("manageDate"), "yyyy-MM-dd");
                        manageDate1 = DateUtil.parseDate(formData.get("insuranceBeginDate"), "yyyy-MM-dd");
                        manageDate2 = DateUtil.parseDate(formData.get("roInsuranceEndDate"), "yyyy-MM-dd");
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        TipsToast.showShortToast(InsuranceDetailActivity.this.context, "日期格式不正确！");
                        return;
                    }
                    // Dates are checked in the order manage, begin, end: a begin date before the
                    // manage date is rejected first, then an end date before the begin date; each
                    // rejection shows a toast and sends nothing.
                    if (DateUtil.isBefore(manageDate1, manageDate)) {
                        TipsToast.showShortToast(InsuranceDetailActivity.this.context, "参保时间不小于受理时间！");
                        return;
                    }
                    if (DateUtil.isBefore(manageDate2, manageDate1)) {
                        TipsToast.showShortToast(InsuranceDetailActivity.this.context, "截止时间不小于于参保时间！");
                        return;
                    }
                    // 显示加载中
                    DialogHelper.showLoading(InsuranceDetailActivity.this.context);
                    // On success it shows desc, closes the dialog and reloads the detail; the
                    // loading indicator shown above is dismissed in loadDetail's callback.
                    insuranceService.updateCheck(formData, new ResponseCallback(InsuranceDetailActivity.this.context) {
                        @Override
                        protected void onSuccess2(String data) {
                            try {
                                JSONObject jso = new JSONObject(data);
                                String desc = jso.getString("desc");
                                TipsToast.showShortToast(InsuranceDetailActivity.this.context, desc);
                                EditInsuranceDialog.this.dismiss();
                                loadDetail();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        public EditInsuranceDialog(Context context, int position) {
            // The content view is set before initViews because the findViewById calls there search
            // this layout.
            super(context, R.style.CustomDialogStyle);
            setContentView(R.layout.insurance_detail_listitem);
            this.context = context;
            this.position = position;

            Window window = this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);

            initViews(context);
            // Runs after initViews so that contentView already exists to be filled.
            fillFromItem();

        }

        public EditInsuranceDialog(Context context) {
            super(context, R.style.CustomDialogStyle);
            setContentView(R.layout.insurance_detail_listitem);
            this.context = context;

            Window window = this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);

            initViews(context);

        }

        private void fillFromItem() {
            try {
                // Reads the raw itemArray entry rather than the items map, so the form sees the
                // response's own keys. An index outside the array throws JSONException, which is
                // only printed, leaving the form unfilled and partyId null.
                FormViewHelper.setValuesFromJson(contentView, (JSONObject) itemArray.get(position));
                partyId = ((JSONObject) itemArray.get(position)).getString("partyId");
                partySecurityId = ((JSONObject) itemArray.get(position)).getString("partySecurityId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void collectFormData() {
            // Ids are put first and the form's values after, so a form field with the same key
            // overrides the id.
            formData.clear();
            formData.put("partyId", partyId);
            formData.put("partySecurityId", partySecurityId);
            Map<String, String> data = FormViewHelper.collectValues(contentView);
            formData.putAll(data);
        }

    }
}
