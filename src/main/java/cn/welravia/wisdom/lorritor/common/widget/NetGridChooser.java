/*
 * Keeps a shared static list of top-level grid records fetched as JSON, and shows a drill-down
 * grid picker built on PostView. loadGrids or init fills gridList on a background thread through
 * fetchGrids, and the static getters read it, returning empty strings or an empty map until it is
 * set. The picker's adapter reuses gridList for level 0 and fetches the children of deeper levels
 * synchronously through fetchGrids, keyed by the chosen item's gridId. A record that lacks a field
 * has the error printed and is skipped rather than thrown.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.wisdom.base.widget.PostView;
import app.http.HttpRequest;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetGridChooser extends PostView {
	public static String topGridUrl = app.config.ApiUrls.getBaseUrl()
			+ "/api/v4/index/getTopGridDoamin.json?";
	public static String gridUrl = app.config.ApiUrls.getBaseUrl()
			+ "/api/v4/index/getGridDoamin.json?";
	/**
	 * Public and shared between the loader thread, the static getters and the picker's adapter.
	 */
	public static ArrayList<JSONObject>	gridList;

	/**
	 * Returns at once. gridList stays null until the background thread's fetchGrids returns grids,
	 * so after an empty result level 0 fetches again. Until then the getters return empty values.
	 */
	public static void loadGrids(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List grids = fetchGrids(0, null,context);
				// fetchGrids also returns an empty list on any failure, and an empty result leaves
				// gridList as it was.
				if (!grids.isEmpty()) {
					gridList = (ArrayList<JSONObject>) grids;
				}
			}
		}).start();
		// Runs right after the thread starts, without waiting for it.
		cn.welravia.common_business.widgets.view.NetGridChooser.loadGridsAsync(context);
	}

	/**
	 * Joins every grid's gridId with commas, so ids 11 and 12 give "11,12". A grid without gridId
	 * adds nothing, and a null list gives "".
	 */
	public static String getRids() {
		String rids = "";
		if (gridList != null) {
			for (JSONObject grid : gridList) {
				try {
					rids += grid.getString("gridId") + ",";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (rids.length() > 0) {
				rids = rids.substring(0, rids.length() - 1);
			}
		}
		return rids;
	}

	public static String getGridName() {
		String name = "";
		if (gridList != null) {
			for (JSONObject grid : gridList) {
				try {
					name += grid.getString("gridName") + ",";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (name.length() > 0) {
				name = name.substring(0, name.length() - 1);
			}
		}
		return name;
	}

	/**
	 * Reads only the first grid, and gives "" if gridList is null or empty or the first grid lacks
	 * gridCode.
	 */
	public static String getGridCode() {
		String gridCode = "";
		if (gridList != null && gridList.size() > 0) {
			try {
				gridCode = gridList.get(0).getString("gridCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gridCode;
	}

	/**
	 * Returns the gridName of the first grid that has one, because a grid that lacks it throws
	 * before the break and the loop goes on.
	 */
	public static String getFirstGridName() {
		String name = "";
		if (gridList != null) {
			for (JSONObject grid : gridList) {
				try {
					name = grid.getString("gridName");
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return name;
	}

	/**
	 * Each grid overwrites the result, so it ends as the infoOrgCode of the last grid that has
	 * one.
	 */
	public static String getInfoOrgCode() {
		String InfoOrgCodel = "";
		if (gridList != null) {
			for (JSONObject grid : gridList) {
				try {
					InfoOrgCodel = grid.getString("infoOrgCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return InfoOrgCodel;
	}
	
	/**
	 * Copies six fields of the first grid. The first missing field ends the copy, so the map then
	 * holds only the fields put before it.
	 */
	public static Map<String, String> getTopGridInfo(){
		Map<String, String> map = new HashMap<String, String>();
		if (gridList != null) {
			if(gridList.size()>0){
				JSONObject grid = gridList.get(0);
				try {
					map.put("gridId", grid.getString("gridId"));
					map.put("gridCode", grid.getString("gridCode"));
					map.put("gridName", grid.getString("gridName"));
					map.put("infoOrgId", grid.getString("infoOrgId"));
					map.put("infoOrgCode", grid.getString("infoOrgCode"));
					map.put("gridLevel", grid.getString("gridLevel"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * Installs the adapter that PostView asks for leaf checks and children, and for the header,
	 * content, node and leaf views of each level.
	 */
	public NetGridChooser(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setAdapter(new PostView.ItemAdapter(context) {
			@Override
			public boolean isLeaf(int groupPosition, Object item) {
				JSONObject grid = (JSONObject) item;
				boolean isLeaf = true;
				try {
					// A record without isLeaf counts as a leaf, so it cannot be expanded.
					isLeaf = grid.getBoolean("isLeaf");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return isLeaf;
			}

			@Override
			public List loadChildren(int groupPosition, Object item) {
				// Level 0 reuses the preloaded list. Any other case makes a blocking network
				// request on the caller's thread.
				if (groupPosition == 0 && gridList != null) {
					return gridList;
				} else {
					return fetchGrids(groupPosition, item, context);
				}
			}

			@Override
			public View createHeaderView(int groupPosition, Object item) {
				View hv = LayoutInflater.from(context).inflate(
						R.layout.net_grid_headview, null);
				TextView tv = (TextView) hv.findViewById(R.id.textView1);
				if (item != null) {
					JSONObject grid = (JSONObject) item;
					try {
						tv.setText(grid.getString("gridName"));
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
					JSONObject grid = (JSONObject) item;
					try {
						// Prefixes the item's gridName with a fixed label, for the entry that
						// stands for the whole item.
						tv.setText("全部" + grid.getString("gridName"));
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
				if (item != null) {
					JSONObject grid = (JSONObject) item;
					try {
						String name = grid.getString("gridName");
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
					JSONObject grid = (JSONObject) item;
					try {
						String name = grid.getString("gridName");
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
	 * Loads the top-level grids for position 0, otherwise the child grids of the given item.
	 */
	public static List fetchGrids(int gropPosition, Object item,Context context) {
		// Collects the response's data array. Every exception is printed and whatever was added
		// before it is returned, usually nothing.
		List gridList = new ArrayList();
		HttpRequest hr = null;
		String url = app.config.ApiUrls.getBaseUrl() + "/api/v4/index/getGridDoamin.json?";
		try {
			if (gropPosition == 0) {
				//第一级网格 --顶级网格
				hr = new HttpRequest(topGridUrl);
			} else {
				//第二级网格 -- 查询网格
				hr = new HttpRequest(url);
				if (item != null) {
					// A child request sends the parent's gridId, and a null item sends no gridId
					// parameter.
					hr.setParam("gridId", ((JSONObject) item).getString("gridId"));
				}
			}
			RequestHelper.prepareRequest(hr,context);
			String result = hr.execute();
			JSONObject oresult = new JSONObject(result);
			JSONArray grids = oresult.getJSONArray("data");
			for (int i = 0, len = grids.length(); i < len; i++) {
				JSONObject grid = grids.getJSONObject(i);
				gridList.add(grid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborted in finally on success and failure alike. hr is null only if building the
			// request threw.
			if (hr != null) {
				hr.abort();
			}
		}
		return gridList;
	}

	/**
	 * 同 fetchGrids
	 */
	public static List<JSONObject> queryGridList(int gropPosition, Object item, Context context) {
		return fetchGrids(gropPosition, item, context);
	}

	/**
	 * 同 loadGrids
	 */
	public static void init(Context context) {
		loadGrids(context);
	}
}
