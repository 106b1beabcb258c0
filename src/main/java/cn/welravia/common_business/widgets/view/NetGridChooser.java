/*
 * Tree chooser over grid records that a remote API returns as JSON, built on PostView with an
 * adapter that reads gridName and isLeaf from each JSONObject. Top-level grids can be prefetched
 * on a background thread into the static cachedGrids list. The root level then reuses that list
 * instead of calling the API, while deeper levels are fetched per parent by gridId. The static
 * getters read fields from the shared cache and return an empty string or an empty map while it is
 * null.
 */
package cn.welravia.common_business.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.common_business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.wisdom.ApiConfig;
import api.ApiRequest;
import app.session.UserParams;

public class NetGridChooser extends PostView {

	/**
	 * Endpoint that fetchGrids queries for depth 0, sent without a gridId.
	 */
	public static String topGridUrl = ApiConfig.getBaseUrl() + "/api/v4/index/getTopGridDoamin.json?";

	public static String gridUrl = ApiConfig.getBaseUrl() + "/api/v4/index/getGridDoamin.json?";

	/**
	 * Top-level grids from loadGridsAsync; stays null until a fetch has returned at least one
	 * grid.
	 */
	public static ArrayList<JSONObject> cachedGrids;

	/**
	 * The list is assigned only when the fetch returns grids. An empty result leaves it null, so
	 * the top level fetches again.
	 */
	public static void loadGridsAsync(final Context context) {
		// Runs the blocking fetch off the calling thread. Nothing signals completion, so readers
		// see null until the assignment has happened.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List grids = fetchGrids(0, null, context);
				if (!grids.isEmpty()) {
					// The cast holds because fetchGrids always builds an ArrayList.
					cachedGrids = (ArrayList<JSONObject>) grids;
				}
			}
		}).start();

	}

	/**
	 * Joins every cached gridId with commas, so ids 11 and 12 give "11,12", and then trims the
	 * trailing comma. An entry without gridId is logged and skipped.
	 */
	public static String getRids() {
		String rids = "";
		if (cachedGrids != null) {
			for (JSONObject grid : cachedGrids) {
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

	/**
	 * Same joining as getRids, but over gridName.
	 */
	public static String getGridName() {
		String gridNames = "";
		if (cachedGrids != null) {
			for (JSONObject grid : cachedGrids) {
				try {
					gridNames += grid.getString("gridName") + ",";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (gridNames.length() > 0) {
				gridNames = gridNames.substring(0, gridNames.length() - 1);
			}
		}
		return gridNames;
	}

	/**
	 * Reads gridCode from the first cached grid only.
	 */
	public static String getGridCode() {
		String gridCode = "";
		if (cachedGrids != null && cachedGrids.size() > 0) {
			try {
				gridCode = cachedGrids.get(0).getString("gridCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gridCode;
	}

	/**
	 * Returns the gridName of the first entry that has one. The loop breaks on success and moves
	 * on only when getString throws.
	 */
	public static String getFirstGridName() {
		String gridNames = "";
		if (cachedGrids != null) {
			for (JSONObject grid : cachedGrids) {
				try {
					gridNames = grid.getString("gridName");
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return gridNames;
	}

	/**
	 * Each entry overwrites the result, so this returns the infoOrgCode of the last entry that has
	 * one.
	 */
	public static String getInfoOrgCode() {
		String infoOrgCode = "";
		if (cachedGrids != null) {
			for (JSONObject grid : cachedGrids) {
				try {
					infoOrgCode = grid.getString("infoOrgCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return infoOrgCode;
	}

	/**
	 * Copies six fields of the first cached grid in order. A missing field stops the copy and
	 * leaves the keys already put in the map.
	 */
	public static Map<String, String> getTopGridInfo() {
		Map<String, String> gridData = new HashMap<String, String>();
		if (cachedGrids != null && cachedGrids.size() > 0) {

			JSONObject grid = cachedGrids.get(0);
			try {
				gridData.put("gridId", grid.getString("gridId"));
				gridData.put("gridCode", grid.getString("gridCode"));
				gridData.put("gridName", grid.getString("gridName"));
				gridData.put("infoOrgId", grid.getString("infoOrgId"));
				gridData.put("infoOrgCode", grid.getString("infoOrgCode"));
				gridData.put("gridLevel", grid.getString("gridLevel"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return gridData;
	}

	public NetGridChooser(final Context context, AttributeSet attrs) {
		super(context, attrs);

		// Adapter for every level of the tree; index is the depth PostView passes, 0 for the root.
		super.setAdapter(new PostView.PostAdapter(context) {

			@Override
			public boolean isLeaf(int index, Object data) {
				JSONObject item = (JSONObject) data;
				try {
					// Entries without a readable isLeaf count as leaves, so they cannot be
					// expanded.
					return item.getBoolean("isLeaf");
				} catch (JSONException e) {
					e.printStackTrace();
					return true;
				}
			}

			// 载入子项
			@SuppressWarnings("rawtypes")
			@Override
			public List loadChildren(int index, Object data) {
				// Runs inside PostView's background task. The root reuses the prefetched list when
				// it is present; otherwise, and for every deeper level, it fetches over the
				// network.
				if (index == 0 && cachedGrids != null) {
					return cachedGrids;
				}
				return fetchGrids(index, data, context);
			}

			// 创建卡片头视图
			@Override
			public View createHeadView(int index, Object data) {
				View view = LayoutInflater.from(context).inflate(R.layout.m1_net_grid_headview, null);
				TextView textView1 = (TextView) view.findViewById(R.id.textView1);
				if (data != null) {
					JSONObject item = (JSONObject) data;
					try {
						textView1.setText(item.getString("gridName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					((ViewGroup) view).removeAllViews();
				}
				return view;
			}

			// 创建卡片头叶子视图
			@Override
			public View createHeadLeafView(int index, Object data) {
				View view = LayoutInflater.from(context).inflate(R.layout.m1_net_grid_headleafview, null);
				TextView textView1 = (TextView) view.findViewById(R.id.textView1);
				if (data != null) {
					JSONObject item = (JSONObject) data;
					try {
						// This row hands the parent grid itself to the listener, labelled with a
						// 全部 prefix.
						textView1.setText("全部" + item.getString("gridName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					((ViewGroup) view).removeAllViews();
				}
				return view;
			}

			// 创建卡片分支视图
			@Override
			public View createNodeView(int index, Object data) {
				View view = LayoutInflater.from(context).inflate(R.layout.m1_net_grid_nodeview, null);
				if (data != null) {
					JSONObject item = (JSONObject) data;
					try {
						String gridName = item.getString("gridName");
						TextView textView = (TextView) view.findViewById(R.id.textView1);
						textView.setText(gridName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return view;
			}

			// 创建卡片叶子视图
			@Override
			public View createLeafView(int index, Object data) {
				View view = LayoutInflater.from(context).inflate(R.layout.m1_net_grid_leaf, null);
				if (data != null) {
					JSONObject item = (JSONObject) data;
					try {
						String gridName = item.getString("gridName");
						TextView textView = (TextView) view.findViewById(R.id.textView1);
						textView.setText(gridName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return view;
			}
		});
	}

	/**
	 * Blocking call that returns the JSONObjects in the response's data array. Depth 0 queries
	 * topGridUrl; other depths query the child endpoint with the parent's gridId when a parent is
	 * given. Any exception is logged and the list collected so far is returned. The request is
	 * closed in finally.
	 */
	public static List fetchGrids(int dataIndex, Object parent, Context context) {
		List data = new ArrayList();

		ApiRequest req = null;
		try {
			String url = ApiConfig.getBaseUrl() + "/api/v4/index/getGridDoamin.json?";
			if (dataIndex == 0) {
				req = new ApiRequest(topGridUrl);
			} else {
				req = new ApiRequest(url);
				if (parent != null) {
					req.addParam("gridId", ((JSONObject) parent).getString("gridId"));
				}
			}
			UserParams.putUserInfo(req, context);
			String rst = req.getResponse();
			JSONArray jsonArray = new JSONObject(rst).getJSONArray("data");
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				data.add(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (req != null) {
				req.close();
			}
		}
		return data;
	}
}
