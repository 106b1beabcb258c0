/*
 * Builds a multi-person selection dialog that collects picked contacts into a list shown under the
 * tree and returns them on confirm. selectedList holds maps keyed by "userId" and "partyName". The
 * same list instance backs the MapListAdapter, so every change is followed by
 * notifyDataSetChanged, updateListHeight and a new count label. ContactSelectHelper reports picks
 * and un-picks through ContactSelectionListener; the adapter's delete callback and addItems also
 * change the list. The confirm button joins names and userIds with commas and hands them, with a
 * count text, to ContactConfirmListener.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import app.dispute.adapter.MapListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiContactSelectDialog extends Dialog {

    private TextView titleView;

    private ListView listView;

    private MapListAdapter contactAdapter;

    private Button sureButton;

    private Context context;

    private ContactConfirmListener listener;

    private TreeViewNew treeView;

    private ExpandSearchText searchText;

    private ExpandSpinner orgSpinner;

    /**
     * Owned by this dialog and shared by reference with contactAdapter; the ListView only reflects
     * changes after notifyDataSetChanged.
     */
    private List<Map<String, String>> selectedList = new ArrayList<Map<String, String>>();

    private ExpandRequiredText countText;

    private ContactSelectHelper presenter;

    public MultiContactSelectDialog(Context context, ContactConfirmListener listener) {
        super(context, R.style.CustomDialogStyle);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.select_contact1);

        this.listener = listener;

        initViews();

        presenter = new ContactSelectHelper(this, new ContactSelectionListener() {
            @Override
            public void onContactsAdded(List<Map<String, String>> list) {
                // Appends only incoming contacts whose userId is not yet selected. The scan runs
                // from the end of the incoming list, so new entries land in reverse order: adding
                // [A,B] to [C] gives [C,B,A].
                if(selectedList.size()>0){
                    boolean isContained;
                    for(int i = list.size()-1;i>=0;i--){
                        isContained = false;
                        for(int j=selectedList.size()-1;j>=0;j--){
                            if(selectedList.get(j).get("userId").equals(list.get(i).get("userId"))){
                                isContained = true;
                            }
                        }
                        if (isContained == false){
                            selectedList.add(list.get(i));
                        }else if(list.size() == 1&&isContained == true){
                            TipsToast.showShortError(context, "该人员已在选中列表里面!");
                        }
                    }
                }else{
                    // Because selectedList was empty, its indexes line up with list after addAll.
                    // remove(Object) then drops the first entry equal to list.get(i) whenever
                    // another entry shares its userId.
                    selectedList.addAll(list);
                    //去掉重复的人员
                    boolean repeat;
                    for(int i = selectedList.size()-1;i>=0;i--){
                        repeat = false;
                        for(int j=selectedList.size()-1;j>=0;j--){
                            if(selectedList.get(j).get("userId").equals(selectedList.get(i).get("userId"))&&i!=j){
                                repeat = true;
                            }
                        }

                        if(repeat ==true){
                            selectedList.remove(list.get(i));
                        }
                    }
                }

                contactAdapter.notifyDataSetChanged();

                updateListHeight();

                // Scrolls to the last row so the newest additions are visible once the height is
                // recalculated.
                listView.setSelection(listView.getCount()-1);
                // listView.getCount() follows the adapter, which is backed by selectedList, so
                // this shows the current selection size.
                countText.setText("已选中"+listView.getCount()+"人："); //显示数量

            }

            @Override
            public void onContactsRemoved(List<Map<String, String>> list) {
                // Removes every selected entry that matches any incoming userId. The inner loop
                // walks backwards so that removing index j does not shift entries that are still
                // to be checked.
                for(int i = list.size()-1;i>=0;i--){
                    for(int j=selectedList.size()-1;j>=0;j--){

                        if(selectedList.get(j).get("userId").equals(list.get(i).get("userId"))){
                            selectedList.remove(j);
                        }

                    }
                }

                contactAdapter.notifyDataSetChanged();

                updateListHeight();

                countText.setText("已选中"+listView.getCount()+"人："); //显示数量
            }
        });
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("人员选择");

        sureButton = (Button) findViewById(R.id.sureBtn);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(listener != null){
                   Map<String,String> map;

                   // With no selection, all three strings stay empty but the listener is still
                   // called.
                   String partyName = "";
                   String userId = "";
                   String contactsChecked = "";
                   // A comma follows every name and id and the last one is cut below. For example,
                   // two contacts give "A,B" and "1,2".
                   for(int i=0;i<selectedList.size();i++){
                       map = selectedList.get(i);
                       partyName += map.get("partyName") + ",";
                       userId += map.get("userId") + ",";
                   }

                   if(partyName.length() >0){
                       partyName = partyName.substring(0,partyName.length()-1);
                   }
                   if(userId.length() >0){
                       userId = userId.substring(0,userId.length()-1);
                   }
                   // The count text is left empty when nothing is selected.
                   if(selectedList.size()>0){
                       contactsChecked = "已选中"+selectedList.size()+"人";
                   }

                   listener.onConfirm(partyName,userId,contactsChecked);

                   cancel();
               }
            }
        });

        treeView = (TreeViewNew) findViewById(R.id.treeView);

        searchText = (ExpandSearchText) findViewById(R.id.expand_search);

        orgSpinner = (ExpandSpinner) findViewById(R.id.orgSpinner);

        listView =(ListView) findViewById(R.id.gwlz_lv_select);

        // Delete callback from a row; the bound check ignores an index that no longer exists in
        // the list.
        contactAdapter = new MapListAdapter(context, selectedList, new MapListAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int index) {

                if(index<selectedList.size()){
                    selectedList.remove(index);
                }

                contactAdapter.notifyDataSetChanged();

                updateListHeight();

                countText.setText("已选中"+listView.getCount()+"人："); //显示数量
            }
        });

        // Must be found before any add/remove/delete callback runs, because each of them writes
        // the count here.
        countText = (ExpandRequiredText) findViewById(R.id.tv_count);

        listView.setAdapter(contactAdapter);

        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        spinnerItems.add(new SpinnerItem("本部门及下属部门", "1"));
        spinnerItems.add(new SpinnerItem("同级部门", "2"));
        spinnerItems.add(new SpinnerItem("上级部门", "3"));
        orgSpinner.setSpinnerItem(spinnerItems);

        orgSpinner.setListener(new AdapterView.OnItemSelectedListener() {

                                   @Override
                                   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                       // No reload happens when the selected value is "1001".
                                       if(!orgSpinner.getSelectedItemValue().equals("1001")){
                                           presenter.loadTypeTree(searchText.getValue(), orgSpinner.getSelectedItemValue());
                                       }
                                   }

                                   @Override
                                   public void onNothingSelected(AdapterView<?> parent) {

                                   }
                               }
        );

        searchText.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the single-select dialog, an empty query is not refused; it reloads the
                // tree for the current scope instead of searching.
                if ("".equals(searchText.getValue())) {
                    presenter.loadTypeTree(searchText.getValue(), orgSpinner.getSelectedItemValue());
                    return;
                }
                presenter.searchContacts(searchText.getValue(), orgSpinner.getSelectedItemValue());
            }
        });
    }

    /**
     * Appends the given maps as they are, without the userId duplicate check that onContactsAdded
     * applies.
     */
    public void addItems(List<Map<String, String>> addressDtos) {
        selectedList.addAll(addressDtos);
        contactAdapter.notifyDataSetChanged();
        updateListHeight();
        listView.setSelection(listView.getCount() - 1);//updateListHeight() 后重置选中项
        countText.setText("已选中"+listView.getCount()+"人："); //显示数量
    }

    /**
     * With four or more rows, the list gets the fixed gwlz_lv_height dimension and scrolls inside
     * it. With fewer rows, it is sized to fit its content: for example, two rows measuring 40 px
     * with a 1 px divider give 2 × (40 + 1) = 82 px, and an empty list gets height 0.
     */
    public void updateListHeight() {
        //listView的高度
        int listHeight = 0;
        if (listView.getCount() >= 4) {
            listHeight = (int) context.getResources().getDimension(R.dimen.gwlz_lv_height);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = listHeight;
            listView.setLayoutParams(params);
        } else {
            for (int i = 0; i < contactAdapter.getCount(); i++) {
                View item = contactAdapter.getView(i, null, listView);
                // A measure spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural
                // height.
                item.measure(0, 0);
                listHeight += item.getMeasuredHeight() + listView.getDividerHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = listHeight;
            listView.setLayoutParams(params);
        }
    }

    /**
     * partyName and partyId are comma-joined in selection order; contactsChecked is the count
     * text, or empty for no selection.
     */
    public interface ContactConfirmListener {
        void onConfirm(String partyName, String partyId,String contactsChecked);
    }

    /**
     * Implemented inline by this dialog and called by ContactSelectHelper when contacts are picked
     * or un-picked in the tree.
     */
    public interface ContactSelectionListener {
        void onContactsAdded(List<Map<String, String>> addressDto);

        void onContactsRemoved(List<Map<String, String>> addressDto);
    }
}
