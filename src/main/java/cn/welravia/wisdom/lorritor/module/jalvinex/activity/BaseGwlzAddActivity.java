/*
 * Abstract base for add screens that need contact and group pickers. initView creates the two
 * dialogs once and binds the two select-text views so that each click opens its dialog. Confirmed
 * picks are stored in selectedUserIds and selectedGroupIds for subclasses to read.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;

import app.dialog.MultiSelectDialog;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.MultiContactSelectDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGwlzAddActivity extends BaseActivity {

    /**
     * Empty string after an empty save, unlike the detail screen's null. Null before any save.
     */
    protected String selectedGroupIds;
    protected String selectedUserIds;
    protected ExpandSelectText groupNamesText;
    protected ExpandSelectText userNamesText;
    protected MultiSelectDialog groupDialog;
    protected MultiContactSelectDialog userDialog;

    @Override
    protected void initView() {
        // Both dialog callbacks use the select-text fields assigned below. Those are set before
        // any click can open a dialog.
        if (userDialog == null) {

            userDialog = new MultiContactSelectDialog(this, new MultiContactSelectDialog.ContactConfirmListener() {
                @Override
                public void onConfirm(String username, String id, String value) {
                    // Names are split on ";" and ids on ",". The raw id string is kept as
                    // selectedUserIds.
                    String[] names = username.split(";");
                    String[] ids = id.split(",");

                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < names.length; i++) {
                        map.put(ids[i], names[i]);
                    }

                    userNamesText.setSelectValue(value);
                    selectedUserIds = id;
                }
            });
        }
        if (groupDialog == null) {
            groupDialog = new MultiSelectDialog(context, new MultiSelectDialog.SaveCallback() {
                @Override
                public void onSave(Map map) {
                    // Values are joined with commas and the trailing comma is removed, so ["a",
                    // "b"] becomes "a,b". An empty save clears the ids to an empty string.
                    groupNamesText.setSelectNValue(map);
                    List values = groupNamesText.getValueList();
                    StringBuilder sb = new StringBuilder();
                    for (Object selectedItem : values) {
                        sb.append(selectedItem);
                        sb.append(",");
                    }
                    if (sb.length() > 0) {
                        selectedGroupIds = sb.substring(0, sb.length() - 1);
                    } else {
                        selectedGroupIds = "";
                    }
                }
            });
        }
        // Subclass layouts must contain both userNamesText and groupNamesText ids.
        userNamesText = (ExpandSelectText) findViewById(R.id.userNamesText);
        userNamesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDialog.show();
            }
        });
        groupNamesText = (ExpandSelectText) findViewById(R.id.groupNamesText);
        groupNamesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupDialog.show();
            }
        });
    }
}
