package cn.welravia.wisdom.lorritor.common.widget.wheelview;

import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView 的选项来源：选项个数与每项的视图。
 */
public interface WheelViewAdapter {

	int getItemsCount();

	View getItemView(int index, View cachedView, ViewGroup parent);
}
