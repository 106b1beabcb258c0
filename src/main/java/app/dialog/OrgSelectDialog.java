/*
 * Lets the user pick one organization from a combo box and returns its code, id, name and optional
 * new-event flag as a map. initView fills the box from the supplied OrgEntity list and packs each
 * entry's fields into a comma-joined value. The confirm button splits that value back apart, hands
 * the map to OrgSelectListener and closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.wisdom.base.widget.ComboBox;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgSelectDialog extends Dialog {


    private TextView titleView;
    private ComboBox communitySpinner;
    private ComboBox channelTypeView;
    private Button confirmButton;

    private Context context;
    private List<OrgEntity> orgEntities;


    public OrgSelectDialog(Context context, List<OrgEntity> orgEntities, OrgSelectListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.orgEntities = orgEntities;
        // The listener is assigned before initView, even though its field is declared lower in the
        // class.
        this.listener = listener;
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        this.setContentView(R.layout.frame_select_org_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);

        titleView.setText("请选择组织");
        communitySpinner = (ComboBox) findViewById(R.id.communitySpinner);
        for (OrgEntity communityInfo : orgEntities) {
            // Entries without an org code are left out of the box.
            if (communityInfo.getOrgCode() != null) {
                if (communityInfo.getIsNewEvent() != null) {
                    // The value layout is code,id or code,id,isNewEvent, for example "A01,1001,1".
                    // The confirm handler depends on this order.
                    communitySpinner.addItem(communityInfo.getOrgName(), communityInfo.getOrgCode() + "," + communityInfo.getOrgId() + "," + communityInfo.getIsNewEvent());
                } else {
                    communitySpinner.addItem(communityInfo.getOrgName(), communityInfo.getOrgCode() + "," + communityInfo.getOrgId());
                }
            }
        }
        communitySpinner.refresh();
        confirmButton = (Button) findViewById(R.id.btn_sure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> param = new HashMap<>();
                // For "A01,1001,1" this yields orgcode A01, orgId 1001 and isNewEvent 1. With only
                // two parts, the isNewEvent key is left out. The split assumes that neither the
                // code nor the id contains a comma.
                String[] vs = communitySpinner.getValue().toString().split(",");
                param.put("orgId", vs[1]);
                param.put("orgcode", vs[0]);
                param.put("orgName", communitySpinner.getSelectedItem().toString());
                if (vs.length > 2) {
                    param.put("isNewEvent", vs[2]);
                }
                listener.onSelected(param);
                OrgSelectDialog.this.dismiss();
            }
        });

    }


    private OrgSelectListener listener;

    public interface OrgSelectListener {
        public void onSelected(Map<String, String> params);
    }
}
