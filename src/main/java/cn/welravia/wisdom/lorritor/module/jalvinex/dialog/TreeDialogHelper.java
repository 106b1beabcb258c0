/*
 * Drives a recipient-picking tree inside a dialog and submits a document to the people chosen in
 * it. The loaders loadTree, loadContacts and searchContacts each clear the dialog's TreeView,
 * request a list through BaseBo and fill the tree with TreeItemView nodes. Organisation nodes get
 * click handlers that fetch their people and sub-units on demand through loadChildren. names and
 * ids, set from outside before the first expansion, hold previously chosen people, and firstLoad
 * lets them be re-added only on the first user load. submitDocument reads the selected ids back
 * from the same TreeView and sends them as recvUserIds with the document fields.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;

import callback2.ProgressUploadTask;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.BaseResponse;
import cn.welravia.wisdom.lorritor.po.ContactResp;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no tree data of its own: the TreeView and its TreeItemView nodes hold the state, and this
 * class only wires requests and click handlers to them.
 */
public class TreeDialogHelper {
    /**
     * Built from the dialog's context in both constructors. Every tree request goes through its
     * getAsyncHttpTask, while submitDocument uses ProgressUploadTask instead.
     */
    private BaseBo baseBo;
    private Dialog dialog;

    /**
     * Comma-separated names of preselected people, read only by restoreSelected. The i-th name is
     * paired with the i-th entry of ids.
     */
    private String names;
    /**
     * Comma-separated ids matching names by position; it needs at least as many entries as names.
     */
    private String ids;

    // Previously selected people are restored only on the first user load.
    private boolean firstLoad = true;
    /**
     * Handed to person nodes in loadChildren, and only when partyId is non-null.
     */
    private ContactSelectDialog.PartyConfirmListener selectListener;
    private ContactSelectAdapter listener;
    /**
     * Its value is never read here; only whether it is null decides if person nodes get the dialog
     * and selectListener.
     */
    private String partyId;

    /**
     * Leaves partyId and selectListener null, so person nodes from loadChildren are added without
     * the dialog or the listener.
     */
    public TreeDialogHelper(Dialog dialog) {
        this.dialog = dialog;
        this.baseBo = new BaseBo(dialog.getContext());
    }

    /**
     * Use this form when picking a person should go through selectListener; any non-null partyId
     * switches that on.
     */
    public TreeDialogHelper(Dialog dialog, String partyId,
                            ContactSelectDialog.PartyConfirmListener selectListener) {
        this.dialog = dialog;
        this.baseBo = new BaseBo(dialog.getContext());
        this.partyId = partyId;
        this.selectListener = selectListener;
    }

    public String getNames() {
        return names;
    }

    /**
     * Must be set, together with setIds, before the first user load for restoreSelected to pick
     * them up.
     */
    public void setNames(String names) {
        this.names = names;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }


    /**
     * Looks the id up in the dialog's content, so every caller assumes the dialog's layout
     * contains R.id.treeView and that it is a TreeView.
     */
    private View findView(int id) {
        return dialog.findViewById(id);
    }

    /**
     * Builds one request from docEntity, docTypeId and the tree's selected ids. Whether to send,
     * forward or update is chosen from isForward and the document id, and the request is then
     * uploaded. The file argument is not read in this method.
     */
    public void submitDocument(DocumentEntity docEntity, String docTypeId, boolean isForward,
                               File file) {
        TreeView treeView = (TreeView) findView(R.id.treeView);
        // Only an empty string counts as no selection; in that case a toast is shown and the
        // method returns before any loading dialog opens.
        if ("".equals(treeView.getSelectedIds())) {
            TipsToast.showShortSmile(dialog.getContext(), "请选择至少一个接收人");
            return;
        }

        DialogHelper.showLoading(dialog.getContext(), "正在提交数据");
        HttpRequest httpRequest = null;
        // Forwarding a document with a null or empty id sends it as new (DOC_SEND). Forwarding
        // with an id forwards that flow (DOC_FORWARD). Not forwarding updates the existing flow
        // (DOC_UPDATE).
        if (isForward) {
            if (docEntity.getId() == null || "".equals(docEntity.getId())) {
                httpRequest = new HttpRequest(ApiUrls.DOC_SEND);
            } else {
                httpRequest = new HttpRequest(ApiUrls.DOC_FORWARD);
                httpRequest.setParam("parentInsFlowId", docEntity.getId());
                httpRequest.setParam("orginGroupId", docEntity.getFlowIns().getInputGroupId());
                httpRequest.setParam("copyReplayFlag", "1");

                // This local shadows the ids field, so the preselected ids are untouched.
                // Attachments 12 and 15 give "12,15," and the trim below then gives "12,15"; an
                // empty list stays "" and nothing is cut.
                String ids = "";
                for (DocumentEntity.Attachment bean : docEntity.getAttachmentList()) {
                    ids += bean.getAttachId() + ",";
                }
                if (ids != null && !"".equals(ids)) ids = ids.substring(0, ids.length() - 1);
                httpRequest.setParam("originAttachIds", ids);
            }
        } else {
            httpRequest = new HttpRequest(ApiUrls.DOC_UPDATE);

            // An empty deleteAttachIds requests no attachment removal. The flow is identified by
            // insFlowId, relaDocId, inputGroupId and serialNbr.
            httpRequest.setParam("deleteAttachIds", "");
            httpRequest.setParam("insFlowId", docEntity.getId());
            httpRequest.setParam("relaDocId", docEntity.getRelaDocBean().getRelaDocId());
            httpRequest.setParam("inputGroupId", docEntity.getFlowIns().getInputGroupId());
            httpRequest.setParam("serialNbr", docEntity.getFlowIns().getSerialNbr());
        }

        // The fields from here on are sent on all three paths; id may be null or empty when
        // sending a new document.
        httpRequest.setParam("id", docEntity.getId());
        httpRequest.setParam("title", docEntity.getRelaDocBean().getDoc_title());
        httpRequest.setParam("gridName", docEntity.getRelaDocBean().getGridName());
        httpRequest.setParam("appoint", docEntity.getRelaDocBean().getAppoint());
        httpRequest.setParam("commitSituation", docEntity.getRelaDocBean().getCommitSituation());
        httpRequest.setParam("matterReason", docEntity.getRelaDocBean().getMatterReason());
        httpRequest.setParam("commitType", "2");
        httpRequest.setParam("relaPerson", docEntity.getRelaDocBean().getRelaPerson());

        // The log date is the device's current date in year-month-day form, formatted anew on each
        // call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        httpRequest.setParam("logTimeStr", format.format(new Date()));
        httpRequest.setParam("docTypeId", docTypeId);
        // The flow's docLevel is sent after a lookup in DataMgr's doc levels, not as the raw
        // value.
        httpRequest.setParam("docLevel", DataMgr.getInstance().getDocLevels().get(docEntity.getFlowIns().getDocLevel()));
        httpRequest.setParam("curState", docEntity.getRelaDocBean().getCurState());
        httpRequest.setParam("nextDealOpinion", docEntity.getRelaDocBean().getNextDealOpinion());
        httpRequest.setParam("content", docEntity.getRelaDocBean().getContent());
        // Recipients are whatever the tree currently reports as selected, which can include people
        // re-added by restoreSelected.
        httpRequest.setParam("recvUserIds", treeView.getSelectedIds());
        RequestHelper.appendCommonParams(httpRequest, dialog.getContext());

        //upload document img

        if (DataMgr.getInstance().getMqrz_img() != null)
            httpRequest.setParam("attachments", DataMgr.getInstance().getMqrz_img());

        // The upload goes through ProgressUploadTask so attachments can travel with the form
        // fields. The loading dialog is dismissed after either status of a parsed response.
        new ProgressUploadTask(httpRequest, new ResponseCallback(dialog.getContext()) {
            @Override
            public void onSuccess2(String result) {
                Type type = new TypeToken<BaseResponse>() {
                }.getType();
                BaseResponse baseResponse = new Gson().fromJson(result, type);
                // Status "0" is success: the shared attachment in DataMgr is cleared so it is not
                // sent again, the list screen is flagged to refresh, and that screen is then
                // opened. Any other status shows the server's description.
                if ("0".equals(baseResponse.getStatus())) {
                    TipsToast.showShortSmile(dialog.getContext(), "发送成功");
                    DataMgr.getInstance().setMqrz_img(null);
                    DataMgr.getInstance().setGwlz_refesh(true);
                    dialog.getContext().startActivity(new Intent(dialog.getContext(), GwlzListActivity.class));
                } else {
                    TipsToast.showShortSmile(dialog.getContext(), baseResponse.getDesc());
                }
                DialogHelper.dismissLoading(dialog.getContext());
            }
        }).execute();
    }

    /**
     * Fills the tree from CONTACT_LIST filtered by inputDesc. Each top-level entry can then be
     * expanded into the entries of its org.
     */
    public void loadContacts(String inputDesc, String flag) {
        DialogHelper.showLoading(dialog.getContext(), "正在获取数据");
        final TreeView treeView = (TreeView) findView(R.id.treeView);
        treeView.clear();
        HttpRequest request = new HttpRequest(ApiUrls.CONTACT_LIST);
        request.setParam("flag", "3");
        request.setParam("partyName", inputDesc);
        // The flag argument only controls org scoping and must not be null: "0" limits results to
        // the orgId saved in preferences. The flag parameter sent to the server is always "3".
        if (flag.equals("0")) {
            request.setParam("orgId", PreferenceHelper.getString5(dialog.getContext(), "orgId"));
        }
        RequestHelper.appendCommonParams(request, dialog.getContext());
        baseBo.getAsyncHttpTask(request, new ResponseCallback(
                dialog.getContext()) {

            @Override
            public void onSuccess2(String result) {
                Type type = new TypeToken<ContactResp>() {
                }.getType();
                ContactResp resp = new Gson().fromJson(result, type);

                // Entries with isLeaf "0" are organisations labelled by orgName; any other value
                // gets the partyName label.
                for (ContactResp.UserInfo info : resp.getResult()) {
                    final TreeItemView item = new TreeItemView(dialog.getContext());
                    item.setUnitInfo(info.getIsLeaf(), info.getUserId(), info.getPartyName(), info.getOrgId());
                    if (("0").equals(info.getIsLeaf())) {
                        item.setLabel(info.getOrgName());
                    } else {
                        item.setLabel(info.getPartyName());
                    }

                    // Every top-level entry gets the same expand handler, people included. A click
                    // fetches CONTACT_LIST again, scoped to the node's unitCode.
                    treeView.addItem(item,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogHelper.showLoading(dialog.getContext(), "正在获取数据");
                            TreeItemView treeItemView = (TreeItemView) view;
                            // Children are cleared before the request, so repeated clicks replace
                            // the list instead of appending duplicates.
                            treeItemView.clearChildren();

                            HttpRequest request = new HttpRequest(ApiUrls.CONTACT_LIST);
                            request.setParam("flag", "3");
                            request.setParam("orgId", treeItemView.unitCode);
                            RequestHelper.appendCommonParams(request, dialog.getContext());

                            baseBo.getAsyncHttpTask(request, new ResponseCallback(
                                    dialog.getContext()) {

                                @Override
                                public void onSuccess2(String result) {
                                    Type type = new TypeToken<ContactResp>() {
                                    }.getType();
                                    ContactResp resp = new Gson().fromJson(result, type);


                                    for (ContactResp.UserInfo info : resp.getResult()) {
                                        TreeItemView subItem = new TreeItemView(dialog.getContext());
                                        subItem.setUnitInfo(info.getIsLeaf(), info.getUserId(), info.getPartyName(), info.getOrgId());
                                        if (("0").equals(info.getIsLeaf())) {
                                            subItem.setLabel(info.getOrgName());
                                        } else {
                                            subItem.setLabel(info.getPartyName());
                                        }

                                        ((TreeItemView) view).addChild(subItem);
                                    }

                                    DialogHelper.dismissLoading(dialog.getContext());
                                }


                            }).execute();
                        }
                    });
                }
                // Dismissed once all top-level items are added; each expansion opens and closes
                // its own loading dialog.
                DialogHelper.dismissLoading(dialog.getContext());
            }
        }).execute();
    }


    /**
     * Loads the first level of the org tree of the given type. Clicking a node then expands it
     * lazily through loadChildren, passing type down as the category.
     */
    public void loadTree(String id, final String type) {
        DialogHelper.showLoading(dialog.getContext(), "正在获取数据");
        final TreeView treeView = (TreeView) findView(R.id.treeView);
        treeView.clear();
        final HttpRequest request = new HttpRequest(ApiUrls.ORG_TREE);
        request.setParam("type", type);
        request.setParam("isFirst", "true");
        RequestHelper.appendCommonParams(request, dialog.getContext());
        baseBo.getAsyncHttpTask(request, new ResponseCallback(
                dialog.getContext()) {

            @Override
            public void onSuccess2(String result) {
                try {
                    // Dismissed before parsing, so a malformed response, which the catch only
                    // logs, does not leave the loading dialog up.
                    DialogHelper.dismissLoading(dialog.getContext());
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray deptArray = data.getJSONArray("result");

                    if (deptArray != null && deptArray.length() > 0) {
                        for (int i = 0; i < deptArray.length(); i++) {
                            final TreeItemView item = new TreeItemView(dialog.getContext());

                            JSONObject jo = deptArray.getJSONObject(i);
                            // Entries whose name is missing or null are skipped and never appear
                            // in the tree.
                            if (!jo.isNull("name")) {

                                boolean hasChild = jo.getBoolean("isParent");
                                // The leading "0" marks an organisation node; person nodes are
                                // built with "1" in loadChildren, restoreSelected and
                                // searchContacts.
                                item.setUnitInfoExtended("0", JsonUtil
                                        .getStringOrEmpty(jo, "layerType"), JsonUtil
                                        .getStringOrEmpty(jo, "name"), JsonUtil
                                        .getStringOrEmpty(jo, "id"), JsonUtil
                                        .getStringOrEmpty(jo, "orgCode"), hasChild);
                                item.setLabel(JsonUtil.getStringOrEmpty(jo, "name"));


                                // isParent decides what a click fetches: a parent node fetches
                                // both its people and its sub-units, any other node only its
                                // people.
                                if (hasChild) {

                                    treeView.addItem(item, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                            // The user call goes first because it is the one that
                                            // clears the node's children, so clearing happens
                                            // before either request is sent. Both responses then
                                            // append to the same node.
                                            TreeDialogHelper.this.loadChildren(item, "user", type);
                                            TreeDialogHelper.this.loadChildren(item, "org", type);
                                        }
                                    });
                                } else {
                                    treeView.addItem(item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            TreeDialogHelper.this.loadChildren(item, "user", type);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }).execute();
    }

    // Adds the preselected people (names/ids) as checked children of the given node.
    private void restoreSelected(View view) {

        // Nothing is added unless both lists are non-blank. They are split on commas and paired by
        // index: names "A,B" with ids "7,9" add A as 7 and B as 9, both checked.
        if (!StringUtil.isBlankOrNullString(names) && !StringUtil.isBlankOrNullString(ids)) {
            String[] partyNames = names.split(",");
            String[] partyIds = ids.split(",");

            for (int i = 0; i < partyNames.length; i++) {

                TreeItemView item = new TreeItemView(dialog.getContext());

                // Built as a person node ("1") with its id and name and empty org fields.
                item.setUnitInfoExtended("1", partyIds[i], partyNames[i], "", "", false);
                item.setLabel(partyNames[i]);
                item.setCheckBoxStatus(true);

                ((TreeItemView) view).addChild(item);
            }
        }

    }

    /**
     * Fetches one level below a node and appends the results to it. Organisation results get their
     * own click handlers that call back here with the same category, which gives unlimited lazy
     * depth.
     */
    private void loadChildren(View view, String type, final String category) {
        HttpRequest httpRequest = null;
        // "org" asks ORG_TREE for sub-units by the node's value. Any other type asks ORG_USERS for
        // people; that path first clears the node and, on the first load only, re-adds the
        // preselected people.
        if ("org".equals(type)) {
            httpRequest = new HttpRequest(ApiUrls.ORG_TREE);
            httpRequest.setParam("type", category);
            httpRequest.setParam("code", ((TreeItemView) view).value);
        } else {
            ((TreeItemView) view).clearChildren();
            if (firstLoad)
                restoreSelected(view);
            httpRequest = new HttpRequest(ApiUrls.ORG_USERS);
        }

        TreeItemView treeItemView = (TreeItemView) view;
        // Both endpoints scope the request by the node's unitCode and unitType.
        httpRequest.setParam("orgId", treeItemView.unitCode);
        httpRequest.setParam("orgCode", treeItemView.unitType);

        RequestHelper.appendCommonParams(httpRequest, dialog.getContext());
        DialogHelper.showLoading(dialog.getContext(), "正在获取数据");
        baseBo.getAsyncHttpTask(httpRequest, new ResponseCallback(dialog.getContext()) {

            @Override
            protected void onSuccess2(String result) {
                try {
                    // Cleared by the first successful response of either kind, before parsing, so
                    // later user loads no longer re-add the preselected people.
                    firstLoad = false;
                    DialogHelper.dismissLoading(dialog.getContext());
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray deptArray = data.getJSONArray("result");

                    if (deptArray != null && deptArray.length() > 0) {

                        for (int i = 0; i < deptArray.length(); i++) {
                            final TreeItemView clickedItem = new TreeItemView(dialog.getContext());

                            JSONObject jo = deptArray.getJSONObject(i);
                            // A named entry is taken as an organisation and gets its own
                            // child-click handler. An entry without a name is taken as a person,
                            // keyed by userId and labelled by partyName.
                            if (!jo.isNull("name")) {
                                boolean hasChild = jo.getBoolean("isParent");
                                clickedItem.setUnitInfoExtended("0", JsonUtil
                                        .getStringOrEmpty(jo, "layerType"), JsonUtil
                                        .getStringOrEmpty(jo, "name"), JsonUtil
                                        .getStringOrEmpty(jo, "id"), JsonUtil
                                        .getStringOrEmpty(jo, "orgCode"), hasChild);
                                clickedItem.setLabel(JsonUtil.getStringOrEmpty(jo, "name"));
                                ((TreeItemView) view).addChild(clickedItem);

                                if (hasChild) {
                                    clickedItem.setChildClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            TreeDialogHelper.this.loadChildren(clickedItem, "user", category);
                                            TreeDialogHelper.this.loadChildren(clickedItem, "org", category);
                                        }
                                    });
                                } else {
                                    clickedItem.setChildClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            TreeDialogHelper.this.loadChildren(clickedItem, "user", category);
                                        }
                                    });
                                }
                            } else {
                                clickedItem.setUnitInfoExtended("1", JsonUtil
                                        .getStringOrEmpty(jo, "userId"), JsonUtil
                                        .getStringOrEmpty(jo, "partyName"), "", "", false);
                                clickedItem.setLabel(JsonUtil.getStringOrEmpty(jo, "partyName"));
                                // Only with a non-null partyId does a person node get the dialog
                                // and selectListener.
                                if (partyId != null) {
                                    clickedItem.setUnitDialog(dialog);
                                    clickedItem.setListener(selectListener);
                                }
                                ((TreeItemView) view).addChild(clickedItem);
                            }
                        }
                    } else if (deptArray.length() == 0) {
                        TipsToast.showShortToast(dialog.getContext(), "暂无数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).execute();
    }


    /**
     * Replaces the whole tree with a flat list of people matching inputDesc; flag is sent as the
     * search type.
     */
    public void searchContacts(String inputDesc, final String flag) {
        DialogHelper.showLoading(dialog.getContext(), "正在获取数据");
        final TreeView treeView = (TreeView) findView(R.id.treeView);
        treeView.clear();
        HttpRequest request = new HttpRequest(ApiUrls.USER_SEARCH);
        request.setParam("inputName", inputDesc);
        request.setParam("type", flag);
        RequestHelper.appendCommonParams(request, dialog.getContext());
        baseBo.getAsyncHttpTask(request, new ResponseCallback(
                dialog.getContext()) {

            @Override
            public void onSuccess2(String result) {
                try {
                    // Dismissed before parsing, so a failed parse, which is only logged, still
                    // closes the loading dialog.
                    DialogHelper.dismissLoading(dialog.getContext());
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray deptArray = data.getJSONArray("result");
                    for (int i = 0; i < deptArray.length(); i++) {
                        final TreeItemView clickedItem = new TreeItemView(dialog.getContext());

                        JSONObject jo = deptArray.getJSONObject(i);
                        clickedItem.setUnitInfoExtended("1", JsonUtil
                                .getStringOrEmpty(jo, "userId"), JsonUtil
                                .getStringOrEmpty(jo, "partyName"), "", "", false);
                        clickedItem.setLabel(JsonUtil.getStringOrEmpty(jo, "partyName"));
                        // Added with no click handler, since a person node has nothing to expand.
                        treeView.addItem(clickedItem, null);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }).execute();
    }
}
