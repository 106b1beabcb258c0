/*
 * A labeled field whose TextView opens a picker dialog and keeps the choice both as selectedItem
 * and as check flags on the shared items list. The constructor inflates the subclass layout, reads
 * spinnerType and the title, and wires a tap handler. On the first tap that handler builds the
 * dialog for the type and then reuses it, resyncing check flags before each later show. Each
 * picker callback updates the shown text and selectedItem, then calls afterClickListener. Callers
 * load choices with setSpinnerItem, write a selection back with setSelectedByValue or
 * setSelectedByText, and read it with getSelectedItemValue, getText and getCode.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.GridSelectDialog;
import app.dialog.GridItemPickerDialog;
import app.dialog.IndustryTreeDialog;
import app.dialog.LetterIndexDialog;
import app.dialog.ListPickerDialog;
import app.dialog.MultiChoiceListDialog;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件的公用模块，通过对话框进行选择，用于单选或多选
 */
public abstract class BaseDialogSpinner extends LinearLayout {
	public final static String EMPTY = "";

	public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	private String title;

	/**
	 * Called after each pick or multi-choice confirm with the text view that was tapped;
	 * setSelectedByValue, setSelectedByText and the list reset do not call it.
	 */
	private View.OnClickListener afterClickListener;

	/**
	 * When set, a tap on the text view calls onLimit instead of showing the dialog, though the
	 * first tap still builds the dialog.
	 */
	private LimitListener limitListener;

	/**
	 * Built lazily on the first tap for the current spinnerType and then reused for every later
	 * tap and showDialog call.
	 */
	private Dialog dialog;

	private ExpandRequiredText labelView;

	private TextView textView;
	/**
	 * 对话框中传入的数据集合，用于显示
	 */
	private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
	/**
	 * 对话框中被选中的对象，单选 ，存放value和text值
	 */
	private SpinnerItem selectedItem = new SpinnerItem();

	private Context context;
	/**
	 * This comes from the spinnerType attribute. 1 is GridItemPickerDialog, 2 is LetterIndexDialog, 3
	 * is IndustryTreeDialog, 8 is GridSelectDialog and 9 is multi-choice. Any other value is
	 * ListPickerDialog.
	 */
	private int spinnerType;
	/**
	 * infoOrgId, infoOrgCode and gridId are filled only by the spinnerType 8 callback or by their
	 * setters; other dialog types leave them as they were.
	 */
	private String infoOrgId;
	private String infoOrgCode;
	private String gridId;
	private String eventId;
	private String nodeId;

	// 设置ListPickerDialog重置按钮是否显示
	private boolean cleanBtnVisible = true;

	/**
	 * 重写View构造方法实现 控件的初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	public BaseDialogSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * Runs from the constructor, so getLayoutId, getLableViewId and getSpinnerViewId execute
	 * before any subclass field initializer. The two view getters run after inflation into this
	 * layout, and their results are cast to ExpandRequiredText and TextView.
	 */
	public void initView(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout v = (LinearLayout) layoutInflater.inflate(getLayoutId(), this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

		labelView = (ExpandRequiredText) getLableViewId();
		textView = (TextView) getSpinnerViewId();
		spinnerType = typedArray.getInt(R.styleable.ExpendAttr_spinnerType, 0);
		this.title = typedArray.getString(R.styleable.ExpendAttr_spinnerTitle);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The dialog's callbacks capture the view of the tap that built it, which is the
				// text view whether the tap is real or comes from showDialog.
				if (dialog == null) {
					if (spinnerType == 2) {
						dialog = new LetterIndexDialog(BaseDialogSpinner.this.context, title, items, new LetterIndexDialog.ItemSelectListener() {
							@Override
							public void onSelected(SpinnerItem item) {
								selectedItem = item;
								textView.setText(selectedItem.getText());
								if (null != afterClickListener) {
									afterClickListener.onClick(view);
								}
							}
						});
					} else if (spinnerType == 1) {
						dialog = new GridItemPickerDialog(BaseDialogSpinner.this.context, title, items,
								new GridItemPickerDialog.OnItemPickListener() {
									@Override
									public void onItemPick(SpinnerItem item) {

										selectedItem = item;
										textView.setText(selectedItem.getText());
										if (null != afterClickListener) {
											afterClickListener.onClick(view);
										}
									}
								});
					} else if (spinnerType == 3) {
						TreeNodeListener listener = new TreeNodeListener() {

							@Override
							public void listener(TreeMetadata meta) {
								textView.setText(meta.getText());
								// A fresh selectedItem takes the node, so an entry of items that
								// setSelectedByValue or setSelectedByText made selectedItem stays as
								// it is.
								selectedItem = new SpinnerItem();
								selectedItem.setValue(meta.getValue());
								selectedItem.setText(meta.getText());
								selectedItem.setCode(meta.getDesc());
								if (null != afterClickListener) {
									afterClickListener.onClick(view);
								}
							}
						};
						dialog = new IndustryTreeDialog(BaseDialogSpinner.this.context, listener, BaseDialogSpinner.this.items);

					} else if (spinnerType == 8) {
						// Unlike type 3, selectedItem is changed in place. If setSelectedByValue
						// made it an entry of items, that entry takes the node's flag as value
						// plus its text and code. The flag also becomes gridId.
						TreeNodeListener listener = new TreeNodeListener() {

							@Override
							public void listener(TreeMetadata meta) {
								textView.setText(meta.getText());
								selectedItem.setValue(meta.getFlag());
								selectedItem.setText(meta.getText());
								selectedItem.setCode(meta.getDesc());
								setInfoOrgCode(meta.getInfoOrgCode());
								setInfoOrgId(meta.getInfoOrgId());
								setGridId(meta.getFlag());
								if (null != afterClickListener) {
									afterClickListener.onClick(view);
								}
							}
						};

						dialog = new GridSelectDialog(BaseDialogSpinner.this.context, listener);
					} else if (spinnerType == 9) { // 多选
						// Multi-choice works on the check flags of items; on confirm, the shown
						// text and selectedItem are rebuilt by joining the checked entries' texts
						// and values.
						dialog = new MultiChoiceListDialog(BaseDialogSpinner.this.context, title, BaseDialogSpinner.this.items,
								new MultiChoiceListDialog.ConfirmListener() {
									@Override
									public void onConfirm() {
										textView.setText(DictListUtils.joinCheckedTexts(items));
										selectedItem = new SpinnerItem(DictListUtils.joinCheckedTexts(items), DictListUtils.joinCheckedValues(items));
										if (null != afterClickListener) {
											afterClickListener.onClick(view);
										}
									}
								});
					} else {
						// spinnerType 0 and any value not handled above use the list picker. Its
						// reset button is shown unless cleanBtnVisible was false at the moment the
						// dialog was built.
						dialog = new ListPickerDialog(BaseDialogSpinner.this.context, title, BaseDialogSpinner.this.items, new ListPickerDialog.SelectListener() {
							@Override
							public void onSelected(SpinnerItem item) {
								selectedItem = item;
								textView.setText(selectedItem.getText());
								if (null != afterClickListener) {
									afterClickListener.onClick(view);
								}
							}
						});

						((ListPickerDialog) dialog).setResetVisibility(View.VISIBLE);

						if (!cleanBtnVisible) {
							((ListPickerDialog) dialog).setResetVisibility(View.GONE);
						}

						((ListPickerDialog) dialog).setResetListener(new ListPickerDialog.ResetListener() {
							@Override
							public void onReset() {
								// The shown text, selectedItem (the dialog's "请选择" placeholder) and
								// the check flags are cleared.
								setSelectedByValue("");
							}
						});
					}
				} else if (spinnerType == 9) {
					// 重置回显到列表dialog中
					DictListUtils.checkByTexts(items, textView.getText().toString());
				} else {
					// For the reused single-choice dialogs, flags are rebuilt so that only entries
					// whose value equals selectedItem's are checked. Every item value must be
					// non-null for this equals call.
					for (SpinnerItem item : items) {
						if (item.getValue().equals(selectedItem.getValue())) {
							item.setCheck(true);
						} else {
							item.setCheck(false);
						}
					}
				}

				// With a limit listener set, only onLimit runs and nothing is shown; showDialog
				// clears the listener temporarily to get past this check.
				if (null != limitListener) {
					limitListener.onLimit();
				} else {
					DialogHelper.showDialog(BaseDialogSpinner.this.context, dialog);
				}

			}
		});

		// 验证标签是否必填项
		boolean isLabelRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(isLabelRequired);

		// 设置标签的宽度
		int labetSize = typedArray.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		// A labelWidth of 0 or an absent one keeps the width from the layout; otherwise the value
		// goes through DensityUtil.dpToPx and is applied with wrap-content height.
		if (labetSize != 0) {
			LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, labetSize), LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(vp);
		}

		// 设置标签显示
		String labelStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		if (labelStr != null && labelStr.trim().length() > 0)
			labelView.setText(labelStr);
		else
			labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));

		typedArray.recycle();
	}

	/**
	 * 获取布局文件 ， 存放该模块的里面的控件的布局，根据模块的需要进行布局
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 获取标签控件
	 * 
	 * @return
	 */
	protected abstract View getLableViewId();

	/**
	 * 获取spinner控件
	 * 
	 * @return
	 */
	protected abstract View getSpinnerViewId();

	/**
	 * 存放对话框中传入的数据集合，用于显示
	 * 
	 * @param items
	 */
	public void setSpinnerItem(List<SpinnerItem> items) {
		// items is refilled in place rather than replaced, because a dialog that is already built
		// holds this same list. The entries are the caller's own objects, so their check flags are
		// cleared too, while selectedItem and the shown text stay unchanged.
		this.items.clear();
		this.items.addAll(items);
		if (null != this.items && this.items.size() > 0) {
			for (int i = 0; i < this.items.size(); i++) {
				this.items.get(i).setCheck(false);
			}
		}
	}

	/**
	 * 
	 * @return 被选中的被对话框中value对象
	 */
	public String getSelectedItemValue() {
		// 多选
		if (spinnerType == 9) {
			// Multi-choice reads the check flags, not selectedItem: with values 1, 2 and 3 where
			// the first and third are checked, the result is "1,3", in list order.
			StringBuffer sb = new StringBuffer();
			for (SpinnerItem item : items) {
				if (item.getCheck()) {
					if (sb.length() > 0) {
						sb.append(",");
						sb.append(item.getValue());
					} else {
						sb.append(item.getValue());
					}
				}
			}
			return sb.toString();
		}

		// 单选
		return StringUtil.isBlankOrNullString(selectedItem.getValue()) ? "" : selectedItem.getValue();
	}

	/**
	 * 回写spinner ，根据传入的值选择相应的项，并把item的文本显示到控件文本框上
	 * 
	 * @param Value
	 *            如果是多选，以逗号分割
	 */
	public void setSelectedByValue(String Value) {
		// Value must not be null. A blank value clears every flag and selectedItem and empties the
		// shown text.
		StringBuffer sb = new StringBuffer("");
		// 为空或空串，则清空选中
		if (StringUtil.isBlankOrNullString(Value.toString())) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setCheck(false);
			}
			selectedItem = new SpinnerItem();
		} else {
			// 多选
			if (spinnerType == 9) {
				// The shown text lists the checked entries' texts in items order, not in the order
				// of Value. With items a=1, b=2, c=3 and Value "3,2", it shows "b,c". Values with
				// no entry are ignored, and selectedItem is not touched in this branch.
				String[] valueArray = Value.toString().split(",");
				for (int i = 0; i < items.size(); i++) {
					SpinnerItem item = items.get(i);
					item.setCheck(false);
					for (String v : valueArray) {
						if (v.equals(item.getValue())) {
							item.setCheck(true);

							if (sb.length() > 0) {
								sb.append(",");
								sb.append(item.getText());
							} else {
								sb.append(item.getText());
							}
							break;
						}
					}
				}
			} else {
				// 单选
				// If nothing matches, the text and selectedItem are both cleared.
				selectedItem = new SpinnerItem();
				for (int i = 0; i < items.size(); i++) {
					// With duplicate values each text is appended with no separator, and the last
					// match becomes selectedItem.
					SpinnerItem item = items.get(i);

					if (Value.equals(item.getValue())) {
						item.setCheck(true);
						selectedItem = item;
						sb.append(item.getText());
					} else {
						item.setCheck(false);
					}
				}
			}
		}
		textView.setText(sb.toString());
	}

	/**
	 * 回写spinner ，根据传入的text选择相对应的项，并把item的文本显示到控件文本框上，只能单选
	 * 
	 * @param text
	 */
	public void setSelectedByText(String text) {
		// text must not be null. If nothing matches, the shown text and selectedItem are cleared.
		String str = "";
		// 为空或空串，则清空选中
		if (StringUtil.isBlankOrNullString(text.toString())) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setCheck(false);
			}
			selectedItem = new SpinnerItem();
		} else {
			// 单选
			selectedItem = new SpinnerItem();
			// If several entries share the text, each one is checked, the last becomes
			// selectedItem, and str holds that shared text.
			for (int i = 0; i < items.size(); i++) {
				SpinnerItem item = items.get(i);

				if (text.equals(item.getText())) {
					item.setCheck(true);
					selectedItem = item;
					str = item.getText();
				} else {
					item.setCheck(false);
				}
			}
		}
		textView.setText(str);
	}

	/**
	 * 设置spinner的文本框的值
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		// Changes only the shown text; selectedItem and the flags stay, so getText and
		// getSelectedItemValue may then disagree with getValue.
		textView.setText(value);
	}

	/**
	 * 返回spinner的文本框的值
	 * 
	 * @return
	 */
	public String getValue() {
		return (String) textView.getText();
	}

	/**
	 * 设置spinner的值
	 * 
	 * @param value
	 *            对话框中被选中的对象，单选
	 */
	public void setSelectedItemValue(String value) {
		// setSelectedItemValue, setText and setCode change selectedItem in place. When it is an
		// entry of items, as after setSelectedByValue or setSelectedByText, that entry changes
		// too.
		selectedItem.setValue(value);
	}

	/**
	 * 返回spinner的text值
	 * 
	 * @return
	 */
	public String getText() {
		return StringUtil.isBlankOrNullString(selectedItem.getText()) ? "" : selectedItem.getText();
	}

	/**
	 * 设置spinner的text值
	 * 
	 * @param text
	 *            对话框中被选中的对象，单选
	 */
	public void setText(String text) {
		selectedItem.setText(text);
	}

	/**
	 * 返回spinner的文本code值
	 * 
	 * @return
	 */
	public String getCode() {
		return StringUtil.isBlankOrNullString(selectedItem.getCode()) ? "" : selectedItem.getCode();
	}

	/**
	 * 设置spinner的code值
	 * 
	 * @param code
	 *            存放的code值
	 */
	public void setCode(String code) {
		selectedItem.setCode(code);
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

	public String getGridId() {
		return gridId;
	}

	public void setGridId(String gridId) {
		this.gridId = gridId;
	}
	public String getEventId() {
		return eventId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	@Override
	public void setClickable(boolean isClick) {
		// Only the text view's clickable state changes, and that decides whether taps reach the
		// dialog; the layout's own clickable state is not changed.
		textView.setClickable(isClick);
	}

	public View.OnClickListener getAfterClickListener() {
		return afterClickListener;
	}

	public void setAfterClickListener(View.OnClickListener afterClickListener) {
		this.afterClickListener = afterClickListener;
	}

	/**
	 * 限制监听
	 *
	 */
	public interface LimitListener {
		void onLimit();
	}

	public void setLimitListener(LimitListener limitListener) {
		this.limitListener = limitListener;
	}

	/**
	 * 显示相应的dialog ， 供调用者单独使用
	 */
	public void showDialog() {
		// dialog stays null until a click on the text view has built it, so before the first click
		// that click builds and shows it, with no limit listener in the way.
		if (dialog == null) {
			LimitListener limit = limitListener;
			limitListener = null;
			textView.callOnClick();
			// Restored so that later taps on the text view still go through the limit listener.
			limitListener = limit;
			return;
		}
		// Once the dialog is built, it is shown here directly, without consulting limitListener
		// and without the flag resync a tap performs.
		DialogHelper.showDialog(context, dialog);
	}

	/**
	 * 设置spinner的背景
	 * 
	 */
	public void setTextViewBackground(int resourceId) {
		textView.setBackgroundResource(resourceId);
	}

	/**
	 * 设置spinner的提示文字
	 * 
	 */
	public void setTextViewHint(String hint) {
		textView.setHint(hint);
	}

	/**
	 * 设置标签文本内容
	 * 
	 */
	public void setLabel(String text) {
		labelView.setText(text);
	}

	/**
	 * Read only when the list picker is first built, so it must be set before the first tap to
	 * have any effect.
	 */
	public void setListDialogCleanBtnVisible(boolean cleanBtnVisible) {
		this.cleanBtnVisible = cleanBtnVisible;
	}

	/**
	 * 同 showDialog
	 */
	public void showListDialog() {
		showDialog();
	}
}
