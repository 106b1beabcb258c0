/*
 * Lets the user pick handling persons, either from a fixed default list or by drilling through an
 * organization tree fetched from the server, and sends the picks back to the add or detail screen.
 * Every pick lives in selectedMap, keyed "userId,orgId" with the display name as value. Row
 * clicks, the select-all toggle and chip deletes all change that map and then call
 * refreshSelectedView to redraw the chips. The host must be a DrugHandlePersonActivity, because
 * every request parameter and default list is read through a cast to it, and switchList may only
 * run after initViews has bound the views. submitSelection joins the map into three parallel comma
 * lists, starts the next screen and finishes the host.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.AutoLineLayout;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventAddActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventDetailActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugHandlePersonActivity;
import daldenix.DaldeNixBo;
import http2.ResponseCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHandlePerson extends BaseFragment {
    /**
     * Sends both requests: submitDrugReport fetches one level of the organization tree and
     * submitDrugDisposal fetches the users of one department. Each reply arrives as a raw JSON
     * string in the callback's onSuccess2.
     */
    private DaldeNixBo requester;

    private EditText searchEdit;
    private ImageView searchIcon;
    private LinearLayout searchLayout;

    /**
     * Holds one chip per entry of selectedMap. refreshSelectedView rebuilds it from scratch each
     * time.
     */
    private AutoLineLayout selectedPersonsLayout;

    private FrameLayout deptFrame;
    private LinearLayout deptNaviLayout;
    private LinearLayout deptLayout;
    private LinearLayout personListLayout;
    /**
     * Its tag is "yes" or "no" and records whether select-all is on, so the same tap can both tick
     * and untick.
     */
    private LinearLayout selAllLayout;
    private ImageView selAllIcon;

    private LinearLayout sureButton;

    /**
     * Set to true by showDeleteIcons and back to false by hideDeleteIcons.
     */
    public boolean deleteMode;

    /**
     * These maps are reused across requests. A gridLevel from an earlier call is still sent when
     * a later call omits it, unless the tree is loaded from its root, which clears orgId and
     * gridLevel.
     */
    private Map<String,String> orgParams = new HashMap<>();
    /**
     * Only orgId changes between calls; loadUsersByOrg overwrites it each time.
     */
    private Map<String,String> personParams = new HashMap<>();

    //私有属性：已选择的人员MAP
    private Map<String ,String> selectedMap = new LinkedHashMap<>(); //已选择人员map
    /**
     * Guards restoreSelection so the activity's earlier picks are copied into selectedMap at most
     * once per fragment instance, however often switchList runs.
     */
    private boolean selectionRestored;

    @Override
    protected void initViews(View root) {
        requester = new DaldeNixBo(context);

        searchLayout = (LinearLayout) root.findViewById(R.id.searchLayout);
        // The search bar stays hidden in both list modes.
        searchLayout.setVisibility(View.GONE);
        searchIcon = (ImageView) root.findViewById(R.id.search);
        searchEdit = (EditText) root.findViewById(R.id.searchContent);
        selectedPersonsLayout = (AutoLineLayout) root.findViewById(R.id.personLayout);
        selectedPersonsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chip area itself leaves delete mode, which a long press on a chip
                // turns on.
                hideDeleteIcons();
            }

        });

        // 左侧组织部门列表框架布局
        deptFrame = (FrameLayout) root.findViewById(R.id.deptFrame);
        // Stays hidden until a department with children is clicked, see the parent branch in
        // loadOrgTree.
        deptFrame.setVisibility(View.GONE);
        // 组织部门导航布局
        deptNaviLayout = (LinearLayout) root.findViewById(R.id.deptNavi);
        // 组织部门列表布局
        deptLayout = (LinearLayout) root.findViewById(R.id.deptLayout);
        // 组织部门下的用户列表布局
        personListLayout = (LinearLayout) root.findViewById(R.id.selPersonLayout);

        selAllLayout = (LinearLayout) root.findViewById(R.id.selAll);
        selAllIcon = (ImageView) root.findViewById(R.id.footerAll);
        // Starts as "no", so the first tap selects every row.
        selAllLayout.setTag("no");
        selAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies only to the rows currently in personListLayout, not to people in
                    // other departments.
                    if("yes".equals(selAllLayout.getTag().toString())){
                        selAllLayout.setTag("no");
                        setAllChecked("del");
                        selAllIcon.setBackgroundResource(R.drawable.icon_notick);
                    }else{
                        selAllLayout.setTag("yes");
                        setAllChecked("add");
                        selAllIcon.setBackgroundResource(R.drawable.icon_tick);
                    }
                }
            }
        );

        sureButton = (LinearLayout) root.findViewById(R.id.sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // 拼装人员名单
                    submitSelection();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_handle_person;
    }

    /**
     * "org" shows the tree from its root; any other value hides the tree and shows the activity's
     * default persons. Both branches then try restoreSelection, which does nothing after its first
     * success.
     */
    public void switchList(String type){
        if("org".equals(type)){
            // Clears the breadcrumb so navigation restarts at the root level.
            deptNaviLayout.removeAllViews();
            deptNaviLayout.setVisibility(View.VISIBLE);
            deptLayout.setVisibility(View.VISIBLE);
            //加载组织树
            loadOrgTree(null,"");
            //回显选中的人
            restoreSelection();
        }else{
            deptNaviLayout.setVisibility(View.GONE);
            deptLayout.setVisibility(View.GONE);
            //显示默认人员名单
            showPersonItems();
            //回显选中的人
            restoreSelection();
        }
    }

    /**
     * Rebuilds selectedMap from three comma lists kept by the activity, pairing entries by
     * position. For userIds "u1,u2", orgIds "o1,o2" and userNames "A,B" it stores "u1,o1"→A and
     * "u2,o2"→B. Only the chips are redrawn; list rows keep their own tick state.
     */
    private void restoreSelection(){
        String userIds = ((DrugHandlePersonActivity)getActivity()).getUserIds();
        String userNames = ((DrugHandlePersonActivity)getActivity()).getUserNames();
        String orgIds = ((DrugHandlePersonActivity)getActivity()).getOrgIds();

        // If any of the three strings is empty, nothing is restored and the flag stays false, so a
        // later call can try again. The flag is set before filling so later calls can't put back
        // people the user has since removed.
        if(!selectionRestored && !"".equals(userIds) && !"".equals(userNames) && !"".equals(orgIds)){
            selectionRestored = true;
            String [] userArray = userIds.split(",");
            String [] nameArray = userNames.split(",");
            String [] orgArray = orgIds.split(",");
            for(int i=0;i<userArray.length;i++){
                selectedMap.put(userArray[i]+","+ orgArray[i],nameArray[i]);
            }

            refreshSelectedView();
        }
    }

    /**
     * A null orgId clears orgId and gridLevel from orgParams; otherwise a blank gridLevel leaves
     * the earlier value in orgParams. Each response
     * replaces both the department list and the person list.
     */
    private void loadOrgTree(String orgId,String gridLevel){
        // Re-read from the activity on every call, so each request carries its current values.
        orgParams.put("transitionCode",((DrugHandlePersonActivity)getActivity()).getTransitionCode());
        orgParams.put("daldeNixId",((DrugHandlePersonActivity)getActivity()).getEventId());
        orgParams.put("nodeId",((DrugHandlePersonActivity)getActivity()).getNodeId());
        // A null orgId means "load the root level".
        if(orgId != null){
            orgParams.put("orgId",orgId);
        }else{
            orgParams.remove("orgId");
            orgParams.remove("gridLevel");
        }
        if(!StringUtil.isBlankOrNullString(gridLevel)){
            orgParams.put("gridLevel",gridLevel);
        }
        // The views are only touched inside onSuccess2, once the reply has arrived.
        requester.submitDrugReport(new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String responseInfo){
                // The reply is expected as {"data":{"orgTree":[...]}}. Both lists are cleared
                // before parsing, so a malformed reply leaves them empty.
                try {
                    deptLayout.removeAllViews(); //加载新部门先清除原来的部门列表
                    personListLayout.removeAllViews(); //加载新部门先清除原来的人员列表
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    JSONArray orgTree = dataJsonObject.getJSONArray("orgTree");
                    LinearLayout nodeLayout;
                    int len = orgTree.length();
                    for(int i = 0; i < len;i++){ //循环部门列表
                        // Each element must be a JSON object with boolean isParent and clickable.
                        // getBoolean throws if either is missing, which ends the loop, keeping
                        // only the rows added so far.
                        nodeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_handle_org_mitavel_item, null);
                        final JSONObject orgItem = (JSONObject) orgTree.get(i);
                        TextView orgName = (TextView) nodeLayout.findViewById(R.id.orgName);
                        orgName.setText(JsonUtil.getStringOrEmpty(orgItem, "name"));
                        final ImageView rightImage = (ImageView) nodeLayout.findViewById(R.id.rightIcon);

                        rightImage.setVisibility(View.GONE);
                        final boolean isParent = orgItem.getBoolean("isParent");
                        final boolean clickable = orgItem.getBoolean("clickable");
                        // The arrow marks a department that has sub-departments to drill into.
                        if(isParent){
                            rightImage.setVisibility(View.VISIBLE);
                        }
                        // A department with neither children nor selectable users is still listed
                        // but gets no click listener.
                        if(!isParent && !clickable){
                            //不支持下级，且选不了此部门
                        }else{
                            nodeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each click adds a breadcrumb item. Its hidden naviOrgId text
                                    // keeps the department id so the item can reload this level
                                    // later.
                                    final LinearLayout naviLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_handle_org_navi_item, null);
                                    TextView naviOrgName = (TextView) naviLayout.findViewById(R.id.naviOrgName);
                                    naviOrgName.setText(JsonUtil.getStringOrEmpty(orgItem, "name"));
                                    TextView naviOrgId = (TextView) naviLayout.findViewById(R.id.naviOrgId);
                                    naviOrgId.setText(JsonUtil.getStringOrEmpty(orgItem, "id"));

                                    // Must run before addView: updateOrgNavi activates only the
                                    // items already present, so the newly added item stays the
                                    // inactive current level.
                                    updateOrgNavi(naviLayout);
                                    deptNaviLayout.addView(naviLayout);
                                    if (isParent) {  //支持点击查看下级部门
                                        // Passes the department's gridLevel; if it is blank, the
                                        // gridLevel already in orgParams is sent again.
                                        loadOrgTree(JsonUtil.getStringOrEmpty(orgItem, "id"), JsonUtil.getStringOrEmpty(orgItem, "gridLevel")); //加载下级部门
                                        // Clears the list right away rather than waiting for the
                                        // reply, so the old level is never shown under the new
                                        // breadcrumb.
                                        deptLayout.removeAllViews(); //部门导航改变后，部门列表清空
                                        deptFrame.setVisibility(View.VISIBLE); //左侧显示部门列表框
                                    }
                                    //查人
                                    if(clickable){  //该部门可查看下级人员
                                        // The person list is filled when the user reply arrives;
                                        // for a non-clickable department it is emptied at once
                                        // instead.
                                        loadUsersByOrg(JsonUtil.getStringOrEmpty(orgItem,"id")); //加载下级部门人员
                                    }else{
                                        personListLayout.removeAllViews(); //清空人员列表
                                    }
                                }
                            });
                        }
                        deptLayout.addView(nodeLayout);
                    }
                } catch (Exception e) {
                    // On any parse or view error the trace is printed and the lists stay as left
                    // above.
                    e.printStackTrace();
                }
            }

        }, orgParams);
    }

    /**
     * 显示不需要请求的固定人员列表
     */
    private void showPersonItems(){
        // Builds rows from the activity's default comma lists, paired by position. userIds
        // "u1,u2", orgIds "o1,o2" and names "A,B" give rows A and B. An empty userIds string still
        // splits into one empty item, which yields one blank row.
        personListLayout.removeAllViews();

        String userIds = ((DrugHandlePersonActivity)getActivity()).getDefaultUserIds();
        String orgIds = ((DrugHandlePersonActivity)getActivity()).getDefaultOrgIds();
        String userNames = ((DrugHandlePersonActivity)getActivity()).getDefaultUserNames();
        final String [] userIdArray = userIds.split(",");
        final String [] orgIdArray = orgIds.split(",");
        final String [] nameArray = userNames.split(",");

        for(int i=0;i<userIdArray.length;i++){
            final RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_handle_person_list_item, null);
            // The tag, "yes" or "no", is the row's checked state; setAllChecked and
            // clickSelectedItem read and change it.
            itemLayout.setTag("no");
            TextView itemName = (TextView) itemLayout.findViewById(R.id.itemName);
            TextView userId = (TextView) itemLayout.findViewById(R.id.userId);
            TextView orgId = (TextView) itemLayout.findViewById(R.id.orgId);
            final ImageView checkIcon = (ImageView) itemLayout.findViewById(R.id.check);
            itemName.setText(nameArray[i]);
            userId.setText(userIdArray[i]);
            orgId.setText(orgIdArray[i]);
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int index = i;
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("yes".equals(itemLayout.getTag().toString())){
                        itemLayout.setTag("no");
                        checkIcon.setBackgroundResource(R.drawable.icon_notick);
                        // The key has the same "userId,orgId" form that restoreSelection and
                        // submitSelection use.
                        selectedMap.remove(userIdArray[index]+","+orgIdArray[index]);
                    }else{
                        itemLayout.setTag("yes");
                        selectedMap.put(userIdArray[index]+","+orgIdArray[index],nameArray[index]);
                        checkIcon.setBackgroundResource(R.drawable.icon_tick);
                    }
                    refreshSelectedView();
                }
            });

            personListLayout.addView(itemLayout);
        }
    }

    /**
     * 全选或取消全选
     * @param type
     */
    private void setAllChecked(String type){
        // "add" ticks every shown row and anything else unticks them. Ids and names are read back
        // from each row's TextViews. Re-adding an existing key only overwrites its name, and an
        // empty list skips even the chip refresh.
        int childCount = personListLayout.getChildCount();
        if(childCount > 0){
            android.widget.RelativeLayout itemLayout;
            TextView itemName,userId,orgId;
            ImageView checkIcon;
            for(int i=0;i<childCount;i++){
                itemLayout = (android.widget.RelativeLayout) personListLayout.getChildAt(i);
                itemName = (TextView) itemLayout.findViewById(R.id.itemName);
                userId = (TextView) itemLayout.findViewById(R.id.userId);
                orgId = (TextView) itemLayout.findViewById(R.id.orgId);
                checkIcon = (ImageView) itemLayout.findViewById(R.id.check);

                if("add".equals(type)){
                    itemLayout.setTag("yes");
                    selectedMap.put(userId.getText().toString()+","+orgId.getText().toString() ,itemName.getText().toString());
                    checkIcon.setBackgroundResource(R.drawable.icon_tick);
                }else{
                    itemLayout.setTag("no");
                    selectedMap.remove(userId.getText().toString()+","+orgId.getText().toString());
                    checkIcon.setBackgroundResource(R.drawable.icon_notick);
                }
            }
            refreshSelectedView();
        }
    }

    private void loadUsersByOrg(final String orgId){
        // Only the department changes per call; the other three values come from the activity as
        // in loadOrgTree.
        personParams.put("orgId",orgId);

        personParams.put("transitionCode",((DrugHandlePersonActivity)getActivity()).getTransitionCode());
        personParams.put("daldeNixId",((DrugHandlePersonActivity)getActivity()).getEventId());
        personParams.put("nodeId",((DrugHandlePersonActivity)getActivity()).getNodeId());
        requester.submitDrugDisposal(new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String responseInfo) {
                // Cleared outside the try, so even an unparsable reply leaves the list empty
                // rather than stale.
                personListLayout.removeAllViews(); //加载新部门先清除原来的人员列表
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    // Expects {"data":{"userList":[...]}}. A user missing userId, orgId or
                    // partyName gets an empty string from getStringOrEmpty.
                    JSONArray userArray = dataJsonObject.getJSONArray("userList");
                    for(int i = 0; i < userArray.length();i++){
                        final JSONObject userObj = (JSONObject) userArray.get(i);
                        final android.widget.RelativeLayout itemLayout = (android.widget.RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_handle_person_list_item, null);
                        itemLayout.setTag("no");
                        TextView itemName = (TextView) itemLayout.findViewById(R.id.itemName);
                        TextView userId = (TextView) itemLayout.findViewById(R.id.userId);
                        TextView orgId = (TextView) itemLayout.findViewById(R.id.orgId);
                        final ImageView checkIcon = (ImageView) itemLayout.findViewById(R.id.check);
                        itemName.setText(JsonUtil.getStringOrEmpty(userObj,"partyName"));
                        userId.setText(JsonUtil.getStringOrEmpty(userObj,"userId"));
                        orgId.setText(JsonUtil.getStringOrEmpty(userObj,"orgId"));
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if("yes".equals(itemLayout.getTag().toString())){
                                    itemLayout.setTag("no");
                                    checkIcon.setBackgroundResource(R.drawable.icon_notick);
                                    // The key is rebuilt from the JSON object, which gives the
                                    // same text shown in the row's hidden userId and orgId views.
                                    selectedMap.remove(JsonUtil.getStringOrEmpty(userObj,"userId")+","+JsonUtil.getStringOrEmpty(userObj,"orgId"));
                                }else{
                                    itemLayout.setTag("yes");
                                    selectedMap.put(JsonUtil.getStringOrEmpty(userObj,"userId")+","+JsonUtil.getStringOrEmpty(userObj,"orgId") ,JsonUtil.getStringOrEmpty(userObj,"partyName"));
                                    checkIcon.setBackgroundResource(R.drawable.icon_tick);
                                }
                                refreshSelectedView();
                            }
                        });

                        personListLayout.addView(itemLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },personParams);
    }

    /**
     * 更新部门导航
     * @param naviLayout 最新的导航item布局对象
     */
    private void updateOrgNavi(LinearLayout naviLayout){
        ImageView rightIconView;

        //新的导航项先隐藏右侧图标
        rightIconView = (ImageView) naviLayout.findViewById(R.id.rightIcon);
        rightIconView.setVisibility(View.GONE);

        // Turns every existing breadcrumb into a blue, clickable link back to its level. With
        // items [Root, A] and a click on B, Root and A become links and B is added as the inactive
        // current level.
        if(deptNaviLayout.getChildCount()>=1){
            int childCount = deptNaviLayout.getChildCount();
            //已有导航项文本改为蓝色，显示右侧图标并可点击返回
            for(int i = 0; i < childCount; i++){
                final LinearLayout naviItem = (LinearLayout) deptNaviLayout.getChildAt(i);
                final TextView naviOrgNameView = (TextView) naviItem.findViewById(R.id.naviOrgName);
                final TextView naviOrgIdView = (TextView) naviItem.findViewById(R.id.naviOrgId);
                final ImageView rightIconView1 = (ImageView) naviItem.findViewById(R.id.rightIcon);
                naviOrgNameView.setTextColor(Color.BLUE);
                rightIconView1.setVisibility(View.VISIBLE);
                naviItem.setEnabled(true);
                // The captured index stays valid because a click removes only the items after it,
                // and earlier items never move.
                final int clickIndex = i;
                naviItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count is read at click time, since more items may have been added
                        // after this listener was set.
                        int childCount = deptNaviLayout.getChildCount();
                        naviItem.setEnabled(false);
                        rightIconView1.setVisibility(View.GONE);
                        naviOrgNameView.setTextColor(Color.parseColor("#666666"));
                        // For three items and a click on index 0, removeViews(1, 2) leaves only
                        // that item, which then turns grey and disabled as the current level.
                        deptNaviLayout.removeViews((clickIndex+1),(childCount-clickIndex-1));
                        // A blank gridLevel leaves the one already in orgParams in place. The
                        // person list is not reloaded here.
                        loadOrgTree(naviOrgIdView.getText().toString(),"");
                    }
                });
            }
        }
    }

    /**
     * 刷新已选择的人员列表
     */
    private void refreshSelectedView(){
        // Chips follow selectedMap's insertion order. An empty map hides the whole area.
        selectedPersonsLayout.removeAllViews();//清空已选人员列表
        if(selectedMap.size()>0){ //人员map有数据则显示选择框并重新渲染
            selectedPersonsLayout.setVisibility(View.VISIBLE);
            for(Object key : selectedMap.keySet()){
                final String userKey = key.toString();
                final RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_handle_person_item, null);
                TextView itemName = (TextView) itemLayout.findViewById(R.id.name);
                ImageView delItem = (ImageView) itemLayout.findViewById(R.id.delItem);
                itemName.setText(selectedMap.get(userKey).toString());
                // The key is removed first, then the chips are redrawn, and then the matching
                // ticked row, if one is shown, is clicked so it unticks too. That row's own remove
                // then finds nothing to remove.
                delItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedMap.remove(userKey); //删除map中的key
                        refreshSelectedView(); //重新刷新已经选择的人员列表
                        clickSelectedItem(userKey); //选中的人员默认列表切换
                    }
                });

                // A long press on any chip shows the delete icon on all of them.
                itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteIcons();//显示删除图标
                        return true;
                    }
                });

                selectedPersonsLayout.addView(itemLayout); //添加选中的人员项
            }

        }else{
            selectedPersonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 在选中的人员名单显示删除图标
     */
    public void showDeleteIcons(){
        deleteMode = true;
        int childCount = selectedPersonsLayout.getChildCount();
        if(childCount > 0){
            for(int i = 0; i < childCount; i++){
                android.widget.RelativeLayout personItem = (android.widget.RelativeLayout) selectedPersonsLayout.getChildAt(i);
                ImageView delItem = (ImageView) personItem.findViewById(R.id.delItem);
                delItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 选中的人员名单隐藏删除图标
     */
    public void hideDeleteIcons(){
        deleteMode = false;
        int childCount = selectedPersonsLayout.getChildCount();
        if(childCount > 0){
            for(int i = 0; i < childCount; i++){
                android.widget.RelativeLayout personItem = (android.widget.RelativeLayout) selectedPersonsLayout.getChildAt(i);
                ImageView delItem = (ImageView) personItem.findViewById(R.id.delItem);
                // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
                delItem.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Finds the first ticked row whose "userId,orgId" equals the key and clicks it, letting the
     * row's own listener untick it and update the map. If no such row is shown, for example after
     * moving to another department, nothing happens.
     */
    private void clickSelectedItem(String userKey){
        int childCount = personListLayout.getChildCount();
        if(childCount > 0){
            android.widget.RelativeLayout itemLayout;
            for(int i = 0; i < childCount; i++){
                itemLayout = (android.widget.RelativeLayout) personListLayout.getChildAt(i);
                TextView userId = (TextView) itemLayout.findViewById(R.id.userId);
                TextView orgId = (TextView) itemLayout.findViewById(R.id.orgId);
                // The tag is compared directly because the rows' tags are only ever set to the
                // strings "yes" and "no".
                if("yes".equals(itemLayout.getTag()) && userKey.equals(userId.getText().toString()+","+orgId.getText().toString()) ){
                    itemLayout.performClick();
                    break;
                }
            }
        }
    }

    /**
     * Joins selectedMap in insertion order into three parallel lists. {"u1,o1":"A","u2,o2":"B"}
     * gives userIds "u1,u2", userNames "A,B" and orgIds "o1,o2". An empty map sends three empty
     * strings.
     */
    private void submitSelection() {
        String userIds = "";
        String userNames = "";
        String orgIds = "";
        if(selectedMap.size()>0){
            StringBuilder idSb = new StringBuilder();
            StringBuilder nameSb = new StringBuilder();
            StringBuilder orgSb = new StringBuilder();
            for(Object key : selectedMap.keySet()){
                String selectedKey = key.toString();
                String name = selectedMap.get(selectedKey).toString();
                // Index 0 of the split key is the user id and index 1 is the org id, matching how
                // every key is built.
                String [] keyArray = selectedKey.split(",");
                String userId = keyArray[0];
                String orgId = keyArray[1];

                nameSb.append(name);
                nameSb.append(",");
                idSb.append(userId);
                idSb.append(",");
                orgSb.append(orgId);
                orgSb.append(",");
            }
            // Drops the trailing comma from each list; all three builders grow together, so the
            // lengths match.
            if(idSb.length() > 0 && nameSb.length() > 0){
                userIds=idSb.substring(0,idSb.length()-1);
                userNames=nameSb.substring(0,nameSb.length()-1);
                orgIds=orgSb.substring(0,orgSb.length()-1);
            }
        }

        // A module of "add" returns to the add screen; any other value goes to the detail screen.
        // Both get the same three extras.
        if("add".equals(((DrugHandlePersonActivity)getActivity()).getModule())){
            Intent intent = new Intent(context, DrugEventAddActivity.class);
            intent.putExtra("userIds", userIds);
            intent.putExtra("userNames", userNames);
            intent.putExtra("orgIds", orgIds);
            startActivity(intent);
        }else{
            Intent intent = new Intent(context, DrugEventDetailActivity.class);
            intent.putExtra("userIds", userIds);
            intent.putExtra("userNames", userNames);
            intent.putExtra("orgIds", orgIds);
            startActivity(intent);
        }
        // Finishes the host so this picker is not left behind the screen just started.
        getActivity().finish();
    }
}
