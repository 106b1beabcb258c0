/*
 * Shows a dialog that collects a name and an ID card number and returns them as a new Person
 * through the constructor's listener. The title bar's right button saves: it shows an error toast
 * when both inputs are empty, and otherwise builds the Person, calls the listener and cancels the
 * dialog.
 */
package app.category;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.eventflow.om.Person;

public class AddPersonDialog extends Dialog {
	private BaseTitleView titleBar;
	private ExpandEditText nameInput;
	private ExpandEditText idcardInput;
	private PersonAddListener listener;
	private Activity ownerActivity;

	public interface PersonAddListener {
		public abstract void onPersonAdded(Person person);
	}

	public AddPersonDialog(Activity activity, PersonAddListener personAddListener, int theme) {
		super(activity, theme);
		ownerActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fire_check_write_person);
		listener = personAddListener;
		titleBar = ((BaseTitleView) findViewById(R.id.header));
		titleBar.setTitletText("人员添加");
		titleBar.setLeftButtonVisibility(View.GONE);
		titleBar.setRightButtonImage(R.drawable.head_save_btn);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(nameInput.getValue()) && "".equals(idcardInput.getValue())) {
					TipsToast.showShortError(ownerActivity, "姓名或公民身份号码不能为空");
				} else {
					Person person = new Person();
					person.setName(nameInput.getValue());
					person.setIdcard(idcardInput.getValue());
					// The listener runs before cancel, while the dialog is still showing; a null
					// listener would throw here.
					listener.onPersonAdded(person);
					AddPersonDialog.this.cancel();
				}
			}
		});
		// The save handler reads these fields only when clicked, which is after the constructor
		// has assigned them.
		nameInput = (ExpandEditText) findViewById(R.id.name);
		idcardInput = (ExpandEditText) findViewById(R.id.idcard);
	}
}
