/*
 * Lets the user choose one of two board member roles, admin or participant, and hands the choice
 * back to the calling screen. The SelectType object arrives in the "selectType" intent extra, its
 * current label value decides which role shows a status icon, and a tap on either role rewrites
 * that same object and returns it under the same extra key with RESULT_OK.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;
import com.cytalin.unificationxietongmodule.R;

/**
 * 设置成员角色页面
 */
public class BoardMemberRoleSettingActivity extends BaseActivity {
	/**
	 * 角色值对象
	 */
	private SelectType roleValue;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置视图
		setContentView(R.layout.board_member_role_setting);
		//设置沉浸模式
		setImmergeState(R.id.linear_bar);

		// May be null if the caller sent no "selectType" extra; the icon setup and both click
		// handlers check for null before using it.
		roleValue = (SelectType) getIntent().getSerializableExtra("selectType");

		initView();

	}


	/**
	 * 初始化视图
	 */
	private void initView() {
		//处理视图标题
		setActionBarTitle("设置看板用户角色", R.id.title);
		//处理左测图标
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each role is a text row paired with a status icon; only the icon of the current role is
		// made visible below.
		TextView rb_role_admin = (TextView) findViewById(R.id.rb_role_admin);
		ImageView iv_role_admin_status = (ImageView) findViewById(R.id.iv_role_admin_status);

		TextView rb_role_normal = (TextView) findViewById(R.id.rb_role_normal);
		ImageView iv_role_normal_status = (ImageView) findViewById(R.id.iv_role_normal_status);

		// One 14sp span sizes each role title and one 10sp span sizes each description, and both
		// are used in the admin and participant texts.
		AbsoluteSizeSpan absoluteTextSizeSpan_titl = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 14));
		AbsoluteSizeSpan absoluteTextSizeSpan_remark = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 10));

		String remark_1 = "管理员\n" +
				"除了一般特权，管理员还可以管理看板成员和一般设置";
		SpannableStringBuilder adminRemark = new SpannableStringBuilder(remark_1);
		// Offset 3 is the end of the three-character title, so the title keeps the default colour
		// and everything from the newline to the end turns gray.
		adminRemark.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.unification_resource_module_gray)), 3, adminRemark
				.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		adminRemark.setSpan(absoluteTextSizeSpan_titl, 0, 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		adminRemark.setSpan(absoluteTextSizeSpan_remark, 3, adminRemark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		rb_role_admin.setText(adminRemark);


		String remark_2 = "参与人\n" +
				"可以创建和编辑卡片及列表";
		SpannableStringBuilder normalRemark = new SpannableStringBuilder(remark_2);
		normalRemark.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.unification_resource_module_gray)), 3, normalRemark
				.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		normalRemark.setSpan(absoluteTextSizeSpan_titl, 0, 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		normalRemark.setSpan(absoluteTextSizeSpan_remark, 3, normalRemark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		rb_role_normal.setText(normalRemark);


		// "1" 为参与人，"2" 为管理员
		if (roleValue != null) {
			// Any label value other than "1", including a null label, is treated as admin, so the
			// admin icon shows in that case.
			if ("1".equals(roleValue.getLabelValue())) {
				iv_role_admin_status.setVisibility(View.INVISIBLE);
				iv_role_normal_status.setVisibility(View.VISIBLE);
			} else {
				iv_role_admin_status.setVisibility(View.VISIBLE);
				iv_role_normal_status.setVisibility(View.INVISIBLE);
			}
		}

		//处理管理员设置按钮
		rb_role_admin.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no incoming object there is nothing to return, so the tap does nothing and
				// the screen stays open.
				if (roleValue == null) {
					return;
				}
				// Value and display name are written together so the caller receives a matching
				// pair.
				roleValue.setLabelValue("2");
				roleValue.setLabelName("管理员");
				intentWithData();
			}
		}, null));

		//处理参与人设置按钮
		rb_role_normal.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (roleValue == null) {
					return;
				}
				roleValue.setLabelValue("1");
				roleValue.setLabelName("参与人");
				intentWithData();
			}
		}, null));
	}

	/**
	 * Sends the changed roleValue back under the same "selectType" key it was read from and closes
	 * the screen.
	 */
	private void intentWithData() {
		// 获取Intent对象并设置返回值
		Intent intent = new Intent();
		intent.putExtra("selectType", roleValue);
		// 设置返回值和完成该活动，返回值中包含用户选好的数据
		this.setResult(RESULT_OK, intent);
		finish();
	}

}
