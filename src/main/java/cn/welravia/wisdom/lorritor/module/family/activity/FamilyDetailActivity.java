/*
 * Shows a family's details from the JSON passed as "jsonString", then loads its members into a
 * non-scrolling list through FamilyBo, which is built with the member adapter and list view. The
 * title button opens a popup menu. Its edit entry passes the same JSON to FamilyAddActivity as
 * "entity", which puts that screen in update mode. Its delete entry asks for confirmation, then
 * calls deleteFamilyAndReturn with the stored familyId.
 */
package cn.welravia.wisdom.lorritor.module.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.dialog.DialogHelper;

import app.family.FamilyBo;

import ui.family.FamilyMemberAdapter;
import ui.family.FamilyMemberClickListener;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDetailActivity extends BaseActivity {
	private BaseTitleView titleView;
	private MenuPopup actionMenu;

	/**
	 * 家庭成员列表
	 */
	private FamilyMemberAdapter memberAdapter;
	private ListViewNoScroll memberList;

	private ScrollView scrollView;

	/**
	 * Raw extra text, reused unchanged as the edit screen's entity.
	 */
	private String detailJson;
	private String familyId;

	public FamilyBo familyApi;

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.detialtitlebar);
		titleView.setTitletText("家庭信息");
		titleView.setRightButtonImage(R.drawable.head_edit_btn);

		actionMenu = new MenuPopup(activity);
		actionMenu.addItem("编辑家庭", new View.OnClickListener() {
			public void onClick(View v) {
				// 传递参数，跳转到编辑页面
				Intent intent = new Intent(FamilyDetailActivity.this, FamilyAddActivity.class);
				intent.putExtra("entity", detailJson);
				startActivity(intent);

				actionMenu.dismiss();
			}
		});
		actionMenu.addItem("删除家庭", new View.OnClickListener() {
			public void onClick(View v) {

				DialogHelper.showConfirm(FamilyDetailActivity.this, "提示", "确定要删除该家庭吗", "确定", "取消",
						new DialogHelper.DialogClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Runs only on confirm; the menu stays open while the dialog is
								// shown and is dismissed only after confirming.
								familyApi.deleteFamilyAndReturn(familyId);
								actionMenu.dismiss();
							}
						}, null);
			}
		});

		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actionMenu.showAtCenter(activity.findViewById(R.id.LinearView));
			}
		});

		/**
		 * 家庭成员列表
		 */
		memberList = (ListViewNoScroll) findViewById(R.id.familymemberlist);
		memberAdapter = new FamilyMemberAdapter<>(this);
		memberList.setAdapter(memberAdapter);
		// Built here because initData calls loadMembers on it.
		familyApi = new FamilyBo(this, memberAdapter, memberList);

		FamilyMemberClickListener memberClickListener = new FamilyMemberClickListener(this, memberAdapter);

		memberList.setOnItemClickListener(memberClickListener);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Posted so the scroll runs after the layout pass, when the content height is known.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_FORWARD);
			}
		});
	}

	@Override
	protected void initData() {
		detailJson = getIntent().getStringExtra("jsonString");
		try {
			JSONObject detailJsonObject = new JSONObject(detailJson);

			// getString throws on a missing key, so fields after the first missing one stay unset
			// and members are not loaded; the exception is only logged.
			familyId = detailJsonObject.getString("familyId");
			String familySn = detailJsonObject.getString("familySn");
			String orgCode = detailJsonObject.getString("orgCode");

			// Fills the views under the root LinearView from the whole detail object.
			FormViewHelper.setValuesFromJson((ViewGroup) findViewById(R.id.LinearView), detailJsonObject);

			// 加载家庭成员
			familyApi.loadMembers(familySn, orgCode, familyId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.family_detail_activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity.finish();
	}

}
