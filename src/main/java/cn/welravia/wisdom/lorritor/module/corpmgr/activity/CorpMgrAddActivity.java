/*
 * Shows and submits a form for one enterprise or organization record, used both to add a new
 * record and to view and edit an existing one. initView looks up the widgets and wires the title
 * bar, the section menu, the submit footer, the office-address list and the pickers. loadData,
 * only in detail mode, fetches the record and fills the form, so it needs corpApi from initView to
 * exist. formData gathers values from pickers, the detail response and the form layout, and the
 * footer button checks it and sends it along with officeAddrList. The nested dialogs fill the
 * representative fields or add and edit entries in officeAddrList.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.BuildingSelectDialog;
import app.dialog.BuildingRoomSelectDialog;
import app.dialog.DialogHelper;
import app.dialog.RoomSelectDialog;
import app.dialog.CommonListDialog;
import app.dialog.TipsToast;

import app.building.dialog.AddressSearchDialog;
import app.lorritor.remote.LorritorService;
import http2.ResponseCallback;
import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one content section is visible at a time: base info, tax info, other info, fire safety, or
 * the office-address list. The show methods and the menu handlers switch between them by setting
 * visibility, and they also swap the title bar's left and right click handlers.
 */
public class CorpMgrAddActivity extends BaseActivity {

    /**
     * Request code for SelectAddressActivity. onActivityResult matches on it to take the chosen
     * registration address.
     */
    private static final int REQUEST_ADDRESS = 0x02;// 选择注册地址

    /**
     * Created in initView. It is used for the submit calls, for the detail query in loadData and
     * for the resident search.
     */
    private LorritorService corpApi;// 网络请求

    private ExpandEditText corAddrEdit;// 法人地址编辑框
    private ExpandEditText corNameEdit;// 单位名称编辑框
    private EditText representativeEdit;// 法人代表
    /**
     * A new dialog is built on every click of the building button. Its callback writes
     * corpBuildingId and corpBuildingName into formData.
     */
    private RoomSelectDialog buildingDialog;// 楼宇选择弹框
    private TextView registrationAddrView;// 注册地址
    /**
     * On submit, its displayed text is copied into formData as corpBuildingName. This overwrites
     * the name the picker stored.
     */
    private ComClickForText corpBuildingNameView;// 所在楼宇


    private ExpandEditText telephoneEdit;// 联系电话
    private ExpandEditText introEdit;// 单位简介
    private ExpandEditText creditCodeEdit;//信用代码
    private ExpandEditText capitalEdit;//注册资金（万元）

    private ExpandSpinner corTypeSpinner;// 单位类型
    private ExpandSpinner categorySpinner; // 单位类别
    private ExpandSpinner economicTypeSpinner;// 经济类型
    private ExpandSpinner currencySpinner;// 注册币种
    private ExpandSpinner unitScaleSpinner;// 单位规模
    private ExpandSpinner stateMajorSpinner;// 是否国资委重点监管企业
    private ExpandSpinner areaMajorSpinner;// 是否区属国有重点企业
    private ExpandSpinner fortuneGlobal500Spinner;// 《财富》全球500强企业
    private ExpandSpinner fortuneChina100Spinner;// 《财富》中国100强
    /**
     * Gets the same yes/no items as the other flag spinners in initSpinners.
     */
    private ExpandSpinner statisticsMajorSpinner;
    private ExpandSpinner safetyDegreeSpinner;// 消防等级
    /**
     * On submit, its grid id is read as nowGridId. An empty id stops the submit with a "select
     * grid" toast.
     */
    private ExpandGridSpinner gridSpinner;
    /**
     * Placeholder shown by updateEmptyView while officeAddrList has no entries.
     */
    private TextView jobAddrEmptyView;// 楼层信息为空


    private Button addAddressButton;// 添加注册地址按钮
    private ImageView searchButton;// 搜索按钮

    private LinearLayout baseLayout;// 基础信息页
    private LinearLayout stateTaxLayout;// 税务信息
    private LinearLayout extInfoLayout;// 其它信息
    /**
     * Root container that FormViewHelper.collectValues reads on submit. baseLayout below is only
     * the base-info section inside the screen.
     */
    private LinearLayout contentLayout;// 基础信息页
    private LinearLayout safetyLayout;// 消防安全

    private ExpandImageUpload photoUpload;// 上传图片


    private DetailFooterView footerView;// 页脚(提交信息)
    private BaseTitleView titleView;// 页头(标题栏)
    /**
     * jobAddrContainer and jobAddrList are both looked up by the same view id. The first is only
     * used for visibility, the second for the adapter and the click listeners.
     */
    private ListView jobAddrContainer;// 办公楼层列表容器
    private ListView jobAddrList;// 办公楼层列表
    /**
     * Holds officeAddrList by reference. Any add, remove or replace in that list shows up after
     * notifyDataSetChanged.
     */
    private MapListAdapter jobAddrAdapter;// 办公楼层列表适配器

    private MenuPopup sectionMenu;// 信息菜单窗口
    private AddressSearchDialog addressPicker;// 地址搜索

    /**
     * Set in loadData when the intent carries "isDetail". Submit then calls submitRoomList instead
     * of submitGridList.
     */
    private boolean isDetailMode; // 是否为详细信息
    /**
     * Query parameters for the detail request. loadData puts only cbiId into it.
     */
    private Map<String, String> detailParams = new HashMap<String, String>();// 详细信息列表参数

    /**
     * Either 机构 or 企业, chosen by package name. It is inserted into the validation toasts for name
     * and type.
     */
    private String corpTypeLabel;// 单位类型名称
    private String gridName; // 网格名称
    /**
     * Set in initView when the intent carries "isAdd". initMenu, which runs later in initView,
     * reads it to leave out the FireSaveActivity menu item.
     */
    private boolean isAddMode = false;// 是否为添加方式
    /**
     * Each map describes one office location, using keys such as buildingIds, roomIds,
     * buildingName, roomName, gridName and floorNum. The whole list is sent with the form, and an
     * empty list blocks the submit.
     */
    private List<Map<String, String>> officeAddrList = new ArrayList<Map<String, String>>();// 办公楼列表
    /**
     * Values build up across picker callbacks, loadData and every submit attempt. Nothing clears
     * it, so a value stored by one path stays until another path overwrites its key.
     */
    private Map<String, String> formData = new HashMap<String, String>();// 输入信息列表
    /**
     * Address fields returned by SelectAddressActivity. They are put back into the next launch
     * intent, and their joined text fills registrationAddrView.
     */
    private Map<String, String> addressParams = new HashMap<>();
    /**
     * Filled from the detail response's safety object. On submit, when the org code prefix
     * matches, the collected safety-section values are laid over it.
     */
    private Map<String, String> safetyData = new HashMap<>();
    /**
     * Taken from the intent in detail mode. In add mode it stays null, and the department, staff
     * and fire-safety menu items pass it on as is.
     */
    private String cbiId;

    @Override
    protected void initView() {
        // The same package-name test reappears in getLayoutId, initSpinners, initMenu, loadData
        // and submit. The jj package uses a different layout that has the credit code and
        // registration address widgets.
        if (AppUtil.getPackageName(this).equals(
                "cn.welravia.wisdom.lorritor.jj")) {
            corpTypeLabel = "机构";// 机构管理
        } else {
            corpTypeLabel = "企业";// 企业管理
        }
        
        // 加载网格信息
        NetGridChooser.loadGrids(activity);
        corpApi = new LorritorService(activity);
        jobAddrEmptyView = (TextView) findViewById(R.id.list_nodata);

        // 初始化网格选项
        gridSpinner = (ExpandGridSpinner) findViewById(R.id.nowGridId);
        // Add mode starts with the grid chosen in NetGridChooser, not with a loaded record.
        if (getIntent().hasExtra("isAdd")) {
            isAddMode = true;
            gridSpinner.setGridId(NetGridChooser.getRids());
            // post queues the runnable on the main thread's message queue, so it runs after
            // initView returns. If getGridName is still null by then, the spinner text is left
            // alone, but nowGridId is stored all the same.
            gridSpinner.post(new Runnable() {
                @Override
                public void run() {
                    gridName = NetGridChooser.getGridName();
                    if (gridName != null) {
                        gridSpinner.setText(gridName);
                    }
                    // Only a first value: submit overwrites nowGridId with
                    // gridSpinner.getGridId().
                    formData.put("nowGridId", NetGridChooser.getRids());
                }
            });
        }

        photoUpload = (ExpandImageUpload) findViewById(R.id.pic_show);

        // 页头
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("企业管理信息");
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // sectionMenu is only assigned in initMenu at the end of initView. It exists before any
        // click can reach this listener.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 页头更多选项
                sectionMenu.showAtCenter(activity.findViewById(R.id.contentView));
            }
        });

        // 页脚(提交)
        footerView = (DetailFooterView) findViewById(R.id.foot);
        // Only the left footer button is used, and it acts as the submit button.
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The collected form values go in first, so the explicit puts below overwrite any
                // key the layout also produced. Keys the layout does not produce, such as
                // corpBuildingId from the building picker or cbiId from loadData, survive from
                // earlier.
                formData.putAll(FormViewHelper.collectValues(contentLayout));

                // Extra checks for the jj package. A registration address must be chosen, and it
                // is stored before the common checks run.
                if (AppUtil.getPackageName(activity)
                        .equals("cn.welravia.wisdom.lorritor.jj")) {
                    if (StringUtil.isEmpty(registrationAddrView.getText().toString())) {
                        TipsToast.showShortToast(activity, "请选择注册地址");
                        return;
                    } else {
                        formData.put("registrationAddr",
                                registrationAddrView.getText().toString());
                    }

                    // The credit code must be exactly 18 characters and pass
                    // ValidateUtil.isAlphanumeric. For example, a 17-character code fails on
                    // length alone, and the toast stops the submit without switching sections.
                    String cc = creditCodeEdit.getValue();
                    if ((cc.length() != 18)
                            || (!ValidateUtil.isAlphanumeric(cc, 18))) {
                        TipsToast.showShortToast(activity, "信用代码格式不正确，请输入18位的数字或者字母");
                        return;
                    }
                }

                // 所属网格
                formData.put("nowGridId", gridSpinner.getGridId());

                // 图片上传
                formData.put("photoPath", photoUpload.getValue());
                // 所在楼宇
                formData.put("corpBuildingName", corpBuildingNameView.getText());
                // 法人代表
                formData.put("representativeName", representativeEdit.getText().toString());

                // Only for users whose userOrgCode starts with this prefix. The same test decides
                // in initMenu whether the inline safety section exists.
                if (PreferenceHelper.getString(activity, "userOrgCode").startsWith("360782")) {
                    safetyData.putAll(FormViewHelper.collectValues(safetyLayout));
                    // What gets stored is HashMap.toString, braces around key=value pairs
                    // separated by commas, such as {a=1, b=0}. It is not JSON.
                    formData.put("safety", safetyData.toString());
                }

                // Checks run in this order: grid, name, type, building id, legal address,
                // representative, capital. Each fires only when the key holds exactly an empty
                // string, so a key that is absent from formData reads as null and passes.
                if ("".equals(formData.get("nowGridId"))) {
                    TipsToast.showShortToast(activity, "请选择所属网格");
                    return;
                } else if ("".equals(formData.get("corName"))) {
                    TipsToast.showShortToast(activity, "请填写" + corpTypeLabel + "名称");
                    // Switches back to the base-info section, which holds the field that failed,
                    // in case another section was showing.
                    showBaseInfo();
                    return;
                } else if ("".equals(formData.get("corType"))) {
                    TipsToast.showShortToast(activity, "请选择" + corpTypeLabel + "类型");
                    showBaseInfo();
                    return;
                } else if ("".equals(formData.get("corpBuildingId"))) {
                    TipsToast.showShortToast(activity, "请选择总部所在楼宇");
                    showBaseInfo();
                    return;
                } else if ("".equals(formData.get("corAddr"))) {
                    TipsToast.showShortToast(activity, "请填写法人地址");
                    showBaseInfo();
                    return;
                } else if (("".equals(formData.get("representativeName")))
                        && (formData.containsKey("representativeName"))) {
                    TipsToast.showShortToast(activity, "请填写法人代表");
                    showBaseInfo();
                    return;
                } else {
                    // An empty capital is allowed. Otherwise it must parse as a double no greater
                    // than 9999999.99. For example, "10000000" is rejected as too large, and "12a"
                    // throws NumberFormatException, which is caught and reported as invalid.
                    try {
                        String rc = capitalEdit.getValue();
                        if (!"".equals(rc) && Double.valueOf(rc) > 9999999.99) {
                            TipsToast.showShortToast(activity, "注册资金超过最大数值9999999.99");
                            return;
                        }
                    } catch (Exception e) {
                        TipsToast.showShortToast(activity, "注册资金输入非法");
                        return;
                    }
                }

                // At least one office address is required. The screen switches to the list so the
                // user can add one with the title's add button.
                if (officeAddrList.size() == 0) {
                    TipsToast.showShortToast(activity, "请选择办公地址");
                    showOfficeAddrView();
                } else {
                    DialogHelper.showLoading(activity);
                    // Both calls send formData together with officeAddrList. Only the endpoint
                    // differs: submitRoomList for editing an existing record, submitGridList for
                    // adding.
                    if (isDetailMode == true) {
                        corpApi.submitRoomList(formData, officeAddrList,
                                new ResponseCallback(activity) {

                                    @Override
                                    protected void onSuccess2(String response) {
                                        // The result code is read from the nested data object, and
                                        // desc from the top level. On "0", the shared refresh flag
                                        // is set and the activity closes. Any other code shows
                                        // desc and leaves the form open. A malformed response is
                                        // only printed.
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            String desc = jsonObject.getString("desc");
                                            if ("0".equals(data.getString("resultCode"))) {
                                                TipsToast.showShortSuccess(activity, desc);
                                                DataMgr.getInstance().setRefreshList(true);
                                                finish();
                                            } else {
                                                TipsToast.showShortError(activity, desc);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }); // 提交表单修改信息
                    } else {
                        corpApi.submitGridList(formData, officeAddrList,
                                new ResponseCallback(activity) {// 提交表单添加信息
                                    @Override
                                    protected void onSuccess2(String response) {
                                        // Handled the same way as the edit response: resultCode
                                        // "0" sets the refresh flag and finishes, anything else
                                        // shows desc as an error.
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            String desc = jsonObject.getString("desc");
                                            if ("0".equals(data.getString("resultCode"))) {
                                                TipsToast.showShortSuccess(activity, desc);
                                                DataMgr.getInstance().setRefreshList(true);
                                                finish();
                                            } else {
                                                TipsToast.showShortError(activity, desc);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            }
        });
        // 界面元素
        contentLayout = (LinearLayout) findViewById(R.id.content_view);// 基础信息详情
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        stateTaxLayout = (LinearLayout) findViewById(R.id.statecorptaxinfo);// 税务信息详情
        extInfoLayout = (LinearLayout) findViewById(R.id.exinfo);// 其它信息详情
        safetyLayout = (LinearLayout) findViewById(R.id.safety);// 消防安全
        jobAddrContainer = (ListView) findViewById(R.id.jobAddrListView);
        // 办公地址列表
        jobAddrAdapter = new MapListAdapter(activity, officeAddrList, R.layout.corpmgr_jobaddr_list_item);
        jobAddrList = (ListView) findViewById(R.id.jobAddrListView);
        jobAddrList.setAdapter(jobAddrAdapter);
        // 设置点击监听（进入修改界面）
        jobAddrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View v, int position, long id) {
                // Passes the list's own map, not a copy, together with its index. The dialog edits
                // that entry in place and puts it back at the same position.
                new OfficeAddrDialog(activity, officeAddrList.get(position), position)
                        .show();
            }
        });

        // 长时间点击 （删除）
        jobAddrList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position is captured when the long click happens. Removing it shifts every later
                // entry down by one index.
                DialogHelper.showConfirm(activity, "提示", "是否删除该信息?", "确认", "取消",
                        new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                officeAddrList.remove(position);
                                jobAddrAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                updateEmptyView();
                            }
                        }, new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // Returning true consumes the long click, so the item click that opens the edit
                // dialog does not also fire.
                return true;
            }
        });
        corAddrEdit = (ExpandEditText) findViewById(R.id.corAddr);
        corNameEdit = (ExpandEditText) findViewById(R.id.corName);
        // 搜索法人代表
        representativeEdit = (EditText) findViewById(R.id.representativeName);
        searchButton = (ImageView) findViewById(R.id.pop_searchView);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on every click. Its constructor runs a search right away
                // with empty query parameters.
                new ResidentSearchDialog(activity).show();
            }
        });
        // 所在楼宇
        corpBuildingNameView = (ComClickForText) findViewById(R.id.corpBuildingName);
        corpBuildingNameView.setEditTextBg(R.drawable.expand_add);
        corpBuildingNameView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildingDialog = new RoomSelectDialog(activity, new RoomSelectDialog.OnRoomSelectedListener() {

                    @Override
                    public void onSelected(Map<String, String> paramMap) {
                        // nullToEmpty turns a missing id into "". The submit check then treats it
                        // as "no building chosen". gridName is stored without that conversion.
                        String buildingId = StringUtil.nullToEmpty(paramMap.get("buildingId"));
                        String buildingName = StringUtil.nullToEmpty(paramMap.get("buildingName"));
                        String buildingAddress = StringUtil.nullToEmpty(paramMap
                                .get("buildingAddress"));
                        String gridName = paramMap.get("gridName");
                        corpBuildingNameView.setText(StringUtil.nullToEmpty(buildingName));
                        formData.put("corpBuildingId", buildingId);
                        formData.put("corpBuildingName", buildingName);
                        formData.put("corpGridName", gridName);
                    }
                });
                buildingDialog.show();
            }
        });

        // 注册地址
        if (AppUtil.getPackageName(activity).equals(
                "cn.welravia.wisdom.lorritor.jj")) {
            // These widgets exist only in the jj layout. They are looked up only here, and every
            // later use of creditCodeEdit and registrationAddrView sits inside the same package
            // test or behind REQUEST_ADDRESS, which only the jj button launches.
            creditCodeEdit = (ExpandEditText) findViewById(R.id.creditCode);
            // 注册地址编辑框
            registrationAddrView = (TextView) findViewById(R.id.addressSec);
            registrationAddrView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Created on the first click and reused afterwards. Its callback copies the
                    // selected item's "name" into the registration address text.
                    if (addressPicker == null) {
                        addressPicker = new AddressSearchDialog(activity, new CommonListDialog.ListDataCallback() {

                            @Override
                            public void onItemLoaded(Map<String, Object> paramMap) {
                                registrationAddrView.setText(paramMap.get("name").toString());
                            }
                        }, "60");

                    }
                    addressPicker.show();
                }
            });

            // 添加注册地址按钮
            addAddressButton = (Button) findViewById(R.id.addressAdd);
            addAddressButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The houseNum flag and the previous addressParams go to
                    // SelectAddressActivity. The result comes back through onActivityResult with
                    // REQUEST_ADDRESS.
                    Intent intent = new Intent(activity, SelectAddressActivity.class);
                    intent.putExtra("houseNum", true);
                    RelExtrasHelper.putRelExtras(intent, addressParams);
                    startActivityForResult(intent, REQUEST_ADDRESS);

                }
            });
        }

        // 下拉选项
        initSpinners();

        // 对各选项的初始化
        initMenu();
    }


    /**
     * Returns to base info and undoes what the other views changed. showOfficeAddrView turns the
     * right title button into an add button, so its image and its menu listener are restored here,
     * and back handling goes to BackClickListener again.
     */
    private void showBaseInfo() {
        jobAddrContainer.setVisibility(View.GONE);
        jobAddrEmptyView.setVisibility(View.GONE);
        baseLayout.setVisibility(View.VISIBLE);
        stateTaxLayout.setVisibility(View.GONE);
        extInfoLayout.setVisibility(View.GONE);
        safetyLayout.setVisibility(View.GONE);

        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        titleView.setLeftButtonOnClickListener(new BackClickListener());
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 页头更多选项
                sectionMenu.showAtCenter(activity.findViewById(R.id.contentView));
            }
        });
    }

    // 初始化界面下拉选项
    private void initSpinners() {
        // 注册资金
        capitalEdit = (ExpandEditText) findViewById(R.id.registeredCapital);
        introEdit = (ExpandEditText) findViewById(R.id.corIntroduction);
        telephoneEdit = (ExpandEditText) findViewById(R.id.telephone);

        corTypeSpinner = (ExpandSpinner) findViewById(R.id.corTypeDD);
        categorySpinner = (ExpandSpinner) findViewById(R.id.categoryDD);
        economicTypeSpinner = (ExpandSpinner) findViewById(R.id.economicTypeDD);
        currencySpinner = (ExpandSpinner) findViewById(R.id.registeredCurrencyDD);
        unitScaleSpinner = (ExpandSpinner) findViewById(R.id.unitScaleDD);
        safetyDegreeSpinner = (ExpandSpinner) findViewById(R.id.safetyDegreeDD);
        stateMajorSpinner = (ExpandSpinner) findViewById(R.id.stateIsMajor);
        areaMajorSpinner = (ExpandSpinner) findViewById(R.id.areaIsMajor);
        fortuneGlobal500Spinner = (ExpandSpinner) findViewById(R.id.isFortuneGlobal500);
        fortuneChina100Spinner = (ExpandSpinner) findViewById(R.id.isfortuneChina100);
        statisticsMajorSpinner = (ExpandSpinner) findViewById(R.id.isStatisticsMajor);
        // 添加选项
        corTypeSpinner.setSpinnerItem(DataManager.getInstance().getCorTypeDD());
        categorySpinner.setSpinnerItem(DataManager.getInstance().getCategoryDD());
        economicTypeSpinner.setSpinnerItem(DataManager.getInstance().getEconomicTypeDD());
        currencySpinner.setSpinnerItem(DataManager.getInstance().getRegisteredCurrencyDD());
        unitScaleSpinner.setSpinnerItem(DataManager.getInstance().getUnitScaleDD());
        safetyDegreeSpinner.setSpinnerItem(DataManager.getInstance().getSafetyDegreeDD());
        stateMajorSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity,
                R.array.array_yes_and_no));
        areaMajorSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity,
                R.array.array_yes_and_no));
        fortuneGlobal500Spinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity,
                R.array.array_yes_and_no));
        fortuneChina100Spinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity,
                R.array.array_yes_and_no));
        statisticsMajorSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity,
                R.array.array_yes_and_no));
        // 机构情况
        if (AppUtil.getPackageName(this).equals(
                "cn.welravia.wisdom.lorritor.jj")) {
            corNameEdit.setText("机构名称");
            corTypeSpinner.setText("机构类型");
            introEdit.setText("机构简介");
        }

    }

    // 详细信息菜单的分项目
    private void initMenu() {
        sectionMenu = new MenuPopup(activity);

        // 办公地址信息
        sectionMenu.addItem("办公地址信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOfficeAddrView();
                sectionMenu.dismiss();
            }
        });

        // 税务信息
        sectionMenu.addItem("税务信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows tax info and hides the right button, so the menu cannot be opened from
                // here. The temporary left handler returns to base info and then puts
                // BackClickListener back.
                jobAddrContainer.setVisibility(View.GONE);
                stateTaxLayout.setVisibility(View.VISIBLE);
                baseLayout.setVisibility(View.GONE);
                extInfoLayout.setVisibility(View.GONE);
                safetyLayout.setVisibility(View.GONE);

                titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateTaxLayout.setVisibility(View.GONE);
                        baseLayout.setVisibility(View.VISIBLE);
                        titleView.setRightButtonVisibility(View.VISIBLE);
                        titleView.setLeftButtonOnClickListener(new BackClickListener());
                    }
                });
                titleView.setRightButtonVisibility(View.GONE);
                sectionMenu.dismiss();
            }
        });

        // 其它信息
        sectionMenu.addItem("其他信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherInfo();
                sectionMenu.dismiss();
            }
        });

        // 机构部门, 机构员工
        if (AppUtil.getPackageName(this).equals(
                "cn.welravia.wisdom.lorritor.jj")) {
            sectionMenu.addItem("机构部门", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CorpDeptListActivity.class);
                    // In add mode cbiId is still null when this is passed on.
                    intent.putExtra("cbiId", cbiId);
                    startActivity(intent);
                    sectionMenu.dismiss();
                }
            });

            sectionMenu.addItem("机构员工", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CorpPopListActivity.class);
                    intent.putExtra("cbiId", cbiId);
                    startActivity(intent);
                    sectionMenu.dismiss();
                }
            });
        }

        // 消防安全
        if (PreferenceHelper.getString(activity, "userOrgCode").startsWith("360782")) {
            initSafetyToggles(); // 初始化消防安全的详细信息
            sectionMenu.addItem("消防安全", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the tax item: show one section, hide the right button, and
                    // install a left handler that goes back to base info.
                    jobAddrContainer.setVisibility(View.GONE);
                    stateTaxLayout.setVisibility(View.GONE);
                    baseLayout.setVisibility(View.GONE);
                    extInfoLayout.setVisibility(View.GONE);
                    safetyLayout.setVisibility(View.VISIBLE);

                    titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            safetyLayout.setVisibility(View.GONE);
                            baseLayout.setVisibility(View.VISIBLE);
                            titleView.setRightButtonVisibility(View.VISIBLE);
                            titleView.setLeftButtonOnClickListener(new BackClickListener());
                        }
                    });
                    titleView.setRightButtonVisibility(View.GONE);
                    sectionMenu.dismiss();
                }
            });
        }else {
            if (!isAddMode) {
                sectionMenu.addItem("消防安全", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FireSaveActivity.class);
                        intent.putExtra("cbiId", cbiId);
                        intent.putExtra("place", "1");
                        startActivity(intent);
                        sectionMenu.dismiss();
                    }
                });
            }
        }
    }

    // 展示办公室楼层信息
    private void showOfficeAddrView() {
        jobAddrContainer.setVisibility(View.VISIBLE);
        baseLayout.setVisibility(View.GONE);
        stateTaxLayout.setVisibility(View.GONE);
        extInfoLayout.setVisibility(View.GONE);
        safetyLayout.setVisibility(View.GONE);
        // Shows the empty-list placeholder when officeAddrList has no entries.
        updateEmptyView();

        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaseInfo();
            }
        });

        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.footer_list_add_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新增办公地址
                new OfficeAddrDialog(activity).show();
            }
        });
    }

    // 更新楼层信息
    private void updateEmptyView() {
        if (officeAddrList.size() == 0) {
            jobAddrEmptyView.setVisibility(View.VISIBLE);
        } else {
            jobAddrEmptyView.setVisibility(View.GONE);
        }
    }

    // 其它信息的详细内容展示
    private void showOtherInfo() {
        jobAddrContainer.setVisibility(View.GONE);
        stateTaxLayout.setVisibility(View.GONE);
        baseLayout.setVisibility(View.GONE);
        extInfoLayout.setVisibility(View.VISIBLE);
        safetyLayout.setVisibility(View.GONE);

        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extInfoLayout.setVisibility(View.GONE);
                baseLayout.setVisibility(View.VISIBLE);
                titleView.setRightButtonVisibility(View.VISIBLE);
                titleView.setLeftButtonOnClickListener(new BackClickListener());
            }
        });
    }

    @Override
    protected void loadData() {
        if (getIntent().hasExtra("isDetail")) {
            isDetailMode = true;
            cbiId = getIntent().getStringExtra("cbiId");
            detailParams.put("cbiId", cbiId);
            formData.put("cbiId", cbiId);
            DialogHelper.showLoading(activity);
            corpApi.queryGrids(new ResponseCallback(activity) {
                @Override
                protected void onSuccess2(String response) {
                    try {
                        // Dismisses the loading dialog before parsing, so it closes even when
                        // parsing later throws.
                        DialogHelper.dismissLoading(activity);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray dataList = data.getJSONArray("placeFloorList");
                        JSONObject jsonObject1 = data.optJSONObject("safety");
                        // Server keys are renamed to the ones OfficeAddrDialog and the submit use:
                        // buildingId becomes buildingIds, roomId becomes roomIds, gridId becomes
                        // gridIds. getString throws when a key is missing, which ends the whole
                        // fill at that entry.
                        for (int i = 0; i < dataList.length(); i++) {
                            Map<String, String> detail_list = new HashMap<String, String>();
                            JSONObject jObject = (JSONObject) dataList.get(i);
                            detail_list.put("buildingIds",
                                    StringUtil.nullToEmpty(jObject.getString("buildingId")));
                            detail_list.put("roomIds",
                                    StringUtil.nullToEmpty(jObject.getString("roomId")));
                            detail_list.put("buildingName",
                                    StringUtil.nullToEmpty(jObject.getString("buildingName")));
                            detail_list.put("gridName",
                                    StringUtil.nullToEmpty(jObject.getString("gridName")));
                            detail_list.put("gridIds",
                                    StringUtil.nullToEmpty(jObject.getString("gridId")));
                            detail_list.put("roomName",
                                    StringUtil.nullToEmpty(jObject.getString("roomName")));
                            // A floorNum of "000" is shown as 未知. Any other value, for example
                            // "003", is shown as 整座.
                            if ("000".equals(StringUtil.nullToEmpty(jObject.getString("floorNum")))) {
                                detail_list.put("floorNum", "未知");
                            } else {
                                detail_list.put("floorNum", "整座");
                            }
                            officeAddrList.add(detail_list);
                        }

                        // With no floors, the placeholder is shown only if the list section is the
                        // one currently on screen.
                        if (dataList.length() == 0) {
                            if (jobAddrList.getVisibility() == View.VISIBLE) {
                                jobAddrEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        jobAddrAdapter.notifyDataSetChanged();
                        String domain = data.getString("domain");
                        JSONObject corBaseInfo = data.getJSONObject("corBaseInfo");

                        if (AppUtil.getPackageName(CorpMgrAddActivity.this)
                                .equals("cn.welravia.wisdom.lorritor.jj")) {
                            registrationAddrView.setText(JsonUtil.getStringOrEmpty(corBaseInfo,
                                    "registrationAddr"));
                        }
                        corpBuildingNameView.setText(StringUtil.nullToEmpty(corBaseInfo
                                .getString("corpBuildingName")));// 所在楼宇
                        // Seeds corpBuildingId so the submit's building check passes for an
                        // existing record without picking the building again.
                        formData.put("corpBuildingId", StringUtil.nullToEmpty(corBaseInfo
                                .getString("corpBuildingId")));// 所在楼宇Id
                        String photoPath = StringUtil.nullToEmpty(corBaseInfo
                                .getString("photoPath"));
                        // The image address is the response's domain followed by the record's
                        // photoPath. For example, "img/" and "a.jpg" give "img/a.jpg".
                        photoUpload.showImage((Object) (domain + photoPath));
                        // Fills every widget in the base section that matches a field of
                        // corBaseInfo.
                        FormViewHelper.setValuesFromJson(baseLayout, corBaseInfo);
                        gridSpinner.setGridId(StringUtil.nullToEmpty(corBaseInfo
                                .getString("gridId")));
                        gridSpinner.setText(StringUtil.nullToEmpty(corBaseInfo
                                .getString("gridName")));

                        // The extended and tax sub-objects arrive as JSON strings. Each one is
                        // parsed into a map and written into its section by tag. The state and
                        // area tax groups both go into stateTaxLayout and are kept apart by their
                        // tag prefix.
                        if (!corBaseInfo.isNull("corpExtInfo")) {
                            Map<String, Object> corpExtInfo = (Map<String, Object>) JsonUtil
                                    .fromJsonAuto(corBaseInfo.getString("corpExtInfo"));
                            fillExtraInfo(corpExtInfo, extInfoLayout, "corpExtInfo");
                        }
                        if (!corBaseInfo.isNull("stateCorpTaxInfo")) {
                            Map<String, Object> stateCorpTaxInfo = (Map<String, Object>) JsonUtil
                                    .fromJsonAuto(corBaseInfo.getString("stateCorpTaxInfo"));
                            fillExtraInfo(stateCorpTaxInfo, stateTaxLayout, "stateCorpTaxInfo");
                        }
                        if (!corBaseInfo.isNull("areaCorpTaxInfo")) {
                            Map<String, Object> areaCorpTaxInfo = (Map<String, Object>) JsonUtil
                                    .fromJsonAuto(corBaseInfo.getString("areaCorpTaxInfo"));
                            fillExtraInfo(areaCorpTaxInfo, stateTaxLayout, "areaCorpTaxInfo");
                        }
                        // The safety object is optional. When present it replaces safetyData, so
                        // the submit sends the loaded values together with any edits.
                        if (jsonObject1 != null) {
                            safetyData = new Gson().fromJson(jsonObject1.toString(),
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());
                            FormViewHelper.setValuesFromJson(safetyLayout, jsonObject1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, detailParams);
        }
    }

    /**
     * Each key is looked up as a view tag of the form groupTag.key. For example, group
     * "corpExtInfo" and key "x" give the tag "corpExtInfo.x". Values must be strings, because of
     * the cast. When no view has that tag, the null view matches none of fillField's type checks.
     */
    private void fillExtraInfo(Map<String, Object> data, View rootView, String groupTag) {
        for (String id : data.keySet()) {
            String value = (String) data.get(id);
            View view = rootView.findViewWithTag(groupTag + "." + id);
            fillField(view, id, value);
        }
    }


    /**
     * Picks the setter by widget type: text and date widgets take the value directly, and spinners
     * select the item whose value matches. Any other widget type with a non-null value is left
     * untouched.
     */
    private void fillField(View view, String id, String value) {
        if (value != null) {

            if (view instanceof ExpandEditText) {
                ExpandEditText textView = (ExpandEditText) view;
                textView.setValue(value.toString());
            } else if (view instanceof ExpandSpinner) {
                ExpandSpinner textView = (ExpandSpinner) view;
                textView.setSelectedByValue(value.toString());
            } else if (view instanceof ExpandDatePicker) {
                ExpandDatePicker textView = (ExpandDatePicker) view;
                textView.setValue(value.toString());
            }

        } else {
            if (view instanceof ExpandText && view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                String tag = (String) imageView.getTag();
                if ("visitPhotoUrl".equalsIgnoreCase(tag)) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(activity, imageView,
                            FileUtils.normalizeUrl(value.toString()));
                }
            }
        }
    }

    /**
     * Search dialog for residents. Picking a row copies the name into the representative field,
     * the mobile into the phone field, and the residence address into the legal address field and
     * into formData.
     */
    public class ResidentSearchDialog extends Dialog {
        /**
         * Its single "params" entry holds the search text. It starts empty, so the first load runs
         * without a filter.
         */
        Map<String, String> queryParams = new HashMap<String, String>();

        Context context;

        List<Map<String, Object>> residents = new ArrayList<Map<String, Object>>();
        MapListAdapter residentAdapter;

        ListView residentList;
        ImageButton closeButton;
        ImageButton searchButton;
        EditText searchEdit;
        TextView titleView, emptyView;
        LinearLayout loadingLayout;
        /**
         * Taken from the last parsed response. The finally block in loadResidents uses it to
         * decide whether to show the empty view.
         */
        int totalSize;

        /**
         * Built with the custom dialog style and centred. Views must exist before loadResidents,
         * because the search shows the loading layout at once.
         */
        public ResidentSearchDialog(Context context) {
            super(context, R.style.CustomDialogStyle);
            setContentView(R.layout.popu_dady_search_layout);
            this.context = context;
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
            initViews();
            loadResidents();
        }

        // 初始化列表等视图元素
        private void initViews() {
            residentList = (ListView) findViewById(R.id.popListView);
            residentAdapter = new MapListAdapter(context, residents, R.layout.popu_father_item);
            residentList.setAdapter(residentAdapter);
            residentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the keys that loadResidents stored. name and I_RESIDENCE_ADDR come
                    // from the renamed server fields I_NAME and I_RESIDENCE_ADDR.
                    String name = (String) residents.get(position).get("name");
                    String phoneNumber = (String) residents.get(position).get("RESIDENT_MOBILE");
                    String corAddr = (String) residents.get(position).get("I_RESIDENCE_ADDR");

                    representativeEdit.setText(name);
                    telephoneEdit.setValue(phoneNumber);
                    corAddrEdit.setValue(corAddr);
                    formData.put("corAddr", corAddr);

                    dismiss();
                }

            });
            closeButton = (ImageButton) findViewById(R.id.close);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
            emptyView = (TextView) findViewById(R.id.list_nodata);
            searchEdit = (EditText) findViewById(R.id.editTextView);
            searchButton = (ImageButton) findViewById(R.id.searchView);

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 隐藏虚拟键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    String str = searchEdit.getText().toString().trim();

                    if (ValidateUtil.isValidInput(str)) {
                        queryParams.put("params", str);
                    } else {
                        queryParams.put("params", str);
                    }
                    // The empty view is hidden and the loading view shown until the new response
                    // arrives.
                    emptyView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadResidents();

                }
            });

        }

        /**
         * The previous results are cleared only after a response arrives. Server fields are mapped
         * to the adapter keys, and gender F or M becomes a drawable id; any other gender adds no
         * gender key.
         */
        private void loadResidents() {
            loadingLayout.setVisibility(View.VISIBLE);
            corpApi.uploadForm(queryParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String response) {
                    try {
                        residents.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        totalSize = data.getInt("totalSize");
                        JSONArray rowset = data.getJSONArray("itemList");
                        for (int i = 0; i < rowset.length(); i++) {
                            Map<String, Object> resident = new HashMap<String, Object>();
                            JSONObject jObject = (JSONObject) rowset.get(i);
                            resident.put("name",
                                    StringUtil.nullToEmpty(jObject.getString("I_NAME")));
                            resident.put("RESIDENT_MOBILE",
                                    StringUtil.nullToEmpty(jObject.getString("RESIDENT_MOBILE")));
                            resident.put("identityCard",
                                    StringUtil.nullToEmpty(jObject.getString("I_IDENTITY_CARD")));
                            resident.put("I_RESIDENCE_ADDR",
                                    StringUtil.nullToEmpty(jObject.getString("I_RESIDENCE_ADDR")));
                            String gender = StringUtil.nullToEmpty(jObject.getString("I_GENDER"));
                            if ("F".equalsIgnoreCase(gender)) {
                                resident.put("gender", R.drawable.woman_icon);
                            } else if ("M".equalsIgnoreCase(gender)) {
                                resident.put("gender", R.drawable.man_icon);
                            }
                            residents.add(resident);
                        }
                        loadingLayout.setVisibility(View.GONE);
                        residentAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        residentAdapter.notifyDataSetChanged();
                        e.printStackTrace();
                    } finally {
                        // Whatever the parse outcome, the loading dialog is dismissed and the
                        // empty view follows totalSize. For example, a totalSize of 0 shows the
                        // empty view even when the list is not empty.
                        DialogHelper.dismissLoading(activity);
                        if (totalSize == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    // 办公楼层信息弹框
    public class OfficeAddrDialog extends Dialog {
        /**
         * In add mode this is a new map for each dialog. In edit mode it is the list entry itself,
         * so picker selections change that entry at once, before the confirm button.
         */
        Map<String, String> itemData = new HashMap<String, String>();

        Context context;
        String roomIds;
        String buildingIds;
        BuildingSelectDialog buildingPicker;
        BuildingRoomSelectDialog roomPicker;
        AlertDialog alertDialog;
        Window window;
        TextView titleView;
        String title;
        Button footButton;
        ImageButton closeButton;
        ExpandSpinner floorSpinner;
        ExpandEditText buildingNameEdit, roomNameEdit;
        LinearLayout contentLayout;

        public OfficeAddrDialog(Context context) {
            super(context, R.style.CustomDialogStyle);
            this.context = context;
            setContentView(R.layout.corpmgr_officeaddr_listitem);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
            initViews();
            footButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm button requires a building id from one of the pickers. The room
                    // is optional.
                    if (StringUtil.isEmpty(itemData.get("buildingIds")) ) {
                        TipsToast.showShortError(activity, "请选择 所在楼宇");
                        return;
                    } else {
                        // The floor is stored as the spinner's displayed text, such as 整座, not as
                        // a code.
                        itemData.put("floorNum", floorSpinner.getSelectedItemText());
                        // A new dialog, and so a new map, is created for each add, so appended
                        // entries never share a map.
                        officeAddrList.add(itemData);
                        jobAddrAdapter.notifyDataSetChanged();
                        updateEmptyView();
                        dismiss();
                    }
                }
            });
        }

        public OfficeAddrDialog(Context context, Map<String, String> localOfficeInfo,
                int position) {
            super(context, R.style.CustomDialogStyle);
            this.context = context;
            setContentView(R.layout.corpmgr_officeaddr_listitem);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
            // Keeps the list's own map, so later puts from the pickers and the floor change go
            // straight into officeAddrList.
            itemData = localOfficeInfo;
            initViews();
            titleView.setText("修改办公地址");
            buildingNameEdit.setValue(StringUtil.nullToEmpty(itemData.get("buildingName")));
            roomNameEdit.setValue(StringUtil.nullToEmpty(itemData.get("roomName")));
            // Selects the spinner item by its text, using the floorNum text stored in the entry.
            floorSpinner.setSelectedByText(StringUtil.nullToEmpty(itemData.get("floorNum")));
            buildingIds = StringUtil.nullToEmpty(itemData.get("buildingIds"));
            roomIds = StringUtil.nullToEmpty(itemData.get("roomIds"));
            footButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringUtil.isEmpty(itemData.get("buildingIds"))) {
                        TipsToast.showShortError(activity, "请选择 所在楼宇");
                        return;
                    } else {
                        itemData.put("floorNum", floorSpinner.getSelectedItemText());
                        // Removing and then inserting at the same index puts the (same) map back
                        // in place. The order of the other entries stays unchanged.
                        officeAddrList.remove(position);
                        officeAddrList.add(position, itemData);
                        jobAddrAdapter.notifyDataSetChanged();
                        updateEmptyView();
                        dismiss();
                    }
                }
            });
        }

        // 初始化排版
        private void initViews() {
            closeButton = (ImageButton) findViewById(R.id.close);
            titleView = (TextView) findViewById(R.id.dialog_title);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            footButton = (Button) findViewById(R.id.foot);
            buildingNameEdit = (ExpandEditText) findViewById(R.id.buildingName);
            // Not focusable, so a tap runs the click listener that opens the picker instead of
            // bringing up the keyboard.
            buildingNameEdit.setEditFocusable(false);
            buildingNameEdit.setEditClickListener(new View.OnClickListener() {// 设置编辑框点击监听事件
                @Override
                public void onClick(View v) {
                    // Created on the first tap and reused while this dialog lives. The callback
                    // keeps writing into this dialog's itemData.
                    if (buildingPicker == null) {// 所属楼宇的点击监听
                        buildingPicker = new BuildingSelectDialog(activity,
                                new BuildingSelectDialog.BuildingSelectListener() {

                                    @Override
                                    public void onSelected(
                                            Map<String, String> selected) {
                                        // 通过对网格请求的信息回调 显示到页面上
                                        buildingNameEdit.setValue(selected
                                                .get("buildname"));
                                        itemData.put("buildingName", selected.get("buildname"));
                                        itemData.put("gridId", selected.get("gridId"));
                                        itemData.put("gridName", selected.get("gridName"));
                                        // Both pickers store the grid under gridId, while entries
                                        // loaded in loadData carry gridIds. An edited entry can
                                        // end up holding both keys.
                                        buildingIds = StringUtil.nullToEmpty(selected
                                                .get("buildingId"));
                                        if (buildingIds != null) {
                                            itemData.put("buildingIds", buildingIds);
                                        }

                                    }
                                });
                    }
                    buildingPicker.show();
                }
            });
            roomNameEdit = (ExpandEditText) findViewById(R.id.roomName);
            roomNameEdit.setEditFocusable(false);
            roomNameEdit.setEditClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomPicker == null) {
                        roomPicker = new BuildingRoomSelectDialog(activity,
                                new BuildingRoomSelectDialog.OnRoomSelectedListener() {

                                    // A room choice also sets the building, so it fills both edit
                                    // fields and both id keys in one step.
                                    @Override
                                    public void onSelected(Map<String, String> selected) {
                                        buildingNameEdit
                                                .setValue(selected.get("buildname"));
                                        roomNameEdit.setValue(selected.get("name"));
                                        itemData.put("buildingName", selected.get("buildname"));
                                        itemData.put("roomName", selected.get("name"));
                                        itemData.put("gridId", selected.get("gridId"));
                                        itemData.put("gridName", selected.get("gridName"));
                                        buildingIds = StringUtil.nullToEmpty(selected
                                                .get("buildingId"));
                                        roomIds = StringUtil.nullToEmpty(selected
                                                .get("roomId"));
                                        if ((buildingIds != null) && (roomIds != null)) {
                                            itemData.put("buildingIds", buildingIds);
                                            itemData.put("roomIds", roomIds);
                                        }
                                    }
                                });
                    }
                    roomPicker.show();
                }
            });
            // Floor options come from a string array resource. Both constructors read this spinner
            // when the confirm button is pressed.
            floorSpinner = (ExpandSpinner) findViewById(R.id.floorNum);
            floorSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity,
                    R.array.array_corpmgr_floorNum));
        }

        public void fillLayout(JSONObject json) {
            FormViewHelper.setValuesFromJson(contentLayout, json);
        }
    }

    // 返回键监听事件
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
            jobAddrEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        if (AppUtil.getPackageName(this).equals(
                "cn.welravia.wisdom.lorritor.jj")) {
            return R.layout.corpmagr_detail_jj;
        } else {
            return R.layout.corpmagr_detail;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_ADDRESS) {
            this.addressParams = RelExtrasHelper.extractRelExtras(data);
            this.registrationAddrView.setText(RelExtrasHelper.joinTexts(addressParams));

        }
    }

    // 消防安全
    public void initSafetyToggles() {
        ExpandToggleBtn fireResponsibility = (ExpandToggleBtn) findViewById(R.id.fireResponsibility); //消防责任是否落实
        ExpandToggleBtn report = (ExpandToggleBtn) findViewById(R.id.report); //报警消防是否接入
        ExpandToggleBtn safetySystem = (ExpandToggleBtn) findViewById(R.id.safetySystem); //安全制度是否完善
        ExpandToggleBtn sprayDevice = (ExpandToggleBtn) findViewById(R.id.sprayDevice); //消防自动除防探测喷淋是否正常
        ExpandToggleBtn physicalIsolation = (ExpandToggleBtn) findViewById(R.id.physicalIsolation); //消防安全距离空间物理隔离警示
        ExpandToggleBtn backDoor = (ExpandToggleBtn) findViewById(R.id.backDoor); //后门是否锁闭
        ExpandToggleBtn resident = (ExpandToggleBtn) findViewById(R.id.resident); //是否有居住用房
        ExpandToggleBtn fireCooking = (ExpandToggleBtn) findViewById(R.id.fireCooking); //食堂是否有明火炉灶
        ExpandToggleBtn lineStandard = (ExpandToggleBtn) findViewById(R.id.lineStandard); //线路是否不规范
        ExpandToggleBtn fireTraining = (ExpandToggleBtn) findViewById(R.id.fireTraining); //消防安全培训是否落实

        SpinnerItem yeSpinnerItem = new SpinnerItem();
        yeSpinnerItem.setText("是");
        yeSpinnerItem.setValue("1");

        SpinnerItem noSpinnerItem = new SpinnerItem();
        noSpinnerItem.setText("否");
        noSpinnerItem.setValue("0");


        fireResponsibility.setOptions(yeSpinnerItem, noSpinnerItem);
        report.setOptions(yeSpinnerItem, noSpinnerItem);
        safetySystem.setOptions(yeSpinnerItem, noSpinnerItem);
        sprayDevice.setOptions(yeSpinnerItem, noSpinnerItem);
        physicalIsolation.setOptions(yeSpinnerItem, noSpinnerItem);
        backDoor.setOptions(yeSpinnerItem, noSpinnerItem);
        resident.setOptions(yeSpinnerItem, noSpinnerItem);
        fireCooking.setOptions(yeSpinnerItem, noSpinnerItem);
        lineStandard.setOptions(yeSpinnerItem, noSpinnerItem);
        fireTraining.setOptions(yeSpinnerItem, noSpinnerItem);

    }
}
