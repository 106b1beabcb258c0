/*
 * Edits an existing log entry. initData fills the form from the "detail" JSON extra, stores wlrsId
 * and type_ in params, shows stored image paths and preloads the person choices. The grid, type,
 * household and person pickers all write into the shared params map. Picking a household queries
 * its members, and the result rebuilds personList, which the person picker reads from. Changing
 * the type or the household clears the chosen persons. Save merges the form values and the joined
 * attachment ids into params, then calls saveWlrs and closes the screen when resultCode is "0".
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.net.wlrs.WlrsBo;

import app.household.FamilySelectDialog;

import app.household.TypeSelectDialog;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WlrsEditActivity extends BaseActivity {
    private WlrsBo wlrsBo;
    private ExpandGridSpinner gridSpinner;
    private ExpandSelectText typeSelect;
    private ExpandSelectText personSelect;
    private ExpandSelectList familyAddressSelect;
    private BaseTitleView titleView;
    private String extraValue;
    private ExpandEditText houseHoldNameEdit;
    private ExpandEditText residentMobileEdit;
    private ExpandEditText familyNumEdit;
    private ExpandEditText lowIncomeEdit;
    private ExpandText userText;
    /**
     * One request map shared by the pickers, the save click and initData. Keys build up across
     * interactions, and the whole map is sent to both queryFamilyMembers and saveWlrs.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Options for the person picker, built as SpinnerItem(label, id). initData fills it from
     * wlrsMap, and a household pick replaces it with that household's members.
     */
    private List<SpinnerItem> personList = new LinkedList<>(); //人群列表
    private ImageButton saveButton;
    private LinearLayout contentLayout;
    private ExpandImageShow photoShow;

    @Override
    protected int getMainContentViewId() {
        return R.layout.wlrs_add;
    }

    @Override
    protected void initComponents() {
        wlrsBo = new WlrsBo(mContext);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid);
        userText = (ExpandText) findViewById(R.id.user);
        // The user field only displays the partyName stored in preferences.
        userText.setValue(PreferenceHelper.getString(mContext, "partyName"));
        houseHoldNameEdit = (ExpandEditText) findViewById(R.id.houseHoldName);
        residentMobileEdit = (ExpandEditText) findViewById(R.id.residentMobile);
        familyNumEdit = (ExpandEditText) findViewById(R.id.familyNum);
        lowIncomeEdit = (ExpandEditText) findViewById(R.id.lowIncomeCN);
        // These four household fields are read-only for the user. Code fills them from the
        // household member query.
        houseHoldNameEdit.setEditable(false);
        residentMobileEdit.setEditable(false);
        familyNumEdit.setEditable(false);
        lowIncomeEdit.setEditable(false);
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitletText("编辑民情日志");

        //人员选择
        personSelect = (ExpandSelectText) findViewById(R.id.sel_pop);
        personSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPersonSelectDialog();
            }
        });

        typeSelect = (ExpandSelectText) findViewById(R.id.sel_type);
        typeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the current text as its preselection and the type options
                // from DataManager.
                new TypeSelectDialog(mContext, typeSelect.getText(), DataManager.getInstance().getType_(), new TypeSelectDialog.OnSelectionListener() {
                    @Override
                    public void onConfirm(Map<String, String> map) {
                        typeSelect.setSelectNValue(map);
                        // type_ is taken from the picker after it applies the selection. Persons
                        // are then cleared, so earlier choices are not saved under a new type.
                        params.put("type_", typeSelect.getNValue());
                        clearChosenPersons();
                    }
                }).show();
            }
        });

        familyAddressSelect = (ExpandSelectList) findViewById(R.id.familyAddress);

        familyAddressSelect.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击户籍搜索选择框，弹出户籍列表
                new FamilySelectDialog(mContext, gridSpinner.getInfoOrgCode(), new FamilySelectDialog.OnFamilySelectedListener() {
                    @Override
                    public void onSelected(final Map<String, String> map) {
                        // The loader opened here is closed in the finally block of onSuccess2.
                        DialogHelper.showLoading(mContext);
                        System.out.println("~~~~~" + map.toString());
                        // orgCode, familySn and familyId go into params before the query, because
                        // queryFamilyMembers sends the whole params map.
                        params.put("orgCode", gridSpinner.getInfoOrgCode());
                        params.put("familySn", map.get("familySn"));
                        params.put("familyId", map.get("familyId"));
                        clearChosenPersons();
                        lowIncomeEdit.setValue(map.get("lowIncomeCN"));
                        familyAddressSelect.setText(map.get("familyAddress"));
                        loadFamilyMembers(map);
                    }

                    private void loadFamilyMembers(final Map<String, String> map) {
                        wlrsBo.queryFamilyMembers(params,
                                new ResponseCallback(mContext) {
                                    @Override
                                    protected void onSuccess2(String s) {
                                        try {
                                            JSONArray jsonArray = new JSONObject(s)
                                                    .getJSONObject("data")
                                                    .getJSONArray("itemList");
                                            // The list and the head fields are reset before the
                                            // loop, so nothing from a previously picked household
                                            // survives.
                                            personList.clear();
                                            residentMobileEdit.setValue("");
                                            familyNumEdit.setValue("");
                                            houseHoldNameEdit.setValue("");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = (JSONObject) jsonArray.get(i);
                                                String holderRelationType = StringUtil.nullToEmpty(object.optString("holderRelation"));
                                                String holderRelationValue = StringUtil.nullToEmpty(object.optString("name"));
                                                String id = StringUtil.nullToEmpty(object.optString("ciRsId"));
                                                // The member's name is the label and ciRsId is the
                                                // id that later ends up in rsIdStr.
                                                SpinnerItem item = new SpinnerItem(holderRelationValue, id);

                                                personList.add(item);
                                                // Only the member whose holderRelation is "户主" fills
                                                // mobile, household name and family size. If no
                                                // member matches, those fields stay empty.
                                                if ("户主".equals(holderRelationType)) {
                                                    String mobile = StringUtil.nullToEmpty(object.optString("residentMobile"));
                                                    residentMobileEdit.setValue(mobile);
                                                    // Family size counts every returned member, not only
                                                    // the head. For example, four items in itemList give
                                                    // 4.
                                                    familyNumEdit.setValue(jsonArray.length());//家庭人口=人口列表长度
                                                    houseHoldNameEdit.setValue(StringUtil.nullToEmpty(object.optString("name")));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Dismissing in finally closes the loader even when
                                            // the response cannot be parsed as JSON.
                                            DialogHelper.dismissLoading(mContext);
                                        }
                                    }
                                });
                    }
                }).show();
            }
        });

        photoShow = (ExpandImageShow) findViewById(R.id.photo);
        photoShow.setEventSeq("1");

        saveButton = (ImageButton) findViewById(R.id.footer_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            // A field of the listener, reset to "" on each click before it is rebuilt.
            String attachmentIds;

            @Override
            public void onClick(View view) {

                // putAll lets keys returned by collectValues overwrite same-named entries already
                // in params.
                params.putAll(FormViewHelper.collectValues(contentLayout));
                List value = photoShow.getValue();
                attachmentIds = "";
                // Joins the photo values with commas and no trailing separator. For example,
                // ["a","b","c"] gives "a,b,c" and an empty list gives "".
                for (int i = 0; i < value.size(); i++) {
                    if (i > 0) {
                        attachmentIds += ",";
                    }
                    attachmentIds += StringUtil.nullToEmpty((String) value.get(i));
                }
                params.put("attachmentId", attachmentIds);
                System.out.println("~~~!" + params.toString());
                wlrsBo.saveWlrs(params, new ResponseCallback(mContext) {
                    @Override
                    protected void onSuccess2(String s) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            JSONObject jsonObject = jsonObject1.getJSONObject("data");
                            // desc is read from the top level but resultCode from inside data.
                            // Either key missing throws, and the catch below handles it.
                            String msg = jsonObject1.getString("desc");
                            String resultCode = jsonObject.getString("resultCode");
                            if ("0".equals(resultCode)) {
                                TipsToast.showShortSuccess(mContext, msg);
                                // Marks the list screen for a reload before finish() closes this
                                // one.
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            } else {
                                // On failure the desc text is shown and the activity stays open,
                                // so the user can retry with params unchanged.
                                TipsToast.showShortError(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    // Empties the person picker and drops the persons it stored, rsNameStr and rsIdStr.
    private void clearChosenPersons() {
        personSelect.clearSelection();
        params.remove("rsNameStr");
        params.remove("rsIdStr");
    }

    /**
     * 人员选择弹出框
     */
    private void showPersonSelectDialog() {
        // The current text is passed as the preselection, and the options come from personList as
        // it stands at click time.
        new TypeSelectDialog(mContext, personSelect.getText(), personList, new TypeSelectDialog.OnSelectionListener() {
            @Override
            public void onConfirm(Map<String, String> map) {
                personSelect.setSelectNValue(map);
                // Each key is a person id and its value the name. Names and ids are appended
                // comma-separated in the same order, so the two strings stay aligned by position.
                params.remove("rsNameStr");
                params.remove("rsIdStr");
                for (String key : map.keySet()) {
                    // The first entry is detected by rsNameStr being absent. For example,
                    // {"11":"A","12":"B"}, iterated in that order, gives rsNameStr "A,B" and
                    // rsIdStr "11,12".
                    if (params.containsKey("rsNameStr")) {
                        params.put("rsNameStr", params.get("rsNameStr") + "," + map.get(key));
                        params.put("rsIdStr", params.get("rsIdStr") + "," + key);
                    } else {
                        params.put("rsNameStr", map.get(key));
                        params.put("rsIdStr", key);
                    }
                }
            }
        }).show();

    }

    @Override
    protected void initData() {
        // wlrsId marks the saved entry as an edit of this record.
        String wlrsId = getIntent().getStringExtra("wlrsId");
        params.put("wlrsId", wlrsId);
        // Image paths of the stored photos, shown as the photo field's starting value.
        List<String> wlrsData = (List<String>) getIntent().getExtras().get("wlrsData");
        photoShow.showImagePaths(wlrsData);
        Map<String, String> map = (Map<String, String>) getIntent().getExtras().get("wlrsMap");
        // Each wlrsMap key becomes the label and its value the id.
        for (String key : map.keySet()) {
            SpinnerItem item = new SpinnerItem(key, map.get(key));
            personList.add(item);
        }
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("detail"));
            FormViewHelper.setValuesFromJson(contentLayout, jsonObject);
            // The type label shown comes from the detail JSON, while the type_ sent in params
            // comes from the separate "type_" intent extra.
            typeSelect.setSelectValue(jsonObject.getString("type_"));
            params.put("type_", getIntent().getStringExtra("type_"));
            // getString throws when a key is absent. The steps after it are then skipped, for
            // example leaving the grid name and id unset.
            String gridId = jsonObject.getString("gridId");
            String gridName = jsonObject.getString("gridName");
            gridSpinner.setText(gridName);
            gridSpinner.setGridId(gridId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
