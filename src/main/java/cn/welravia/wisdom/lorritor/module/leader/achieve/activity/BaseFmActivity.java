package cn.welravia.wisdom.lorritor.module.leader.achieve.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 领导端统计页的基类：底部页签切换若干Fragment页面，每个页面自带标题栏。
 * 子类在initTabs中按顺序加入页签，返回默认显示的页签序号。
 */
public abstract class BaseFmActivity extends BaseFragmentActivity {

	protected List<TabInfo> tabs = new ArrayList<TabInfo>();

	protected ViewPager viewPager;

	protected RadioGroup tabGroup;

	protected int currentTab = 0;

	/**
	 * 页签信息：序号、名称、页面类
	 */
	public static class TabInfo {

		private int id;
		private String name;
		private Class<? extends Fragment> clazz;
		private Fragment fragment;

		public TabInfo(int id, String name, Class<? extends Fragment> clazz) {
			this.id = id;
			this.name = name;
			this.clazz = clazz;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * 页面在第一次用到时创建，之后复用同一个实例
		 */
		public Fragment getFragment() {
			if (fragment == null) {
				try {
					fragment = clazz.newInstance();
				} catch (Exception e) {
					throw new RuntimeException("无法创建页面 " + clazz.getName(), e);
				}
			}
			return fragment;
		}
	}

	/**
	 * 子类加入页签
	 *
	 * @param tabs 页签列表
	 * @return 默认显示的页签序号
	 */
	protected abstract int initTabs(List<TabInfo> tabs);

	@Override
	protected int getLayoutId() {
		return R.layout.leader_fm_activity;
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) findViewById(R.id.leader_fm_tabs);

		tabs.clear();
		currentTab = initTabs(tabs);

		for (int i = 0; i < tabs.size(); i++) {
			RadioButton tabButton = (RadioButton) getLayoutInflater().inflate(
					R.layout.leader_fm_tab_item, tabGroup, false);
			tabButton.setId(i + 1);
			tabButton.setText(tabs.get(i).getName());
			tabGroup.addView(tabButton, new RadioGroup.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabs.get(position).getFragment();
			}

			@Override
			public int getCount() {
				return tabs.size();
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				tabGroup.check(position + 1);
			}
		});
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId > 0 && viewPager.getCurrentItem() != checkedId - 1) {
					viewPager.setCurrentItem(checkedId - 1);
				}
			}
		});

		if (currentTab < 0 || currentTab >= tabs.size()) {
			currentTab = 0;
		}
		viewPager.setCurrentItem(currentTab);
		tabGroup.check(currentTab + 1);
	}

	@Override
	protected void initData() {
	}

}
