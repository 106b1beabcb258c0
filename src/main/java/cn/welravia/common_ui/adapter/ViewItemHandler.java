/*
 * Same callback shape: hands an item and its view to the handler.
 */
package cn.welravia.common_ui.adapter;

import android.view.View;

public interface ViewItemHandler<T> {

	public void onItemAction(View view, T item);

}
