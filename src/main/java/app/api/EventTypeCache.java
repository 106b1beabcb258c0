/*
 * Keeps one shared list of event types behind a lazily created instance; setEventTypes swaps the
 * list reference and getEventTypes hands back that same list.
 */
package app.api;

import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;

import java.util.ArrayList;
import java.util.List;

public class EventTypeCache {

	private static EventTypeCache _instance;
	private List<EventType> eventTypes = new ArrayList<EventType>();
	
	public static EventTypeCache getInstance() {
		if (null == _instance) {
			_instance = new EventTypeCache();
		}

		return _instance;
	}

	public List<EventType> getEventTypes() {
		return eventTypes;
	}

	public void setEventTypes(List<EventType> eventTypes) {
		this.eventTypes = eventTypes;
	}
	

}
