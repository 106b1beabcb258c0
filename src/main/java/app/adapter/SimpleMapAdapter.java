/*
 * Adds nothing to MapListAdapter and only passes the context, records and row layout to it.
 */
package app.adapter;

import android.content.Context;

import app.dispute.adapter.MapListAdapter;

import java.util.List;
import java.util.Map;

public class SimpleMapAdapter extends MapListAdapter {

	public SimpleMapAdapter(Context context,
			List<? extends Map<String, ?>> records, int layoutRes) {
		super(context, records, layoutRes);

	}

}
