/*
 * Shows a contact picker made of a tree view, a department-scope spinner and a search box, and
 * hands the chosen names and ids back through ContactSelectListener. The constructor sets the
 * layout, wires the views in initView, and only then creates the TreeDialogHelper. The spinner and
 * search callbacks read presenter only when they fire, and pass it the search text and the
 * spinner's scope code. Pressing the title bar's right button reports the tree's current selection
 * and closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.TreeDialogHelper;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.TreeView;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectDialog extends Dialog {

    public interface ContactSelectListener {
        public void onSelected(String partyNames, String selectIds);
    }

    private Context context;
    private ContactSelectListener listener;
    private BaseTitleView titleBar;
    private TreeView treeView;
    private ExpandSpinner spinner;
    private ExpandSearchText searchText;
    private TreeDialogHelper presenter;
    private String defaultSelection;

    public ContactSelectDialog(final Context context, ContactSelectListener listener, String defaultSelection) {
        super(context);
        this.context = context;
        // The title feature must be requested before setContentView, and the layout must be set
        // before initView looks up its views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_contact);
        this.listener = listener;
        this.defaultSelection = defaultSelection;
        initView();
        presenter = new TreeDialogHelper(this);
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        titleBar = (BaseTitleView) findViewById(R.id.header);
        titleBar.setLeftButtonVisibility(View.GONE);
        titleBar.setTitletText("人员选择");
        titleBar.setRightButtonImage(R.drawable.head_save_btn);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is skipped when there is none or when the tree has no party names.
                // The dialog is cancelled in either case, so closing without a selection reports
                // nothing.
                if (listener != null && treeView.getPartyNames() != null) {
                    listener.onSelected(treeView.getPartyNames(), treeView.getSelectedIds());
                }
                cancel();
            }
        });
        treeView = (TreeView) findViewById(R.id.treeView);

        spinner = (ExpandSpinner) findViewById(R.id.orgSpinner);
        List<SpinnerItem> spinnerItem = new ArrayList<SpinnerItem>();
        // The second argument is the scope code that getSelectedItemValue returns and loadContacts
        // receives when this entry is selected.
        spinnerItem.add(new SpinnerItem("本部门及下属部门", "0"));
        spinnerItem.add(new SpinnerItem("同级及上级部门", "1"));
        spinner.setSpinnerItem(spinnerItem);
        spinner.setListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the scope reloads with the current search text, so both filters always
                // apply together.
                presenter.loadContacts(searchText.getValue(), spinner.getSelectedItemValue());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        searchText = (ExpandSearchText) findViewById(R.id.expand_search);
        searchText.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadContacts(searchText.getValue(), spinner.getSelectedItemValue());
            }
        });
    }


}
