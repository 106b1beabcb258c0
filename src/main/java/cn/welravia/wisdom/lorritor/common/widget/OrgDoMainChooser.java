/*
 * Keeps a shared static list of top-level organization records fetched as JSON, and shows a
 * drill-down organization picker built on PostView. loadOrgs fills orgList on a background thread
 * through fetchOrgs, and getRCodes joins their orgCode values. The adapter reuses orgList for
 * level 0 when it is non-empty, and otherwise calls fetchOrgs synchronously, sending the chosen
 * item's orgId for deeper levels. Records are read by their orgName, orgCode, orgId and leaf
 * fields, and a missing field has its error printed and is skipped.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.wisdom.base.widget.PostView;
import app.http.HttpRequest;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgDoMainChooser extends PostView {
    /**
     * Level-0 endpoint, built once when the class loads, from the base URL at that time.
     */
    public static String           topOrgUrl = app.config.ApiUrls.getBaseUrl()
                                                     + "/api/v4/index/getTopOrgDoamin.json?";
    /**
     * null until the loader thread finishes. After that it may be empty, since fetchOrgs yields an
     * empty list on failure.
     */
    public static ArrayList<JSONObject> orgList;

    public static void loadOrgs(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stores the result even when it is empty, replacing any earlier list. The level-0
                // check in loadChildren then fetches again.
                orgList = (ArrayList<JSONObject>) fetchOrgs(0, null, context);
            }
        }).start();
    }

    /**
     * Joins each organization's orgCode with commas, so codes A1 and B2 give "A1,B2". An
     * organization without orgCode adds nothing, and a null list gives "".
     */
    public static String getRCodes() {
        String rids = "";
        if (orgList != null) {
            for (JSONObject org : orgList) {
                try {
                    rids += org.getString("orgCode") + ",";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Drops the trailing comma. There is nothing to drop when no code was added.
            if (rids.length() > 0) {
                rids = rids.substring(0, rids.length() - 1);
            }
        }
        return rids;
    }

    /**
     * Installs the adapter that decides leaves, loads children and inflates the header, content,
     * node and leaf views for each level of the picker.
     */
    public OrgDoMainChooser(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setAdapter(new PostView.ItemAdapter(context) {
        	
        	public String orgUrl = app.config.ApiUrls.getBaseUrl()
                    + "/api/v4/index/getOrgDoamin.json?";
        	

            @Override
            public boolean isLeaf(int groupPosition, Object item) {
                JSONObject org = (JSONObject) item;
                boolean isLeaf = true;
                try {
                    // A record without the leaf field counts as a leaf and cannot be expanded.
                    isLeaf = org.getBoolean("leaf");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return isLeaf;
            }

            @Override
            public List loadChildren(int groupPosition, Object item) {
                // Level 0 reuses the preloaded list once it is non-empty. Otherwise the organizations
                // are fetched synchronously here.
                if (groupPosition == 0 && orgList != null && !orgList.isEmpty()) {
                    return orgList;
                } else {
                    return fetchOrgs(groupPosition, item, context);
                }
            }

            @Override
            public View createHeaderView(int groupPosition, Object item) {
                View hv = LayoutInflater.from(context).inflate(
                        R.layout.net_grid_headview, null);
                TextView tv = (TextView) hv.findViewById(R.id.textView1);
                // A null item gets an emptied header, so nothing is shown for it. A named item
                // also has its name logged.
                if (item != null) {
                    JSONObject org = (JSONObject) item;
                    try {
                        String name = org.getString("orgName");
                        Log.i("item", "head" + name);
                        tv.setText(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    ((ViewGroup) hv).removeAllViews();
                }
                return hv;
            }

            @Override
            public View createContentView(int groupPosition, Object item) {
                View hv = LayoutInflater.from(context).inflate(
                        R.layout.net_grid_headleafview, null);
                TextView tv = (TextView) hv.findViewById(R.id.textView1);
                if (item != null) {
                    JSONObject org = (JSONObject) item;
                    try {
                        // Prefixes the item's orgName with a fixed label, for the entry that
                        // stands for the whole organization.
                        tv.setText("全部"+org.getString("orgName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ((ViewGroup) hv).removeAllViews();
                }
                return hv;
            }

            @Override
            public View createExpandableView(int groupPosition, Object item) {
                View v = LayoutInflater.from(context).inflate(
                        R.layout.net_grid_nodeview, null);
                // A null item keeps the inflated node view with its text left as inflated.
                if (item != null) {
                    JSONObject org = (JSONObject) item;
                    try {
                        String name = org.getString("orgName");
                        ((TextView) v.findViewById(R.id.textView1))
                                .setText(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return v;
            }

            @Override
            public View createLeafView(int groupPosition, Object item) {
                View cv = LayoutInflater.from(context).inflate(
                        R.layout.net_grid_leaf, null);
                if (item != null) {
                    JSONObject org = (JSONObject) item;
                    try {
                        String name = org.getString("orgName");
                        ((TextView) cv.findViewById(R.id.textView1))
                                .setText(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return cv;
            }
        });
    }

    /**
     * Loads the top-level organizations for position 0, otherwise the child organizations of the given item.
     */
    public static List<JSONObject> fetchOrgs(int gropPosition, Object item,Context context) {
        String orgUrl = app.config.ApiUrls.getBaseUrl() + "/api/v4/index/getOrgDoamin.json?";
        // Local list that shadows the static orgList. The caller decides whether to store it.
        List<JSONObject> orgList = new ArrayList<JSONObject>();
        HttpRequest hr = null;
        try {
            if (gropPosition == 0) {
                hr = new HttpRequest(topOrgUrl);
            } else {
                hr = new HttpRequest(orgUrl);
                if (item != null) {
                    // Child requests send the parent's orgId, and a null item sends no orgId.
                    hr.setParam("orgId", ((JSONObject) item).getString("orgId"));
                }
            }
            RequestHelper.prepareRequest(hr,context);
            String result = hr.execute();
            JSONObject oresult = new JSONObject(result);
            // Expects a response object whose data member is an array. A missing data member or
            // non-JSON text lands in a catch, and the method returns what was collected, usually
            // an empty list.
            JSONArray orgs = oresult.getJSONArray("data");
            for (int i = 0, len = orgs.length(); i < len; i++) {
                JSONObject org = orgs.getJSONObject(i);
                orgList.add(org);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Aborted in finally on success and failure alike. hr stays null only if building the
            // request threw.
            if (hr != null) {
                hr.abort();
            }
        }
        return orgList;
    }
}
