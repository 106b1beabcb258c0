/*
 * Shows one person's record for the drId passed in the launching intent, in two requests made in
 * order. The first fetches dictionary lists and stores them in the DataManager singleton. The
 * second fetches the record, rewrites coded fields in place as display text using those
 * dictionaries and fixed code tables, and fills the form through FormViewHelper. It then inflates
 * one row per entry into four section layouts and splits proof materials into images and
 * downloadable attachments. The title's edit button opens a menu that starts the edit or
 * visit-record screens with ids taken from the loaded record.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api2.AttachmentBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吸毒人员信息详情
 */
public class LxDrugDetailActivity extends BaseActivity {

    private BaseTitleView titleView;
    /**
     * Read from the launching intent in initData and sent with the detail request and both menu
     * actions.
     */
    private String drId;
    /**
     * Filled from the detail response and passed on to the visit-record screen; it stays null
     * until the detail request succeeds.
     */
    private String gridId;
    /**
     * Filled from the detail response and passed to the visit-record screen, so it too is null
     * until loading succeeds.
     */
    private String ciRsId;
    private LinearLayout contentLayout;
    private LinearLayout relLayout;
    private LinearLayout searchLayout;//查获情况
    private LinearLayout fiveLayout;
    private LinearLayout checkLayout;
    private MenuPopup actionDialog;
    /**
     * Located by tag inside contentLayout, and its add button is hidden, so it only displays
     * images.
     */
    private ExpandImageShow photoShow;
    private ExpandImageShow provePhotoShow;

    private LinearLayout attachLayout;
    private ExpandAttachList attachList;
    /**
     * Created lazily in initData and reused by loadDetail, so initData must run before any request
     * goes out.
     */
    private AttachmentBo service = null;


    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("吸毒人员信息");
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionDialog is built by initActionDialog at the end of initView, so it exists
                // before this listener can fire.
                actionDialog.showAtCenter(context.findViewById(R.id.contentView));
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        relLayout = (LinearLayout) findViewById(R.id.relLayout);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        fiveLayout = (LinearLayout) findViewById(R.id.fiveLayout);
        checkLayout = (LinearLayout) findViewById(R.id.checkLayout);
        // Both image widgets are looked up by tag within contentLayout rather than by id.
        photoShow = (ExpandImageShow) contentLayout.findViewWithTag("mPhoto");
        photoShow.setAddBtnVisibility(View.GONE);
        provePhotoShow = (ExpandImageShow) contentLayout.findViewWithTag("provePhoto");
        provePhotoShow.setAddBtnVisibility(View.GONE);
        attachLayout = (LinearLayout) findViewById(R.id.attach_layout);
        attachList = (ExpandAttachList) findViewById(R.id.attach_list);

        // Built here so the title button's listener has a menu to show.
        initActionDialog();
    }

    @Override
    protected void initData() {
        drId = getIntent().getStringExtra("drId");

        // An existing service is kept, so the dictionary and detail requests share one instance.
        if (service == null) {
            service = new AttachmentBo(context);
        }
        // The loading dialog shown here is dismissed in loadDetail's success callback, or when
        // the dictionary response cannot be parsed.
        DialogHelper.showLoading(this.context);
        // The dictionary request is sent with an empty parameter map.
        Map<String, String> dicParams = new HashMap<String, String>();
        service.submitAction6(dicParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject result2 = jsonObject.getJSONObject("data");
                    // Each list is stored in the DataManager singleton because loadDetail reads
                    // these same lists to translate codes. A missing "data" object throws here,
                    // which dismisses the loading dialog and skips the detail request.
                    DataManager.getInstance().setDtype(DictListUtils.parseItemsFromObject(result2, "dtype"));
                    DataManager.getInstance().setDrugVar(DictListUtils.parseItemsFromObject(result2, "drugVar"));
                    DataManager.getInstance().setEmploy(DictListUtils.parseItemsFromObject(result2, "employ"));
                    DataManager.getInstance().setMqzk(DictListUtils.parseItemsFromObject(result2, "mqzk"));
                    DataManager.getInstance().setStopReason(DictListUtils.parseItemsFromObject(result2, "stopReason"));
                    DataManager.getInstance().setDetoxType(DictListUtils.parseItemsFromObject(result2, "detoxType"));
                    DataManager.getInstance().setControlDesc(DictListUtils.parseItemsFromObject(result2, "controlDesc"));
                    DataManager.getInstance().setHelpStatus(DictListUtils.parseItemsFromObject(result2, "helpStatus"));
                    DataManager.getInstance().setDisposalMeasure(DictListUtils.parseItemsFromObject(result2, "disposalMeasure"));
                    // Called only after every dictionary is stored, so the lookups in loadDetail
                    // have their lists.
                    loadDetail();
                } catch (JSONException e) {
                    DialogHelper.dismissLoading(context);
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("drId", drId);
        service.submitAction3(params, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String result) {
                // Dismissed before parsing, so a parse failure below still leaves no loading
                // dialog on screen.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject result2 = jsonObject.getJSONObject("data");
                    JSONObject detail = result2.getJSONObject("detail");
                    // ciRsId and gridId are kept in fields for the visit-record menu item.
                    ciRsId = JsonUtil.getStringOrEmpty(detail, "ciRsId");
                    gridId = JsonUtil.getStringOrEmpty(detail, "gridId");
                    // Coded values are replaced in the same detail object, because
                    // setValuesFromJson reads that object after every replacement is done. Each
                    // rewrite must come before that call.
                    detail.put("lwp", toYesNo(JsonUtil.getStringOrEmpty(detail, "lwp")));
                    detail.put("employ", DictListUtils.findTextByValue(DataManager.getInstance().getEmploy(),
                            JsonUtil.getStringOrEmpty(detail, "employ")));
                    detail.put("dtype", DictListUtils.findTextByValue(DataManager.getInstance().getDtype(),
                            JsonUtil.getStringOrEmpty(detail, "dtype")));
                    // drugVar and helpStatus go through valuesToTexts, while the other dictionary
                    // fields use findTextByValue.
                    detail.put("drugVar", DictListUtils.valuesToTexts(DataManager.getInstance().getDrugVar(),
                            JsonUtil.getStringOrEmpty(detail, "drugVar")));
                    detail.put("helpStatus", DictListUtils.valuesToTexts(DataManager.getInstance().getHelpStatus(),
                            JsonUtil.getStringOrEmpty(detail, "helpStatus")));
                    detail.put("mqzk", DictListUtils.findTextByValue(DataManager.getInstance().getMqzk(),
                            JsonUtil.getStringOrEmpty(detail, "mqzk")));
                    detail.put("controlDesc", DictListUtils.findTextByValue(DataManager.getInstance().getControlDesc(),
                            JsonUtil.getStringOrEmpty(detail, "controlDesc")));
                    detail.put("stopReason", DictListUtils.findTextByValue(DataManager.getInstance().getStopReason(),
                            JsonUtil.getStringOrEmpty(detail, "stopReason")));
                    detail.put("detoxType", DictListUtils.findTextByValue(DataManager.getInstance().getDetoxType(),
                            JsonUtil.getStringOrEmpty(detail, "detoxType")));
                    detail.put("training", toYesNo(JsonUtil.getStringOrEmpty(detail, "training")));
                    // These four use toYesNoStrict, so an empty or unknown code shows as 否. The
                    // toYesNo fields show blank instead.
                    detail.put("isFirst", toYesNoStrict(JsonUtil.getStringOrEmpty(detail, "isFirst")));
                    detail.put("isRepeat", toYesNoStrict(JsonUtil.getStringOrEmpty(detail, "isRepeat")));
                    detail.put("isCrimeHistory", toYesNoStrict(JsonUtil.getStringOrEmpty(detail, "isCrimeHistory")));
                    detail.put("isRecrime", toYesNoStrict(JsonUtil.getStringOrEmpty(detail, "isRecrime")));
                    detail.put("therapy1", toYesNo(JsonUtil.getStringOrEmpty(detail, "therapy1")));
                    detail.put("therapy2", toYesNo(JsonUtil.getStringOrEmpty(detail, "therapy2")));
                    detail.put("inrecovery1", toYesNo(JsonUtil.getStringOrEmpty(detail, "inrecovery1")));
                    detail.put("inrecovery2", toYesNo(JsonUtil.getStringOrEmpty(detail, "inrecovery2")));
                    // Only "004", "005" and "006" map to 高, 中 and 低; any other code shows blank.
                    detail.put("riskAssessment", toRiskLevel(JsonUtil.getStringOrEmpty(detail, "riskAssessment")));
                    // "visit" sits beside "detail" under "data". Its cycle gets a days suffix, so
                    // "30" becomes "30 (天)" and an empty value becomes " (天)".
                    JSONObject visit = result2.getJSONObject("visit");
                    detail.put("cycle", JsonUtil.getStringOrEmpty(visit, "cycle") + " (天)");
                    detail.put("nextTimeStr", JsonUtil.getStringOrEmpty(visit, "nextTimeStr"));
                    // Prefixed to every relative file path below: the portrait, section photos and
                    // proof materials.
                    String domain = JsonUtil.getStringOrEmpty(result2, "domain");
                    FormViewHelper.setValuesFromJson(contentLayout, detail);
                    // 头像照片
                    List<String> mPhotoList = new ArrayList<String>();
                    // The URL is built before the check, but the image is shown only when
                    // iPhotoUrl is non-empty. This keeps the bare domain from being loaded as a
                    // picture.
                    mPhotoList.add(domain + JsonUtil.getStringOrEmpty(detail, "iPhotoUrl"));
                    if (!"".equals(JsonUtil.getStringOrEmpty(detail, "iPhotoUrl"))) {
                        photoShow.showImagePaths(mPhotoList);
                    }

                    // 涉毒人员关联信息
                    JSONArray slist2 = detail.getJSONArray("slist2");
                    for (int i = 0; i < slist2.length(); i++) {
                        JSONObject slist2Json = (JSONObject) slist2.get(i);
                        View view = LayoutInflater.from(context).inflate(R.layout.lx_drug_detail_rel_layout, null);
                        FormViewHelper.setValuesFromJson((ViewGroup) view, slist2Json);
                        // The separator R.id.spe is hidden only on the last row. With three
                        // entries, rows 0 and 1 keep it and row 2 hides it.
                        if (i == slist2.length() - 1) {
                            view.findViewById(R.id.spe).setVisibility(View.GONE);
                        }
                        relLayout.addView(view);
                    }

                    // 查获情况
                    JSONArray drugSeizedList = detail.getJSONArray("drugSeizedList");
                    for (int i = 0; i < drugSeizedList.length(); i++) {
                        JSONObject drugSeizedListJson = (JSONObject) drugSeizedList.get(i);
                        View view = LayoutInflater.from(context).inflate(R.layout.lx_drug_detail_search_layout, null);
                        String isFirst = JsonUtil.getStringOrEmpty(drugSeizedListJson, "isFirst");
                        // In seizure rows, isFirst and isRepeat are looked up in the
                        // array_yes_and_no string array rather than toYesNo. disposalMeasure uses
                        // the dictionary stored earlier.
                        isFirst = DictListUtils.lookupTextFromArray(context, R.array.array_yes_and_no, isFirst);
                        drugSeizedListJson.put("isFirst", isFirst);
                        String isRepeat = JsonUtil.getStringOrEmpty(drugSeizedListJson, "isRepeat");
                        isRepeat = DictListUtils.lookupTextFromArray(context, R.array.array_yes_and_no, isRepeat);
                        drugSeizedListJson.put("isRepeat", isRepeat);
                        String dispose = JsonUtil.getStringOrEmpty(drugSeizedListJson, "disposalMeasure");
                        dispose = DictListUtils.findTextByValue(DataManager.getInstance().getDisposalMeasure(), dispose);
                        drugSeizedListJson.put("disposalMeasure", dispose);
                        FormViewHelper.setValuesFromJson((ViewGroup) view, drugSeizedListJson);
                        if (i == drugSeizedList.length() - 1) {
                            view.findViewById(R.id.spe).setVisibility(View.GONE);
                        }
                        searchLayout.addView(view);
                    }
                    // 五类情况
                    JSONArray helpInfoList = detail.getJSONArray("helpInfoList");
                    for (int i = 0; i < helpInfoList.length(); i++) {
                        JSONObject helpInfoListJson = (JSONObject) helpInfoList.get(i);
                        // The five-category section is made visible only when the array has at
                        // least one entry; an empty array leaves its visibility unchanged.
                        fiveLayout.setVisibility(View.VISIBLE);
                        View view = LayoutInflater.from(context).inflate(R.layout.lx_drug_detail_five_layout, null);
                        ExpandImageShow photo = (ExpandImageShow) view.findViewWithTag("photo");
                        photo.setAddBtnVisibility(8);
                        // Section photos sit under an extra "/zzgrid/" segment, unlike the
                        // portrait. With domain D and photo "a.jpg" the path is "D/zzgrid/a.jpg".
                        String path = domain + "/zzgrid/" + JsonUtil.getStringOrEmpty(helpInfoListJson, "photo");
                        photo.setAddBtnVisibility(View.GONE);
                        FormViewHelper.setValuesFromJson((ViewGroup) view, helpInfoListJson);
                        List<String> imgPathList = new ArrayList<String>();
                        // An empty photo hides the image widget instead of loading the bare path.
                        if (StringUtil.isEmpty(JsonUtil.getStringOrEmpty(helpInfoListJson, "photo"))) {
                            photo.setVisibility(View.GONE);
                        } else {
                            imgPathList.add(path);
                            photo.showImagePaths(imgPathList);
                        }
                        if (i == helpInfoList.length() - 1) {
                            view.findViewById(R.id.spe).setVisibility(View.GONE);
                        }
                        fiveLayout.addView(view);
                    }
                    // 检测情况
                    JSONArray slist3 = detail.getJSONArray("slist3");
                    for (int i = 0; i < slist3.length(); i++) {
                        JSONObject slist3Json = (JSONObject) slist3.get(i);
                        View view = LayoutInflater.from(context).inflate(R.layout.lx_drug_detail_check_layout, null);
                        // "1" shows 阳性, "0" shows 阴性, and anything else shows blank.
                        slist3Json.put("testResult", toPositiveNegative(JsonUtil.getStringOrEmpty(slist3Json, "testResult")));
                        FormViewHelper.setValuesFromJson((ViewGroup) view, slist3Json);
                        ExpandImageShow image = (ExpandImageShow) view.findViewWithTag("photo");
                        // Test photos use the same domain plus "/zzgrid/" prefix as the section
                        // photos above.
                        String paths = domain + "/zzgrid/" + JsonUtil.getStringOrEmpty(slist3Json, "testPhoto");
                        List<String> imgPathList2 = new ArrayList<String>();
                        if (StringUtil.isEmpty(JsonUtil.getStringOrEmpty(slist3Json, "testPhoto"))) {
                            image.setVisibility(View.GONE);
                        } else {
                            imgPathList2.add(paths);
                            image.showImagePaths(imgPathList2);
                        }
                        if (i == slist3.length() - 1) {
                            view.findViewById(R.id.spe).setVisibility(View.GONE);
                        }
                        checkLayout.addView(view);
                    }
                    //证明材料
                    JSONArray proveMateria = result2.getJSONArray("proveMateria");
                    List<String> proveMainPathList = new ArrayList<String>();
                    ArrayList<AttachPo> attachPos = new ArrayList<AttachPo>();
                    if (proveMateria != null && proveMateria.length() > 0) {
                        for (int i = 0; i < proveMateria.length(); i++) {
                            JSONObject json = (JSONObject) proveMateria.get(i);
                            String proveUrl = domain + JsonUtil.getStringOrEmpty(json, "filePath");
                            // Sorting is by file extension of the full URL. Images go to the proof
                            // photo widget, and every other file becomes an attachment row with a
                            // normalized download URL.
                            if (isImageFile(proveUrl)) {
                                proveMainPathList.add(proveUrl);
                            } else {
                                AttachPo po = new AttachPo();
                                po.setAttachName(JsonUtil.getStringOrEmpty(json, "fileName"));
                                po.setAttachUploadUser(JsonUtil.getStringOrEmpty(json, "creatorName"));
                                po.setAttachUploadDate(JsonUtil.getStringOrEmpty(json, "createTimeStr"));
                                po.setAttachDownUrl(FileUtils.normalizeUrl(proveUrl));
                                attachPos.add(po);
                            }
                        }
                    }
                    // With no image materials the proof photo widget is hidden.
                    if (proveMainPathList.size() > 0) {
                        provePhotoShow.showImagePaths(proveMainPathList);
                    } else {
                        provePhotoShow.setVisibility(View.GONE);
                    }
                    // The attachment section is made visible only when at least one non-image file
                    // exists.
                    if (attachPos.size() > 0) {
                        attachLayout.setVisibility(View.VISIBLE);
                        attachList.setAttachData(attachPos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The check ignores case by upper-casing the path first. "scan.Jpg" matches, while "scan.jpeg"
     * and "doc.pdf" do not.
     */
    private boolean isImageFile(String pathName) {
        return pathName.toUpperCase().endsWith(".PNG") || pathName.toUpperCase().endsWith(".JPG")
                || pathName.toUpperCase().endsWith(".BMP") || pathName.toUpperCase().endsWith(".GIF");
    }

    /**
     * Both items read the id fields when tapped. Tapping before the detail loads passes null
     * gridId and ciRsId, and each item dismisses the menu after starting its screen.
     */
    private void initActionDialog() {
        actionDialog = new MenuPopup(context);
        actionDialog.addItem("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LxDrugAddActivity.class);
                intent.putExtra("drId", drId);
                startActivity(intent);
                actionDialog.dismiss();
            }
        });
        actionDialog.addItem("走访记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LxDrugVisitListActivity.class);
                intent.putExtra("drId", drId);
                intent.putExtra("gridId", gridId);
                intent.putExtra("ciRsId", ciRsId);
                startActivity(intent);
                actionDialog.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lx_drug_detail_activity;
    }

    /**
     * "1" returns 是, "0" returns 否, and any other value, including empty, returns an empty string.
     */
    public String toYesNo(String val) {
        if ("1".equals(val)) {
            return "是";
        } else if ("0".equals(val)) {
            return "否";
        }
        return "";
    }

    public String toPositiveNegative(String val) {
        if ("1".equals(val)) {
            return "阳性";
        } else if ("0".equals(val)) {
            return "阴性";
        } else {
            return "";
        }
    }

    /**
     * Unlike toYesNo, every value other than "1" returns 否.
     */
    public String toYesNoStrict(String val) {
        if ("1".equals(val)) {
            return "是";
        } else {
            return "否";
        }
    }

    /**
     * The codes run in reverse order of level: "004" is 高 and "006" is 低.
     */
    public String toRiskLevel(String val) {
        if ("006".equals(val)) {
            return "低";
        } else if ("005".equals(val)) {
            return "中";
        } else if ("004".equals(val)) {
            return "高";
        } else {
            return "";
        }
    }

}
