package cn.welravia.wisdom.lorritor.module.leader.complete.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.leader.complete.adapter.MyPagerAdapter;
import cn.welravia.wisdom.lorritor.module.leader.complete.fragment.CzFragment;
import cn.welravia.wisdom.lorritor.module.leader.complete.fragment.HjFragment;
import cn.welravia.wisdom.lorritor.module.leader.complete.fragment.JsFragment;
import cn.welravia.wisdom.lorritor.module.leader.complete.fragment.LyFragment;
import cn.welravia.wisdom.lorritor.module.leader.complete.fragment.QyFragment;
import cn.welravia.wisdom.lorritor.module.leader.complete.fragment.RkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据完整度：每个页签一张雷达图（人口、户籍、寄宿、出租屋、楼宇、企业），
 * 各页面按本页的组织编码(getOrgCode)查询一次。
 */
public class NewTabRadarActivity extends BaseFragmentActivity {

	private static final String[] TAB_NAMES = {"人口", "户籍", "寄宿", "出租屋", "楼宇", "企业"};

	private BaseTitleView titleBar;

	private RadioGroup tabGroup;

	private ViewPager viewPager;

	private MyPagerAdapter pagerAdapter;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private String orgCode;

	@Override
	protected int getLayoutId() {
		return R.layout.leader_radar_activity;
	}

	@Override
	protected void initViews() {
		// 页面可由调用方指定组织编码，否则取当前登录选择的信息域组织
		orgCode = getIntent().getStringExtra("orgCode");
		if (StringUtil.isBlankOrNullString(orgCode)) {
			orgCode = PreferenceHelper.getString(this, "rsOrgCode");
		}

		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("数据完整度");
		titleBar.setRightButtonVisibility(android.view.View.GONE);

		tabGroup = (RadioGroup) findViewById(R.id.leader_radar_tabs);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		fragments.add(new RkFragment());
		fragments.add(new HjFragment());
		fragments.add(new JsFragment());
		fragments.add(new CzFragment());
		fragments.add(new LyFragment());
		fragments.add(new QyFragment());

		for (int i = 0; i < TAB_NAMES.length; i++) {
			RadioButton tabButton = (RadioButton) getLayoutInflater().inflate(
					R.layout.leader_fm_tab_item, tabGroup, false);
			tabButton.setId(i + 1);
			tabButton.setText(TAB_NAMES[i]);
			tabGroup.addView(tabButton, new RadioGroup.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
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
		tabGroup.check(1);
	}

	@Override
	protected void initData() {
	}

	/**
	 * 雷达图页面查询所用的组织编码
	 */
	public String getOrgCode() {
		return orgCode;
	}
}
