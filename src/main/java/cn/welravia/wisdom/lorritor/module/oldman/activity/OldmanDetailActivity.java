/*
 * Loads one elderly resident's record, identified by the ciRsId intent extra, and shows it
 * read-only. The same screen offers an edit form for the supporter and guardian contacts and a
 * second tab listing the resident's relatives. initVariable finds the views and wires the
 * listeners; initData relies on those views, reads the intent and starts two fetches: one fills
 * the three detail layouts, and the other fills familyList through the stored familyLoader
 * callback. Relatives are added and edited in FamilyEditDialog, which can search residents to fill
 * its form, and are deleted by a long press on a row. All changes go through the shared api, and
 * familyList always changes together with familyAdapter.
 */
package cn.welravia.wisdom.lorritor.module.oldman.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import api3.StatusRequestBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老年人详情
 */
public class OldmanDetailActivity extends BaseActivity {

    /**
     * Sends every server request made by the activity and its dialog; each callback's onSuccess2
     * receives the response text, which the code parses as JSON.
     */
    private StatusRequestBo api;

    /**
     * Read from the intent in initData. It is sent with the record fetch, the relatives fetch, the
     * basic-info save and every relative save, so the whole screen is keyed on it.
     */
    private String ciRsId;
    /**
     * Filled from the fetched detail and normalized with nullToEmpty. save sends it only when it
     * is non-empty, so a record without one is submitted without the key.
     */
    private String idRsOld;

    /**
     * These three come from the intent rather than the server response. They are merged into
     * detailValues so the shown name, ID card and address match what the caller passed.
     */
    private String name;
    private String identityCard;
    private String residenceAddr;

    /**
     * When true, the edit form is shown at start instead of the read view. The record fetch still
     * runs and pre-fills that form.
     */
    private boolean isAdd;

    /**
     * Keys double as view tags: fillViews finds each target view with findViewWithTag(key), so a
     * key that no view carries is ignored.
     */
    private Map<String, String> detailValues = new HashMap<String, String>();
    private ImageView photoView;
    /**
     * Replaced on each footer click by the values collected from the edit form. save then adds
     * ciRsId, and after success it reuses the same map to refresh the read view.
     */
    private Map<String, String> editValues = new HashMap<String, String>();
    /**
     * contactId of the relative row last tapped. The edit dialog's save sends this field, not a
     * value held inside the dialog.
     */
    private String contactId;
    private ListView familyListView;
    private MapListAdapter familyAdapter;
    /**
     * Backing list of familyAdapter; each change to it below is followed by notifyDataSetChanged
     * so the list view stays in step.
     */
    private List<Map<String, Object>> familyList = new ArrayList<Map<String, Object>>();
    /**
     * Fills familyList from the server; a new relative's row is loaded again through it, as its
     * contactId comes from the server.
     */
    private ResponseCallback familyLoader;
    /**
     * Read-only view of the basic info. It is swapped with editLayout by the title edit button, by
     * a successful save and by the isAdd start.
     */
    private View contentLayout;
    private View editLayout;
    /**
     * A third layout that receives the same fetched values but is never shown or hidden by this
     * code.
     */
    private View baseView;

    /**
     * Finds views and wires listeners. initData uses editLayout, contentLayout, photoView and
     * familyAdapter created here, so it must run after this method.
     */
    @Override
    protected void initVariable() {
        api = new StatusRequestBo(activity);

        contentLayout = findViewById(R.id.content_layout);
        editLayout = findViewById(R.id.edit_layout);

        baseView = findViewById(R.id.base_view);

        photoView = (ImageView) findViewById(R.id.photo_top);

        // Only the footer's left button is used, as the save action for the basic-info edit form;
        // the right button is hidden.
        final DetailFooterView footView = (DetailFooterView) findViewById(R.id.foot);
        footView.setRightButtonVisibility(View.GONE);
        footView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A phone passes when it is empty or a valid mobile number. The first failing
                // field shows a warning and stops; only when both pass does the confirm dialog
                // appear, and save runs only on confirm.
                editValues = FormViewHelper.collectValues((ViewGroup) editLayout);
                if (!ValidateUtil.isMobilePhone(editValues.get("supportPhone"))
                        && !"".equals(editValues.get("supportPhone"))) {
                    TipsToast.showShortWarning(activity, "赡养人手机号格式不正确！");
                } else if (!ValidateUtil.isMobilePhone(editValues.get("custodyPhone"))
                        && !"".equals(editValues.get("custodyPhone"))) {
                    TipsToast.showShortWarning(activity, "监护人手机号格式不正确！");
                } else {
                    DialogHelper.showConfirm(activity, "提示",
                            "是否保存信息？", "确认", "取消",
                            new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    save();
                                }
                            }, new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        final BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("老年人详情");

        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // With the popu extra the edit button is hidden. The tab listener below changes only the
        // button image and listener, not its visibility, so it stays hidden on both tabs.
        if (getIntent().hasExtra("popu")) {
            titleView.setRightButtonVisibility(View.GONE);
        }
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
            }
        });

        familyListView = (ListView) findViewById(R.id.family_listview);
        familyAdapter = new MapListAdapter(activity, familyList,
                R.layout.oldman_detail_family_item);
        familyListView.setAdapter(familyAdapter);
        // Tapping a row opens the edit dialog pre-filled from that row and records the row's
        // contactId, which the dialog's save later sends.
        familyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                new FamilyEditDialog(activity,
                        R.layout.oldman_detail_family_edit_item,
                        familyList.get(position), position).show();
                contactId = (String) familyList.get(position).get("contactId");
            }
        });

        // A long press asks for confirmation and then sends the row's contactId to the delete
        // request. Returning true consumes the press, so the click listener does not also open the
        // edit dialog.
        familyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                DialogHelper.showConfirm(activity, "提示", "是否删除该人员?",
                        "确认", "取消", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The row is read at confirm time and kept, so removal after the
                                // response targets that object rather than an index that may have
                                // shifted.
                                final Map<String, Object> item = familyList.get(position);
                                api.fetchExtra((String) item
                                        .get("contactId"), new ResponseCallback(
                                        activity) {
                                    @Override
                                    protected void onSuccess2(String result) {
                                        TipsToast.showShortSuccess(activity, "删除成功！");
                                        // The row is removed only after the server confirms, using
                                        // the row object captured when the delete was confirmed.
                                        familyList.remove(item);
                                        familyAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }, new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                DialogHelper.dismissLoading(activity);
                            }
                        });
                return true;
            }
        });

        final RadioButton relief = (RadioButton) activity.findViewById(R.id.baseinfo);
        relief.setText("老年人基本信息");
        relief.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
        final RadioButton income = (RadioButton) findViewById(R.id.family);
        income.setText("直系亲属信息");
        income.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
        // The two tabs get empty tags and indicators; the RadioGroup below serves as the visible
        // header and drives switchTab.
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
        final RadioGroup tabs = (RadioGroup) findViewById(R.id.tab_head);
        // Besides switching pages, this rewires the shared title button: on tab 0 it opens the
        // edit form, and on tab 1 it opens an empty FamilyEditDialog built with the two-argument
        // constructor, which adds a new relative.
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.baseinfo) {
                    // 老年人基本信息
                    switchTab(tabHost, 0);
                    titleView.setRightButtonImage(R.drawable.head_edit_btn);
                    titleView.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentLayout.setVisibility(View.GONE);
                            editLayout.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (checkedId == R.id.family) {
                    // 直系亲属信息
                    switchTab(tabHost, 1);
                    titleView.setRightButtonImage(R.drawable.footer_list_add_btn);
                    titleView.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new FamilyEditDialog(activity,
                                    R.layout.oldman_detail_family_edit_item)
                                    .show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Submits the collected form plus ciRsId, and idRsOld when known. On success it hides the form
     * and refreshes the read view from the submitted values instead of fetching again; the loading
     * dialog is dismissed only in that success callback.
     */
    private void save() {
        DialogHelper.showLoading(activity);
        editValues.put("ciRsId", ciRsId);
        if (idRsOld != null && !"".equals(idRsOld)) {
            editValues.put("idRsOld", idRsOld);
        }
        api.submitOther(editValues, new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String result) {
                editLayout.setVisibility(View.GONE);
                fillViews(editValues, contentLayout);
                contentLayout.setVisibility(View.VISIBLE);
                TipsToast.showShortSuccess(activity, "保存成功！");
                DialogHelper.dismissLoading(activity);
            }
        });
    }

    // 切换tab
    private void switchTab(TabHost tabHost, int tabId) {
        // Does nothing when the target is already current. Otherwise the old page animates out and
        // the new one in, with the direction taken from oldTabId > tabId: going from 1 to 0 gives
        // true, so the old page leaves to the right and the new one enters from the left; going
        // from 0 to 1 gives false, which reverses both.
        int oldTabId = tabHost.getCurrentTab();
        if (oldTabId == tabId) {
            return;
        }
        tabHost.getCurrentView().startAnimation(
                AnimationUtils.makeOutAnimation(activity, oldTabId > tabId));
        tabHost.setCurrentTab(tabId);
        tabHost.getCurrentView().startAnimation(
                AnimationUtils.makeInAnimation(activity, oldTabId > tabId));
    }

    /**
     * Reads the intent, optionally opens the form at once, and starts the record fetch and the
     * relatives fetch in parallel.
     */
    @Override
    protected void initData() {
        ciRsId = getIntent().getStringExtra("ciRsId");
        name = getIntent().getStringExtra("name");
        identityCard = getIntent().getStringExtra("identityCard");
        residenceAddr = getIntent().getStringExtra("residenceAddr");

        isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (isAdd) {
            editLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        DialogHelper.showLoading(activity);
        // Expects data.picUrl and data.detail holding the four contact fields and idRsOld.
        // getString throws when a key is missing, which skips the rest of the block and leaves
        // views unfilled, but the loading dialog is still dismissed after the catch.
        api.fetchRecord(ciRsId, new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String result) {

                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject data = jobj.getJSONObject("data");

                    JSONObject detail = data.getJSONObject("detail");

                    // 设置图片
                    String picUrl = data.getString("picUrl");
                    // The photo is loaded here from the normalized URL through ImageHelper, not
                    // through fillViews, because picUrl is not put into detailValues.
                    ImageHelper.displayImage(FileUtils.normalizeUrl(picUrl), photoView);
                    detailValues.put("name", name);
                    detailValues.put("identityCard", identityCard);
                    detailValues.put("residenceAddr", residenceAddr);
                    detailValues.put("support", detail.getString("support"));
                    detailValues.put("supportPhone",
                            detail.getString("supportPhone"));
                    detailValues.put("custody", detail.getString("custody"));
                    detailValues.put("custodyPhone",
                            detail.getString("custodyPhone"));
                    idRsOld = StringUtil.nullToEmpty(detail.getString("idRsOld"));

                    // The same values go into the read view, the base view and the edit form, so
                    // the form opens pre-filled with the current data.
                    fillViews(detailValues, contentLayout);
                    fillViews(detailValues, baseView);
                    fillViews(detailValues, editLayout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DialogHelper.dismissLoading(activity);
            }
        });

        // familyLoader is assigned inline so that FamilyEditDialog can reissue this same fetch
        // after adding a relative.
        api.fetchAlt(ciRsId, familyLoader = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String result) {
                // Clearing first makes a reload replace the rows instead of appending duplicates.
                familyList.clear();

                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject data = jobj.getJSONObject("data");

                    JSONArray array = data.getJSONArray("itemList");

                    for (int i = 0; i < array.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject detail = (JSONObject) array.get(i);
                        map.put("contactName", StringUtil.nullToEmpty(detail.getString("contactName")));
                        map.put("contactAddress", StringUtil.nullToEmpty(detail.getString("contactAddress")));
                        map.put("mobilePhone", StringUtil.nullToEmpty(detail.getString("mobilePhone")));
                        map.put("contactIdCard", StringUtil.nullToEmpty(detail.getString("contactIdCard")));
                        map.put("contactRelation", StringUtil.nullToEmpty(detail.getString("contactRelation")));
                        // contactId is kept in each row because the edit and delete requests
                        // identify the relative by it.
                        map.put("contactId", StringUtil.nullToEmpty(detail.getString("contactId")));

                        familyList.add(map);
                    }
                    familyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On a parse failure the adapter is still refreshed, so the list shows the
                    // cleared state plus any rows added before the bad item.
                    familyAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each key names a view tag. For example, the key supportPhone with value 13800000000 is
     * written into the view tagged supportPhone within layout; keys with no matching view are
     * skipped by setViewValue.
     */
    private void fillViews(Map<String, String> values, View layout) {
        String id, value;
        for (String key : values.keySet()) {
            id = key;
            value = values.get(key);

            setViewValue(layout.findViewWithTag(id), value);
        }
    }

    /**
     * A null value is ignored, and a null view fails every instanceof test, so nothing happens. An
     * ImageView is loaded only when its tag is picUrl, compared without regard to case.
     */
    private void setViewValue(View view, String value) {
        if (value != null) {
            if (view instanceof ExpandText) {
                ((ExpandText) view).setValue(StringUtil.nullToEmpty(value));
            } else if (view instanceof ExpandEditText) {
                ((ExpandEditText) view).setValue(StringUtil.nullToEmpty(value));
            } else if (view instanceof ImageView) {
                ImageView textView = (ImageView) view;
                if ("picUrl".equalsIgnoreCase((String) textView.getTag())) {
                    System.out.println("Url:  " + FileUtils.normalizeUrl(value.toString()));
                    ImageLoader.getInstance().displayImage(activity, textView,
                            FileUtils.normalizeUrl((value.toString())));
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.oldman_detail_layout;
    }

    /**
     * Popup form for one relative. The two-argument constructor adds a relative and reloads the
     * list; the four-argument constructor edits the row at position and replaces it in place. Both
     * share initViews, which adds a resident search whose results can fill the form.
     */
    public class FamilyEditDialog extends Dialog {

        ExpandEditText contactIdCardEdit;
        ExpandEditText contactNameEdit;
        ExpandEditText contactPhoneEdit;
        ExpandEditText contactAddressEdit;
        LinearLayout contentLayout;
        Context context;
        int position;
        TextView titleView;
        ImageButton closeButton;
        Button footButton;

        /**
         * Reused across searches; each search overwrites the idCard and name keys with the current
         * field text.
         */
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, Object> data;

        LinearLayout searchLayout;
        ListView popupList;

        /**
         * Backing list of popupAdapter, holding search results with the keys name, identityCard,
         * residence, residentMobile, ciRsId and gender.
         */
        List<Map<String, Object>> popupData = new ArrayList<Map<String, Object>>();
        MapListAdapter popupAdapter;

        ImageButton searchButton;

        EditText idCardEdit;
        EditText nameEdit;

        /**
         * Add mode: the title reads 新增信息, the save sends no contactId, and success reloads the
         * whole relatives list.
         */
        public FamilyEditDialog(Context context, int layout) {

            super(context, R.style.CustomDialogStyle);

            setContentView(layout);

            this.context = context;

            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);

            // initViews also runs the first search, so it needs the dialog's content view set just
            // above.
            initViews(context);

            closeButton = (ImageButton) findViewById(R.id.close);
            titleView = (TextView) findViewById(R.id.dialog_title);

            titleView.setText("新增信息");

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            footButton = (Button) findViewById(R.id.foot);
            footButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Map map = FormViewHelper
                            .collectValues(contentLayout);
                    if (!ValidateUtil.isMobilePhone((String) map.get("mobilePhone"))
                            && !"".equals((String) map.get("mobilePhone"))) {
                        TipsToast.showShortWarning(activity, "手机号码格式不正确");
                    } else if (!ValidateUtil.isIdCard((String) map.get("contactIdCard"))
                            && !"".equals((String) map.get("contactIdCard"))) {
                        TipsToast.showShortWarning(activity, "公民身份号码格式不正确");
                    } else {
                        // ciRsId ties the submitted relative to the resident shown on this screen.
                        map.put("ciRsId", ciRsId);
                        api.submitExtra(map, new ResponseCallback(activity) {
                            @Override
                            protected void onSuccess2(String result) {
                                try {
                                    JSONObject jobj = new JSONObject(result);
                                    // The success toast shows the server's desc text, so a
                                    // response without desc throws before the dialog is dismissed
                                    // or the list reloaded.
                                    TipsToast.showShortSuccess(activity, jobj.getString("desc"));
                                    FamilyEditDialog.this.dismiss();

                                    // On success the rows are loaded again, so the new one
                                    // carries the contactId that its edit and delete send.
                                    api.fetchAlt(ciRsId, familyLoader);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });

            contentLayout = (LinearLayout) findViewById(R.id.content);
            this.data = data;
            try {
                fillForm(new JSONObject(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Edit mode: position is the index in familyList that a successful save replaces.
         */
        public FamilyEditDialog(Context context, int layout,
                Map<String, Object> data, final int position) {

            super(context, R.style.CustomDialogStyle);

            setContentView(layout);

            this.context = context;
            this.position = position;

            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);

            initViews(context);

            closeButton = (ImageButton) findViewById(R.id.close);
            titleView = (TextView) findViewById(R.id.dialog_title);

            titleView.setText("编辑信息");

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing in edit mode also clears and hides the search results before
                    // dismissing.
                    searchLayout.setVisibility(View.GONE);
                    popupData.clear();
                    popupAdapter.notifyDataSetChanged();
                    dismiss();
                }
            });

            footButton = (Button) findViewById(R.id.foot);
            footButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Map map = FormViewHelper
                            .collectValues(contentLayout);
                    if (!ValidateUtil.isMobilePhone((String) map.get("mobilePhone"))
                            && !"".equals((String) map.get("mobilePhone"))) {
                        TipsToast.showShortWarning(activity, "手机号码格式不正确");
                    } else if (!ValidateUtil.isIdCard((String) map.get("contactIdCard"))
                            && !"".equals((String) map.get("contactIdCard"))) {
                        TipsToast.showShortWarning(activity, "公民身份号码格式不正确");
                    } else {
                        map.put("ciRsId", ciRsId);
                        // Uses the activity's contactId, set by the row click that opened this
                        // dialog.
                        map.put("contactId", contactId);
                        api.submitExtra(map, new ResponseCallback(activity) {
                            @Override
                            protected void onSuccess2(String result) {
                                try {
                                    JSONObject jobj = new JSONObject(result);
                                    TipsToast.showShortSuccess(activity, jobj.getString("desc"));
                                    FamilyEditDialog.this.dismiss();

                                    // The row is replaced in place with the submitted form map,
                                    // which also carries ciRsId and contactId, so no reload is
                                    // needed for an edit.
                                    familyList.remove(position);
                                    familyList.add(position, map);
                                    familyAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });

            // contentLayout is assigned before fillForm because fillForm writes into it; the
            // footer listener reads it only at click time.
            contentLayout = (LinearLayout) findViewById(R.id.content);
            this.data = data;
            try {
                fillForm(new JSONObject(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes the JSON values into the fields of contentLayout through FormViewHelper, matching
         * them by the same keys the footer later collects.
         */
        public void fillForm(JSONObject data) {
            FormViewHelper.setValuesFromJson(contentLayout, data);
        }

        /**
         * Finds the search and form views, hooks the result list and the search button, and then
         * runs an initial search.
         */
        private void initViews(final Context context) {
            searchLayout = (LinearLayout) findViewById(R.id.search_layout);
            popupList = (ListView) findViewById(R.id.poplistview);

            popupAdapter = new MapListAdapter(context, popupData,
                    R.layout.flowpop_add_item);

            popupList.setAdapter(popupAdapter);

            // Picking a result copies it into the form: name to contactName, identityCard to
            // contactIdCard, residentMobile to contactPhone and residence to contactAddress.
            popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    contactNameEdit.setValue((String) popupData.get(position)
                            .get("name"));
                    contactIdCardEdit.setValue((String) popupData.get(position)
                            .get("identityCard"));
                    contactPhoneEdit
                            .setValue((String) popupData.get(position).get(
                                    "residentMobile"));
                    contactAddressEdit.setValue((String) popupData
                            .get(position).get("residence"));
                }
            });

            nameEdit = (EditText) findViewById(R.id.editTextView_name);
            idCardEdit = (EditText) findViewById(R.id.editTextView_idcard);

            contactIdCardEdit = (ExpandEditText) findViewById(R.id.contactIdCard);
            contactNameEdit = (ExpandEditText) findViewById(R.id.contactName);
            contactPhoneEdit = (ExpandEditText) findViewById(R.id.contactPhone);
            contactAddressEdit = (ExpandEditText) findViewById(R.id.contactAddress);

            searchButton = (ImageButton) findViewById(R.id.searchView);

            searchButton.setOnClickListener(new SearchClickListener());

            // The first search uses whatever text the two search fields hold when the dialog is
            // built.
            search();
        }

        /**
         * Queries residents by ID card and name and fills popupData with the results.
         */
        public void search() {
            DialogHelper.showLoading(activity);

            queryParams.put("idCard", idCardEdit.getText().toString());
            queryParams.put("name", nameEdit.getText().toString());
            api.submitListAlt(queryParams, new ResponseCallback(activity) {
                @Override
                protected void onSuccess2(String result) {
                    popupData.clear();
                    try {
                        JSONObject jobj = new JSONObject(result);

                        JSONObject data = jobj.getJSONObject("data");

                        JSONArray array = data.getJSONArray("itemList");

                        // getString throws when a key is missing, which aborts the loop with only
                        // the earlier rows listed; SearchClickListener uses optString instead.
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject detail = (JSONObject) array.get(i);
                            map.put("name", StringUtil.nullToEmpty(detail.getString("name")));
                            map.put("identityCard", StringUtil.nullToEmpty(detail.getString("identityCard")));
                            map.put("residence", StringUtil.nullToEmpty(detail.getString("residenceAddr")));
                            map.put("residentMobile", StringUtil.nullToEmpty(detail.getString("residentMobile")));
                            map.put("ciRsId", StringUtil.nullToEmpty(detail.getString("ciRsId")));
                            // Gender F or M, compared without regard to case, maps to an icon
                            // resource; any other value leaves the gender key out of the row.
                            String gender = StringUtil.nullToEmpty(detail.getString("gender"));
                            if ("F".equalsIgnoreCase(gender)) {
                                map.put("gender", R.drawable.woman_icon);
                            } else if ("M".equalsIgnoreCase(gender)) {
                                map.put("gender", R.drawable.man_icon);
                            }

                            popupData.add(map);

                            // The adapter is notified after each row rather than once after the
                            // loop.
                            popupAdapter.notifyDataSetChanged();
                        }

                        // The results panel is shown only when parsing completes; the finally
                        // block dismisses the loading dialog either way.
                        searchLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        DialogHelper.dismissLoading(activity);
                    }
                }
            });
        }

        /**
         * Runs the same query as search with the current field text. It differs in using
         * optString, so a missing key becomes an empty string instead of ending the parse.
         */
        class SearchClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                DialogHelper.showLoading(activity);

                queryParams.put("idCard", idCardEdit.getText().toString());
                queryParams.put("name", nameEdit.getText().toString());
                api.submitListAlt(queryParams, new ResponseCallback(activity) {
                    @Override
                    protected void onSuccess2(String result) {
                        popupData.clear();
                        try {
                            JSONObject jobj = new JSONObject(result);

                            JSONObject data = jobj.getJSONObject("data");

                            JSONArray array = data.getJSONArray("itemList");

                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject detail = (JSONObject) array.get(i);
                                map.put("name", StringUtil.nullToEmpty(detail.optString("name")));
                                map.put("identityCard", StringUtil.nullToEmpty(detail.optString("identityCard")));
                                map.put("residence", StringUtil.nullToEmpty(detail.optString("residenceAddr")));
                                map.put("residentMobile", StringUtil.nullToEmpty(detail.optString("residentMobile")));
                                map.put("ciRsId", StringUtil.nullToEmpty(detail.optString("ciRsId")));
                                String gender = StringUtil.nullToEmpty(detail.optString("gender"));
                                if ("F".equalsIgnoreCase(gender)) {
                                    map.put("gender", R.drawable.woman_icon);
                                } else if ("M".equalsIgnoreCase(gender)) {
                                    map.put("gender", R.drawable.man_icon);
                                }

                                popupData.add(map);

                                popupAdapter.notifyDataSetChanged();
                            }

                            searchLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            DialogHelper.dismissLoading(activity);
                        }
                    }
                });
            }
        }
    }
}
