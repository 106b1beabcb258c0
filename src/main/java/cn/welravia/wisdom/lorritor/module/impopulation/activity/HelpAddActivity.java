/*
 * Lets a user search residents by name, community and address (address is not checked), then pick
 * one to mark for assistance and move on to HelpEditActivity. The check button validates name and
 * community, fills the shared requestParams map and calls submitForm61. Its response is flattened
 * into residentList, which ResidentAdapter draws in the result list. Tapping a row adds that row's
 * ciRsId to the same map, asks for confirmation and calls submitForm57 through the RequestApi
 * created by the search. If the reply says the resident exists, a warning is shown; otherwise the
 * org id, ciRsId and an isAdd flag go to the edit screen and this screen finishes.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api2.RequestApi;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.OrgDoMainChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import http2.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮扶人员新增：查询人口并将其标记为帮扶对象
 */
public class HelpAddActivity extends BaseActivity {
	/**
	 * Adapter over residentList. It is notified after each search response, whether parsing
	 * succeeds or fails.
	 */
	private BaseAdapter residentAdapter;
	/**
	 * Each map is one resident, keyed I_NAME, I_GENDER, I_RESIDENCE, I_IDENTITY_CARD, I_PHONE,
	 * I_BIRTHDAY and ciRsId. I_PHOTO_URL is present only when the response carries a non-empty
	 * photo path.
	 */
	private List<Map<String, String>> residentList = new ArrayList<Map<String, String>>();// 人员列表
	private LinearLayout loadingLayout;
	private ListView resultListView;
	private ExpendSelectTree orgSelectTree;
	/**
	 * Created on each search. The row click reuses it, and rows exist only after a search
	 * response, so it is set by the time a row can be tapped.
	 */
	private RequestApi helpRequest;
	// http请求参数
	private Map<String, String> requestParams = new HashMap<String, String>();
	private ExpandEditText nameInput;
	private ExpandEditText addressInput;

	@Override
	protected int getLayoutId() {
		return R.layout.impopulation_help_add_detail_edit;
	}

	@Override
	protected void initViews() {
		// 设置标题栏
		BaseTitleView title = (BaseTitleView) this
				.findViewById(R.id.title);
		// 隐藏右侧按钮
		title.setRightButtonVisibility(View.GONE);
		title.setTitletText("帮扶人员新增");

		// form表单底部布局
		DetailFooterView footerView = (DetailFooterView) this
				.findViewById(R.id.foot);
		// 隐藏底部
		footerView.setVisibility(View.GONE);

		Button check = (Button) findViewById(R.id.check);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Name and community are checked before any request, so an empty field shows a
				// warning and nothing is sent.
				if (nameInput.getValue() == null
						|| nameInput.getValue().length() <= 0
						|| "" == nameInput.getValue()) {
					TipsToast.showShortWarning(context, "姓名不能为空");
					return;
				}
				if (orgSelectTree.getValue() == null
						|| orgSelectTree.getValue().length() <= 0
						|| "" == orgSelectTree.getValue()) {
					TipsToast.showShortWarning(context, "所在社区不能为空");
					return;
				}

				// Shown here and hidden once the response is handled. It is not DialogHelper's
				// loading dialog.
				loadingLayout.setVisibility(View.VISIBLE);
				helpRequest = new RequestApi(HelpAddActivity.this.context);
				// These entries stay in the map, so the later submitForm57 call sends them
				// together with the chosen ciRsId.
				requestParams.put("name", nameInput.getValue());
				requestParams.put("orgId", orgSelectTree.getValue());
				requestParams.put("address", addressInput.getValue());
				// 获取标记帮扶查询的人口信息
				helpRequest.submitForm61(requestParams,
						new ResponseCallback(HelpAddActivity.this.context) {
							@Override
							protected void onSuccess2(String data) {
								// Clearing happens before parsing. A failure at item k therefore
								// still leaves items 0 to k-1 in the list, and they are shown by
								// the catch block.
								residentList.clear();
								try {
									JSONObject jObject = new JSONObject(data);
									jObject = jObject.getJSONObject("data");
									String domain = JsonUtil.getStringOrEmpty(
											jObject, "domain");
									JSONArray itemArray = jObject
											.getJSONArray("itemList");
									// getString throws JSONException when a key is missing, so one
									// incomplete item ends the loop and jumps to the catch.
									for (int i = 0; i < itemArray.length(); i++) {
										Map<String, String> item = new HashMap<String, String>();
										JSONObject itemObJsonObject = (JSONObject) itemArray
												.get(i);
										item.put("I_NAME", StringUtil
												.nullToEmpty(itemObJsonObject
														.getString("I_NAME")));

										item.put("I_GENDER", StringUtil
												.nullToEmpty(itemObJsonObject
														.getString("I_GENDER")));
										item.put("I_RESIDENCE",
												StringUtil
														.nullToEmpty(itemObJsonObject
																.getString("I_RESIDENCE")));
										item.put("I_IDENTITY_CARD",
												StringUtil
														.nullToEmpty(itemObJsonObject
																.getString("I_IDENTITY_CARD")));
										// The phone comes from RESIDENT_MOBILE but is stored as
										// I_PHONE, the key getView reads.
										item.put("I_PHONE",
												StringUtil
														.nullToEmpty(itemObJsonObject
																.getString("RESIDENT_MOBILE")));
										item.put("I_BIRTHDAY",
												StringUtil
														.nullToEmpty(itemObJsonObject
																.getString("I_BIRTHDAY")));
										String photoUrl = StringUtil
												.nullToEmpty(itemObJsonObject
														.getString("I_PHOTO_URL"));
										// With domain D and path P the stored URL is D followed by
										// P. An empty path leaves the key out, so getView reads
										// null and shows the default picture.
										if (!StringUtil.isEmpty(photoUrl)) {
											item.put("I_PHOTO_URL",
													domain + photoUrl);
										}
										item.put("ciRsId",
												StringUtil
														.nullToEmpty(itemObJsonObject
																.getString("CI_RS_ID")));

										residentList.add(item);

									}
									residentAdapter.notifyDataSetChanged();
									loadingLayout.setVisibility(View.GONE);
								} catch (JSONException e) {
									TipsToast.showShortError(
											HelpAddActivity.this.context,
											HelpAddActivity.this.getResources()
													.getString(
															R.string.text_add_error_tip));
									residentAdapter.notifyDataSetChanged();
									loadingLayout.setVisibility(View.GONE);
								}
							}
						});
			}
		});
		// These fields and the ones looked up by tag below are assigned after the check listener
		// is attached. This works because that listener only runs on a later user tap.
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);

		resultListView = (ListView) findViewById(R.id.dialog_list_view);
		residentAdapter = new ResidentAdapter();
		resultListView.setAdapter(residentAdapter);

		// item点击事件
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Puts the chosen row's id into the shared map next to the name, orgId and address
				// from the search.
				requestParams.put("ciRsId", residentList.get(position)
						.get("ciRsId"));
				DialogHelper.showConfirm(HelpAddActivity.this.context, "提示",
						"是否将" + residentList.get(position).get("I_NAME")
								+ "标记为帮扶对象？", "确认", "取消",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								// Stays up until the finally block or onError dismisses it.
								DialogHelper.showLoading(context, "请稍等...");
								helpRequest.submitForm57(requestParams,
										new ResultCallback() {
											@Override
											public void onSuccess(
													String resultStr) {
												JSONObject result;
												try {
													result = new JSONObject(
															resultStr);
													result = result
															.getJSONObject("data");
													boolean idExists = result
															.getBoolean("isExists");

													// isExists true means the resident is already
													// marked, so the screen stays open for another
													// choice.
													if (idExists) {// 人员已存在，标记失败
														DialogHelper
																.dismissLoading(context);
														TipsToast
																.showShortWarning(
																		context,
																		"人员已存在！");
													} else {
														// 记录不存在，人员标记信息传递到下个界面
														Intent intent = new Intent(
																context,
																HelpEditActivity.class);
														intent.putExtra(
																"orgId",
																orgSelectTree
																		.getValue());
														intent.putExtra(
																"ciRsId",
																residentList
																		.get(position)
																		.get("ciRsId"));
														intent.putExtra(
																"isAdd", true);
														startActivity(intent);
														// Finishing removes this screen, so leaving the edit
														// screen does not come back to the search.
														finish();
													}
												} catch (JSONException e) {
													e.printStackTrace();
													TipsToast.showShortError(
															context,
															HelpAddActivity.this.getResources()
																	.getString(
																			R.string.text_add_error_tip));
												} finally {
													// Runs on every success path, including after
													// finish() and after a parse error.
													DialogHelper
															.dismissLoading(context);
												}
											}

											@Override
											public void onError(
													RequestError error) {
												DialogHelper
														.dismissLoading(context);
											}
										});
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		});

		// Looked up by tag from the root view rather than by id.
		orgSelectTree = (ExpendSelectTree) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("orgId");
		nameInput = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("name");
		addressInput = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("address");

		orgSelectTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode treeNode) {
				List<JSONObject> orgList = null;
				// A null node means the top level is wanted, fetched with 0 and no arguments. A
				// child node passes its flag as orgId and uses 1.
				if (treeNode == null) {
					orgList = OrgDoMainChooser.fetchOrgs(0, null,
							HelpAddActivity.this.context);
				} else {
					String orgId = treeNode.getValue().getFlag();
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("orgId", orgId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					orgList = OrgDoMainChooser.fetchOrgs(1, jsonObject,
							HelpAddActivity.this.context);
				}
				List<TreeMetadata> data = new ArrayList<TreeMetadata>();
				// A null org list yields an empty node list rather than null.
				if (orgList != null) {
					for (JSONObject json : orgList) {
						TreeMetadata metadata = new TreeMetadata();
						// A JSONException stops filling this metadata, but it is still added with
						// the fields set before the failure.
						try {
							metadata.setFlag(json.getString("orgId"));
							metadata.setLeaf(json.getBoolean("leaf"));
							metadata.setText(json.getString("orgName"));
							metadata.setDesc(json.getString("orgCode"));
						} catch (JSONException e) {
							e.printStackTrace();
						}	
						data.add(metadata);
					}
				}
				return data;
			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * Draws rows from residentList. getCount and getItem read the list directly, so the adapter
	 * must be notified after the list changes.
	 */
	class ResidentAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ResidentAdapter() {
			super();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return residentList.size();
		}

		@Override
		public Object getItem(int i) {
			return residentList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position is used as the id.
			return i;
		}

		@SuppressLint({ "UseValueOf", "SimpleDateFormat" })
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder vh;
			// Child views are inflated and looked up only for new rows. Recycled rows reuse the
			// ViewHolder stored in the view's tag.
			if (view == null) {
				vh = new ViewHolder();
				view = inflater.inflate(
						R.layout.impopulation_help_addpopu_list_item, null);
				vh.photoView = (ImageView) view.findViewById(R.id.img);
				vh.genderView = (ImageView) view
						.findViewById(R.id.gender);
				vh.nameView = (TextView) view.findViewById(R.id.name);
				vh.identityView = (TextView) view
						.findViewById(R.id.identcard);
				vh.birthdayView = (TextView) view
						.findViewById(R.id.birthday);
				vh.telView = (TextView) view.findViewById(R.id.tel);
				vh.addressView = (TextView) view.findViewById(R.id.addr);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			// 加载头像
			String picUrl = FileUtils.normalizeUrl(residentList.get(i).get(
					"I_PHOTO_URL"));
			// Both branches set an image, so a recycled row never keeps the previous resident's
			// photo.
			if (picUrl == null || "".equals(picUrl)) {
				vh.photoView.setImageResource(R.drawable.b_img);
			} else {
				ImageLoader.getInstance().displayImage(context, vh.photoView,
						picUrl);
			}

			// 性别m 男 f女
			String gender = residentList.get(i).get("I_GENDER");
			// Matching ignores case, so "M" and "F" also pick an icon.
			if ("m".equalsIgnoreCase(gender)) {
				vh.genderView.setBackgroundResource(R.drawable.man_icon);
			} else if ("f".equalsIgnoreCase(gender)) {
				vh.genderView.setBackgroundResource(R.drawable.woman_icon);
			} else {
				// A resource of 0 clears the background, so a recycled row drops its old icon when
				// the gender is neither m nor f.
				vh.genderView.setBackgroundResource(0);
			}

			vh.nameView.setText(residentList.get(i).get("I_NAME"));
			vh.identityView.setText(residentList.get(i).get("I_IDENTITY_CARD"));

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// I_BIRTHDAY is parsed as epoch milliseconds. For example, "0" gives 1970-01-01 in
			// UTC, and the result follows the device time zone. An empty or non-numeric value
			// throws, is caught, and clears the text.
			try {
				String birthday = sdf.format(new Date(new Long(
						StringUtil.nullToEmpty(residentList.get(i).get(
								"I_BIRTHDAY"))).longValue()));
				// Because the catch sets an empty text, a recycled row never shows another
				// resident's birthday.
				vh.birthdayView.setText(birthday);
			} catch (Exception e) {
				e.printStackTrace();
				vh.birthdayView.setText("");
			}
			vh.telView.setText(residentList.get(i).get("I_PHONE"));
			vh.addressView.setText(residentList.get(i).get("I_RESIDENCE"));
			return view;
		}

		/**
		 * Holds one row's child views so findViewById runs only when a row is inflated.
		 */
		class ViewHolder {
			ImageView photoView;
			ImageView genderView;
			TextView nameView;
			TextView identityView;
			TextView birthdayView;
			TextView telView;
			TextView addressView;
		}
	}
}
