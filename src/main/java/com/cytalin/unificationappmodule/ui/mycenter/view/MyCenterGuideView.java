/*
 * Inflates the guide layout into this linear layout and forwards taps on its back and next views
 * to the callback given to the constructor. Each tap is tagged "guide_back" or "guide_next", so
 * one callback can tell the two apart.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.GuideView;
import com.cytalin.unificationappmodule.R;

public class MyCenterGuideView extends LinearLayout {

	private GuideView.ClickCallBack clickCallBack;

	public MyCenterGuideView(Context context, GuideView.ClickCallBack backCallBack) {
		super(context);
		this.clickCallBack = backCallBack;
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.mycenter_guide_view, this);
		setListener();
	}

	private void setListener() {
		findViewById(R.id.tv_guide_back).setOnClickListener(new ClickProxy(500, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The constructor stores whatever callback it receives, so this may be null; the
				// tap is then ignored.
				if(clickCallBack != null){
					clickCallBack.onClickCallBack(v, "guide_back");
				}
			}
		}, null));

		findViewById(R.id.tv_guide_next).setOnClickListener(new ClickProxy(500, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickCallBack != null){
					clickCallBack.onClickCallBack(v, "guide_next");
				}
			}
		}, null));
	}
}
