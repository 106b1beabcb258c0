/*
 * Lets the user build a layered address, from province through city, county, street, community,
 * grid and third-level grid, plus a detail line, and hands every level's code and name back to the
 * caller in the result intent. initView wires the rows, buttons and region-specific checks, and
 * initData pre-fills levels from launch extras or from an OrgQueryBo lookup through
 * loadAddressByOrgCode or loadDefaultAddress. Tapping a level row opens AddressActivity with a
 * request code equal to the level's depth, and onActivityResult passes the picked name and code to
 * updateAddress, which clears deeper levels when a higher one changes. The code fields are the
 * shared selection state read by the detail popup, the level pickers and the confirm button.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConstants;
import app.dialog.AddressEditSearchPopup;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.GridAddressSearchPopup;
import app.dialog.TipsToast;
import app.request4.OrgQueryBo;
import http2.ResponseCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 地址选择
 */
public class SelectAddressActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Title bar; in the JINJIANG configuration its right button opens the grid search.
     */
    private BaseTitleView titleView;
    /**
     * Clickable rows, one per level; their view ids decide the request code in onClick, and
     * detailLayout is only shown or hidden.
     */
    private LinearLayout provinceLayout;
    private LinearLayout cityLayout;
    private LinearLayout countyLayout;
    private LinearLayout streetLayout;
    private LinearLayout communityLayout;
    private LinearLayout detailLayout;
    private LinearLayout gridLayout;
    private LinearLayout thirdGridLayout;
    /**
     * Selected code at each depth; null, empty and the literal string "null" are all treated as
     * unchosen by the row and confirm checks.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String streetCode;
    private String communityCode;
    private String gridCode;
    private String thirdGridCode;
    /**
     * Names shown for each level; their text is what the confirm button returns under the matching
     * *Text keys.
     */
    private TextView provinceText;
    private TextView cityText;
    private TextView countyText;
    private TextView streetText;
    private TextView communityText;
    private EditText detailEdit;
    private TextView gridText;
    private TextView thirdGridText;
    private TextView gridLevel2Label;    //  二级网格标签
    private TextView gridLevel3Label;    //  三级网格标签

    /**
     * Set from the is_jinjiang extra; fullAddress is read only when it is true.
     */
    private boolean isJinjiang = false;
    private boolean isIgnore = true;
    /**
     * Returned as isEditAddress; reset to true on every level pick, overwritten by the popup's
     * isEdit value, and set false when fullAddress does not contain the fetched prefix.
     */
    private boolean isEditAddress = true;
    /**
     * Level name quoted in the validation toasts; it changes with fromHJAddress and with the
     * package-specific build.
     */
    private String requiredLevel = "网格级";
    private boolean fromHJAddress = false;    //  是否是从户籍地址跳转过来
    /**
     * fullAddress comes from the caller, addressPrefix is built from the fetched level names in
     * loadAddressByOrgCode, and detailAddress is the part of fullAddress after that prefix.
     */
    private String fullAddress = "";
    private String addressPrefix = "";
    private String detailAddress = "";
    /**
     * Coordinates of the chosen standard detail address, filled from the detail popup or the x/y
     * extras and cleared on any level pick; the confirm button rejects an empty pair when
     * isCheckBuilding is set.
     */
    String pointX = "";
    String pointY = "";
    /**
     * Place name used in the toast text; replaced in the package-specific build.
     */
    String regionName = "晋江";
    private ImageButton sureButton;
    private ImageButton resetButton;
    /**
     * Org code from the defaultCode extra, used by initData for the first lookup when it is
     * non-empty.
     */
    private String defaultCode;

    /**
     * Finds the views, attaches listeners and sets requiredLevel and regionName from the launch
     * extras and the package name. initData writes into views found here, such as detailLayout and
     * the text views, so it must run after this method. The x/y extras are read last, so a
     * caller-supplied coordinate is the starting pair.
     */
    @Override
    @SuppressWarnings("ResourceType")
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("地址选择");
        // With fromHJAddress set, the two listed county codes are checked at community level
        // rather than grid level, and requiredLevel changes so the messages match.
        fromHJAddress = getIntent().getBooleanExtra("fromHJAddress", false);
        if (fromHJAddress) {
            requiredLevel = "社区级";
        } else if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            requiredLevel = "村二级";
        }
        // The grid search button is shown only in the JINJIANG region configuration.
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                regionName = "南安";
            }
            titleView.setRightButtonVisibility(View.VISIBLE);
            titleView.setRightButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGridSearch();
                }
            });
        } else {
            titleView.setRightButtonVisibility(View.GONE);
        }
        provinceLayout = (LinearLayout) findViewById(R.id.sfLayout);
        provinceLayout.setOnClickListener(this);
        cityLayout = (LinearLayout) findViewById(R.id.csLayout);
        cityLayout.setOnClickListener(this);
        countyLayout = (LinearLayout) findViewById(R.id.qxLayout);
        countyLayout.setOnClickListener(this);
        streetLayout = (LinearLayout) findViewById(R.id.jzLayout);
        streetLayout.setOnClickListener(this);
        communityLayout = (LinearLayout) findViewById(R.id.sqLayout);
        communityLayout.setOnClickListener(this);
        detailLayout = (LinearLayout) findViewById(R.id.xxLayout);
        gridLayout = (LinearLayout) findViewById(R.id.wgLayout);
        gridLayout.setOnClickListener(this);
        thirdGridLayout = (LinearLayout) findViewById(R.id.dywgLayout);
        thirdGridLayout.setOnClickListener(this);
        gridLevel2Label = (TextView) findViewById(R.id.tvGrid2);
        gridLevel3Label = (TextView) findViewById(R.id.tvGrid3);
        // The third-grid row is hidden in both branches; only the package-specific build renames
        // the two grid labels.
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            thirdGridLayout.setVisibility(View.GONE);
            gridLevel2Label.setText("村二级");
            gridLevel3Label.setText("村三级");
        } else {
            thirdGridLayout.setVisibility(View.GONE);
        }
        provinceText = (TextView) findViewById(R.id.sfTv);
        cityText = (TextView) findViewById(R.id.csTv);
        countyText = (TextView) findViewById(R.id.qxTv);
        streetText = (TextView) findViewById(R.id.jzTv);
        communityText = (TextView) findViewById(R.id.sqTv);
        detailEdit = (EditText) findViewById(R.id.xxTv);
        gridText = (TextView) findViewById(R.id.wgTv);
        thirdGridText = (TextView) findViewById(R.id.dywgTv);

        // In the JINJIANG configuration the detail field is filled by a search popup on touch,
        // scoped to an org code taken from the chosen levels.
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            detailEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    //  只响应监听ACTION_DOWN事件
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // orgCode is the level the popup searches under: for the two listed county
                        // codes it is the community code when fromHJAddress is set and the grid
                        // code otherwise; for any other county it is the first non-empty of
                        // community, street and county. Example: county and street set, community
                        // empty, gives the street code.
                        String orgCode = "";
                        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                            // Without a county there is nothing to scope the search to, so it
                            // toasts and returns true, consuming the touch so the field's own
                            // touch handling does not run.
                            if (TextUtils.isEmpty(countyCode)) {
                                TipsToast.showShortError(SelectAddressActivity.this, regionName + "的地址要选到" + requiredLevel + "，非" + regionName + "的地址需要选到区县！");
                                return true;
                            }
                            // The package-specific build also needs a community before the
                            // county-code branch below is checked.
                            if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                                if (TextUtils.isEmpty(communityCode)) {
                                    TipsToast.showShortError(SelectAddressActivity.this, "请至少选到社区级别");
                                    return true;
                                }
                            }
                            // countyCode is known non-empty here, so calling equals on it cannot
                            // hit null.
                            if (countyCode.equals("350582") || countyCode.equals("350583")) {
                                if (fromHJAddress) {
                                    // The literal string "null" counts as unchosen, as do null and
                                    // empty.
                                    if (TextUtils.isEmpty(communityCode) || (!TextUtils.isEmpty(communityCode) && "null".equals(communityCode))) {
                                        TipsToast.showShortError(SelectAddressActivity.this, regionName + "的地址要选到" + requiredLevel + "，非" + regionName + "的地址需要选到区县！");
                                        return true;
                                    }
                                    orgCode = communityCode;
                                } else {
                                    if (TextUtils.isEmpty(gridCode) || (!TextUtils.isEmpty(gridCode) && "null".equals(gridCode))) {
                                        TipsToast.showShortError(SelectAddressActivity.this, regionName + "的地址要选到" + requiredLevel + "，非" + regionName + "的地址需要选到区县！");
                                        return true;
                                    }
                                    orgCode = gridCode;
                                }
                            } else {
                                if (!TextUtils.isEmpty(communityCode)) {
                                    orgCode = communityCode;
                                } else {
                                    if (!TextUtils.isEmpty(streetCode)) {
                                        orgCode = streetCode;
                                    } else {
                                        orgCode = countyCode;
                                    }
                                }
                            }
                        } else {
                            orgCode = communityCode;
                        }
                        // The popup reports the picked entry as a map: name fills the field, and
                        // isEdit and the x/y pair are copied when present, with y read only when x
                        // is present.
                        new AddressEditSearchPopup(context, new CommonListDialog.ListDataCallback() {
                            @Override
                            public void onItemLoaded(Map<String, Object> map) {
                                if (map.containsKey("name")) {
                                    if (map.get("name") != null) {
                                        // isEdit is cast straight to Boolean, so the popup must
                                        // put a Boolean under that key.
                                        if (map.containsKey("isEdit") && map.get("isEdit") != null) {
                                            isEditAddress = (Boolean) map.get("isEdit");
                                        }
                                        if (map.containsKey("x") && map.get("x") != null) {
                                            pointX = map.get("x").toString();
                                            pointY = map.get("y").toString();
                                        }
                                        detailEdit.setText(map.get("name").toString());
                                    }
                                }
                            }
                        }, orgCode).show();
                    }
                    // Every touch event, not only ACTION_DOWN, is consumed here.
                    return true;
                }
            });
        }


        sureButton = (ImageButton) findViewById(R.id.sureBtn);

        // Repeats the county and depth checks of the detail popup, then the isCheckBuilding
        // coordinate check, and only then returns every level with result code 1. Example:
        // JINJIANG configuration, county 350582, fromHJAddress false and gridCode empty shows the
        // toast and keeps the screen open.
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                    if (TextUtils.isEmpty(countyCode)) {
                        TipsToast.showShortError(SelectAddressActivity.this, regionName + "的地址要选到" + requiredLevel + "，非" + regionName + "的地址需要选到区县！");
                        return;
                    }
                    // Only the two listed county codes need a deeper level; any other county
                    // passes once a county is chosen, matching the toast text.
                    if (countyCode.equals("350582") || countyCode.equals("350583")) {
                        if (fromHJAddress) {
                            if (TextUtils.isEmpty(communityCode) || (!TextUtils.isEmpty(communityCode) && "null".equals(communityCode))) {
                                TipsToast.showShortError(SelectAddressActivity.this, regionName + "的地址要选到" + requiredLevel + "，非" + regionName + "的地址需要选到区县！");
                                return;
                            }
                        } else {
                            if (TextUtils.isEmpty(gridCode) || (!TextUtils.isEmpty(gridCode) && "null".equals(gridCode))) {
                                TipsToast.showShortError(SelectAddressActivity.this, regionName + "的地址要选到" + requiredLevel + "，非" + regionName + "的地址需要选到区县！");
                                return;
                            }
                        }
                    }
                }

                // 判断是否选择标准详细地址
                if (getIntent().getBooleanExtra("isCheckBuilding", false) && (TextUtils.isEmpty(pointX) || TextUtils.isEmpty(pointY))) {
                    TipsToast.showShortError(context, "请选择标准详细地址");
                    return;
                }

                // The extra keys are the ones initData and initView read, so the result can be
                // passed back in to reopen the screen with the same selection and coordinates.
                Intent intent = new Intent();
                intent.putExtra("sfCode", provinceCode);
                intent.putExtra("sfText", provinceText.getText());
                intent.putExtra("csCode", cityCode);
                intent.putExtra("csText", cityText.getText());
                intent.putExtra("qxCode", countyCode);
                intent.putExtra("qxText", countyText.getText());
                intent.putExtra("jzCode", streetCode);
                intent.putExtra("jzText", streetText.getText());
                intent.putExtra("sqCode", communityCode);
                intent.putExtra("sqText", communityText.getText());
                intent.putExtra("wgCode", gridCode);
                intent.putExtra("wgText", gridText.getText().toString());
                intent.putExtra("dywgCode", thirdGridCode);
                intent.putExtra("dywgText", thirdGridText.getText().toString());
                intent.putExtra("xxText", detailEdit.getText().toString());
                intent.putExtra("isEditAddress", isEditAddress);
                intent.putExtra("x", pointX);
                intent.putExtra("y", pointY);
                setResult(1, intent);
                finish();
            }
        });
        resetButton = (ImageButton) findViewById(R.id.czBtn);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7 hits the default branch of updateAddress, which clears every
                // level.
                updateAddress("", "", 7);
            }
        });
        // Caller coordinates replace the defaults only when x is non-empty; y is taken along with
        // it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("x"))) {
            pointX = getIntent().getStringExtra("x");
            pointY = getIntent().getStringExtra("y");
        }
    }

    /**
     * Reads the launch flags and any preset codes and names, then decides whether to fetch an
     * address. With no preset province to community code and defAddress set, it loads defaultCode,
     * the stored userOrgCode, or the generic default from loadDefaultAddress. In the DEFAULT
     * region every path ends in a loadAddressByOrgCode call.
     */
    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        isJinjiang = intent.getBooleanExtra("is_jinjiang", false);
        if (isJinjiang) {
            // fullAddress stays empty unless is_jinjiang is set, so the detail split in
            // loadAddressByOrgCode runs only in that case.
            fullAddress = getIntent().getStringExtra("fullAddress");
        }
        isIgnore = intent.getBooleanExtra("is_ignore", true);
        if (intent != null) {
            // houseNum defaults to true, so the detail row is shown unless the caller passes
            // false.
            if (!intent.getBooleanExtra("houseNum", true)) {
                detailLayout.setVisibility(View.GONE);
            } else {
                detailLayout.setVisibility(View.VISIBLE);
            }
            // Each value is copied only when its extra exists, so a missing code stays null and a
            // missing name keeps the layout's text.
            if (intent.hasExtra("sfCode")) {
                provinceCode = intent.getStringExtra("sfCode");
            }
            if (intent.hasExtra("sfText")) {
                provinceText.setText(intent.getStringExtra("sfText"));
            }
            if (intent.hasExtra("csCode")) {
                cityCode = intent.getStringExtra("csCode");
            }
            if (intent.hasExtra("csText")) {
                cityText.setText(intent.getStringExtra("csText"));
            }
            if (intent.hasExtra("qxCode")) {
                countyCode = intent.getStringExtra("qxCode");
            }
            if (intent.hasExtra("qxText")) {
                countyText.setText(intent.getStringExtra("qxText"));
            }
            if (intent.hasExtra("jzCode")) {
                streetCode = intent.getStringExtra("jzCode");
            }
            if (intent.hasExtra("jzText")) {
                streetText.setText(intent.getStringExtra("jzText"));
            }
            if (intent.hasExtra("sqCode")) {
                communityCode = intent.getStringExtra("sqCode");
            }
            if (intent.hasExtra("sqText")) {
                communityText.setText(intent.getStringExtra("sqText"));
            }
            if (intent.hasExtra("xxText")) {
                detailEdit.setText(intent.getStringExtra("xxText"));
            }
            if (intent.hasExtra("wgText")) {
                gridText.setText(intent.getStringExtra("wgText"));
            }
            if (intent.hasExtra("wgCode")) {
                gridCode = intent.getStringExtra("wgCode");
            }
            if (intent.hasExtra("dywgText")) {
                thirdGridText.setText(intent.getStringExtra("dywgText"));
            }
            if (intent.hasExtra("dywgCode")) {
                thirdGridCode = intent.getStringExtra("dywgCode");
            }
        }

        // Grid codes are not part of this test, so a preset grid with no other preset code still
        // counts as having no preset.
        if (StringUtil.isBlankOrNullString(provinceCode)
                && StringUtil.isBlankOrNullString(cityCode)
                && StringUtil.isBlankOrNullString(countyCode)
                && StringUtil.isBlankOrNullString(streetCode)
                && StringUtil.isBlankOrNullString(communityCode)
                && intent.getBooleanExtra("defAddress", false)) {
            // An empty defaultCode extra falls back to the stored userOrgCode.
            if (intent.hasExtra("defaultCode")) {
                defaultCode = getIntent().getStringExtra("defaultCode");
                if (!TextUtils.isEmpty(defaultCode)) {
                    loadAddressByOrgCode(defaultCode);
                } else {
                    loadAddressByOrgCode(AppContextUtil.getValue(context, "userOrgCode"));
                }
            } else {
                if (AppConstants.regionJiangxi == AppConstants.Region.DEFAULT) {
                    loadAddressByOrgCode(AppContextUtil.getValue(context, "userOrgCode"));
                } else {
                    loadDefaultAddress();
                }
            }
        } else {
            // In the DEFAULT region the lookup runs even when codes were preset, and it overwrites
            // each level it returns.
            if (AppConstants.regionJiangxi == AppConstants.Region.DEFAULT) {
                loadAddressByOrgCode(AppContextUtil.getValue(context, "userOrgCode"));
            }
        }
    }

    /**
     * Fetches the default address and fills levels from province down, stopping at the first level
     * whose code is blank or "null"; deeper fields keep their earlier values. Unlike
     * loadAddressByOrgCode it fills no grid levels and builds no addressPrefix, so it never splits
     * fullAddress.
     */
    private void loadDefaultAddress() {
        DialogHelper.showLoading(context);
        new OrgQueryBo(context).queryAll(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String responseString) {
                DialogHelper.dismissLoading(context);
                try {
                    // The response must hold data.address with a code key and a name key for each
                    // level; a missing key throws and is caught below.
                    JSONObject json = new JSONObject(responseString);
                    JSONObject dataJson = json.getJSONObject("data");
                    JSONObject object = dataJson.getJSONObject("address");
                    if (object != null) {
                        // Each code is stored before it is tested, so when filling stops the
                        // stopping field can hold the blank or "null" value that ended it.
                        provinceCode = object.getString("provinceCode");
                        if (StringUtil.isBlankOrNullString(provinceCode) || "null".equals(provinceCode)) {
                            return;
                        }
                        // A name equal to the literal "null" is shown as empty.
                        provinceText.setText(object.getString("province").equals("null") ? "" : object.getString("province"));
                        cityCode = object.getString("cityCode");
                        if (StringUtil.isBlankOrNullString(cityCode) || "null".equals(cityCode)) {
                            return;
                        }
                        cityText.setText(object.getString("city").equals("null") ? "" : object.getString("city"));
                        countyCode = object.getString("countyCode");
                        if (StringUtil.isBlankOrNullString(countyCode) || "null".equals(countyCode)) {
                            return;
                        }
                        countyText.setText(object.getString("county").equals("null") ? "" : object.getString("county"));
                        streetCode = object.getString("streetCode");
                        if (StringUtil.isBlankOrNullString(streetCode) || "null".equals(streetCode)) {
                            return;
                        }
                        streetText.setText(object.getString("street").equals("null") ? "" : object.getString("street"));
                        communityCode = object.getString("communityCode");
                        if (StringUtil.isBlankOrNullString(communityCode) || "null".equals(communityCode)) {
                            return;
                        }
                        communityText.setText(object.getString("community").equals("null") ? "" : object.getString("community"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Looks up the address for an org code and fills levels down to the third grid, each nested in
     * the previous one so filling stops at the first blank or "null" code. The names shown are
     * joined into addressPrefix, which is then cut from fullAddress to leave the detail part.
     * initData and showGridSearch both call it, and each call overwrites the levels it returns.
     */
    private void loadAddressByOrgCode(String orgCode) {
        DialogHelper.showLoading(context);
        new OrgQueryBo(context).queryByOrgCode(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String responseString) {
                // The loading dialog is dismissed before parsing, so a parse error does not leave
                // it shown.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject orgJson = json.getJSONObject("data");
                    JSONObject object = orgJson.getJSONObject("address");
                    if (object != null) {
                        provinceCode = object.getString("provinceCode");
                        if (!StringUtil.isBlankOrNullString(provinceCode) && !"null".equals(provinceCode)) {
                            provinceText.setText(object.getString("province").equals("null") ? "" : object.getString("province"));
                            // addressPrefix is reset here to the province name, so repeated
                            // lookups do not stack earlier prefixes.
                            addressPrefix = object.getString("province").equals("null") ? "" : object.getString("province");
                            cityCode = object.getString("cityCode");
                            if (!StringUtil.isBlankOrNullString(cityCode) && !"null".equals(cityCode)) {
                                cityText.setText(object.getString("city").equals("null") ? "" : object.getString("city"));
                                addressPrefix += object.getString("city").equals("null") ? "" : object.getString("city");
                                countyCode = object.getString("countyCode");
                                if (!StringUtil.isBlankOrNullString(countyCode) && !"null".equals(countyCode)) {
                                    countyText.setText(object.getString("county").equals("null") ? "" : object.getString("county"));
                                    addressPrefix += object.getString("county").equals("null") ? "" : object.getString("county");
                                    streetCode = object.getString("streetCode");
                                    if (!StringUtil.isBlankOrNullString(streetCode) && !"null".equals(streetCode)) {
                                        streetText.setText(object.getString("street").equals("null") ? "" : object.getString("street"));
                                        addressPrefix += object.getString("street").equals("null") ? "" : object.getString("street");
                                        communityCode = object.getString("communityCode");
                                        if (!StringUtil.isBlankOrNullString(communityCode) && !"null".equals(communityCode)) {
                                            communityText.setText(object.getString("community").equals("null") ? "" : object.getString("community"));
                                            addressPrefix += object.getString("community").equals("null") ? "" : object.getString("community");
                                            gridCode = object.getString("gridCode");
                                            if (!StringUtil.isBlankOrNullString(gridCode) && !"null".equals(gridCode)) {
                                                gridText.setText(object.getString("grid").equals("null") ? "" : object.getString("grid"));
                                                addressPrefix += object.getString("grid").equals("null") ? "" : object.getString("grid");
                                                // The third grid is read from the data object, not
                                                // from address, and optString gives an empty string
                                                // for a missing key, which ends filling there.
                                                thirdGridCode = orgJson.optString("threGridCode");
                                                if (!StringUtil.isBlankOrNullString(thirdGridCode) && !"null".equals(thirdGridCode)) {
                                                    thirdGridText.setText(orgJson.getString("threGrid").equals("null") ? "" : orgJson.getString("threGrid"));
                                                    addressPrefix += orgJson.getString("threGrid").equals("null") ? "" : orgJson.getString("threGrid");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // 从完整地址中截去行政区划部分，剩余作为详细地址
                            if (!TextUtils.isEmpty(fullAddress)) {
                                // This split runs only when a province was returned. In the
                                // JINJIANG configuration, a prefix holding the province, city and
                                // county chain loses its first city name, so 福建省泉州市晋江市X becomes
                                // 福建省晋江市X before matching.
                                if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG
                                        && addressPrefix.contains("福建省泉州市晋江市")) {
                                    addressPrefix = addressPrefix.replaceFirst("泉州市", "");
                                }
                                // The detail is everything after the first match of the prefix.
                                // Example: prefix AB and full address XABCD give detail CD. With
                                // no match the whole full address becomes the detail and
                                // isEditAddress turns false.
                                if (fullAddress.indexOf(addressPrefix) != -1) {
                                    detailAddress = fullAddress.substring(fullAddress.indexOf(addressPrefix) + addressPrefix.length(), fullAddress.length());
                                } else {
                                    detailAddress = fullAddress;
                                    isEditAddress = false;
                                }
                                detailEdit.setText(detailAddress);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, orgCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.select_address_activity;
    }

    /**
     * Each row opens AddressActivity with the parent level's code as pcode and the current code as
     * code, using the level's depth as request code, 0 for province through 6 for third grid;
     * updateAddress later uses that depth to place the result. A row whose parent is empty or
     * "null" only shows a toast. Example: the street row with countyCode 350582 sends pcode 350582
     * and request code 3.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(SelectAddressActivity.this, AddressActivity.class);
        if (view.getId() == R.id.sfLayout) {
            // The province row has no parent, so it passes -1 as pcode.
            intent.putExtra("pcode", "-1");
            intent.putExtra("code", provinceCode);
            context.startActivityForResult(intent, 0);
        } else if (view.getId() == R.id.csLayout) {
            if (TextUtils.isEmpty(provinceCode) || "null".equals(provinceCode)) {
                TipsToast.showShortError(context, "请先选择省份");
                return;
            }
            intent.putExtra("pcode", provinceCode);
            intent.putExtra("code", cityCode);
            context.startActivityForResult(intent, 1);
        } else if (view.getId() == R.id.qxLayout) {
            if (TextUtils.isEmpty(cityCode) || "null".equals(cityCode)) {
                TipsToast.showShortError(context, "请先选择城市");
                return;
            }
            intent.putExtra("pcode", cityCode);
            intent.putExtra("code", countyCode);
            context.startActivityForResult(intent, 2);
        } else if (view.getId() == R.id.jzLayout) {
            if (TextUtils.isEmpty(countyCode) || "null".equals(countyCode)) {
                TipsToast.showShortError(context, "请先选择区县");
                return;
            }
            intent.putExtra("pcode", countyCode);
            intent.putExtra("code", streetCode);
            context.startActivityForResult(intent, 3);
        } else if (view.getId() == R.id.sqLayout) {
            if (TextUtils.isEmpty(streetCode) || "null".equals(streetCode)) {
                TipsToast.showShortError(context, "请先选择街镇");
                return;
            }
            intent.putExtra("pcode", streetCode);
            intent.putExtra("code", communityCode);
            context.startActivityForResult(intent, 4);
        } else if (view.getId() == R.id.wgLayout) {
            if (TextUtils.isEmpty(communityCode) || "null".equals(communityCode)) {
                TipsToast.showShortError(context, "请先选择社区");
                return;
            }
            intent.putExtra("pcode", communityCode);
            intent.putExtra("code", gridCode);
            // Both grid rows also pass grid=grid to the picker.
            intent.putExtra("grid", "grid");
            context.startActivityForResult(intent, 5);
        } else if (view.getId() == R.id.dywgLayout) {
            if (TextUtils.isEmpty(gridCode) || "null".equals(gridCode)) {
                TipsToast.showShortError(context, "请先选择网格");
                return;
            }
            intent.putExtra("pcode", gridCode);
            intent.putExtra("code", thirdGridCode);
            intent.putExtra("grid", "grid");
            context.startActivityForResult(intent, 6);
        }
    }

    /**
     * resultCode is not checked; any non-null data counts as a pick. Every pick empties the
     * coordinates and the stored detail and marks the address editable again, and outside the
     * package-specific build the typed detail text is cleared as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            detailEdit.setText("");
        }
        isEditAddress = true;
        detailAddress = "";
        pointX = "";
        pointY = "";
        // requestCode is the depth set in onClick, so the picked name and code land in the
        // matching level.
        updateAddress(data.getStringExtra("name"), data.getStringExtra("code"), requestCode);
    }

    /**
     * Sets one level's name and code by depth and clears every deeper level when it replaces a
     * different non-blank code. Example: with cityCode A, picking B under case 1 empties county
     * through third grid, while picking A again keeps them. A first pick, where the old code is
     * blank, clears nothing. Case 5 always clears the third grid, and any other depth, such as 7
     * from the reset button, clears every level.
     */
    private void updateAddress(String name, String code, int requestCode) {
        switch (requestCode) {
            case 0:
                provinceText.setText(name);
                if (!StringUtil.isBlankOrNullString(provinceCode) && !provinceCode.equals(code)) {
                    cityText.setText("");
                    cityCode = null;
                    countyText.setText("");
                    countyCode = null;
                    streetText.setText("");
                    streetCode = null;
                    communityText.setText("");
                    communityCode = null;
                    gridCode = null;
                    gridText.setText("");
                    thirdGridCode = null;
                    thirdGridText.setText("");
                }
                provinceCode = code;
                break;
            case 1:
                cityText.setText(name);
                if (!StringUtil.isBlankOrNullString(cityCode) && !cityCode.equals(code)) {
                    countyText.setText("");
                    countyCode = null;
                    streetText.setText("");
                    streetCode = null;
                    communityText.setText("");
                    communityCode = null;
                    gridCode = null;
                    gridText.setText("");
                    thirdGridCode = null;
                    thirdGridText.setText("");
                }
                cityCode = code;
                break;
            case 2:
                countyText.setText(name);
                if (!StringUtil.isBlankOrNullString(countyCode) && !countyCode.equals(code)) {
                    streetText.setText("");
                    streetCode = null;
                    communityText.setText("");
                    communityCode = null;
                    gridCode = null;
                    gridText.setText("");
                    thirdGridCode = null;
                    thirdGridText.setText("");
                }
                countyCode = code;
                break;
            case 3:
                streetText.setText(name);
                if (!StringUtil.isBlankOrNullString(streetCode) && !streetCode.equals(code)) {
                    communityText.setText("");
                    communityCode = null;
                    gridCode = null;
                    gridText.setText("");
                    thirdGridCode = null;
                    thirdGridText.setText("");
                }
                streetCode = code;
                break;
            case 4:
                communityText.setText(name);
                if (!StringUtil.isBlankOrNullString(communityCode) && !communityCode.equals(code)) {
                    gridCode = null;
                    gridText.setText("");
                    thirdGridCode = null;
                    thirdGridText.setText("");
                }
                communityCode = code;
                break;
            case 5:
                gridText.setText(name);
                gridCode = code;
                thirdGridCode = null;
                thirdGridText.setText("");
                break;
            case 6:
                thirdGridText.setText(name);
                thirdGridCode = code;
                break;
            default:
                provinceText.setText("");
                provinceCode = null;
                cityText.setText("");
                cityCode = null;
                countyText.setText("");
                countyCode = null;
                streetText.setText("");
                streetCode = null;
                communityText.setText("");
                communityCode = null;
                gridText.setText("");
                gridCode = null;
                thirdGridText.setText("");
                thirdGridCode = null;
                // The typed detail is cleared too, except in the package-specific build.
                if (!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                    detailEdit.setText("");
                }
                break;
        }
    }

    /**
     * Opens the grid search popup from the title button; a picked entry's non-null code goes to
     * loadAddressByOrgCode, which refills every level it returns, and entries without a code are
     * ignored.
     */
    public void showGridSearch() {
        new GridAddressSearchPopup(context, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> map) {
                if (map != null && map.containsKey("code")) {
                    if (map.get("code") != null) {
                        loadAddressByOrgCode(map.get("code").toString());
                    }
                }

            }
        }).show();
    }

}
