package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {
    public Context context;
    private List<? extends Map<String, ?>> data = new ArrayList();
    private int layoutId;
    private LayoutInflater inflater;

    public MapListAdapter(Context context, List<? extends Map<String, ?>> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() { return data.size(); }
    public Object getItem(int position) { return data.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return convertView; }
}
