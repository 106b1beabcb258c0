/*
 * Shows a read-only list of address forms, one inflated row per map, filled from that map, with an
 * empty-state view when the list is null or empty. initViews renders the list passed to the
 * constructor, and setAddresses swaps in a new list and redraws.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class AddressFragment extends BaseFragment {

    LinearLayout addressContainer;

    List<Map<String,String>> addressList;

    /**
     * Inflated once in initViews and reused for every redraw.
     */
    View emptyView;

    TextView emptyText;

    public AddressFragment(List<Map<String,String>> addressList) {
        this.addressList = addressList;
    }

    /**
     * Needs initViews to have run, since the container is created there; clearing it first also
     * detaches the reused empty view so it can be added again.
     */
    public void setAddresses(List<Map<String,String>> addressList) {
        this.addressList = addressList;
        addressContainer.removeAllViews();
        showAddresses();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_corpnew_address;
    }

    public void showAddresses() {
        // The null check sits in the loop condition, so a null list draws no rows.
        for (int i=0; this.addressList != null && i< this.addressList.size(); i++) {
            View linearLayout = LayoutInflater.from(context).inflate(R.layout.linear_address, null);
            LinearLayout childLinear = linearLayout.findViewById(R.id.view_child_linear);

            // Every row after the first shows its divider line.
            if(i != 0) {
                View lineView = linearLayout.findViewById(R.id.line);
                lineView.setVisibility(View.VISIBLE);
            }

            FormDataCollector.setValuesFromMap(childLinear,this.addressList.get(i));
            addressContainer.addView(linearLayout);
        }
        if(this.addressList != null && this.addressList.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            // The empty view goes inside the same container the rows use.
            addressContainer.addView(emptyView);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(View view) {
        this.addressContainer = view.findViewById(R.id.address_linear);
        emptyView = LayoutInflater.from(context).inflate(R.layout.list_nodata, null);
        emptyText = emptyView.findViewById(R.id.list_nodata);

        showAddresses();
    }
}
