/*
 * Binds a list of event records to list rows and opens an event's detail screen when a row is
 * tapped. getView inflates or reuses a row, keeps its text views in a ViewHolder stored as the
 * view tag, and fills them when the item is a JSONObject. The tap handler builds an Intent from
 * the same record plus the adapter's eventType field, so setEventType should be called before rows
 * are tapped.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class EventListAdapter<T> extends BaseAdapter {
	
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public so callers can fill or replace rows directly; as with any BaseAdapter,
     * notifyDataSetChanged must follow for the list to redraw.
     */
    public ArrayList<T> events = new ArrayList<T>();
    /**
     * Shared across getView calls and reassigned on each one, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder;
    private SimpleDateFormat dateFormat;
    private String eventType;

    public EventListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }
    
    

    public String getEventType() {
		return eventType;
	}



	public void setEventType(String eventType) {
		this.eventType = eventType;
	}



	@Override
	public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }


    /**
     * The position is used as the id, so an id follows the slot, not the record, when events
     * changes.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A null convertView means a new row: its views are looked up once and cached in the
            // tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wap_event_list_item, null);
                holder = new ViewHolder();
                holder.typeView = (TextView) convertView.findViewById(R.id.eventType);
                holder.titleView = (TextView) convertView.findViewById(R.id.eventTitle);
                holder.timeView = (TextView) convertView.findViewById(R.id.eventTime);
                holder.addressView = (TextView) convertView.findViewById(R.id.eventAddress);
                holder.gridView = (TextView) convertView.findViewById(R.id.gridName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            Object obj = events.get(position);
            // Items of any other type are not bound, so a reused row keeps the text it showed
            // before.
            if (obj instanceof JSONObject) {
                try {
                	
                	final JSONObject jsonObject = (JSONObject) obj;
                	holder.typeView.setText(JsonUtil.getStringOrEmpty(jsonObject, "eventClass"));
                	holder.titleView.setText(JsonUtil.getStringOrEmpty(jsonObject, "eventName"));
                	// Parsing and then formatting with the same day pattern keeps only the leading
                	// date. Any time of day that follows it is dropped. An empty or unparsable
                	// value is shown as it is.
                	String happenTime = JsonUtil.getStringOrEmpty(jsonObject, "happenTimeStr");
                	try {
                		holder.timeView.setText(dateFormat.format(dateFormat.parse(happenTime)));
                	} catch (ParseException e) {
                		holder.timeView.setText(happenTime);
                	}
                	holder.gridView.setText("网格：" + JsonUtil.getStringOrEmpty(jsonObject, "gridName"));
                	holder.addressView.setText("地址：" + JsonUtil.getStringOrEmpty(jsonObject, "occurred"));

	                // A new listener replaces the old one on every bind, so a recycled row opens
	                // the record it now shows.
	                convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {

							Intent intent = new Intent(context, EventDetailActivity.class);
							intent.putExtra("eventId", JsonUtil.getStringOrEmpty(jsonObject, "eventId"));
							// eventType is read when the row is tapped, not when it was bound, so
							// it reflects the latest setEventType call.
							intent.putExtra("eventType", eventType);
							// instanceId and workFlowId are put only when non-empty, so the detail
							// screen finds them absent rather than empty.
							if(!"".equals(JsonUtil.getStringOrEmpty(jsonObject, "instanceId"))){
								intent.putExtra("instanceId", JsonUtil.getStringOrEmpty(jsonObject, "instanceId"));
							}
							if(!"".equals(JsonUtil.getStringOrEmpty(jsonObject, "workFlowId"))){
								intent.putExtra("workFlowId", JsonUtil.getStringOrEmpty(jsonObject, "workFlowId"));
							}
							
							context.startActivity(intent);
						}
					});
                    
					
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            // Any failure while binding is logged and the row, possibly partly filled, is still
            // returned.
            e.printStackTrace();
        }
        return convertView;
    }



	static class ViewHolder {
        TextView addressView;
        TextView titleView;
        TextView timeView;
        TextView typeView;
        TextView gridView;
    }
}
