/*
 * Shows a popup listing one button per relation record of a person, and opens the matching detail
 * screen when a button is tapped. onCreate reads ciRsId and the serialized btnList from the
 * launching Intent and adds a button for each recognised relCode. For six of those codes it also
 * stores the relId in a field. onClick later maps the tapped button's tag to a detail Activity,
 * adds those ids and the person's details from the launching Intent, starts that screen and closes
 * the popup. A touch that reaches the Activity itself, outside the button layout, also closes it.
 */
package cn.welravia.wisdom.lorritor.module.population.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.daycare.activity.DayCareDetailActivity;
import cn.welravia.wisdom.lorritor.module.deformity.activity.DeformityDetailActivity;
import cn.welravia.wisdom.lorritor.module.education.activity.EducationDetailActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopuLationDetailActivity;
import cn.welravia.wisdom.lorritor.module.insurance.activity.InsuranceDetailActivity;
import cn.welravia.wisdom.lorritor.module.lowinsured.activity.LowInsuredDetailActivity;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanDetailActivity;
import cn.welravia.wisdom.lorritor.module.party.activity.PartyDetailActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.UnemployedDetailActivity;
import cn.welravia.wisdom.lorritor.module.woman.activity.WomanDetailActivity;

import app.api.family.FamilyApi;

import java.util.List;
import java.util.Map;

public class CiRsRelPopupWindow extends Activity implements
		android.view.View.OnClickListener {

	private Button actionButton;
	private LinearLayout popLayout;
	private List<Map<String, String>> btnList; // 某一具体人口下的关系信息列表
	private String ciRsId;
	/**
	 * These six ids are filled only in onCreate and read only in onClick. Each stays null if
	 * btnList has no entry with its code, and if several entries share one code, the last relId
	 * wins for every button of that code.
	 */
	private String drugRelId; // 吸毒关系
	private String cultRelId; // 邪教关系
	private String releasedRelId; // 刑满释放关系
	private String correctRelId; // 矫正人员关系
	private String petitionRelId; // 信访关系
	private String smillnessRelId; // 重精神疾病患者关系
	private Map<String,String> currentRel;
	private FamilyApi helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cirs_rel_dialog);

		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		// The layout consumes its own taps and only shows a hint, so taps inside it never reach
		// onTouchEvent and do not close the window.
		popLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});

		ciRsId = getIntent().getStringExtra("ciRsId");
		// The launcher must supply btnList as a serializable List of String maps, because the cast
		// is unchecked and size() is called on it directly. Each entry needs a relCode, since
		// equals is called on it.
		btnList = (List<Map<String, String>>) getIntent().getSerializableExtra("btnList");
		if (btnList.size() > 0) {
			for (int i = 0; i < btnList.size(); i++) {
				currentRel = btnList.get(i);
				String relCode = currentRel.get("relCode");
				// A relCode outside the listed ones adds no button and is ignored, and the buttons
				// appear in btnList order.
				if (relCode.equals("A")) {
					addCategoryButton(relCode,"党建信息");
				} else if(relCode.equals("I")) {
					addCategoryButton(relCode,"妇女信息");
				} else if(relCode.equals("AI")) {
					addCategoryButton(relCode,"老年人信息");
				} else if(relCode.equals("AJ")) {
					addCategoryButton(relCode,"日间照料信息");
				} else if(relCode.equals("B")) {
					addCategoryButton(relCode,"低保户信息");
				} else if(relCode.equals("E")) {
					addCategoryButton(relCode,"残疾人信息");
				} else if(relCode.equals("AK")) {
					addCategoryButton(relCode,"灵活就业信息");
				} else if(relCode.equals("C")) {
					addCategoryButton(relCode,"退休信息");
				} else if(relCode.equals("AM")) {
					addCategoryButton(relCode,"投保信息");
				} else if(relCode.equals("P")) {
					addCategoryButton(relCode,"吸毒人员信息");
					drugRelId = currentRel.get("relId");
				} else if(relCode.equals("N")) {
					addCategoryButton(relCode,"矫正人员信息");
					correctRelId = currentRel.get("relId");
				} else if(relCode.equals("O")) {
					addCategoryButton(relCode,"邪教人员信息");
					cultRelId = currentRel.get("relId");
				}  else if(relCode.equals("K")) {
					addCategoryButton(relCode,"刑释解教人员信息");
					releasedRelId = currentRel.get("relId");
				} else if(relCode.equals("Q")) {
					addCategoryButton(relCode,"信访人员信息");
					petitionRelId = currentRel.get("relId");
				} else if(relCode.equals("L")) {
					addCategoryButton(relCode,"重症精神病人员信息");
					smillnessRelId = currentRel.get("relId");
				} else if(relCode.equals("AN")) {
					addCategoryButton(relCode,"教育信息");
				} else if(relCode.equals("AO")) {
					addCategoryButton(relCode,"九年义务教育信息");
				} else if(relCode.equals("D")) {
					addCategoryButton(relCode,"失业信息");
				}
			}
		}
	}

	// 动态添加按钮
	private void addCategoryButton(String relCode,String relName) {
		// Each call inflates a fresh copy of the button layout. The relCode stored in the tag is
		// the only link onClick has back to the relation.
		LayoutInflater inflater = LayoutInflater.from(this);
		View categoryBtnLayout = inflater
				.inflate(R.layout.pop_info_btn_layout, null);

		Button actionButton = (Button) categoryBtnLayout
				.findViewById(R.id.categoryBtn);
		actionButton.setText(relName);
		actionButton.setTag(relCode);
		actionButton.setBackgroundResource(R.drawable.btndispatch);
		actionButton.setOnClickListener(this);

		popLayout.addView(categoryBtnLayout);
	}

	// 触摸窗口外部焦点关闭窗口
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives events that no view consumed, so this fires for
		// touches outside the button layout. It finishes on the first such event, whatever its
		// action.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Every tag set by addCategoryButton has a branch here. A code added to onCreate needs a
		// branch too, or the Intent would reach startActivity with no target class.
		if ("A".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), PartyDetailActivity.class);
		} else if ("I".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), WomanDetailActivity.class);
		} else if ("AI".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), OldmanDetailActivity.class);
		} else if ("AJ".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), DayCareDetailActivity.class);
		} else if ("B".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), LowInsuredDetailActivity.class);
		} else if ("E".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), DeformityDetailActivity.class);
		} else if ("AK".equals((String) v.getTag())) {
			// AK and C open the same screen; C is told apart only by isRetire, and D below is told
			// apart by ruStatus.
			intent.setClass(getApplicationContext(), UnemployedDetailActivity.class);
		} else if ("C".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), UnemployedDetailActivity.class);
			intent.putExtra("isRetire", true);
		} else if ("AM".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), InsuranceDetailActivity.class);
		} else if ("P".equals((String) v.getTag())) {
			// Each of the six codes that saved a relId in onCreate passes it under a key of its
			// own, together with a class string naming the kind.
			intent.setClass(getApplicationContext(), ImPopuLationDetailActivity.class);
			intent.putExtra("class", "drug");
			intent.putExtra("drId", drugRelId);
		} else if ("N".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), ImPopuLationDetailActivity.class);
			intent.putExtra("class", "correct");
			intent.putExtra("coId", correctRelId);
		} else if ("O".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), ImPopuLationDetailActivity.class);
			intent.putExtra("class", "cult");
			intent.putExtra("cultId", cultRelId);
		} else if ("K".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), ImPopuLationDetailActivity.class);
			intent.putExtra("class", "release");
			intent.putExtra("releasedId", releasedRelId);
		} else if ("Q".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), ImPopuLationDetailActivity.class);
			intent.putExtra("class", "petition");
			intent.putExtra("prId", petitionRelId);
		} else if ("L".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), ImPopuLationDetailActivity.class);
			intent.putExtra("class", "smillness");
			intent.putExtra("miId", smillnessRelId);
		} else if ("AN".equals((String) v.getTag())) {
			// AN and AO share one screen and differ only in the title passed.
			intent.setClass(getApplicationContext(), EducationDetailActivity.class);
			intent.putExtra("title", "教育信息管理");
		} else if ("AO".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), EducationDetailActivity.class);
			intent.putExtra("title", "九年义务教育");
		} else if ("D".equals((String) v.getTag())) {
			intent.setClass(getApplicationContext(), UnemployedDetailActivity.class);
			intent.putExtra("ruStatus", "002");
		}
		// These extras go to every target: ciRsId saved in onCreate, and the person fields copied
		// straight from the Intent that opened the popup. popu and popurel are always true here.
		intent.putExtra("ciRsId", ciRsId);
		intent.putExtra("name", getIntent().getStringExtra("name"));
		intent.putExtra("identityCard", getIntent().getStringExtra("identityCard"));
		intent.putExtra("residenceAddr", getIntent().getStringExtra("residenceAddr"));
		intent.putExtra("popu", true);
		intent.putExtra("popurel", true);
		startActivity(intent);
		// finish runs right after startActivity, so the popup does not stay behind the detail
		// screen.
		finish();

	}

	private void applyWindowAnimation() {
		// 5及其以下版本不需要动画
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.grow_from_top,
					R.anim.grow_fading_out);
		}
	}
}
