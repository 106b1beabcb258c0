/*
 * Turns dictionary JSON arrays into EventType lists and trees, then fills a pair of linked parent
 * and child spinners from them. parseEventTypes gives a flat list. buildEventTree and
 * buildFullEventTree link nodes by matching each node's pid to another node's id, and dictPcode
 * decides each node's level. initEventTypes stores a flat list and groups it by parent into the
 * static parentObjects, which initSpinners shows. The only reset of parentObjects is in
 * parseEventTypes on a non-empty array, so groups added by earlier initEventTypes calls stay until
 * then.
 */
package app.model.eventtype;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventTypeObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTypeHelper {
	/**
	 * Groups built by groupByParent, with the spinner placeholder at index 0 once initSpinners has
	 * run; spinner positions index this list directly.
	 */
	private static List<EventTypeObject> parentObjects = new ArrayList<EventTypeObject>();
	private static List<EventType> eventTypes = new ArrayList<EventType>();
	/**
	 * The placeholder inserted last, compared by identity so that only this instance is removed on
	 * the next call.
	 */
	private static EventTypeObject placeholder;

	/**
	 * dict表获取的数据
	 */
	public static List<EventType> parseEventTypes(JSONArray jsonArray) {
		// Only the groups are cleared; the parsed list is returned, not stored.
		if (jsonArray.length() > 0) {
			EventTypeHelper.parentObjects.clear();
		}

		List<EventType> eventTypes = new ArrayList<EventType>();

		try {
			EventType eventType;
			JSONObject jsonObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				// A missing name, value, id or pid throws, and the list parsed up to that item is
				// returned.
				jsonObject = (JSONObject) jsonArray.get(i);
				eventType = new EventType();
				eventType.setName(jsonObject.getString("name"));
				eventType.setValue(jsonObject.getString("value"));
				eventType.setId(jsonObject.getString("id"));
				eventType.setPid(jsonObject.getString("pid"));
				eventType.setNocheck(JsonUtil.getStringOrEmpty(jsonObject, "nocheck"));
				eventTypes.add(eventType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return eventTypes;
	}

	/**
	 * dict表获取的数据，跳过名称为bookName的项，组成树形结构
	 */
	public static List<EventType> buildEventTree(JSONArray jsonArray, String bookName) {
		List<EventType> eventTypes = new ArrayList<EventType>();
		List<EventType> yName = new ArrayList<EventType>();
		List<EventType> eId = new ArrayList<EventType>();

		try {
			EventType eventType;
			JSONObject jsonObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = (JSONObject) jsonArray.get(i);

				eventType = new EventType();
				// An empty nocheck marks a leaf, stored with nocheck "no". Other entries are kept
				// only when their name differs from bookName and their dictPcode matches one of
				// the two codes below.
				if("".equals(JsonUtil.getStringOrEmpty(jsonObject, "nocheck"))) {
					eventType.setName(jsonObject.getString("name"));
					eventType.setValue(jsonObject.getString("value"));
					eventType.setId(jsonObject.getString("id"));
					eventType.setPid(jsonObject.getString("pid"));
					eventType.setNocheck("no");
					eventType.setDictPcode(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode"));
					eId.add(eventType);
				} else {
					if(!bookName.equals(jsonObject.getString("name"))) {
						eventType.setName(jsonObject.getString("name"));
						eventType.setValue(jsonObject.getString("value"));
						eventType.setId(jsonObject.getString("id"));
						eventType.setPid(jsonObject.getString("pid"));
						eventType.setNocheck(JsonUtil.getStringOrEmpty(jsonObject, "nocheck"));
						eventType.setDictPcode(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode"));
						// dictPcode "A001093199" makes a root, returned as the result;
						// "A001093199855" makes a middle node.
						if("A001093199".equals(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode"))) {
							yName.add(eventType);
						}
						if("A001093199855".equals(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode"))) {
							eventTypes.add(eventType);
						}
					}
				}
				
			}

			// 合并
			for (EventType ev1 : eId) {
				// Each leaf joins the first middle node whose id equals its pid and, in the next
				// loop, the first root with that id, so one leaf can hang at two levels.
				for (EventType ev2 : eventTypes) {
					if (ev1.getPid().equals(ev2.getId())) {
						ev2.getChild().add(ev1);
						break;
					}
				}
			}
			
			// 合并
			for (EventType ev1 : eId) {
				for (EventType ev2 : yName) {
					if (ev1.getPid().equals(ev2.getId())) {
						ev2.getChild().add(ev1);
						break;
					}
				}
			}
			
			// 合并
			for (EventType ev1 : eventTypes) {
				// Nodes are shared objects, so links made in any loop stay visible through the
				// returned roots; for example root id "1", middle id "2" with pid "1", and leaf
				// pid "2" end as root → middle → leaf.
				for (EventType ev2 : yName) {
					if (ev1.getPid().equals(ev2.getId())) {
						ev2.getChild().add(ev1);
						break;
					}
				}
			}

		} catch (Exception e) {
			// An exception in the read loop skips all linking and returns the roots read so far,
			// unlinked.
			e.printStackTrace();
		}

		return yName;
	}
	
	/**
	 * dict表获取的数据，组成多级树形结构
	 */
	public static List<EventType> buildFullEventTree(JSONArray jsonArray) {
		List<EventType> eventTypes = new ArrayList<EventType>();
		List<EventType> sMes = new ArrayList<EventType>();
		List<EventType> thMes = new ArrayList<EventType>();
		List<EventType> eId = new ArrayList<EventType>();

		try {
			EventType eventType;
			JSONObject jsonObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = (JSONObject) jsonArray.get(i);
				
				eventType = new EventType();
				// Here a non-empty nocheck marks a branch: dictPcode "A001093199" is a root,
				// "A001093199855" or any 13-character code is a second level, and any 16-character
				// code is a third level. A branch with any other code is left out.
				if(!"".equals(JsonUtil.getStringOrEmpty(jsonObject, "nocheck"))) {
					eventType.setName(jsonObject.getString("name"));
					eventType.setValue(jsonObject.getString("value"));
					eventType.setId(jsonObject.getString("id"));
					eventType.setPid(jsonObject.getString("pid"));
					eventType.setNocheck(JsonUtil.getStringOrEmpty(jsonObject, "nocheck"));
					eventType.setDictPcode(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode"));
					if("A001093199".equals(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode"))) {
						eventTypes.add(eventType);
					}
					if("A001093199855".equals(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode")) || JsonUtil.getStringOrEmpty(jsonObject, "dictPcode").length() == 13) {
						sMes.add(eventType);
					}
					if(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode").length() == 16) {
						thMes.add(eventType);
					}
				} else {
					eventType.setName(jsonObject.getString("name"));
					eventType.setValue(jsonObject.getString("value"));
					eventType.setId(jsonObject.getString("id"));
					eventType.setPid(jsonObject.getString("pid"));
					eventType.setNocheck("no");
					eventType.setDictPcode(JsonUtil.getStringOrEmpty(jsonObject, "dictPcode"));
					eId.add(eventType);
				}
				
			}
			
			// 合并
			for (EventType ev1 : eId) {
				// Linking order sets child order: a second-level node lists its third-level
				// children before leaves attached to it directly.
				for (EventType ev2 : thMes) {
					if (ev1.getPid().equals(ev2.getId())) {
						ev2.getChild().add(ev1);
						break;
					}
				}
			}
			
			// 合并
			for (EventType ev1 : thMes) {
				for (EventType ev2 : sMes) {
					if (ev1.getPid().equals(ev2.getId())) {
						ev2.getChild().add(ev1);
						break;
					}
				}
			}

			// 合并
			for (EventType ev1 : eId) {
				for (EventType ev2 : sMes) {
					if (ev1.getPid().equals(ev2.getId())) {
						ev2.getChild().add(ev1);
						break;
					}
				}
			}
			
			// 合并
			for (EventType ev1 : eId) {
				for (EventType ev2 : eventTypes) {
					if (ev1.getPid().equals(ev2.getId())) {
						ev2.getChild().add(ev1);
						break;
					}
				}
			}
			
			// 合并
			for (EventType ev1 : sMes) {
				// Example: root R (id "1"), second S (id "2", pid "1"), third T (id "3", pid "2")
				// and leaf L (pid "3") end as R → S → T → L.
				for (EventType ev2 : eventTypes) {
					if (ev1.getPid().equals(ev2.getId())) {
						ev2.getChild().add(ev1);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return eventTypes;
	}

	/**
	 * 保存解析出的事件类型，并按父类分组（供 initSpinners、copyEventTypes、copyParentObjects 使用）
	 */
	public static void initEventTypes(List<EventType> types) {
		// Holds its own copy, so later changes to types do not change what copyEventTypes hands
		// out.
		EventTypeHelper.eventTypes = new ArrayList<EventType>(types);
		// groupByParent empties the list it is given, so it works on a copy.
		groupByParent(new ArrayList<EventType>(types));
	}

	/**
	 * 把List<EventType>转为按父类分组的EventTypeObject,递归
	 * 
	 * @param eventTypes
	 */
	public static void groupByParent(List<EventType> eventTypes) {
		// Takes the first element as a parent and gathers later elements whose pid equals its id,
		// then recurses on the rest. Each call removes at least one element, so recursion depth is
		// at most the list size.
		if (eventTypes.size() > 0) {
			List<EventType> children = new ArrayList<EventType>();
			EventTypeObject eventTypeObject = new EventTypeObject();
			EventType parent = eventTypes.get(0);
			String pid = parent.getId();

			for (int i = 1; i < eventTypes.size(); i++) {
				EventType child = eventTypes.get(i);
				if (child.getPid().equals(pid)) {
					children.add(child);
				}
			}
			// A parent without children makes no group. Example: [A id "1", B pid "1", C pid "1",
			// D id "4"] gives one group A:[B,C], and then D alone adds nothing.
			if (children.size() > 0) {
				eventTypeObject.setParent(parent);
				eventTypeObject.setChild(children);
				EventTypeHelper.parentObjects.add(eventTypeObject);

				// Grouped children leave the list, so they are never taken as parents later.
				eventTypes.removeAll(children);
			}
			eventTypes.remove(parent);
			groupByParent(eventTypes);
		}
	}
	
	/**
	 * 自动填充spinner
	 */
	public static void initSpinners(final ExpandSpinner parentSpinner, final ExpandSpinner childSpinner) {
		EventTypeObject eventTypeObject2 = new EventTypeObject();
		EventType eventType = new EventType();
		eventType.setName("请选择");
		eventType.setValue("");
		eventTypeObject2.setParent(eventType);
		List<EventType> event = new ArrayList<EventType>();
		event.add(eventType);
		eventTypeObject2.setChild(event);
		// The placeholder at index 0 keeps spinner positions aligned with parentObjects indexes,
		// and each call replaces the one it inserted before. Its only child is itself, so choosing it shows "请选择"
		// in the child spinner.
		if (!EventTypeHelper.parentObjects.isEmpty() && EventTypeHelper.parentObjects.get(0) == placeholder) {
			EventTypeHelper.parentObjects.remove(0);
		}
		placeholder = eventTypeObject2;
		EventTypeHelper.parentObjects.add(0, eventTypeObject2);

		// 填充父类spinner
		List<SpinnerItem> strings = new ArrayList<SpinnerItem>();
		SpinnerItem si;
		// Text and value come from each group's parent; index 0 is the placeholder.
		for (int i = 0; i < EventTypeHelper.parentObjects.size(); i++) {
			EventTypeObject eo = EventTypeHelper.parentObjects.get(i);
			si = new SpinnerItem();
			si.setText(eo.getParent().getName());
			si.setValue(eo.getParent().getValue());
			strings.add(si);
		}
		
		parentSpinner.setSpinnerItem(strings);
		parentSpinner.setListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes parentObjects directly, so that list must not change between
				// filling the spinner and a selection.
				EventTypeObject eo = EventTypeHelper.parentObjects.get(position);
				List<SpinnerItem> strings =EventTypeHelper.toSpinnerItems(eo.getChild());
				childSpinner.setSpinnerItem(strings);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	public static List<SpinnerItem> toSpinnerItems(List<EventType> eventTypes) {
		// Keeps input order, so child spinner positions match the order of eo.getChild().
		List<SpinnerItem> strings = new ArrayList<SpinnerItem>();
		SpinnerItem si;

		for (int i = 0; i < eventTypes.size(); i++) {
			EventType et = eventTypes.get(i);
			si = new SpinnerItem();
			si.setText(et.getName());
			si.setValue(et.getValue());
			strings.add(si);
		}

		return strings;
	}
	
	public static void copyParentObjects(List<EventTypeObject> destinations) {
		// Appends references to the shared groups, including the placeholder once initSpinners has
		// run; destinations is not cleared first.
		destinations.addAll(EventTypeHelper.parentObjects);
	}
	
	public static void copyEventTypes(List<EventType> destinations) {
		// Appends the stored flat list to destinations without clearing it first.
		destinations.addAll(EventTypeHelper.eventTypes);
	}
}
