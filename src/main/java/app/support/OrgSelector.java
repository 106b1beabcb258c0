/*
 * Makes sure a current organization is stored in AppContextUtil under userOrgId, userOrgCode and
 * userOrgName, then reports through OrgCallback. The list comes from CommData: none gives a toast
 * and onOrgFailed, exactly one is stored directly, and with several the stored code is kept if it
 * still matches a listed organization, otherwise a picker dialog lets the user choose.
 */
package app.support;

import android.content.Context;

import adapter.observer.BaseBean;

import app.ui.ToastUtil;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.common_base.data.bean.WidgetItem;
import cn.welravia.common_base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import widget.dialog.ItemPickerDialog;

/**
 * 组织选择工具类
 *
 */

public class OrgSelector  extends BaseBean{

    private static OrgSelector instance;

    public static OrgSelector getInstance(){
        if (instance==null){
            instance = new OrgSelector();
        }
        return instance;
    }

    private OrgCallback callback;

    public void selectOrg(final Context context, final OrgCallback callback){
        this.callback = null;

        List<OrgEntity> orgList = CommData.getInstance().getOrgs();
        if(orgList==null||orgList.size()==0){
            ToastUtil.showToast(context,"用户没有配置组织，请联系管理员！");
            // The toast is shown here, before onOrgFailed.
            callback.onOrgFailed();
        }else if(orgList!=null&&orgList.size()==1){
            // A single organization is stored without asking, replacing any earlier choice.
            AppContextUtil.setValue(context, "userOrgId", orgList.get(0).getOrgId());
            AppContextUtil.setValue(context, "userOrgCode", orgList.get(0).getOrgCode());
            AppContextUtil.setValue(context, "userOrgName", orgList.get(0).getOrgName());

            callback.onOrgReady();
        }else{
            String USER_ORG_CODE = AppContextUtil.getValue(context, "userOrgCode");
            // A blank stored code, or one matching no listed organization, opens the picker;
            // otherwise the earlier choice stands and onOrgReady follows at once.
            if(!isOrgCodeValid(USER_ORG_CODE)){
                ItemPickerDialog itemPickerDialog = new ItemPickerDialog(context, "请选择组织",buildOrgItems(),
                        new ItemPickerDialog.ItemSelectListener(){
                            @Override
                            public void onItemSelected(WidgetItem item) {
                                // Fields map back as buildOrgItems set them: code holds orgId,
                                // value orgCode, text orgName.
                                AppContextUtil.setValue(context, "userOrgId", item.getCode());
                                AppContextUtil.setValue(context, "userOrgCode", item.getValue());
                                AppContextUtil.setValue(context, "userOrgName", item.getText());

                                // With several organizations and no valid stored code, onOrgReady
                                // is reached only here, after an item is selected.
                                callback.onOrgReady();
                            }
                        },true);
                itemPickerDialog.show();
            }else{
                callback.onOrgReady();
            }
        }
    }

    /**
     * One picker item per organization, in CommData order.
     */
    private List<WidgetItem> buildOrgItems(){
        List<WidgetItem> result = new ArrayList<>();
        for(OrgEntity org:CommData.getInstance().getOrgs()){
            WidgetItem item = new WidgetItem();
            item.setCode(org.getOrgId());
            item.setValue(org.getOrgCode());
            item.setText(org.getOrgName());
            result.add(item);
        }
        return result;
    }

    public boolean isOrgCodeValid(String code){
        boolean result = false;
        // A null or blank code is invalid; otherwise the result is true when any organization's
        // code equals it exactly.
        if(!StringUtils.isBlank(code)){
            for(OrgEntity orgEntity:CommData.getInstance().getOrgs()){
                if (code.equals(orgEntity.getOrgCode())){
                    result = true;
                }
            }
        }
        return result;
    }

    public interface OrgCallback{
        void onOrgReady();
        void onOrgFailed();
    }

}
