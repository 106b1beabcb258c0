/*
 * Shows one row per pending-task category with its name and how many items wait, and opens the
 * matching menu when a row is tapped. The list is held by reference, so a caller that changes it
 * must notify the adapter.
 */
package app.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.EventDescEntity;
import cn.welravia.wisdom.lorritor.tools.MenuTools;

import java.util.List;

public class EventDescAdapter extends BaseAdapter {
    
    private List<EventDescEntity> events;
    private LayoutInflater inflater;
    private Context context;

    public EventDescAdapter(Context context, List<EventDescEntity> events) {
        // The list must not be null, since getCount and getView read it directly.
        this.events = events;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.events.size();
    }

    @Override
    public Object getItem(int position) {
        return this.events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EventDescEntity event = events.get(position);
        View view = convertView;
        if (view == null) {
            // Only a null convertView is inflated; a recycled row keeps its views and only has its
            // text and listener rebound below.
            view = inflater.inflate(R.layout.adapter_dblist, parent, false);
        }

        TextView dbName = (TextView) view.findViewById(R.id.dbName);
        dbName.setText(event.getEventName());
        TextView dbNum = (TextView) view.findViewById(R.id.dbNum);
        // The count sits inside a Chinese sentence meaning "has N pending items", e.g. a count of
        // 3 gives 有3条待办.
        dbNum.setText("有" + event.getCount() + "条待办");

        // A new listener is set on each bind, replacing the recycled row's old one, so a tap
        // always uses this position's event; the menu is picked by the event's name, not its type.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuTools.openMenuByType(context, event.getEventName());
            }
        });
        return view;

    }
}
