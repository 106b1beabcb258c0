/*
 * Dialog for entering one party by hand: name, gender, age and address. The title's save button
 * builds a PartyManEntity from the inputs, hands it to the listener and closes the dialog. An
 * empty name shows an error toast and keeps the dialog open.
 */
package app.resident.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.po.PartyManEntity;

import java.util.ArrayList;
import java.util.List;

public class WriteResidentDialog extends Dialog {

    private BaseTitleView titleView;

    private Activity activity;

    private OnResidentAddListener listener;

    private ExpandEditText nameInput;

    private ExpandSpinner genderSpinner;

    private ExpandEditText ageInput;

    private ExpandLocalText addressInput;

    public WriteResidentDialog(Activity ctx, OnResidentAddListener listener, int theme) {
        super(ctx, theme);
        this.activity = ctx;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.adapter_more_write_select);
        this.listener = listener;
        titleView = (BaseTitleView) findViewById(R.id.header);
        titleView.setTitletText("当事人填写");
        titleView.setLeftButtonVisibility(View.GONE);
        titleView.setRightButtonImage(R.drawable.head_save_btn);
        // This listener reads the input fields at click time; the constructor assigns them below
        // before the dialog is shown.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(nameInput.getValue())) {
                    PartyManEntity resident = new PartyManEntity();
                    resident.setIName(nameInput.getValue());
                    // Stores the spinner item's value, M or F, not its label.
                    resident.setIGender(genderSpinner.getSelectedItemValue());
                    // The age field is stored as the birthday, and the address as the house
                    // source.
                    resident.setIBirthday(ageInput.getValue());
                    resident.setIHouseSource(addressInput.getValue());
                    listener.onResidentAdded(resident);
                    WriteResidentDialog.this.cancel();
                } else {
                    TipsToast.showShortError(activity, "当事人姓名不能为空");
                }
            }
        });
        nameInput = (ExpandEditText) findViewById(R.id.name);
        ageInput = (ExpandEditText) findViewById(R.id.age);
        addressInput = (ExpandLocalText) findViewById(R.id.address);
        genderSpinner = (ExpandSpinner) findViewById(R.id.gender);
        // Gender options map the labels 男 and 女 to the values M and F that the save handler
        // stores.
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        items.add(new SpinnerItem("男", "M"));
        items.add(new SpinnerItem("女", "F"));
        genderSpinner.setSpinnerItem(items);
    }

    public interface OnResidentAddListener {

        /**
         * Receives the entity built from the dialog's inputs, and is called only when the name is
         * non-empty.
         */
        public void onResidentAdded(PartyManEntity resident);
    }
}
