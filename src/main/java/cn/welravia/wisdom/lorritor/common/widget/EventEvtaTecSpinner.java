/*
 * Shows a label beside a tappable text view that opens a SelectEvtaTec dialog and records the tree
 * node picked in it. Set infoOrgCode, eventId, nodeId and instanceId before the first tap, because
 * the dialog is built once from those values. On a pick, the node's text fills the text view, its
 * flag becomes infoOrgId, and the optional afterClickListener runs. The label's required mark,
 * width and text come from the ExpendAttr styleable or from android:text.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.category.SelectEvtaTec;
import app.dialog.DialogHelper;
import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (可选）标签 + 下拉框
 * 
 */
public class EventEvtaTecSpinner extends LinearLayout {
	/**
	 * The standard Android attribute namespace; initView passes the same string inline when it
	 * reads android:text.
	 */
	public static final String androidNamespace = "http://schemas.android.com/apk/res/android";

	private ExpandRequiredText labelView;
	private TextView spinnerView;
	private Context context;
	private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
	private String infoOrgCode;
	private String infoOrgId;
	private String pendingValue;
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Built on the first tap and then reused, so calling the setters for infoOrgCode, eventId,
	 * nodeId or instanceId afterwards does not reach the dialog.
	 */
	private Dialog dialog;
	private String eventId;
	private String nodeId;
	private String instanceId;

	public View.OnClickListener getAfterClickListener() {
		return afterClickListener;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setAfterClickListener(
			View.OnClickListener afterClickListener) {
		this.afterClickListener = afterClickListener;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Runs after a node is picked and receives the text view that was tapped; while it is null,
	 * nothing extra happens.
	 */
	private View.OnClickListener afterClickListener;

	public EventEvtaTecSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	// 给布局填充数据
	public void initView(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this view and returns
		// it, so layout.findViewById searches this view.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.com_dialog_spinner, this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);

		labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
		
		spinnerView = (TextView) layout.findViewById(R.id.spinnerView);
		spinnerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (dialog == null) {
					dialog = new SelectEvtaTec(context, infoOrgCode, eventId, nodeId, instanceId, new TreeNodeListener() {

						@Override
						public void listener(TreeMetadata metadata) {
							// The node's text is shown, while its flag is stored as infoOrgId for
							// getInfoOrgId to return.
							spinnerView.setText(metadata.getText());
							setInfoOrgId(metadata.getFlag());
							if (afterClickListener != null) {
								afterClickListener.onClick(view);
							}
						}
					});
				}
				DialogHelper.showDialog(context, dialog);
			}
		});
		boolean lableRequired = a.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(lableRequired);

		// The default of 0 keeps the label width from the layout; any other value goes through
		// DensityUtil.dip2px and becomes a fixed width with wrap_content height.
		int lableWidth = a.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (lableWidth != 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, lableWidth),
					LinearLayout.LayoutParams.WRAP_CONTENT);

			labelView.setLayoutParams(params);
		}
		// A non-blank android:text wins over labelText; a value of only spaces counts as blank and
		// falls back to labelText.
		String text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (null == text || text.trim().length() <= 0) {
			labelView.setText(a.getString(R.styleable.ExpendAttr_labelText));
		} else {
			labelView.setText(text);
		}
		
		// Recycled only after the last read from a, since a TypedArray must not be used once
		// recycled.
		a.recycle();
	}


	/**
	 * Also called by the dialog listener on every pick, so a value set here is replaced by the
	 * next selection.
	 */
	public void setInfoOrgId(String infoOrgId) {
		this.infoOrgId = infoOrgId;
	}

	public void setInfoOrgCode(String infoOrgCode) {
		this.infoOrgCode = infoOrgCode;
	}
	
	public String getInfoOrgId() {
		return infoOrgId;
	}

	public String getInfoOrgCode() {
		return infoOrgCode;
	}

	public String getEventId() {
		return eventId;
	}
	
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	public String getNodeId() {
		return nodeId;
	}
	
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

    /**
     * 获取任务实例id
     */
    public String getInstanceId() {
        return instanceId;
    }

    /**
     * 设置任务实例id
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
