/*
 * Shows the app's menu entries as a grid inside a titled panel, and either opens an entry or hands
 * it to a listener when tapped. The constructor inflates the layout into this view. It passes the
 * menu list from the MenuListHolder singleton to a HomeMenuAdapter and registers an observer, so
 * that holder notifications redraw the grid. The type field picks the click path: "query" passes
 * the tapped entity to the OnMenuItemSelectedListener, and anything else opens it through
 * MenuTools. The observer stays registered with the singleton until the view is detached from its
 * window.
 */
package slidemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;
import cn.welravia.wisdom.lorritor.tools.MenuTools;

import menu.HomeMenuAdapter;
import home.cache.MenuListHolder;

import java.util.List;

public class SlidingMenuView extends RelativeLayout {

	private Context context;

	private String type;

	private MobileMenuEntity menu;

	private OnMenuItemSelectedListener trigger;

	private MenuDataObserver dataObserver;

	private HomeMenuAdapter adapter;

	public SlidingMenuView(Context context) {
		super(context);
		this.context = context;

		RelativeLayout homeMenuView = (RelativeLayout) LayoutInflater.from(this.context).inflate(
				R.layout.frame_home_menu, this);

		dataObserver = new MenuDataObserver();

		// The adapter is built on this list, but clicks look the entity up again in the holder's
		// current list by grid position.
		final List<MobileMenuEntity> menus = MenuListHolder.getInstance().getMenus();

		MenuListHolder.getInstance().registerDataSetObserver(dataObserver);

		BaseTitleView titleView = (BaseTitleView) homeMenuView.findViewById(R.id.my_title_view);
		titleView.setTitletText("应用中心");
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setRightButtonVisibility(View.GONE);

		GridView menuGridView = (GridView) homeMenuView.findViewById(R.id.menu_gridView);

		adapter = new HomeMenuAdapter(this.context, menus);

		menuGridView.setAdapter(adapter);

		// 处理应用块的点击事件
		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Any other type, null included, takes the else branch; in query mode a tap with
				// no trigger set does nothing.
				if (type != null && "query".equals(type)) {
					MobileMenuEntity menu = MenuListHolder.getInstance().getMenus().get(position);
					if (trigger != null) {
						trigger.onMenuItemSelected(menu);
					}
				} else {

					MobileMenuEntity menu = MenuListHolder.getInstance().getMenus().get(position);

					MenuTools.openMenuEntity(SlidingMenuView.this.context, menu);
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		System.out.println("SlidingMenuView观察者消失");
		// Without this, the singleton holder would keep calling back into this view after it
		// leaves the window.
		MenuListHolder.getInstance().unregisterDataSetObserver(dataObserver);
		super.onDetachedFromWindow();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MobileMenuEntity getMenu() {
		return menu;
	}

	public void setMenu(MobileMenuEntity menu) {
		this.menu = menu;
	}

	public OnMenuItemSelectedListener getMyTrigger() {
		return trigger;
	}

	public void setMyTrigger(OnMenuItemSelectedListener trigger) {
		this.trigger = trigger;
	}

	/**
	 * Receives the tapped entity when the view's type is "query".
	 */
	public interface OnMenuItemSelectedListener {
		public void onMenuItemSelected(MobileMenuEntity menu);
	}

	private class MenuDataObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// Runs whenever the holder notifies its observers, and makes the grid redraw its
			// cells.
			adapter.notifyDataSetChanged();
		}

	}

}
