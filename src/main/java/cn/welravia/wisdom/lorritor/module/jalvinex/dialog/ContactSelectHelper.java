/*
 * Fills the dialog's tree view (R.id.treeView) with people and organisation nodes fetched from the
 * server, and submits a document to the receivers checked in that tree. loadContacts, loadTypeTree
 * and searchContacts each clear the tree and rebuild its top level. Clicking a node fetches its
 * children: loadContacts does this inline, while loadTypeTree hands it to loadChildNodes, which
 * can recurse. loadChildNodes shares the nodeLoads counters and the firstLoad flag across its
 * callbacks, so a node's "user" request must be made before its "org" request, because only the
 * "user" call creates the node's counter entry. submitDocument reads the receivers from the tree,
 * so a loader must have filled it first.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.config.ApiUrls;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录辅助类
 */
public class ContactSelectHelper {
	/**
	 * Source of the context for toasts, loading indicators and requests, and owner of the treeView
	 * that every loader fills.
	 */
	private Dialog dialog;
	private BaseBo httpBo;
	private MultiContactSelectDialog.ContactSelectionListener selectListener;
	private ContactSelectAdapter listener;
	private MultiContactSelectDialog.ContactConfirmListener unitListener;
	/**
	 * Comma-separated names of preselected contacts, paired by position with ids; for example
	 * "A,B" with "1,2" adds checked children A/1 and B/2 in addCheckedItems.
	 */
	private String names;
	private String ids;
	/**
	 * Only tested for null: when set, user leaf nodes built in loadChildNodes get
	 * setUnitDialog(dialog).
	 */
	private String unitName;

	// 是否第一次加载
	private boolean firstLoad = true;

	// Per node: [0] loads still pending, [1] loads that returned entries.
	private final Map<View, int[]> nodeLoads = new HashMap<View, int[]>();

	/**
	 * Selection mode: selectListener is attached to every node built by loadTypeTree,
	 * loadChildNodes, searchContacts and addCheckedItems, and unitName stays null.
	 */
	public ContactSelectHelper(Dialog dialog,
			MultiContactSelectDialog.ContactSelectionListener selectListener) {
		this.dialog = dialog;
		httpBo = new BaseBo(dialog.getContext());
		this.selectListener = selectListener;
	}

	/**
	 * Unit mode: selectListener stays null, so nodes receive a null listener, and the non-null
	 * unitName turns on setUnitDialog for user nodes.
	 */
	public ContactSelectHelper(Dialog dialog, String unitName,
			MultiContactSelectDialog.ContactConfirmListener unitListener) {
		this.dialog = dialog;
		httpBo = new BaseBo(dialog.getContext());
		this.unitName = unitName;
		this.unitListener = unitListener;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	private View findDialogView(int id) {
		return dialog.findViewById(id);
	}

	/**
	 * 提交公文
	 * 
	 * @param entity
	 *            公文对象
	 * @param docTypeId
	 *            公文类别
	 * @param copyReplay
	 *            是否转发
	 */
	public void submitDocument(final DocumentEntity entity,
			String docTypeId, boolean copyReplay, final File file) {

		// An empty selected-ids string means nothing is checked, so the method returns before
		// showing the loading indicator and none is left open.
		TreeViewNew treeView = (TreeViewNew) findDialogView(R.id.treeView);
		if ("".equals(treeView.getSelectedIds())) {
			TipsToast.showShortSmile(dialog.getContext(), "请选择至少一个接收人");
			return;
		}

		DialogHelper.showLoading(dialog.getContext(), "正在提交数据");

		HttpRequest req;
		// Endpoint choice: a forward with no id adds a new document, a forward with an id refers
		// to the parent flow and its original attachments, and anything else updates the existing
		// flow.
		if (copyReplay) {
			if (entity.getId() == null || "".equals(entity.getId())) {
				req = new HttpRequest(ApiUrls.ADD_DOC_URL);
			} else {
				req = new HttpRequest(ApiUrls.FORWARD_DOC_URL);
				req.setParam("parentInsFlowId", entity.getId());
				req.setParam("orginGroupId", entity.getFlowIns()
						.getInputGroupId());
				req.setParam("copyReplayFlag", "1");
				// 处理原有的附件
				String ids = "";
				for (DocumentEntity.Attachment att : entity.getAttachmentList()) {
					ids += att.getAttachId() + ",";
				}
				if (ids != null && !"".equals(ids)) {
					ids = ids.substring(0, ids.length() - 1);
				}
				req.setParam("originAttachIds", ids);
			}
		} else {
			req = new HttpRequest(ApiUrls.UPDATE_DOC_URL);
			// 删除原有已经取消了的附件
			req.setParam("deleteAttachIds", "");
			req.setParam("insFlowId", entity.getId());
			req.setParam("relaDocId", entity.getRelaDocBean().getRelaDocId());
			req.setParam("inputGroupId", entity.getFlowIns().getInputGroupId());
			req.setParam("serialNbr", entity.getFlowIns().getSerialNbr());
		}

		// Sent to all three endpoints; for an add, the id is null or empty.
		req.setParam("id", entity.getId());
		req.setParam("title", entity.getRelaDocBean().getDoc_title());
		req.setParam("gridName", entity.getRelaDocBean().getGridName());
		req.setParam("appoint", entity.getRelaDocBean().getAppoint());
		req.setParam("commitSituation", entity.getRelaDocBean()
				.getCommitSituation());
		req.setParam("matterReason", entity.getRelaDocBean().getMatterReason());
		req.setParam("commitType", "2");
		req.setParam("relaPerson", entity.getRelaDocBean().getRelaPerson());
		// Stamps the submission with today's date formatted as year-month-day with dashes.
		req.setParam("logTimeStr", "" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		req.setParam("docTypeId", docTypeId);
		req.setParam("docLevel", DataMgr.getInstance().getDocLevels().get(entity.getFlowIns().getDocLevel()));
		req.setParam("curState", entity.getRelaDocBean().getCurState());
		req.setParam("nextDealOpinion", entity.getRelaDocBean()
				.getNextDealOpinion());
		req.setParam("content", entity.getRelaDocBean().getContent());
		// The same selected-ids string that was checked for emptiness above.
		req.setParam("recvUserIds", treeView.getSelectedIds());
		RequestHelper.addCommonParams(req, dialog.getContext());

		// 图片
		if (DataMgr.getInstance().getMqrz_img() != null) {
			req.putPart("attachments", DataMgr.getInstance().getMqrz_img());
		}

		// 公文
		new ProgressUploadTask(req, new ResponseCallback(dialog.getContext()) {
			@Override
			public void onSuccess2(String json) {
				Type t = new TypeToken<BaseResponse>() {
				}.getType();
				BaseResponse response = new Gson().fromJson(json, t);

				// Status "0" means success: clear the image, flag the list for refresh and open
				// GwlzListActivity. Otherwise the server's desc is shown. The loading indicator is
				// dismissed in both branches.
				if ("0".equals(response.getStatus())) {
					TipsToast.showShortSmile(dialog.getContext(), "发送成功");
					DataMgr.getInstance().setMqrz_img(null);
					DataMgr.getInstance().setGwlz_refesh(true);
					dialog.getContext().startActivity(
							new Intent(dialog.getContext(),
									GwlzListActivity.class));
				} else {
					TipsToast.showShortSmile(dialog.getContext(),
							response.getDesc());
				}

				DialogHelper.dismissLoading(dialog.getContext());
			}
		}).execute();
	}

	/**
	 * Rebuilds the tree from the contact list. The flag argument is sent as partyName, the
	 * request's flag parameter is always "3", and type must be non-null because equals is called
	 * on it.
	 */
	public void loadContacts(String flag, final String type) {
		DialogHelper.showLoading(dialog.getContext(), "正在获取数据");

		final TreeViewNew treeView = (TreeViewNew) findDialogView(R.id.treeView);
		treeView.clear();

		HttpRequest req = new HttpRequest(ApiUrls.CONTACT_LIST_URL);
		req.setParam("flag", "3");
		req.setParam("partyName", flag);
		if (type.equals("0")) {
			// The stored orgId scopes the query only when type is "0".
			req.setParam("orgId",
					PreferenceHelper.getString(dialog.getContext(), "orgId"));
		}
		RequestHelper.addCommonParams(req, dialog.getContext());

		httpBo.getAsyncHttpTask(req, new ResponseCallback(dialog.getContext()) {

			@Override
			public void onSuccess2(String json) {

				Type t = new TypeToken<ContactResp>() {
				}.getType();
				final ContactResp response = new Gson().fromJson(json, t);
				List<ContactResp.UserInfo> result = response.getResult();
				for (final ContactResp.UserInfo user : result) {
					OrgTreeView view = new OrgTreeView(dialog
							.getContext());
					view.setNodeData(user.getIsLeaf(), user.getUserId(),
							user.getPartyName(), user.getOrgId());
					// An isLeaf of "0" labels the node with its organisation name; any other value
					// uses the person's name.
					if ("0".equals(user.getIsLeaf())) {
						view.setLabel(user.getOrgName());
					} else {
						view.setLabel(user.getPartyName());
					}
					// Each click clears the node and refetches its children by orgId. Children
					// added here get no click listener, so only one level expands.
					treeView.addItem(view, new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							DialogHelper.showLoading(dialog.getContext(),
									"正在获取数据");
							OrgTreeView view = (OrgTreeView) v;
							view.removeAllChildren();

							HttpRequest req = new HttpRequest(ApiUrls.CONTACT_LIST_URL);
							req.setParam("flag", "3");
							req.setParam("orgId", view.orgId);
							RequestHelper.addCommonParams(req,
									dialog.getContext());

							httpBo.getAsyncHttpTask(req, new ResponseCallback(
									dialog.getContext()) {

								@Override
								public void onSuccess2(String json) {
									Type t = new TypeToken<ContactResp>() {
									}.getType();
									final ContactResp response = new Gson()
											.fromJson(json, t);
									List<ContactResp.UserInfo> result = response
											.getResult();
									for (final ContactResp.UserInfo user : result) {
										OrgTreeView view = new OrgTreeView(
												dialog.getContext());
										view.setNodeData(user.getIsLeaf(),
												user.getUserId(),
												user.getPartyName(),
												user.getOrgId());
										if ("0".equals(user.getIsLeaf())) {
											view.setLabel(user.getOrgName());
										} else {
											view.setLabel(user.getPartyName());
										}
										((OrgTreeView) v).addChild(view);
									}
									DialogHelper.dismissLoading(dialog
											.getContext());
								}
							}).execute();
						}
					});
				}
				// Runs after every top-level node is added, while the click handlers run later,
				// each with its own loading indicator.
				DialogHelper.dismissLoading(dialog.getContext());
			}
		}).execute();
	}

	/**
	 * Loads the first level of the organisation tree for the given type. The flag argument is not
	 * sent.
	 */
	public void loadTypeTree(String flag, final String type) {
		DialogHelper.showLoading(dialog.getContext(), "正在获取数据");

		final TreeViewNew treeView = (TreeViewNew) findDialogView(R.id.treeView);
		treeView.clear();

		HttpRequest req = new HttpRequest(ApiUrls.ORG_TREE_URL);
		req.setParam("type", type);
		req.setParam("isFirst", "true");
		RequestHelper.addCommonParams(req, dialog.getContext());

		httpBo.getAsyncHttpTask(req, new ResponseCallback(dialog.getContext()) {

			@Override
			public void onSuccess2(String json) {
				try {
					// Dismissed before parsing, so the indicator closes even when parsing throws
					// into the catch below.
					DialogHelper.dismissLoading(dialog.getContext());

					JSONObject jsonObject = new JSONObject(json);
					JSONArray array = jsonObject.getJSONObject("data")
							.getJSONArray("result");

					// An empty result leaves the tree cleared.
					if (array == null || array.length() <= 0)
						return;

					for (int i = 0; i < array.length(); i++) {
						final OrgTreeView view = new OrgTreeView(
								dialog.getContext());
						view.setListenerSelect(selectListener);
						JSONObject obj = array.getJSONObject(i);
						// Entries without a name are skipped entirely.
						if (obj.isNull("name"))
							continue;
						final boolean isParent = obj.getBoolean("isParent");
						// Throughout this class the first argument is "0" for organisation entries
						// and "1" for person entries.
						view.setExtendedNodeData("0", JsonUtil.getStringOrEmpty(obj,
								"layerType"), JsonUtil.getStringOrEmpty(obj,
								"name"), JsonUtil.getStringOrEmpty(obj,
								"id"), JsonUtil.getStringOrEmpty(obj,
								"orgCode"), isParent);
						view.setLabel(JsonUtil.getStringOrEmpty(obj, "name"));
						// A parent organisation loads its people and then its sub-organisations.
						// The "user" call goes first because it creates the counter that the "org"
						// call increments.
						if (isParent) {
							treeView.addItem(view, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									loadChildNodes(view, "user", type);
									loadChildNodes(view, "org", type);
								}

							});
						} else {
							treeView.addItem(view, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									loadChildNodes(view, "user", type);
								}
							});
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * 添加当前选择的联系人
	 * 
	 * @param v
	 */
	private void addCheckedItems(View v) {
		// With no preselection, or with either list blank, nothing is added.
		if (StringUtil.isBlankOrNullString(names) || StringUtil.isBlankOrNullString(ids)) {
			return;
		}

		// These locals shadow the fields. The loop is bounded by names and indexes ids with the
		// same i, so ids needs at least as many entries.
		String[] names = this.names.split(",");
		String[] ids = this.ids.split(",");

		for (int i = 0; i < names.length; i++) {
			OrgTreeView childView = new OrgTreeView(
					dialog.getContext());
			childView.setListenerSelect(selectListener);
			// Preselected people get the person marker, an empty org id and code, and a ticked
			// checkbox.
			childView.setExtendedNodeData("1", ids[i], names[i], "", "", false);
			childView.setLabel(names[i]);
			childView.setCheckBoxStatus(true);
			((OrgTreeView) v).addChild(childView);
		}
	}

	/**
	 * "org" fetches sub-organisations by the node's userId as code. Any other nodeType fetches
	 * people, first clearing the node's children and resetting its counters.
	 */
	private void loadChildNodes(final View v, final String nodeType,
			final String type) {
		HttpRequest req = null;
		if ("org".equals(nodeType)) {
			req = new HttpRequest(ApiUrls.ORG_TREE_URL);
			req.setParam("type", type);
			req.setParam("code", ((OrgTreeView) v).userId);
		} else {
			((OrgTreeView) v).removeAllChildren();
			nodeLoads.put(v, new int[2]);
			// 添加已经选择的联系人
			if (firstLoad) {
				addCheckedItems(v);
			}
			((OrgTreeView) v).setCheckVisibility(View.VISIBLE);

			req = new HttpRequest(ApiUrls.ORG_USERS_URL);
		}
		req.setParam("orgId", ((OrgTreeView) v).orgId);
		req.setParam("orgCode", ((OrgTreeView) v).orgCode);
		// The callback keeps this array, so a later click that replaces the map entry does not
		// affect counts for requests already in flight.
		final int[] loads = nodeLoads.get(v);
		// Counted as pending before the request is sent and decremented when its response arrives.
		loads[0]++;

		RequestHelper.addCommonParams(req, dialog.getContext());

		DialogHelper.showLoading(dialog.getContext(), "正在获取数据");

		httpBo.getAsyncHttpTask(req, new ResponseCallback(dialog.getContext()) {
			@Override
			protected void onSuccess2(String json) {
				try {
					// After the first child response of any kind, preselected contacts are no
					// longer re-added.
					firstLoad = false;
					loads[0]--;
					DialogHelper.dismissLoading(dialog.getContext());

					JSONObject jsonObject = new JSONObject(json);
					JSONArray array = jsonObject.getJSONObject("data")
							.getJSONArray("result");
					// The node collapses and hides its checkbox only once every request for it
					// has come back empty.
					if (array.length() == 0) {
						// Example: on a parent click both requests raise pending to 2. An empty
						// "user" reply leaves [1,0], so nothing collapses. An empty "org" reply
						// then gives [0,0], which shows the toast and collapses the node. If
						// "user" had returned entries, [1] would be 1 and the node stays open.
						if (loads[0] == 0 && loads[1] == 0) {
							TipsToast.showShortToast(dialog.getContext(), "暂无数据");
							((OrgTreeView) v).resetArrow();
							((OrgTreeView) v).setCheckVisibility(View.GONE);
						}

						return;
					}
					// Counts replies that returned entries.
					loads[1]++;

					for (int i = 0; i < array.length(); i++) {
						final OrgTreeView childView = new OrgTreeView(
								dialog.getContext());
						childView.setListenerSelect(selectListener);
						JSONObject obj = array.getJSONObject(i);
						// Named entries are organisations, which expand by the same rules. Unnamed
						// entries are people labelled by partyName.
						if (!obj.isNull("name")) {
							final boolean isParent = obj.getBoolean("isParent");
							childView.setExtendedNodeData(
									"0",
									JsonUtil.getStringOrEmpty(obj, "layerType"),
									JsonUtil.getStringOrEmpty(obj, "name"),
									JsonUtil.getStringOrEmpty(obj, "id"),
									JsonUtil.getStringOrEmpty(obj, "orgCode"),
									isParent);
							childView.setLabel(JsonUtil.getStringOrEmpty(obj,
									"name"));
							((OrgTreeView) v).addChild(childView);

							if (isParent) {
								// Nested nodes use setClickListener, while top-level nodes get
								// their listener through treeView.addItem.
								childView.setClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadChildNodes(childView, "user", type);
										loadChildNodes(childView, "org", type);
									}
								});
							} else {
								childView
										.setClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												loadChildNodes(childView,
														"user", type);
											}
										});
							}
						} else {
							childView
									.setExtendedNodeData(
											"1",
											JsonUtil.getStringOrEmpty(obj,
													"userId"),
											JsonUtil.getStringOrEmpty(obj,
													"partyName"),
											JsonUtil.getStringOrEmpty(obj,
													"orgId"), JsonUtil
													.getStringOrEmpty(obj,
															"orgCode"), false);
							childView.setLabel(JsonUtil.getStringOrEmpty(obj,
									"partyName"));
							if (unitName != null) {
								childView.setUnitDialog(dialog);
							}
							((OrgTreeView) v).addChild(childView);
						}
					}
				} catch (Exception ex) {
					// Parse errors are only printed, and children already added stay on the node.
					ex.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * Shows search hits as a flat list of person nodes. Their listener is null, so they do not
	 * expand.
	 */
	public void searchContacts(String name, String type) {
		DialogHelper.showLoading(dialog.getContext(), "正在获取数据");

		final TreeViewNew treeView = (TreeViewNew) findDialogView(R.id.treeView);
		treeView.clear();

		HttpRequest req = new HttpRequest(ApiUrls.SEARCH_CONTACTS_URL);
		req.setParam("inputName", name);
		req.setParam("type", type);

		RequestHelper.addCommonParams(req, dialog.getContext());

		httpBo.getAsyncHttpTask(req, new ResponseCallback(dialog.getContext()) {

			@Override
			public void onSuccess2(String json) {
				try {
					DialogHelper.dismissLoading(dialog.getContext());

					JSONObject jsonObject = new JSONObject(json);
					JSONArray array = jsonObject.getJSONObject("data")
							.getJSONArray("result");

					for (int i = 0; i < array.length(); i++) {
						final OrgTreeView view = new OrgTreeView(
								dialog.getContext());
						view.setListenerSelect(selectListener);
						JSONObject obj = array.getJSONObject(i);
						view.setExtendedNodeData("1",
								JsonUtil.getStringOrEmpty(obj, "userId"),
								JsonUtil.getStringOrEmpty(obj, "partyName"),
								JsonUtil.getStringOrEmpty(obj, "orgId"),
								JsonUtil.getStringOrEmpty(obj, "orgCode"),
								false);
						view.setLabel(JsonUtil.getStringOrEmpty(obj,
								"partyName"));

						treeView.addItem(view, null);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).execute();
	}


}
