/*
 * Shows a dialog for entering one visit person's name and type and returns the result as a string
 * map through OnVisitPersonAddedListener. The header's right button acts as save: it checks that
 * both fields are filled, writes them into the map, notifies the listener and closes the dialog.
 * Calling setVisitInfo before saving turns the dialog into an editor for an existing map, which is
 * then updated in place.
 */
package persondialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 走访人员添加
 */
public class AddVisitPersonDialog extends Dialog {

	private Activity activity;

	private BaseTitleView titleView;

	private ExpandEditText nameEdit; // 姓名

	private ExpandDialogSpinner typeSpinner; // 类型

	/**
	 * Null until setVisitInfo supplies a map or the first valid save creates one.
	 */
	Map<String, String> visitInfo;

	private OnVisitPersonAddedListener listener;

	public AddVisitPersonDialog(Activity activity,
			OnVisitPersonAddedListener listener, int theme) {
		super(activity, theme);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_visit_person);

		this.listener = listener;
		// 初始化Head
		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("走访人员添加");
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setRightButtonImage(R.drawable.head_save_btn);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(nameEdit.getValue())
						&& !TextUtils.isEmpty(typeSpinner.getSelectedItemValue())) {
					// Only a newly created map gets an id, taken from the current time in
					// milliseconds; a map given through setVisitInfo keeps its own id.
					if (visitInfo == null) {
						visitInfo = new HashMap<String, String>();
						visitInfo.put("id", System.currentTimeMillis() + "");
					}
					visitInfo.put("name", nameEdit.getValue());
					visitInfo.put("type", typeSpinner.getSelectedItemValue());
					// "type" holds the spinner's selected value and "typeCN" its displayed text.
					visitInfo.put("typeCN", typeSpinner.getValue());
					listener.onVisitInfoChanged(visitInfo);
					cancel();
				} else {
					TipsToast.showShortError(AddVisitPersonDialog.this.activity,
							"走访人员姓名及人员类型不能为空");
				}
			}

		});

		// These views are found after the save listener is registered, which works because the
		// listener reads them only when clicked.
		nameEdit = (ExpandEditText) findViewById(R.id.name);
		typeSpinner = (ExpandDialogSpinner) findViewById(R.id.type);
		typeSpinner.setSpinnerItem(DataManager.getInstance()
				.getVisitPartTypeDC());

		if (visitInfo != null) {
			nameEdit.setValue(visitInfo.get("name"));
			typeSpinner.setSelectedByValue(visitInfo.get("type"));
		}
	}

	/**
	 * Must be called after construction, since it writes into the views found there; a null map
	 * leaves the fields showing their current contents.
	 */
	public void setVisitInfo(Map<String, String> visitInfo) {
		this.visitInfo = visitInfo;
		if (visitInfo != null) {
			nameEdit.setValue(visitInfo.get("name"));
			typeSpinner.setSelectedByValue(visitInfo.get("type"));
		}
	}

	public interface OnVisitPersonAddedListener {
		public void onVisitInfoChanged(Map<String, String> visitInfo);
	}
}
