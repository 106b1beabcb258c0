/*
 * Shows a person-selection dialog built from a TreeView, a search box and an org-scope spinner,
 * and returns the chosen names and ids through a PartyConfirmListener. Picking a spinner item
 * reloads the tree through the TreeDialogHelper presenter, using the current search text and scope
 * value. The search button asks the presenter to search instead. The confirm button reads names
 * and ids back from the tree, applies the optional maxCount limit, calls the listener and closes.
 * Every constructor sets the content view and runs initViews before it creates the presenter. The
 * view listeners read the presenter field at the time they fire, not at creation.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectDialog extends Dialog {
    private TextView titleView;

    private Button sureButton;

    private Context context;

    private PartyConfirmListener listener;

    private TreeView treeView;

    private ExpandSearchText searchText;

    private ExpandSpinner orgSpinner;

    private TreeDialogHelper presenter;

    /**
     * Zero or below means no limit; a positive value caps how many comma-separated ids the confirm
     * button accepts.
     */
    private int maxCount = 0;

    private String presetPartyName;

    private String presetPartyId;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Builds the presenter in "single" mode with the listener. maxCount is stored after initViews,
     * which is fine because the confirm handler reads it only at click time.
     */
    public ContactSelectDialog(Context context, PartyConfirmListener listener, int maxCount) {
        super(context, R.style.CustomDialogStyle);

        this.context = context;

        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.select_contact);

        this.listener = listener;

        // initViews looks up views with findViewById, so the layout must already be set.
        initViews();

        this.maxCount = maxCount;

        presenter = new TreeDialogHelper(this, "single", listener);

        presenter.setNames(presetPartyName);

        presenter.setIds(presetPartyId);

    }

    public ContactSelectDialog(Context context, PartyConfirmListener listener, String presetPartyName, String presetPartyId) {
        super(context, R.style.CustomDialogStyle);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.select_contact);

        this.listener = listener;

        this.presetPartyName = presetPartyName;

        this.presetPartyId = presetPartyId;

        initViews();

        presenter = new TreeDialogHelper(this);

        presenter.setNames(presetPartyName);

        presenter.setIds(presetPartyId);

    }

    public ContactSelectDialog(Context context, PartyConfirmListener listener) {
        super(context, R.style.CustomDialogStyle);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.select_contact);

        this.listener = listener;

        initViews();

        presenter = new TreeDialogHelper(this);
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("人员选择");

        sureButton = (Button) findViewById(R.id.sureBtn);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If there is no listener or the tree reports null names, the click does nothing
                // and the dialog stays open.
                if (listener != null && treeView.getPartyNames() != null) {
                    if (maxCount > 0) {
                        // Counts the selection by splitting on commas; for example, maxCount 2
                        // with ids "a,b,c" gives 3 > 2, so the toast shows and the dialog stays
                        // open. An empty id string still splits into one element.
                        String[] param = treeView.getSelectedIds().split(",");
                        if (param.length > maxCount) {
                            TipsToast.showShortError(context, "当前最多只能选择 " + maxCount + " 人");
                            return;
                        }
                    }
                    listener.onPartyConfirmed(treeView.getPartyNames(), treeView.getSelectedIds());
                    // Closes the dialog only after the listener has received the selection.
                    cancel();
                }
            }
        });


        treeView = (TreeView) findViewById(R.id.treeView);

        searchText = (ExpandSearchText) findViewById(R.id.expand_search);

        orgSpinner = (ExpandSpinner) findViewById(R.id.orgSpinner);

        // The second argument of each item is the scope value passed to the presenter as the
        // spinner's selected value.
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        spinnerItems.add(new SpinnerItem("本部门及下属部门", "1"));
        spinnerItems.add(new SpinnerItem("同级部门", "2"));
        spinnerItems.add(new SpinnerItem("上级部门", "3"));
        orgSpinner.setSpinnerItem(spinnerItems);

        orgSpinner.setListener(new AdapterView.OnItemSelectedListener() {

                                   @Override
                                   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                       // Each selection reloads the tree, combining the current
                                       // search text with the new scope.
                                       presenter.loadTree(searchText.getValue(), orgSpinner.getSelectedItemValue());
                                   }

                                   @Override
                                   public void onNothingSelected(AdapterView<?> parent) {

                                   }
                               }
        );

        searchText.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query is refused with a toast, and no search is made.
                if ("".equals(searchText.getValue())) {
                    TipsToast.showShortError(context, "查找内容不能为空");
                    return;
                }
                presenter.searchContacts(searchText.getValue(), orgSpinner.getSelectedItemValue());
            }
        });

    }

    /**
     * Receives the names and ids exactly as TreeView builds them.
     */
    public interface PartyConfirmListener {
        void onPartyConfirmed(String partyName, String partyId);
    }

}
