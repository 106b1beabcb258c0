/*
 * Shows a label and a tappable text field for choosing one node from a tree, and keeps the chosen
 * node's display text, hidden value, description, org id and org code in fields. A tap opens a
 * TreeSelectDialog fed by the loader given to setAdapter, or an InfoDomainSelectDialog when none
 * is set; the picked node's data is then copied into the fields. loadPosition instead fills text,
 * value and infoOrgCode from the first record that a remote query returns for the stored position
 * id.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.InfoDomainSelectDialog;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;

import app.api.TaskRemote;
import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扩展-树选择
 */
public class ExpendSelectTree extends LinearLayout {
	/** 文本值，改名不显示的值，只显示文本值，eg：区县 **/
	private String text;
	/** 隐藏值，非显示的值，eg：区县id **/
	private String value;
	/** 隐藏描述，非显示值，描绘隐藏值，eg：区县名 **/
	private String desc;

	/**
	 * Set only by the TreeSelectDialog path and by setInfoOrgId; the InfoDomainSelectDialog path
	 * leaves its previous value.
	 */
	private String infoOrgId;

	/**
	 * Set by the TreeSelectDialog path, by loadPosition and by setInfoOrgCode; the
	 * InfoDomainSelectDialog path keeps the previous value.
	 */
	private String infoOrgCode;
	/**
	 * When non-null, a tap opens TreeSelectDialog and this is handed to it as its data loader.
	 */
	private TreeSelectDialog.TreeDataLoader adapter;

	/**
	 * Created lazily by loadPosition and reused by later calls.
	 */
	private TaskRemote dataLoader;

	private String positionId;

	/**
	 * Request parameters reused across loadPosition calls; each call overwrites the positionId
	 * entry.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private Context context;

	public ExpandRequiredText labelView;

	public EditText treeNodeText;

	public ExpendSelectTree(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater
				.inflate(R.layout.expend_selecttree, this, true); // 装载布局并绑定控件

		labelView = (ExpandRequiredText) view
				.findViewById(R.id.labelView);
		treeNodeText = (EditText) view.findViewById(R.id.txtTreeNode);
		// This placeholder is what getText returns until a node is chosen or setText is called.
		treeNodeText.setText("请选择");
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		// 是否为必填字段
		boolean isLableRequired = attributes.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		// 设置标签
		labelView.setLabelRequired(isLableRequired);
		// 设置标签宽度
		int labelWidth = attributes.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (labelWidth != 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dpToPx(context, labelWidth),
					LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(layoutParams);
		}
		String titleText = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (titleText == null || titleText.trim().length() <= 0) {
			titleText = attributes.getString(R.styleable.ExpendAttr_labelText);
		}
		labelView.setText(titleText);
		attributes.recycle();

		treeNodeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (adapter != null) {
					TreeSelectDialog treeDialog = new TreeSelectDialog(context,
							new TreeNodeListener() {
								@Override
								public void listener(TreeMetadata node) {
									// The text goes straight to the view rather than through
									// setText, so the text field is refreshed only when getText
									// reads the view.
									treeNodeText.setText(node.getText());
									setValue(node.getFlag());
									setDesc(node.getDesc());
									setInfoOrgCode(node.getInfoOrgCode());
									setInfoOrgId(node.getInfoOrgId());
								}
							});
					treeDialog.setDataLoader(adapter);
					treeDialog.show();
				} else {
					// The callback of this dialog copies only text, value and desc.
					InfoDomainSelectDialog infoDialog = new InfoDomainSelectDialog(
							context, new TreeNodeListener() {
								@Override
								public void listener(TreeMetadata node) {
									treeNodeText.setText(node.getText());
									setValue(node.getFlag());
									setDesc(node.getDesc());
								}
							});

					infoDialog.show();
				}

			}
		});

	}

	public void setAdapter(TreeSelectDialog.TreeDataLoader adapter) {
		this.adapter = adapter;
	}

	/**
	 * Rereads the view into text on each call, so the result reflects dialog choices and edits
	 * made directly on the view.
	 */
	public String getText() {
		text = treeNodeText.getText().toString();
		return text;
	}

	public void setText(String text) {
		this.treeNodeText.setText(text);
		this.text = text;
	}

	/**
	 * Null until a node is chosen, setValue is called or loadPosition succeeds.
	 */
	public String getValue() {

		return value;
	}

	/**
	 * Stores null as an empty string and any other object by its toString.
	 */
	public void setValue(Object value) {
		this.value = value == null ? "" : value.toString();
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setEnable(boolean canEnable) {
		treeNodeText.setEnabled(canEnable);
	}

	public String getInfoOrgId() {
		return infoOrgId;
	}

	public String getInfoOrgCode() {
		return infoOrgCode;
	}
	
	public void setInfoOrgId(String infoOrgId) {
		this.infoOrgId = infoOrgId;
	}

	public void setInfoOrgCode(String infoOrgCode) {
		this.infoOrgCode = infoOrgCode;
	}

	public void loadPosition() {
		if (dataLoader == null) {
			dataLoader = new TaskRemote(context);
		}
		// The position id is read with PreferenceHelper.getString5 on every call, so a changed
		// stored id is picked up.
		positionId = PreferenceHelper.getString5(context, "positionId");
		params.put("positionId", positionId);
		dataLoader.queryTaskExtras(new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				// Any exception, such as a missing data key, is caught and dropped; fields written
				// before the failure keep their new values.
				try {

					// Only the first element of the data array in the response is used, and an
					// empty array changes nothing.
					JSONObject jsonObject = new JSONObject(response);
					JSONArray taskArr = jsonObject.getJSONArray("data");

					if (taskArr == null || taskArr.length() <= 0) {
					} else {
						JSONObject obj = taskArr.getJSONObject(0);
						// 显示的值，eg：区县
						ExpendSelectTree.this
								.setText(JsonUtil.getStringOrEmpty(obj,
										"gridName"));
						// 隐藏的值，eg：区县id
						ExpendSelectTree.this.setValue(JsonUtil
								.getStringOrEmpty(obj, "gridId"));
						ExpendSelectTree.this.setInfoOrgCode(JsonUtil
								.getStringOrEmpty(obj, "infoOrgCode")); // 网格标识

					}
				} catch (Exception e) {
				}
			}

		}, params);
	}
}
