/*
 * Dialog that searches addresses for a region and returns the chosen entry to a ListDataCallback.
 * loadData builds the request from the typed text and regionCode, onDataParsed turns each itemList
 * entry into a map in dataList, and a click hands that map back. The useLocal flag is shared
 * state: the search button resets it to false and agreeing to the fallback prompt sets it to true.
 * It picks the request in loadData and decides whether a click returns at once or first fetches
 * coordinates through queryCoordinates. The edit-back button instead returns the raw typed text
 * marked with isEdit true.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.building.api.BuildingApi;
import app.config.AppConstants;
import net.RequestError;
import app.dispute.adapter.MapListAdapter;
import callback2.ResultCallback;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditSearchPopup extends CommonListDialog {
    private BuildingApi addressApi;
    private ExpandEditText searchInput;
    private Button searchButton;
    private Button editBackButton;
    private String regionCode;
    /**
     * True once the user accepts the local fallback; only the search button clears it, so local
     * mode lasts through later loads until a new search.
     */
    boolean useLocal = false;
    public AddressEditSearchPopup(Context context,
                                  ListDataCallback itemSelectedCallback, String regionCode) {
        super(context, itemSelectedCallback, false);
        this.regionCode = regionCode;
        // Codes of 15 or more characters lose their last three, e.g. a 15-character code becomes
        // 12; shorter codes are kept as given, and a null code throws here.
        if (this.regionCode.length() >= 15) {
            this.regionCode = regionCode.substring(0,
                    regionCode.length() - 3);
        }
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        loadingLayout.setVisibility(View.VISIBLE);
        if (addressApi == null) {
            addressApi = new BuildingApi(context);
        }

        // All three keys are written on every load, so searchStr always reflects the current input
        // text, whatever triggers the load.
        params.put("regionCode", regionCode);
        params.put("searchStr", searchInput.getValue());
        params.put("addrtype", "1");
        // Only JINJIANG switches between the online and the local address search by useLocal.
        // Other regions always use the plain address search.
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            if (!useLocal){
                addressApi.searchAddressOnline(params, adapter);
            }else {
                addressApi.searchAddressLocal(params, adapter);
            }
        } else {
            addressApi.searchAddress(params, adapter);
        }
    }

    @Override
    protected int getSearchLayoutId() {
        return R.layout.jj_popu_address_search_view;
    }

    @Override
    protected void initSearchView(View view) {
        setTitle("选择地址");
        searchInput = (ExpandEditText) view
                .findViewById(R.id.searchStr);
        searchInput.setTextHint("请输入至少4个字节");
        searchButton = (Button) view
                .findViewById(R.id.search);
        editBackButton = view.findViewById(R.id.edit_back);
        editBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the typed text as both name and searchStr with isEdit true; the map
                // carries no addressId, x, y, addressQRCode or regionCode, so the receiver gets no
                // coordinates.
                if (TextUtils
                        .isEmpty(searchInput.getValue())) {
                    TipsToast.showShortError(context, "请先输入地址后再回填");
                    return;
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", searchInput.getValue());
                    map.put("searchStr",searchInput.getValue());
                    map.put("addrtype", "1");
                    map.put("isEdit", true);
                    itemListener.onItemLoaded(map);
                    dismiss();
                    return;
                }

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(searchInput.getValue())) {
                    // Length is counted in bytes of the platform default encoding, so "abc" (3
                    // bytes) is rejected while "abcd" passes.
                    if (searchInput.getValue().getBytes().length<4){
                        TipsToast.showShortToast(context,"请输入至少4个字节，汉字为2个字节，英文或数字为1个字节");
                        return;
                    }
                    // Every explicit search starts online again, so a previously accepted local
                    // fallback does not carry over.
                    useLocal = false;
                    params.put("searchStr",
                            searchInput.getValue());
                    refreshList();
                } else {
                    TipsToast.showShortToast(context, "请输入关键字");
                }
            }
        });


    }

    @Override
    protected void onDataParsed(JSONObject json) {
        DialogHelper.dismissLoading(context);
        loadingLayout.setVisibility(View.GONE);
        // On a refresh the old rows are dropped before the new ones are appended; otherwise
        // results add to the existing list.
        if (isRefresh) {
            dataList.clear();
        }
        JSONArray list;
        try {
            JSONObject dataJson = json.getJSONObject("data");

            // A non-empty err only prompts for the local fallback while still online; in local
            // mode it is ignored, and in both cases any itemList in the same response is still
            // parsed.
            if (!TextUtils.isEmpty(dataJson.optString("err"))){
                if (!useLocal) {
                    showLocalFallbackDialog();
                }
            }
            // A missing itemList leaves list null. The loop then throws into the catch, which
            // still notifies the adapter.
            list = dataJson.optJSONArray("itemList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = (JSONObject) list.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // The display name falls back to addressPathName when addressName is empty or
                // missing.
                if (TextUtils
                        .isEmpty(JsonUtil.getStringOrEmpty(obj, "addressName"))) {
                    map.put("name", JsonUtil.getStringOrEmpty(obj, "addressPathName"));
                } else {
                    map.put("name", JsonUtil.getStringOrEmpty(obj, "addressName"));
                }
                // addressQRCode and regionCode are stored only for entries with addressId, so
                // clicking an online entry without one ends in the parameter error toast of
                // queryCoordinates.
                if (obj.has("addressId")) {
                    map.put("addressId", JsonUtil.getStringOrEmpty(obj, "addressId"));

                    if (obj.has("x")){
                        map.put("x", JsonUtil.getStringOrEmpty(obj, "x"));
                    }

                    if (obj.has("y")){
                        map.put("y", JsonUtil.getStringOrEmpty(obj, "y"));
                    }
                    map.put("addressQRCode", JsonUtil.getStringOrEmpty(obj, "addressQRCode"));
                    map.put("regionCode", JsonUtil.getStringOrEmpty(obj, "regionCode"));
                }

                dataList.add(map);
            }
            loader.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            loader.notifyDataSetChanged();
        }

    }

    @Override
    protected void initAdapter() {
        loader = new MapListAdapter(context, dataList,
                R.layout.item_jj_address_list);
        listView.setAdapter(loader);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Local results are returned as they are, with whatever x and y the search gave;
                // online results go through queryCoordinates first.
                if (useLocal){
                    if (itemListener != null) {
                        dataList.get(position - 1).put("isEdit", false);
                        itemListener.onItemLoaded(dataList
                                .get(position - 1));
                        dismiss();
                    }
                    return;

                }
                // The list position is treated as one past the dataList index, so the first row
                // sits at position 1.
                dataList.get(position - 1)
                        .put("isEdit", false);
                queryCoordinates(position);
            }
        });

    }





    /**
     * 在线地址查询失败时，询问是否改用本地地址
     */
    public void showLocalFallbackDialog() {
        // Declining leaves useLocal false and the rows already shown; accepting switches to local
        // mode and reloads through resetAndLoad.
        new YesNoDialog(context, "在线地址调用失败，是否调用本地地址？", new YesNoDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirmResult) {
                if (confirmResult) {
                    useLocal = true;
                    resetAndLoad();
                }
            }


        }).show();

    }



    /**
     * Looks up the clicked entry's coordinates by sending its addressQRCode as guId together with
     * its regionCode, then returns the entry with x and y overwritten and isEdit false. position
     * uses the same one-past offset as the click handler.
     */
    public void queryCoordinates(final int position){
        if (dataList.get(position - 1).get("addressQRCode") == null
                || dataList.get(position - 1).get("regionCode") == null) {
            TipsToast.showShortError(context, "获取参数异常");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("guId",dataList.get(position - 1).get("addressQRCode").toString());
        map.put("regionCode",dataList.get(position - 1).get("regionCode").toString());
        addressApi.requestPA(map, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only status "0" counts as success; data holds a JSON string that is parsed
                    // again to read MapX and MapY, each becoming an empty string when absent.
                    if ("0".equals(jsonObject.optString("status"))) {
                        String data = jsonObject.optString("data");
                        JSONObject dataobj = new JSONObject(data);
                        String x = dataobj.optString("MapX");
                        String y = dataobj.optString("MapY");
                        // Without a listener nothing is returned and the dialog stays open.
                        if (itemListener != null) {
                            dataList.get(position - 1)
                                    .put("isEdit", false);
                            Map<String, Object> map = dataList
                                    .get(position - 1);
                            map.put("x", x);
                            map.put("y", y);
                            itemListener.onItemLoaded(map);
                            dismiss();
                        }

                    } else {
                        // Any other status shows the server's desc, or a generic parameter error
                        // when desc is empty.
                        if (TextUtils.isEmpty(jsonObject.optString("desc"))){
                            TipsToast.showShortError(context, "获取参数异常");

                        }else {
                            TipsToast.showShortError(context, jsonObject.optString("desc"));

                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "获取参数异常");
                }

            }

            @Override
            public void onError(RequestError error) {
                // A failed request only shows a toast; the dialog stays open so another entry can
                // be tried.
                TipsToast.showShortError(context, "系统异常，交互失败");

            }
        });
    }

}
