/*
 * Computes FrameLayout positions for the meeting screen's windows from the screen width W and
 * height H given to the constructor. Each method builds a fresh params object through fp, which
 * pins the view's top-left corner with margins. Derived sizes are fixed at construction except the
 * top offset T, which starts at 0 and becomes height/10 after SetHeightTop. That call therefore
 * has to come before any params are requested, because params made earlier keep the old offset.
 * The video area is everything below T, split into halves or quarters for the multi-window
 * layouts.
 */
package com.gallelor.android.util;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

/**
 * 会议界面各窗口的位置：按屏幕宽高 W、H 计算左上角与大小。
 * T 顶部工具栏高，M 底部菜单高，V/VH 小视频窗宽高（4:3），C 视频说明文字高。
 */
public class LayoutParamSet {
	/**
	 * width and height keep the constructor's screen size, and SetHeightTop reads height rather
	 * than H. W and H are copies that drive every position.
	 */
	public int width;
	public int height;
	public int width_video;
	private int W, H, T, M, V, VH, C;
	private ActiveMeeting7Activity activity;

	/**
	 * For a 1280x720 screen: M = 90, V = 320, VH = 320*3/4 = 240 and C = 720/18 = 40. T stays 0
	 * until SetHeightTop sets it to 72.
	 */
	public LayoutParamSet(int width, int height, ActiveMeeting7Activity activity) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		W = width;
		H = height;
		T = 0;
		M = height / 8;
		V = width / 4;
		VH = V * 3 / 4;
		C = height / 18;
		width_video = V;
	}

	/** 留出顶部工具栏的高度 */
	public void SetHeightTop() {
		T = height / 10;
	}

	/**
	 * Gravity LEFT|TOP makes leftMargin and topMargin act as the x and y of the corner. The
	 * five-argument fpm_MyVideoBmp replaces that gravity, after which the margins set here no
	 * longer necessarily mark the corner.
	 */
	private FrameLayout.LayoutParams fp(int x, int y, int w, int h) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.leftMargin = x;
		lp.topMargin = y;
		return lp;
	}

	public FrameLayout.LayoutParams fpm_match_parent() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	public LinearLayout.LayoutParams lpm_match_parent() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/** 公告从 x 处开始显示在顶部 */
	public FrameLayout.LayoutParams fpm_text_paomadeng(int x) {
		return fp(x, T, FrameLayout.LayoutParams.WRAP_CONTENT, C);
	}

	/** 分屏的图片位置 */
	public FrameLayout.LayoutParams fpm_MyVideoBmp(int x, int y, int w, int h) {
		return fp(x, y, w, h);
	}

	public FrameLayout.LayoutParams fpm_MyVideoBmp(int x, int y, int w, int h, int gravity) {
		FrameLayout.LayoutParams lp = fp(x, y, w, h);
		lp.gravity = gravity;
		return lp;
	}

	/** 0 为整个视频区，1~4 为四个分屏位置 */
	public FrameLayout.LayoutParams[] fpm_GetLayoutLeft() {
		// Callers index this array. 0 is the whole area below T, and 1 to 4 are the top-left,
		// top-right, bottom-left and bottom-right quarters.
		return new FrameLayout.LayoutParams[] { fpm_myvideo(), fpm_Four_surfaceEwbclose1(), fpm_Four_surfaceEwbclose2(),
				fpm_Four_surfaceEwbclose3(), fpm_Four_surfaceEwbclose4() };
	}

	/**
	 * 服务器给出的相对位置（cx,cy,cw,ch 相对于模板宽高 sw,sh）换算到视频区
	 */
	public FrameLayout.LayoutParams GetRelative_position2(int cx, int cy, int cw, int ch, int sw, int sh, int first, int last) {
		// A non-positive template size would divide by zero, so it falls back to the full video
		// area.
		if (sw <= 0 || sh <= 0) {
			return fpm_myvideo();
		}
		// x and width scale against the full width, while y and height scale against the area
		// below T; multiplying before dividing keeps integer precision. Example with W=1280,
		// H=720, T=72 and a 400x300 template: cx=100 gives x=320, and cy=150 gives y = 72 +
		// 150*648/300 = 396.
		int areaH = H - T;
		return fp(cx * W / sw, T + cy * areaH / sh, cw * W / sw, ch * areaH / sh);
	}

	public FrameLayout.LayoutParams fpm_minEncVideo() {
		return fp(0, 0, 1, 1);
	}

	public FrameLayout.LayoutParams fpm_myvideo() {
		return fp(0, T, W, H-T);
	}

	public FrameLayout.LayoutParams fpm_EwbScr() {
		return fp(0, T, W, H-T);
	}

	public FrameLayout.LayoutParams fpm_moving_video() {
		return fp(W-V, T, V, VH);
	}

	public FrameLayout.LayoutParams fpm_left_botton_left_video() {
		// The bottom row is measured from the screen's bottom edge with H-VH, not from the menu
		// height M.
		return fp(0, H-VH, V, VH);
	}

	public FrameLayout.LayoutParams fpm_left_botton_left() {
		return fp(0, H-VH, V, VH);
	}

	public FrameLayout.LayoutParams fpm_left_botton_center() {
		return fp((W-V)/2, H-VH, V, VH);
	}

	public FrameLayout.LayoutParams fpm_left_botton_right() {
		return fp(W-V, H-VH, V, VH);
	}

	public FrameLayout.LayoutParams fpm_right_botton_center() {
		// Centred vertically on the whole screen height, not on the area below T.
		return fp(W-V, (H-VH)/2, V, VH);
	}

	public FrameLayout.LayoutParams fpm_twolay_left() {
		return fp(0, T, W/2, H-T);
	}

	public FrameLayout.LayoutParams fpm_twolay_right() {
		return fp(W/2, T, W/2, H-T);
	}

	public FrameLayout.LayoutParams fpm_threelay_top_left() {
		return fp(0, T, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_threelay_top_right() {
		return fp(W/2, T, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_threelay_bottom() {
		// The third of three windows sits under the top two, and x = W/4 keeps its W/2 width in
		// the middle.
		return fp(W/4, T+(H-T)/2, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_threelay_right() {
		return fp(W/2, T, W/2, H-T);
	}

	public FrameLayout.LayoutParams fpm_threelay_left_top() {
		return fp(0, T, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_threelay_left_bottom() {
		return fp(0, T+(H-T)/2, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_Four_surfaceEwbclose1() {
		return fp(0, T, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_Four_surfaceEwbclose2() {
		return fp(W/2, T, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_Four_surfaceEwbclose3() {
		return fp(0, T+(H-T)/2, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_Four_surfaceEwbclose4() {
		return fp(W/2, T+(H-T)/2, W/2, (H-T)/2);
	}

	public FrameLayout.LayoutParams fpm_VideoText1() {
		return fp(0, H-C, W, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText2() {
		return fp(0, H-C, V, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText2_1() {
		return fp(0, H-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText2_2() {
		return fp(W/2, H-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText3() {
		return fp((W-V)/2, H-C, V, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText3_1() {
		// The caption sits just above the horizontal split: T+(H-T)/2 is where the lower half
		// starts, minus one caption height C.
		return fp(0, T+(H-T)/2-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText3_2() {
		return fp(W/2, T+(H-T)/2-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText3_3() {
		return fp(W/4, H-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText4() {
		return fp(W-V, H-C, V, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText4_1_1() {
		return fp(0, T+(H-T)/2-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText4_1_2() {
		return fp(W/2, T+(H-T)/2-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText4_1_3() {
		return fp(0, H-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_VideoText4_1_4() {
		return fp(W/2, H-C, W/2, C);
	}

	public FrameLayout.LayoutParams fpm_lay_chatText() {
		// Takes the right third of the width and ends M above the bottom, so the menu band stays
		// uncovered.
		return fp(W*2/3, T, W/3, H-T-M);
	}

	public FrameLayout.LayoutParams fpm_lay_lock_pack() {
		return fp(W-V, T, V, C);
	}

	public FrameLayout.LayoutParams fpm_lay_lock_pack1() {
		// Placed one caption height C below fpm_lay_lock_pack, stacking the two.
		return fp(W-V, T+C, V, C);
	}

	public FrameLayout.LayoutParams fpm_callquit() {
		// Toolbar buttons are 2T wide and T high, laid out leftward from the right edge: quit,
		// then admin mode, then orientation. While T is still 0 they have zero size.
		return fp(W-T*2, 0, T*2, T);
	}

	public FrameLayout.LayoutParams fpm_adminmode() {
		return fp(W-T*4, 0, T*2, T);
	}

	public FrameLayout.LayoutParams fpm_OrientationBtn() {
		return fp(W-T*6, 0, T*2, T);
	}

	public FrameLayout.LayoutParams fpm_m_playclose_layout() {
		return fp(W-T, T, T, T);
	}

	/** 菜单按钮行在底部栏里占满宽度 */
	public FrameLayout.LayoutParams fpm_menuhengping() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	/** 视频、白板、聊天所在的顶层布局：整个屏幕 */
	public FrameLayout.LayoutParams fpm_top() {
		return fp(0, 0, W, H);
	}

	/** 底部栏贴着屏幕底边，高度随内容 */
	public FrameLayout.LayoutParams fpm_menu_layout() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
	}
}
