/*
 * Keeps an editable list of office-address rows in a fragment, each row inflated from a layout and
 * tracked in three parallel lists: the row views, a working map per row, and the address maps
 * handed in by the caller. A row is filled from SelectAddressActivity, from a QR scan looked up
 * through BuildingApi, from a location dialog, or by copying the host activity's base info. The
 * scan and dialog paths both end by reopening SelectAddressActivity to refine the pick. A click
 * first stores the row's index in currentIndex, so that onActivityResult and the async callbacks
 * know which row to update. validateAddresses checks the rows, and collectAddresses merges form
 * values and org codes back into the caller's list and returns that same list.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.building.api.BuildingApi;

import callback2.ResultCallback;

import net.RequestError;

import app.dialog.DialogHelper;
import app.dialog.AddressSelectDialog;
import app.dialog.CommonListDialog;
import app.dialog.ListPickerDialog;
import app.ui.ToastUtil;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.utils.FormViewUtil;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加办公地址片段
 */
@SuppressLint("ValidFragment")
public class AddAddressFragment extends BaseFragment {

    /**
     * Request codes for the two child screens. A REQUEST_SELECT_ADDRESS result is handled whenever
     * it carries data, whatever its result code, while a REQUEST_SCAN_QR result is handled only on
     * RESULT_OK.
     */
    private static final int REQUEST_SCAN_QR = 1;
    public static final int REQUEST_SELECT_ADDRESS = 2;

    /**
     * Invariant: index i in addressViews, addressDataList and addressList always refers to the
     * same row. addAddressItem appends to all three, and the delete button removes the same index
     * from all three. For rows built from data, the working map is the caller's own map object, so
     * writes to one show up in the other.
     */
    LinearLayout addressContainer;
    ImageView footerAddView;
    List<Map<String, String>> addressList = new ArrayList<>();
    List<LinearLayout> addressViews = new ArrayList<>();
    private List<Map<String, String>> addressDataList = new ArrayList<>();

    /**
     * Holds -1 until a row's button is clicked. After that it keeps the index of the last row
     * clicked, which every later result or callback writes into.
     */
    int currentIndex = -1;

    /**
     * Stores the caller's list reference, not a copy, so adding and deleting rows changes the
     * caller's list directly.
     */
    public AddAddressFragment(List<Map<String, String>> addressList) {
        this.addressList = addressList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_corpnew_add_address;
    }

    @Override
    protected void initViews(View view) {
        // Returning true consumes every touch that reaches the fragment's root view, so the touch
        // is not handled by anything behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.addressContainer = (LinearLayout) view.findViewById(R.id.address_linear);
        this.footerAddView = (ImageView) view.findViewById(R.id.footerAdd);
        // Builds one filled row per existing map, or a single blank row when there is no data, so
        // the form always starts with at least one row.
        if (this.addressList != null && this.addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                addAddressItem(i, true);
            }
        } else {
            addAddressItem(0, false);
        }

        this.footerAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current row count is the index the new row will get once it is appended.
                // Because that index is non-zero, the new row also shows its divider line.
                int position = addressViews.size();
                addAddressItem(position, false);
            }
        });
    }

    /**
     * Inflates one row, wires its buttons, and appends it to the container and to all three lists.
     * position is used only to choose the source map when isShowFromData is true and to decide
     * whether to show the divider. Click handlers look up their row with indexOf(linear) at click
     * time, because deletions shift indexes: with rows 0, 1 and 2, deleting row 0 moves the old
     * row 2 to index 1.
     */
    public void addAddressItem(int position, boolean isShowFromData) {
        View view = LayoutInflater.from(context).inflate(R.layout.linear_add_address, null);
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.view_child_linear);
        Button check = (Button) view.findViewById(R.id.addressAdd);
        EditText addressSec = (EditText) view.findViewById(R.id.add_address_grid);

        Button use = (Button) view.findViewById(R.id.add_address_use);

        // The location and scanner buttons are shown and wired only when the app's package name
        // equals this exact string. In every other build they keep the visibility set in the
        // layout.
        boolean isJinJiang = "cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName());
        if (isJinJiang) {
            Button button_location = (Button) view.findViewById(R.id.addressLocation);
            Button button_scanner = (Button) view.findViewById(R.id.addressScanner);
            button_scanner.setVisibility(View.VISIBLE);
            button_scanner.setVisibility(View.VISIBLE);
            button_location.setVisibility(View.VISIBLE);
            button_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentIndex = addressViews.indexOf(linear);
                    showLocationPicker();
                }
            });
            button_scanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentIndex = addressViews.indexOf(linear);
                    startQrScan();
                }
            });
        }

        // FormViewUtil fills the row's form fields from the caller's map at the same position.
        if (isShowFromData)
            FormViewUtil.setValues(linear, addressList.get(position));

        Button delButton = (Button) view.findViewById(R.id.add_address_delete);
        delButton.setVisibility(View.VISIBLE);

        // Copies the host activity's base info into this row. The handler casts context to
        // CorpNewAddActivity, so the fragment assumes it is hosted by that activity.
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 条目可能已被删除过，按当前位置取数据
                int index = addressViews.indexOf(linear);
                if (((CorpNewAddActivity) context).getBaseInfo() != null) {
                    addressDataList.get(index).putAll(((CorpNewAddActivity) context).getBaseInfo());
                    EditText addressSec = (EditText) addressViews.get(index).findViewById(R.id.addressSec);
                    // replaceAll("null", "") removes every "null" substring that the joined text
                    // produced from missing values. For example, "nullRoad 5" becomes "Road 5".
                    addressSec.setText(RelExtrasHelper.joinTexts(addressDataList.get(index)).replaceAll("null", ""));
                    EditText addressGrid = (EditText) addressViews.get(index).findViewById(R.id.add_address_grid);
                    addressDataList.get(index).put("infoOrgCode", RelExtrasHelper.pickCode(addressDataList.get(index)).replaceAll("null", ""));
                    addressGrid.setText(RelExtrasHelper.pickText(addressDataList.get(index)).replaceAll("null", ""));
                    addressGrid.setEnabled(false);
                    // If the joined text is empty or differs from defaultAddr, the text is
                    // replaced by defaultAddr and the org code by defaultInfoOrgCode. As a result,
                    // the field always ends up showing defaultAddr.
                    if (TextUtils.isEmpty(addressSec.getText().toString()) || !addressSec.getText().toString().equals(addressDataList.get(index).get("defaultAddr"))) {
                        addressSec.setText(addressDataList.get(index).get("defaultAddr"));
                        addressDataList.get(index).put("infoOrgCode", addressDataList.get(index).get("defaultInfoOrgCode"));
                    }
                } else {
                    ToastUtil.showHint(context, "请先选择注册地址后再进行引用!");
                }
            }
        });

        // Removes the inflated root view from the container and the same index from every list,
        // which keeps them aligned. The caller's list shrinks too. The last row can be deleted,
        // and validateAddresses then rejects the empty list.
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = addressViews.indexOf(linear);
                addressContainer.removeView(view);
                addressViews.remove(index);
                addressDataList.remove(index);
                addressList.remove(index);
            }
        });

        // Only rows created at a non-zero position show the divider line.
        if (position != 0) {
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        // The grid field is disabled, so its text comes only from the pickers and the base-info
        // copy.
        addressSec.setEnabled(false);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = addressViews.indexOf(linear);
                openAddressSelector(linear);

            }
        });
        addressContainer.addView(view);
        addressViews.add(linear);
        // New rows get fresh, separate maps in both lists. Data rows reuse the caller's map as
        // their working map, so picker results are written straight into the caller's data.
        if (!isShowFromData) {
            addressList.add(new HashMap<String, String>());
            addressDataList.add(new HashMap<String, String>());
        } else {
            addressDataList.add(addressList.get(position));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, such as a cancelled screen that returns nothing, leaves
        // every row unchanged.
        if (data == null)
            return;
        // Merges the returned extras into the row's map and recomputes infoOrgCode from the merged
        // values. It then redraws the address text, using isEditAddress (default true) to choose
        // the display form, and sets the grid text and tag from the same code.
        if (requestCode == REQUEST_SELECT_ADDRESS) { // 选择完地址后返回
            Map<String, String> map = RelExtrasHelper.extractRelExtras(data);
            addressDataList.get(currentIndex).putAll(map);
            addressDataList.get(currentIndex).put("infoOrgCode", RelExtrasHelper.pickCode(addressDataList.get(currentIndex)));
            LinearLayout view = addressViews.get(currentIndex);
            EditText addressSec = (EditText) view.findViewById(R.id.addressSec);
            boolean isTypeAdd = data.getBooleanExtra("isEditAddress", true);
            addressSec.setText(RelExtrasHelper.joinDisplayTexts(addressDataList.get(currentIndex), isTypeAdd));

            EditText addressGrid = (EditText) view.findViewById(R.id.add_address_grid);
            addressGrid.setText(RelExtrasHelper.pickText(addressDataList.get(currentIndex)));
            addressGrid.setTag(RelExtrasHelper.pickCode(addressDataList.get(currentIndex)));
            addressGrid.setEnabled(false);

            // Coordinates are stored when x is present and cleared otherwise, so values from an
            // earlier pick are not kept. These are lowercase keys. openAddressSelector forwards
            // only the uppercase X/Y keys, which showLocationPicker writes.
            if (!TextUtils.isEmpty(data.getStringExtra("x"))) {
                addressDataList.get(currentIndex).put("x", data.getStringExtra("x"));
                addressDataList.get(currentIndex).put("y", data.getStringExtra("y"));
            } else {
                addressDataList.get(currentIndex).put("x", "");
                addressDataList.get(currentIndex).put("y", "");
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_SCAN_QR: // 扫码返回结果
                        String qrCode = data.getStringExtra("result");
                        // Clears the row's coordinates before the lookup, because the scanned
                        // address replaces the previous location.
                        addressDataList.get(currentIndex).put("x", "");
                        addressDataList.get(currentIndex).put("y", "");
                        queryAddressByQr(qrCode);
                        break;
                }
            }
        }


    }


    /**
     * Returns false and shows a toast at the first failure; otherwise returns true. It fails when
     * there are no rows, when any row's address is empty, or when an address exceeds 200 bytes in
     * GBK. GBK encodes a Chinese character in 2 bytes, so 101 Chinese characters (202 bytes) fail,
     * while 200 ASCII letters pass.
     */
    public boolean validateAddresses() {

        if (this.addressViews.size() <= 0) {
            ToastUtil.showError(getActivity(), "至少要保存一个办公地址!");
            return false;
        } else {
            for (int i = 0; i < this.addressViews.size(); i++) {
                EditText addressSec = (EditText) this.addressViews.get(i).findViewById(R.id.addressSec);
                if (TextUtils.isEmpty(addressSec.getText().toString())) {
                    ToastUtil.showError(getActivity(), "办公地址不能为空!");
                    return false;
                }
                try {
                    int length = addressSec.getText().toString().getBytes("GBK").length;
                    if (length > 200) {
                        ToastUtil.showError(getActivity(), "办公地址不能超过200个字符!");
                        return false;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            // Only maps that contain infoOrgCode are checked; a row without the key passes. For
            // example, a 12-character code fails and a 14-character code passes.
            for (Map<String, String> map : addressDataList) {
                if (map.containsKey("infoOrgCode") && map.get("infoOrgCode").length() < 14) {
                    ToastUtil.showError(getActivity(), "办公地址需要选择到网格层级!");
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * For each row, reads the form values. The caller's original infoOrgCode is kept when the
     * working map's code is empty and the original has one; otherwise the working map's code is
     * used. The result is merged into the caller's map, and the caller's own list is returned.
     */
    public List<Map<String, String>> collectAddresses() {
        for (int i = 0; i < this.addressViews.size(); i++) {
            Map<String, String> addressMap = new HashMap<String, String>();
            addressMap = FormViewUtil.getValues(this.addressViews.get(i));
            if (TextUtils.isEmpty(addressDataList.get(i).get("infoOrgCode")) && addressList.get(i).containsKey("infoOrgCode")) {
                addressMap.put("infoOrgCode", addressList.get(i).get("infoOrgCode"));
            } else {
                addressMap.put("infoOrgCode", addressDataList.get(i).get("infoOrgCode"));
            }
            addressList.get(i).putAll(addressMap);
        }

        return this.addressList;
    }


    /**
     * Offers two sources. Value "0" opens the address selector for the given row, and any other
     * value starts a scan. This method does not set currentIndex, so the scan result goes to
     * whichever row was stored last.
     */
    private void showAddressSourceDialog(final LinearLayout layout, boolean isJinJiang) {
        // 标准地址 二维码扫描

        List<SpinnerItem> infoTypes = new ArrayList<>();
        infoTypes.add(new SpinnerItem("标准地址", "0"));
        infoTypes.add(new SpinnerItem("二维码扫描", "1"));

        ListPickerDialog selectorDialog = new ListPickerDialog(context
                , "请选择", infoTypes, new ListPickerDialog.SelectListener() {
            @Override
            public void onSelected(SpinnerItem infoType) {
                if ("0".equals(infoType.getValue())) {
                    openAddressSelector(layout);
                } else {
                    startQrScan();
                }
            }
        });
        selectorDialog.show();
    }

    /**
     * The view must be in addressViews, because its index is found with indexOf. The previous
     * values are sent as extras so the selector can open on them.
     */
    private void openAddressSelector(LinearLayout view) {
        int current = addressViews.indexOf(view);
        EditText addressSec = (EditText) addressViews.get(current).findViewById(R.id.addressSec);
        Intent in = new Intent(context,
                SelectAddressActivity.class);
        in.putExtra("houseNum", true);
        in.putExtra("is_jinjiang", true);
        in.putExtra("is_ignore", false);
        in.putExtra("defAddress", true);


        // Stored uppercase X/Y coordinates are forwarded as x/y only when X is non-empty.
        if (this.addressDataList.get(current).containsKey("X") && !TextUtils.isEmpty(this.addressDataList.get(current).get("X"))) {
            in.putExtra("x", this.addressDataList.get(current).get("X"));
            in.putExtra("y", this.addressDataList.get(current).get("Y"));
        }
        // defaultCode falls back to the stored rsOrgCode and is overridden by the row's
        // infoOrgCode whenever that is non-null, even if it is empty.
        in.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));
        if (this.addressDataList.get(current).get("infoOrgCode") != null) {
            in.putExtra("defaultCode", this.addressDataList.get(current).get("infoOrgCode"));
        }
        in.putExtra("fullAddress", addressSec.getText().toString());
        Map<String, String> map = this.addressDataList.get(current);
        if (map != null) {
            RelExtrasHelper.putRelExtras(in, map);
        }
        // Because the fragment starts the activity itself, the result comes back to this
        // fragment's onActivityResult with REQUEST_SELECT_ADDRESS.
        startActivityForResult(in, REQUEST_SELECT_ADDRESS);
    }

    /**
     * 开始扫描二维码地址
     */
    private void startQrScan() {
        // LogisticsCenter.completion resolves the ARouter path to its destination class. That lets
        // a plain Intent be started with startActivityForResult from this fragment, and the
        // route's extras are copied onto it.
        Postcard extObj = ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
                .withBoolean("scan_address", true);
        LogisticsCenter.completion(extObj);
        Intent itt = new Intent(context, extObj.getDestination());
        itt.putExtras(extObj.getExtras());
        startActivityForResult(itt, REQUEST_SCAN_QR);
    }

    /**
     * 根据二维码查询地址
     */
    private void queryAddressByQr(String code) {
        // Takes everything after the first "id=" as the id. For example, "x?id=42" gives "42" and
        // "id=42&k=1" gives "42&k=1". Codes without "id=" get an error toast and no request.
        Map<String, String> query = new HashMap<>();
        if (code != null && code.contains("id=")) {
            DialogHelper.showLoading(context);
            String addressId = code.substring(code.indexOf("id=") + 3);
            query.put("ewmId", addressId);
            query.put("searchType", "2");
            BuildingApi api = new BuildingApi(context);
            api.requestPr(query, new ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    // The loading dialog is dismissed in both the success and the error callback.
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject jobj = new JSONObject(response);
                        JSONObject datajson = jobj.getJSONObject("data");

                        JSONArray addrArray = datajson.getJSONArray("addrlist");
                        if (addrArray != null && addrArray.length() > 0) {
                            // Only the first entry of addrlist is used. Its DZMC becomes the
                            // address text, and REGIONCODE becomes the org code, falling back to
                            // the stored userOrgCode when it is missing or empty. The selector is
                            // then opened for the same row to refine the result.
                            LinearLayout view = addressViews.get(currentIndex);

                            JSONObject addrObj = null;
                            addrObj = addrArray.getJSONObject(0);

                            EditText addressSec = (EditText) addressViews.get(currentIndex).findViewById(R.id.addressSec);
                            addressSec.setText(addrObj.optString("DZMC", ""));
                            String regionCode = addrObj.optString("REGIONCODE", AppContextUtil.getValue(context, "userOrgCode"));
                            if (TextUtils.isEmpty(regionCode)) {
                                regionCode = AppContextUtil.getValue(context, "userOrgCode");
                            }

                            addressDataList.get(currentIndex).put("infoOrgCode", regionCode);
                            openAddressSelector(view);
                        } else {
                            ToastUtil.showError(context, "查询不到数据，请重新扫描");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showError(context, "数据出错，请重新扫描!");
                    }

                }

                @Override
                public void onError(RequestError error) {
                    DialogHelper.dismissLoading(context);
                    ToastUtil.showError(context, "数据出错，请重新扫描!");
                }
            });
            return;
        }
        ToastUtil.showError(context, "请扫描正确的二维码!");
    }

    /**
     * 显示选地址窗口
     */
    public void showLocationPicker() {
        // Relies on currentIndex having been set by the row's location button. The chosen item
        // sets the text from name and the org code from REGIONCODE, or from userOrgCode when that
        // is absent. Coordinates go under uppercase X/Y, so openAddressSelector forwards them.
        AddressSelectDialog dialog = new AddressSelectDialog(context, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> item) {
                LinearLayout layout = addressViews.get(currentIndex);
                EditText addressSec = (EditText) addressViews.get(currentIndex).findViewById(R.id.addressSec);
                addressSec.setText(item.get("name").toString());
                if (item.get("REGIONCODE") == null || TextUtils.isEmpty(item.get("REGIONCODE").toString())) {
                    addressDataList.get(currentIndex).put("infoOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
                } else {
                    addressDataList.get(currentIndex).put("infoOrgCode", item.get("REGIONCODE").toString());
                }
                if (item.containsKey("x") && item.get("x") != null && !TextUtils.isEmpty(item.get("x").toString())) {
                    addressDataList.get(currentIndex).put("X", item.get("x").toString());
                    addressDataList.get(currentIndex).put("Y", item.get("y").toString());
                }
                openAddressSelector(layout);
            }
        });
        dialog.show();
    }
}
