/*
 * Monthly attendance statistics screen filtered by a month, which defaults to the current yyyy-MM,
 * and an attendance group, where null means all groups. onViewCreated binds the views and pickers
 * and calls getmonth. getmonth sends the request, onsuccess checks the reply, and setData fills a
 * statistics list plus two top-three podiums, one for overtime and one for lateness. date and
 * selectAttendGroup are shared by the request, the pickers and every activity launched from the
 * podiums and list items, so the screens opened from here carry the same filter. Changing either
 * picker, or pressing reload, runs getmonth again.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.dialog.SelectYearMonthDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendanceGroupInfo;
import com.cytalin.unificationapilibrary.attendance.entity.CheckTypeEntity;
import com.cytalin.unificationapilibrary.attendance.entity.MemberRank;
import com.cytalin.unificationapilibrary.attendance.entity.MonthStatisticDataEntity;
import com.cytalin.unificationapilibrary.attendance.response.MonthStatisticsResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.adapter.StatisticsAdapter;
import com.cytalin.unificationattendancemodule.ui.daka.dialog.NewAttendStatSelectAttendGroupDialog;
import com.cytalin.unificationattendancemodule.ui.daka.fragment.BaseKaoQinFragment;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ImgByTopTxtByBottomView;
import com.cytalin.unificationmanagement.library.customview.LeftTxtRightIconView;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MounthFragment extends BaseKaoQinFragment {

	private StatisticsAdapter adapter;
	private ListViewForScrollView forscrlistview;
	/**
	 * Selectors for the month and for the attendance group. Each shows the current choice and
	 * opens its picker dialog.
	 */
	private LeftTxtRightIconView xiala_kaoqin_stat_select_time,xiala_kaoqin_stat_select_attend_group;
	/**
	 * Month string used as strMonth and passed to the detail screens. It is set to the current
	 * month in onViewCreated.
	 */
	private String date = "";
	private NetStatusView net_status_view;
	private LinearLayout linear_over_rank_nodata;// 无数据提示
	private LinearLayout linear_rank_over;//排名布局
	private ImgByTopTxtByBottomView rank_over_first;//第一名布局
	private ImgByTopTxtByBottomView rank_over_second;//第二名布局
	private ImgByTopTxtByBottomView rank_over_third;//第三名布局
	/**
	 * Dividers before the second and third overtime slots. Each is made visible only when that
	 * slot holds a member.
	 */
	private View view_line_over1,view_line_over2;

	private LinearLayout linear_later_rank_nodata;// 无数据提示
	private LinearLayout linear_rank_later;//排名布局
	private ImgByTopTxtByBottomView rank_later_first;//第一名布局
	private ImgByTopTxtByBottomView rank_later_second;//第二名布局
	private ImgByTopTxtByBottomView rank_later_third;//第三名布局
	/**
	 * Dividers before the second and third late slots, shown under the same rule as the overtime
	 * ones.
	 */
	private View view_line_later1, view_line_later2;
	/**
	 * Cached so that repeated onCreateView calls return the view already inflated.
	 */
	private View rootView;
	/**
	 * Loaded in onViewCreated. Its business gateway URL is the server for the statistics request.
	 */
	private DbUser user;
	/**
	 * Null until a group is picked. Null is treated as all groups: the body leaves out
	 * attendgroupId and the intents send "attend_group_all".
	 */
	private AttendanceGroupInfo selectAttendGroup;//选择的考勤组


	/**
	 * Only keyid goes to the base fragment. Group filtering on this screen uses selectAttendGroup,
	 * not keyid.
	 */
	public MounthFragment(String keyid){
		super(keyid);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching to container, and only once. Later calls reuse the same
		// hierarchy.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_mounthdata, container, false);
		}
		return rootView;
	}




	/**
	 * Builds the request from the current date and group. attendgroupId is added only when a group
	 * is chosen and its key is not "attend_group_all". The reply is handled by onsuccess.
	 */
	private void getmonth() {
		Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
		// LinkedMap keeps strMonth ahead of the optional group key.
		Map<String, String> body = new LinkedMap();
		body.put("strMonth", date);
		if(selectAttendGroup != null && !"attend_group_all".equals(selectAttendGroup.getKeyId())){
			body.put("attendgroupId", selectAttendGroup.getKeyId());
		}
		AttendanceRequestApi.getStatisticsMonth(
				new ConfigServer() {
					@Override
					public String getServerUrl() {
						// Read when the request runs, so user must already be loaded by
						// onViewCreated.
						return user.getBusinessGatewayUrl();
					}
				}, header, body,
				new RequestListener<MonthStatisticsResponse>() {

					@Override
					public void requestCallBack(MonthStatisticsResponse response) {
						onsuccess(response);
					}
				});

	}

	/**
	 * A null or invalid response shows NET_FAILD and keeps the old content. A valid one is passed
	 * to setData.
	 */
	private void onsuccess(MonthStatisticsResponse response) {
		if (response != null) {
			if (response.isVaild()) {
				setData(response);
			} else {
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
			}
		} else {
			net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looks up the stored user by the login name and password held by the application object.
		user = DbUserService.getInstance(AttendanceApplication.getAppImp()
				.getApplication(), DbUser.class).getUser(
				AttendanceApplication.getAppImp().getLoginName(),
				AttendanceApplication.getAppImp().getLoginPassword());
		linear_over_rank_nodata = (LinearLayout) view.findViewById(R.id.linear_over_rank_nodata);
		linear_rank_over = (LinearLayout) view.findViewById(R.id.linear_rank_over);
		rank_over_first = (ImgByTopTxtByBottomView) view.findViewById(R.id.rank_over_first);
		rank_over_second = (ImgByTopTxtByBottomView) view.findViewById(R.id.rank_over_second);
		rank_over_third = (ImgByTopTxtByBottomView) view.findViewById(R.id.rank_over_third);
		view_line_over1 = (View) view.findViewById(R.id.view_line_over1);
		view_line_over2 = (View) view.findViewById(R.id.view_line_over2);

		linear_rank_later = (LinearLayout) view.findViewById(R.id.linear_rank_later);
		linear_later_rank_nodata = (LinearLayout) view.findViewById(R.id.linear_later_rank_nodata);
		rank_later_first = (ImgByTopTxtByBottomView) view.findViewById(R.id.rank_later_first);
		rank_later_second = (ImgByTopTxtByBottomView) view.findViewById(R.id.rank_later_second);
		rank_later_third = (ImgByTopTxtByBottomView) view.findViewById(R.id.rank_later_third);
		view_line_later1 = (View) view.findViewById(R.id.view_line_later1);
		view_line_later2 = (View) view.findViewById(R.id.view_line_later2);

		// Tapping the overtime podium opens the rank screen on tab 1 with the same group key, or
		// "attend_group_all", and the same month.
		view.findViewById(R.id.linear_rank_over).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(StartActivityTools.getActivityIntent(MounthFragment.this.getActivity(), "KaoQinRankActivity")
						.putExtra("currentTab", 1)
						.putExtra("attendGroupId", selectAttendGroup != null ? selectAttendGroup.getKeyId() : "attend_group_all")
						.putExtra("selectDate", date));
			}
		}, null));
		// The late podium opens the rank screen on tab 2 and also sends from = "statMonth".
		view.findViewById(R.id.linear_rank_later).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(StartActivityTools.getActivityIntent(MounthFragment.this.getActivity(), "KaoQinRankActivity")
						.putExtra("currentTab", 2)
						.putExtra("attendGroupId", selectAttendGroup != null ? selectAttendGroup.getKeyId() : "attend_group_all")
				.putExtra("from","statMonth")
				.putExtra("selectDate", date));
			}
		}, null));
		xiala_kaoqin_stat_select_time = (LeftTxtRightIconView) view
				.findViewById(R.id.xiala_kaoqin_stat_select_time);
		// The default month is the current one in yyyy-MM form. It is shown on the selector and
		// used by the first request.
		date = CalendarUtil.getCurrentDate("yyyy-MM");
		xiala_kaoqin_stat_select_time.setTextData(date);
		xiala_kaoqin_stat_select_attend_group = (LeftTxtRightIconView) view.findViewById(R.id.xiala_kaoqin_stat_select_attend_group);
		// The label "全部" matches the null selectAttendGroup, which means no group filter.
		xiala_kaoqin_stat_select_attend_group.setTextData("全部");
		net_status_view = (NetStatusView) view.findViewById(R.id.net_status_view);
		// Reload just repeats the request with the current date and group.
		net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
			@Override
			public void reload() {
				getmonth();
		}
		});
		forscrlistview = (ListViewForScrollView) rootView
				.findViewById(R.id.forscrlistview);
		// The adapter must exist before getmonth's reply reaches setData, which clears it and
		// fills it.
		adapter = new StatisticsAdapter(getActivity());
		// Initial load. The pickers and item clicks bound below only trigger later loads.
		getmonth();
		forscrlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows hold a count as a string. An empty count does nothing. Otherwise it is
				// parsed, and only a positive value opens the detail screen with that count, the
				// row's type and name, the month and the group. For example, count "3" opens it
				// and "0" is ignored.
				CheckTypeEntity item = (CheckTypeEntity) parent.getAdapter().getItem(position);
				String count = item.count;
				if (StringUtils.isEmpty(count)) {
					return;
				}
				int dataCount = Integer.parseInt(count);
				if (dataCount > 0) {
					Intent intent = StartActivityTools.getActivityIntent(getActivity(), "MonthStaticInfoActivity");
					intent.putExtra("count", String.valueOf(dataCount))
							.putExtra("type", item.type)
							.putExtra("title", item.name)
							.putExtra("date", date)
							.putExtra("attendGroupId", selectAttendGroup != null ? selectAttendGroup.getKeyId() : "attend_group_all");
					startActivity(intent);
				}
			}
		});

		xiala_kaoqin_stat_select_time.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the month selector while the dialog is open. onDismiss flips it back.
				xiala_kaoqin_stat_select_time.setSelected(!xiala_kaoqin_stat_select_time.isSelected());
				// The dialog title is the fragment's title.
				SelectYearMonthDateDialog dialog = new SelectYearMonthDateDialog(getActivity(), title);
				dialog.tipShow(new BaseDialog.TipCallBack() {
					@Override
					public void tipCallBack(Object bean) {
						xiala_kaoqin_stat_select_time
								.setTextData(bean.toString());
						// Stores the picked month for the request and intents, then loads again.
						date = bean.toString();
						getmonth();
					}
				});
				dialog.touchOutSideClose(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						xiala_kaoqin_stat_select_time.setSelected(!xiala_kaoqin_stat_select_time.isSelected());
					}
				});
			}
		}, null));

		xiala_kaoqin_stat_select_attend_group.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xiala_kaoqin_stat_select_attend_group.setSelected(!xiala_kaoqin_stat_select_attend_group.isSelected());
				// The current selection, possibly null, is handed to the group dialog.
				NewAttendStatSelectAttendGroupDialog dialog = new NewAttendStatSelectAttendGroupDialog(getActivity(), selectAttendGroup);
				dialog.tipShow(new BaseDialog.TipCallBack() {
					@Override
					public void tipCallBack(Object bean) {
						// The picked bean is used as an AttendanceGroupInfo. Its name becomes the
						// label and the statistics are loaded again for it.
						selectAttendGroup = (AttendanceGroupInfo) bean;
						xiala_kaoqin_stat_select_attend_group
								.setTextData(selectAttendGroup.getAttendgroupName());
						getmonth();
					}
				});
				dialog.touchOutSideClose(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						xiala_kaoqin_stat_select_attend_group.setSelected(!xiala_kaoqin_stat_select_attend_group.isSelected());
					}
				});
			}
		}, null));
	}

	//设置页面数据
	private void setData(MonthStatisticsResponse response) {
		// Null data gives NET_SUCCESS_NO_DATA and leaves the list and podiums as they were.
		// Otherwise the state becomes NET_SUCCESS_HAS_DATA, the list is refilled and re-attached,
		// and both podiums are rebuilt from scratch.
		MonthStatisticDataEntity data = response.getData();
		if (data != null) {
			net_status_view
					.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
			adapter.clear();
			adapter.addData(data.statisticsList);
			forscrlistview.setAdapter(adapter);
			// Hides the container, the no-data hint, every slot and every divider first, so
			// entries from an earlier month or group cannot stay on screen.
			linear_rank_over.setVisibility(View.GONE);
			linear_over_rank_nodata.setVisibility(View.GONE);

			rank_over_first.setVisibility(View.INVISIBLE);
			rank_over_second.setVisibility(View.INVISIBLE);
			rank_over_third.setVisibility(View.INVISIBLE);
			view_line_over1.setVisibility(View.INVISIBLE);
			view_line_over2.setVisibility(View.INVISIBLE);
			// A non-empty overList shows the podium, and slot i is filled when the size is greater
			// than i. For example, size 2 fills and shows first and second plus view_line_over1.
			// The third slot gets the placeholder text but stays invisible, as does
			// view_line_over2.
			if (data.overList != null && data.overList.size() > 0) {//处理加班排名
				linear_rank_over.setVisibility(View.VISIBLE);
				if (data.overList != null && data.overList.size() > 0) {//处理第一名数据
					MemberRank item=data.overList.get(0);
					rank_over_first.hideTopText();
					rank_over_first.setBottomText(item.memberName);
					// The avatar URL is built from memberPhoto and loaded with the application's
					// shared display options.
					rank_over_first.setMiddleImg(RegisterRequestApi.getUserAvatorUrl(item.memberPhoto), AttendanceApplication.userLogoDisplayImgOption);
					rank_over_first.setVisibility(View.VISIBLE);
				}
				else {
					rank_over_first.hideTopText();
					rank_over_first.setBottomText("虚位以待");
					rank_over_first.setMiddleImg("", AttendanceApplication.userLogoDisplayImgOption);
				}

				if (data.overList != null && data.overList.size() > 1) {//处理第二名数据
					MemberRank item=data.overList.get(1);
					rank_over_second.hideTopText();
					rank_over_second.setBottomText(item.memberName);
					rank_over_second.setMiddleImg(RegisterRequestApi.getUserAvatorUrl(item.memberPhoto), AttendanceApplication.userLogoDisplayImgOption);
					rank_over_second.setVisibility(View.VISIBLE);
					view_line_over1.setVisibility(View.VISIBLE);
				}
				else {
					rank_over_second.hideTopText();
					rank_over_second.setBottomText("虚位以待");
					rank_over_second.setMiddleImg("", AttendanceApplication.userLogoDisplayImgOption);
				}

				if (data.overList != null && data.overList.size() > 2) {//处理第三名数据
					MemberRank item=data.overList.get(2);
					rank_over_third.hideTopText();
					rank_over_third.setBottomText(item.memberName);
					rank_over_third.setMiddleImg(RegisterRequestApi.getUserAvatorUrl(item.memberPhoto), AttendanceApplication.userLogoDisplayImgOption);
					rank_over_third.setVisibility(View.VISIBLE);
					view_line_over2.setVisibility(View.VISIBLE);
				}
				else {
					rank_over_third.hideTopText();
					rank_over_third.setBottomText("虚位以待");
					rank_over_third.setMiddleImg("", AttendanceApplication.userLogoDisplayImgOption);
				}
			}
			else{//处理无数据情况
				// A null or empty overList shows only the no-data hint.
				linear_over_rank_nodata.setVisibility(View.VISIBLE);
			}

			// The same reset as for overtime, so the late podium starts hidden before it is
			// filled.
			linear_later_rank_nodata.setVisibility(View.GONE);
			linear_rank_later.setVisibility(View.GONE);
			rank_later_first.setVisibility(View.INVISIBLE);
			rank_later_second.setVisibility(View.INVISIBLE);
			rank_later_third.setVisibility(View.INVISIBLE);
			view_line_later1.setVisibility(View.INVISIBLE);
			view_line_later2.setVisibility(View.INVISIBLE);
			// Mirrors the overtime podium using lateList, with view_line_later1 and
			// view_line_later2 following the second and third slots.
			if (data.lateList != null && data.lateList.size() > 0) {//处理迟到排名数据
				linear_rank_later.setVisibility(View.VISIBLE);
				if (data.lateList != null && data.lateList.size() > 0) {
					MemberRank item= data.lateList.get(0);
					rank_later_first.hideTopText();
					rank_later_first.setBottomText(item.memberName);
					rank_later_first.setMiddleImg(RegisterRequestApi.getUserAvatorUrl(item.memberPhoto), AttendanceApplication.userLogoDisplayImgOption);
					rank_later_first.setVisibility(View.VISIBLE);
				}
				else{
					rank_later_first.hideTopText();
					rank_later_first.setBottomText("虚位以待");
					rank_later_first.setMiddleImg("", AttendanceApplication.userLogoDisplayImgOption);
				}

				if (data.lateList != null && data.lateList.size() > 1) {
					MemberRank item=data.lateList.get(1);
					rank_later_second.hideTopText();
					rank_later_second.setBottomText(item.memberName);
					rank_later_second.setMiddleImg(RegisterRequestApi.getUserAvatorUrl(item.memberPhoto), AttendanceApplication.userLogoDisplayImgOption);
					rank_later_second.setVisibility(View.VISIBLE);
					view_line_later1.setVisibility(View.VISIBLE);
				}
				else{
					rank_later_second.hideTopText();
					rank_later_second.setBottomText("虚位以待");
					rank_later_second.setMiddleImg("", AttendanceApplication.userLogoDisplayImgOption);
				}

				if (data.lateList != null && data.lateList.size() > 2) {
					MemberRank item= data.lateList.get(2);
					rank_later_third.hideTopText();
					rank_later_third.setBottomText(item.memberName);
					rank_later_third.setMiddleImg(RegisterRequestApi.getUserAvatorUrl(item.memberPhoto), AttendanceApplication.userLogoDisplayImgOption);
					rank_later_third.setVisibility(View.VISIBLE);
					view_line_later2.setVisibility(View.VISIBLE);
				}
				else{
					rank_later_third.hideTopText();
					rank_later_third.setBottomText("虚位以待");
					rank_later_third.setMiddleImg("", AttendanceApplication.userLogoDisplayImgOption);
				}
			}
			else{
				// A null or empty lateList shows only the late no-data hint.
				linear_later_rank_nodata.setVisibility(View.VISIBLE);
			}
		}else {
			// The response was valid but carried no data object, so the no-data state is shown.
			net_status_view
					.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
		}
	}



	/**
	 * Returns the title field held by the base fragment.
	 */
	@Override
	public String getTitle() {
		return title;
	}

}
