/*
 * Runs an auto-scrolling banner whose pages come from the logged-in user's business gateway, with
 * a row of radio-button dots marking the current page. initView sizes the pager from the screen
 * width, wires the page listener and starts the request. The response callback fills the adapter
 * and builds one dot per page. It then hides the view, or shows it and starts the auto-play loop.
 * Loop threads and the UI share the isStop flag, which setStop sets.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeBannerEntity;
import com.cytalin.unificationapilibrary.commonapi.response.AppHomeBannerResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterBannerAdapter;
import com.cytalin.unificationmanagement.library.customview.ScrolViewPager;
import com.cytalin.unificationroot.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MyCenterBannerView extends LinearLayout {
	private RadioGroup dotgroup;
	private MyCenterBannerAdapter homeBannerAdapter;
	/**
	 * Every auto-play loop reads this on each pass; once it is true, each loop exits after its
	 * current sleep.
	 */
	private boolean isStop = false;
	private DbUser user;
	private ScrolViewPager viewpager_banner;

	public MyCenterBannerView(Context context) {
		super(context);
		initView();
	}

	public MyCenterBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyCenterBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.mycenter_banner_view_layout, this);

		// The user record supplies the gateway URL used by getBannerData, so it is loaded before
		// the request starts at the end of initView.
		user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());

		dotgroup = (RadioGroup) findViewById(R.id.dotgroup);
		// Heights keep a fixed ratio to screen width: on a 1080 px screen the background is
		// 1080*50/117 = 461 px and the pager is 1080*40/117 = 369 px, with integer division
		// dropping the fraction.
		findViewById(R.id.iv_banner_bg).setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.widthPixels, DisplayUtil.widthPixels * 50 / 117));

		viewpager_banner = (ScrolViewPager) findViewById(R.id.viewpager_banner);
		RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.widthPixels, DisplayUtil.widthPixels * 40 / 117);
		bannerLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DIMEN_12DP);
		bannerLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DIMEN_12DP);
		bannerLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DIMEN_12DP);
		bannerLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DIMEN_12DP);
		viewpager_banner.setLayoutParams(bannerLayoutParams);
		viewpager_banner.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.DIMEN_12DP));

		homeBannerAdapter = new MyCenterBannerAdapter(getContext());
		viewpager_banner.setAdapter(homeBannerAdapter);

		viewpager_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the checked dot in step with pages turned by hand or by the auto-play
				// loop.
				setCurrentPage();
			}
		});

		getBannerData();
	}

	/**
	 * Each call clears the adapter and the dots before refilling them, so it can be called again
	 * to refresh. The server URL is read through ConfigServer from the user loaded in initView.
	 */
	public void getBannerData() {
		Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("app_key", PropertiesUtil.readData(getContext(), "appKey", BaseApplication.config_file_path));
		CommonRequestApi.getHomeBannerList(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, params, new RequestListener<AppHomeBannerResponse>() {
			@Override
			public void requestCallBack(AppHomeBannerResponse response) {
				List<AppHomeBannerEntity> showList = new ArrayList<>();
				homeBannerAdapter.clearList();
				// A null or invalid response leaves showList empty, which empties the banner and
				// hides the view below.
				if (response != null && response.isVaild()) {
					showList.addAll(response.getData());
				}
				homeBannerAdapter.addData(showList);

				dotgroup.removeAllViews();
				for (int i = 0; i < showList.size(); i++) {
					RadioButton view = setPointView();
					dotgroup.addView(view);
				}

				if (showList.size() > 0) {
					setVisibility(View.VISIBLE);
					setCurrentPage();
					// A new loop thread starts on every non-empty response; setStop(true) ends all
					// of them because they read the same flag.
					autoPlayView();
				} else {
					setVisibility(View.GONE);
				}
			}
		});
	}

	private RadioButton setPointView() {
		RadioButton pointView = new RadioButton(getContext());
		// Sizes are raw pixels, not dp: a 20x20 dot with a 15 px right gap. The button drawable is
		// replaced by a transparent colour, so only the selector background shows the checked
		// state.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20, 20);
		params.setMargins(0, 0, 15, 0);
		pointView.setLayoutParams(params);
		pointView.setButtonDrawable(R.color.alltranslucent_background);
		pointView.setBackgroundResource(R.drawable.page_dot_selector);
		return pointView;
	}

	private void setCurrentPage() {
		try {
			// Clicking the dot at the pager's index checks it in the RadioGroup and unchecks the
			// others. If no dot exists at that index, the exception is only logged.
			dotgroup.getChildAt(viewpager_banner.getCurrentItem()).performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void autoPlayView() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// The sleep runs on the worker thread while page changes are posted to the UI
				// thread, which requires the view's context to be an Activity. The first advance
				// is immediate, then one follows every 5000 ms.
				while (!isStop) {
					((Activity) getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int index = viewpager_banner.getCurrentItem() + 1;
							// After the last page it wraps to 0. The limit used is the
							// adapter's page count.
							if (index >= viewpager_banner.getAdapter().getCount()) {
								index = 0;
							}
							viewpager_banner.setCurrentItem(index);
						}
					});
					SystemClock.sleep(5000);
				}
			}
		}).start();
	}

	public void setStop(boolean stop) {
		isStop = stop;
	}
}
