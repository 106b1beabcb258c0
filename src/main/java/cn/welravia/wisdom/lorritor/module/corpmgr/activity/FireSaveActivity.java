/*
 * Builds a fire-safety form for one site, fills it from any stored record and sends the edited
 * values back through LorritorService. initContent binds the widgets and gives the toggles and
 * spinners their options. loadData then puts the cbiId and place extras into the shared mFireInfo
 * map and requests the existing record, whose fireId and field values are written back into the
 * form. The footer's left button merges the current form values into that same map, adds the
 * manager fields and posts it with saveForm. Facility toggles show or hide their matching detail
 * block through ToggleListener, and an isDetail extra makes the page read-only.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.lorritor.remote.LorritorService;
import person.dialog.PersonSelectDialog;
import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 消防保存或修改页面
 ***/
public class FireSaveActivity extends BaseDetailActivity {

    /**
     * Taken from the intent in loadData and placed in mFireInfo, so it is sent with both the load
     * request and every save.
     */
    private String cbiId;
    /**
     * Place value from the intent; it is sent as "place" with the load request and again as
     * "siteType" when saving.
     */
    private String place;
    /**
     * Manager name box; it is filled from the person picker or from the loaded record rather than
     * typed.
     */
    private EditText popSelect;
    private ExpandEditText phone;
    private LorritorService service;
    /**
     * Passed to every PersonSelectDialog this page opens; this class does not read it.
     */
    private Map<String, String> mRespondInfo = new HashMap<String, String>();// 责任人信息
    /**
     * One map shared by the load request and the save request, so keys put during loadData (cbiId,
     * place) are still present when saving. Entries are only added or overwritten, never removed,
     * so values from an earlier save stay in the map for later ones.
     */
    private Map<String, String> mFireInfo = new HashMap<String, String>();// 消防基本信息
    /**
     * Set only from a successful load response; while it is null or empty, a save sends no
     * "fireId" key.
     */
    private String fireId;
    /**
     * Root of the form; FormDataCollector reads, fills and disables the fields under it, and
     * ToggleListener finds detail blocks inside it by tag.
     */
    private LinearLayout fireLayout;

    /**
     * Hazard toggles with 有/无 options; none of them has a ToggleListener, so they never show or
     * hide a detail block.
     */
    private ExpandToggleBtn tripleBuilding;
    private ExpandToggleBtn managementTripleBuilding;
    private ExpandToggleBtn elecLay;
    private ExpandToggleBtn cableChaos;
    private ExpandToggleBtn clapboard;
    private ExpandToggleBtn notDocumented;
    private ExpandToggleBtn usePremisesChannel;
    private ExpandToggleBtn useBadLiquefiedgas;
    private ExpandToggleBtn doorSteelBars;
    private ExpandToggleBtn segregationDangerousHemicals;
    /**
     * Facility toggles with 是/否 options. Each has a ToggleListener that shows or hides the detail
     * block tagged "if" plus the toggle's own tag.
     */
    private ExpandToggleBtn fireextF;// 灭火器
    private ExpandToggleBtn unimpededstairF;// 疏散楼梯(前室)
    private ExpandToggleBtn unimpededidF;// 安全出口
    private ExpandToggleBtn firehydrantF;// 消火栓
    private ExpandToggleBtn emerlightF;// 应急灯
    private ExpandToggleBtn firedoorF;// 防火门
    private ExpandToggleBtn autosprayF;// 自动喷洒
    private ExpandToggleBtn autoalarmF;// 自动报警
    private ExpandToggleBtn reelF;// 卷盘
    private ExpandToggleBtn waterboxF;// 储水箱
    private ExpandToggleBtn regularpumpF;// 稳压泵
    private ExpandToggleBtn poolF;// 水池
    private ExpandToggleBtn pressurepumpF;// 增压稳压设备
    private ExpandToggleBtn dieselF;// 柴油消火泵
    private ExpandToggleBtn exhaustF;// 排风系统
    private ExpandToggleBtn airsupplyF;// 送风系统
    private ExpandToggleBtn liftF;// 电梯
    private ExpandToggleBtn othersysF;// 其他消防设施
    /**
     * Condition spinners. They get their items in initContent and are not read by name afterwards;
     * their values reach the server through FormDataCollector.
     */
    private ExpandSpinner fireExtCondition;// 灭火器完好状况
    private ExpandSpinner exitUnimpeded;// 安全出口是否畅通
    private ExpandSpinner unimpededIdCondition;// 安全出口完好状况
    private ExpandSpinner fhCondition;// 消火栓完好状况
    private ExpandSpinner emerLightCondition;// 应急灯完好状况
    private ExpandSpinner fireDoorCondition;// 防火门完好状况
    private ExpandSpinner autosprayCondition;// 自动喷洒完好状况
    private ExpandSpinner autoalarmCondition;// 自动报警完好状况
    private ExpandSpinner reelCondition;// 卷盘完好状况
    private ExpandSpinner waterboxCondition;// 储水箱完好状况
    private ExpandSpinner regularpumpCondition;// 稳压泵完好状况
    private ExpandSpinner poolCondition;// 水池完好状况
    private ExpandSpinner pressurepumpCondition;// 增压稳压设备完好状况
    private ExpandSpinner dieselCondition;// 柴油消火泵完好状况
    private ExpandSpinner exhaustCondition;// 排风系统完好状况
    private ExpandSpinner airsupplyCondition;// 送风系统完好状况
    private ExpandSpinner liftCondition;// 电梯完好状况
    private ExpandSpinner othersysCondition;// 其他消防设施完好状况
    private ExpandSpinner stairsType;// 楼梯(梯)类型

    /**
     * Sets up the title and footer bars only. The form widgets are bound later, in initContent.
     */
    @Override
    protected void initViews() {
        initBottomBar();
        titleBar.setTitletText("消防安全");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    /**
     * Hides the right footer button, so the left button is the only save action; loadData hides
     * the whole footer in detail mode.
     */
    protected void initBottomBar() {
        footerBar.setRightButtonVisibility(View.GONE);
        footerBar
                .setLeftButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Adds the values of every field under fireLayout on top of the keys
                        // already in the map. The fixed keys below are put afterwards, so they win
                        // over any form field with the same name.
                        mFireInfo.putAll(FormDataCollector.getFormValues(fireLayout));
                        // 更新
                        if (fireId != null && !"".equals(fireId)) {
                            mFireInfo.put("fireId", fireId);
                        }
                        /**
                         * 保存消防信息的参数
                         **/

                        // 场所类型
                        mFireInfo.put("siteType", place);
                        // 负责人姓名
                        mFireInfo.put("managerName",
                                popSelect.getEditableText().toString());
                        // 电话
                        mFireInfo.put("managerPhone", phone.getValue());

                        // The reply is read as JSON of the form {"desc": ..., "data":
                        // {"resultCode": ...}}. desc is shown whatever the outcome; only a
                        // resultCode of "0" gives the success style.
                        service.saveForm(mFireInfo, new ResponseCallback(context) {

                            @Override
                            protected void onSuccess2(String response) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    String desc = obj.getString("desc");
                                    JSONObject jobjData = obj.getJSONObject("data");
                                    String resultCode = jobjData.getString("resultCode");
                                    // Any code other than "0" counts as failure, including a
                                    // missing data object, which throws and ends in the catch
                                    // below.
                                    if ("0".equals(resultCode)) {
                                        TipsToast.showShortSuccess(context , desc);
                                    } else {
                                        TipsToast.showShortError(context, desc);
                                    }
                                } catch (JSONException e) {
                                    // A malformed response is logged and reported to the user
                                    // as a failed save.
                                    e.printStackTrace();
                                    TipsToast.showShortError(context, "保存失败");
                                }
                            }

                        });

                    }

                });
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain every id and tag looked up in initContent and ToggleListener.
        return R.layout.common_sub_fire;
    }

    @Override
    protected void initContent() {
        // 获得布局View
        fireLayout = ((LinearLayout) this.findViewById(R.id.fireLayout));

        // 启动居民选择
        popSelect = ((EditText) findViewById(R.id.popSelect));

        // The box opens the person picker on click instead of being typed into.
        popSelect.setOnClickListener(new ResidentSelectListener());

        // 获得电话控件
        phone = ((ExpandEditText) findViewById(R.id.phone));
        // The hint shows while no phone has been filled in from the picker or the loaded record.
        phone.setTextHint("暂无电话");

        /**
         * -------消防安全信息 start-------
         **/
        tripleBuilding = ((ExpandToggleBtn) findViewById(R.id.tripleBuilding));
        managementTripleBuilding = ((ExpandToggleBtn) findViewById(R.id.managementTripleBuilding));
        elecLay = ((ExpandToggleBtn) findViewById(R.id.elecLay));
        cableChaos = ((ExpandToggleBtn) findViewById(R.id.cableChaos));
        clapboard = ((ExpandToggleBtn) findViewById(R.id.clapboard));
        notDocumented = ((ExpandToggleBtn) findViewById(R.id.notDocumented));
        usePremisesChannel = ((ExpandToggleBtn) findViewById(R.id.usePremisesChannel));
        useBadLiquefiedgas = ((ExpandToggleBtn) findViewById(R.id.useBadLiquefiedgas));
        doorSteelBars = ((ExpandToggleBtn) findViewById(R.id.doorSteelBars));
        segregationDangerousHemicals = ((ExpandToggleBtn) findViewById(R.id.segregationDangerousHemicals));

        fireextF = ((ExpandToggleBtn) findViewById(R.id.fireextF));
        unimpededstairF = ((ExpandToggleBtn) findViewById(R.id.unimpededstairF));
        unimpededidF = ((ExpandToggleBtn) findViewById(R.id.unimpededidF));
        firehydrantF = ((ExpandToggleBtn) findViewById(R.id.firehydrantF));
        emerlightF = ((ExpandToggleBtn) findViewById(R.id.emerlightF));
        firedoorF = ((ExpandToggleBtn) findViewById(R.id.firedoorF));
        autosprayF = ((ExpandToggleBtn) findViewById(R.id.autosprayF));
        autoalarmF = ((ExpandToggleBtn) findViewById(R.id.autoalarmF));
        reelF = ((ExpandToggleBtn) findViewById(R.id.reelF));
        waterboxF = ((ExpandToggleBtn) findViewById(R.id.waterboxF));
        regularpumpF = ((ExpandToggleBtn) findViewById(R.id.regularpumpF));
        poolF = ((ExpandToggleBtn) findViewById(R.id.poolF));
        pressurepumpF = ((ExpandToggleBtn) findViewById(R.id.pressurepumpF));
        dieselF = ((ExpandToggleBtn) findViewById(R.id.dieselF));
        exhaustF = ((ExpandToggleBtn) findViewById(R.id.exhaustF));
        airsupplyF = ((ExpandToggleBtn) findViewById(R.id.airsupplyF));
        liftF = ((ExpandToggleBtn) findViewById(R.id.liftF));
        othersysF = ((ExpandToggleBtn) findViewById(R.id.othersysF));

        // Both option pairs use "1" for the positive choice and "0" for the negative one.
        // ToggleListener compares against these strings, so changing them breaks showing and
        // hiding the detail blocks.
        SpinnerItem haveItem = new SpinnerItem();
        haveItem.setText("有");
        haveItem.setValue("1");
        SpinnerItem noItem = new SpinnerItem();
        noItem.setText("无");
        noItem.setValue("0");
        SpinnerItem yesItem = new SpinnerItem();
        yesItem.setText("是");
        yesItem.setValue("1");
        SpinnerItem noYesItem = new SpinnerItem();
        noYesItem.setText("否");
        noYesItem.setValue("0");

        // The extinguisher toggle gets 是/否 like the other facility toggles, not the 有/无 pair used
        // for hazards.
        fireextF.setOptions(yesItem, noYesItem);// 灭火器

        tripleBuilding.setOptions(haveItem, noItem);
        managementTripleBuilding.setOptions(haveItem, noItem);
        elecLay.setOptions(haveItem, noItem);
        cableChaos.setOptions(haveItem, noItem);
        clapboard.setOptions(haveItem, noItem);
        notDocumented.setOptions(haveItem, noItem);
        usePremisesChannel.setOptions(haveItem, noItem);
        useBadLiquefiedgas.setOptions(haveItem, noItem);
        doorSteelBars.setOptions(haveItem, noItem);
        segregationDangerousHemicals.setOptions(haveItem, noItem);
        unimpededstairF.setOptions(yesItem, noYesItem);
        unimpededidF.setOptions(yesItem, noYesItem);// 安全出口
        firehydrantF.setOptions(yesItem, noYesItem);// 消火栓
        emerlightF.setOptions(yesItem, noYesItem);// 应急灯
        firedoorF.setOptions(yesItem, noYesItem);// 防火门
        autosprayF.setOptions(yesItem, noYesItem);// 自动喷洒
        autoalarmF.setOptions(yesItem, noYesItem);// 自动报警
        reelF.setOptions(yesItem, noYesItem);// 卷盘
        waterboxF.setOptions(yesItem, noYesItem);// 储水箱
        regularpumpF.setOptions(yesItem, noYesItem);// 稳压泵
        poolF.setOptions(yesItem, noYesItem);// 水池
        pressurepumpF.setOptions(yesItem, noYesItem);// 增压稳压设备
        dieselF.setOptions(yesItem, noYesItem);// 柴油消火泵
        exhaustF.setOptions(yesItem, noYesItem);// 排风系统
        airsupplyF.setOptions(yesItem, noYesItem);// 送风系统
        liftF.setOptions(yesItem, noYesItem);// 电梯
        othersysF.setOptions(yesItem, noYesItem);// 其他消防设施

        // One listener per facility toggle; each listener remembers its own toggle so it can read
        // that toggle's value and tag when clicked.
        fireextF.setListener(new ToggleListener(fireextF));// 灭火器
        unimpededstairF.setListener(new ToggleListener(unimpededstairF));// 疏散楼梯(前室)
        unimpededidF.setListener(new ToggleListener(unimpededidF));// 安全出口
        firehydrantF.setListener(new ToggleListener(firehydrantF));// 消火栓
        emerlightF.setListener(new ToggleListener(emerlightF));// 应急灯
        firedoorF.setListener(new ToggleListener(firedoorF));// 防火门
        autosprayF.setListener(new ToggleListener(autosprayF));// 自动喷洒
        autoalarmF.setListener(new ToggleListener(autoalarmF));// 自动报警
        reelF.setListener(new ToggleListener(reelF));// 卷盘
        waterboxF.setListener(new ToggleListener(waterboxF));// 储水箱
        regularpumpF.setListener(new ToggleListener(regularpumpF));// 稳压泵
        poolF.setListener(new ToggleListener(poolF));// 水池
        pressurepumpF.setListener(new ToggleListener(pressurepumpF));// 增压稳压设备
        dieselF.setListener(new ToggleListener(dieselF));// 柴油消火泵
        exhaustF.setListener(new ToggleListener(exhaustF));// 排风系统
        airsupplyF.setListener(new ToggleListener(airsupplyF));// 送风系统
        liftF.setListener(new ToggleListener(liftF));// 电梯
        othersysF.setListener(new ToggleListener(othersysF));// 其他消防设施

        fireExtCondition = ((ExpandSpinner) findViewById(R.id.fireExtCondition));// 灭火器完好状况
        exitUnimpeded = ((ExpandSpinner) findViewById(R.id.exitUnimpeded));
        unimpededIdCondition = ((ExpandSpinner) findViewById(R.id.unimpededIdCondition));
        fhCondition = ((ExpandSpinner) findViewById(R.id.fhCondition));
        emerLightCondition = ((ExpandSpinner) findViewById(R.id.emerLightCondition));
        fireDoorCondition = ((ExpandSpinner) findViewById(R.id.fireDoorCondition));
        autosprayCondition = ((ExpandSpinner) findViewById(R.id.autosprayCondition));
        autoalarmCondition = ((ExpandSpinner) findViewById(R.id.autoalarmCondition));
        reelCondition = ((ExpandSpinner) findViewById(R.id.reelCondition));
        waterboxCondition = ((ExpandSpinner) findViewById(R.id.waterboxCondition));
        regularpumpCondition = ((ExpandSpinner) findViewById(R.id.regularpumpCondition));
        poolCondition = ((ExpandSpinner) findViewById(R.id.poolCondition));
        pressurepumpCondition = ((ExpandSpinner) findViewById(R.id.pressurepumpCondition));
        dieselCondition = ((ExpandSpinner) findViewById(R.id.dieselCondition));
        exhaustCondition = ((ExpandSpinner) findViewById(R.id.exhaustCondition));
        airsupplyCondition = ((ExpandSpinner) findViewById(R.id.airsupplyCondition));
        liftCondition = ((ExpandSpinner) findViewById(R.id.liftCondition));
        othersysCondition = ((ExpandSpinner) findViewById(R.id.othersysCondition));
        stairsType = ((ExpandSpinner) findViewById(R.id.stairsType));

        // Spinner options come from string-array resources through DictListUtils rather than being
        // built here.
        fireExtCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_fireExtCondition));
        exitUnimpeded.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_exitUnimpeded));
        // Several spinners share one array, so editing that array changes the choices for all of
        // them.
        unimpededIdCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_fireExtCondition_common));
        fhCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_fireExtCondition_fire));
        emerLightCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_fireExtCondition_common));
        fireDoorCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        autosprayCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        autoalarmCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        reelCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        waterboxCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        regularpumpCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        poolCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        pressurepumpCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        dieselCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        exhaustCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        airsupplyCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        liftCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        othersysCondition.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_common));
        stairsType.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_type_stairsType));
        /**
         * -------消防安全信息 end-------
         **/
    }

    /**
     * Intentionally empty; all loading happens in loadData, once the content views exist.
     */
    @Override
    protected void initData() {
    }

    /**
     * Runs after initContent (the base calls initData before the content layout exists).
     */
    @Override
    protected void loadData() {

        // The service is created here, so the save button and onBackPressedAction depend on
        // loadData having run first.
        service = new LorritorService(context);

        // Only the presence of the extra matters, not its value. The footer is hidden, so the page
        // cannot be saved, and every field under fireLayout plus the manager box is disabled.
        if (this.getIntent().hasExtra("isDetail")) {
            footerBar.setVisibility(View.GONE);
            popSelect.setEnabled(false);
            FormDataCollector.setViewsEnabled(fireLayout, false);
        }

        // Either extra may be null; the null is then put into the map and sent as it is.
        cbiId = this.getIntent().getStringExtra("cbiId");
        mFireInfo.put("cbiId", cbiId);

        place = this.getIntent().getStringExtra("place");
        mFireInfo.put("place", place);

        // Loads any existing fire-safety record. The callback uses popSelect, phone and
        // fireLayout, so it relies on initContent having bound them first.
        service.submitForm(mFireInfo, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Expects {"data": {"safetyCheckFire": {...}}}. If any level is missing, the
                    // JSONException is caught below and the form stays empty.
                    JSONObject dataObj = obj.getJSONObject("data");
                    JSONObject secityObj = dataObj
                            .getJSONObject("safetyCheckFire");
                    // getString throws when fireId is absent, so the fields and manager details
                    // below are then not filled either.
                    fireId = secityObj.getString("fireId");
                    // Fills fields under fireLayout from the matching keys of the record before
                    // the manager name and phone are set separately.
                    FormDataCollector.setValuesFromJson(fireLayout, secityObj);
                    // getString throws on a missing key, so a record without managerName stops
                    // here and managerPhone is not filled.
                    popSelect.setText(StringUtil.nullToEmpty((secityObj
                            .getString("managerName"))));
                    phone.setValue(StringUtil.nullToEmpty(secityObj
                            .getString("managerPhone")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels the service's pending request on back, so a late reply does not update this page
        // after the user leaves it.
        service.cancelTask();
    }

    // 启动居民选择
    class ResidentSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A new dialog is built on each click. The callback overwrites the name and phone
            // boxes, and a missing key becomes an empty string.
            new PersonSelectDialog(context, mRespondInfo,
                    new PersonSelectDialog.OnPersonSelectListener() {
                        @Override
                        public void onSelect(Map<String, String> param) {
                            // Only I_NAME and RESIDENT_MOBILE are used from the selection; other
                            // keys in the returned map are ignored.
                            popSelect.setText(StringUtil.nullToEmpty(param
                                    .get("I_NAME")));
                            phone.setValue(StringUtil.nullToEmpty(param
                                    .get("RESIDENT_MOBILE")));
                        }
                    }).show();
        }
    }

    // 根据开关值显示或隐藏对应的明细布局，隐藏时重置其中的控件
    class ToggleListener implements View.OnClickListener {
        /**
         * The toggle this listener was created for; its tag decides which detail block is
         * affected.
         */
        ExpandToggleBtn toggleBtn;

        /**
         * One instance is needed per toggle, because the click handler reads only this stored
         * button and not the clicked view.
         */
        public ToggleListener(ExpandToggleBtn toggleBtn) {
            this.toggleBtn = toggleBtn;
        }

        @Override
        public void onClick(View v) {
            // Lookup is by tag, not id. For example, a toggle tagged "X" controls the LinearLayout
            // tagged "ifX", so the layout needs a block with exactly that tag for each facility
            // toggle.
            LinearLayout content = (LinearLayout) fireLayout
                    .findViewWithTag("if" + toggleBtn.getTag());
            // Only the values "1" and "0" act; any other value leaves the block as it is.
            if ("1".equals(toggleBtn.getValue())) {
                content.setVisibility(View.VISIBLE);
            } else if ("0".equals(toggleBtn.getValue())) {
                // Hiding also resets the block, so answers entered under "是" are not sent once the
                // answer becomes "否".
                content.setVisibility(View.GONE);

                // Only direct children are reset: spinners are set to the item valued "0" and text
                // fields are cleared. Widgets nested in inner layouts keep their values.
                int childCount = content.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = content.getChildAt(i);
                    // Children that are neither an ExpandSpinner nor an ExpandEditText are left
                    // unchanged.
                    if (childView instanceof ExpandSpinner) {
                        ((ExpandSpinner) childView).setSelectedByValue("0");
                    } else if (childView instanceof ExpandEditText) {
                        ((ExpandEditText) childView).setValue("");
                    }
                }
            }
        }
    }
}
