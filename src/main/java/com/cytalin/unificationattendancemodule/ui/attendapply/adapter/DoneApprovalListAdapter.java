/*
 * Binds completed approval records to list rows showing the initiator's avatar and name, the
 * definition name, status, execution title, initiation time and a summary. If the summary (brief
 * data) parses as a JSON object, it is turned into key/value entities and shown in a nested list.
 * Any other non-blank summary is shown as plain text, and a blank one hides both views. Tapping a
 * row first clears any baseUrl stored for ApplyCardDetailActivity, then opens that screen with the
 * task id and showMore set to true.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.ApplyEntity;
import com.cytalin.unificationapilibrary.im.chat.entity.SystemMsgBusinessEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.LinkedMap;

public class DoneApprovalListAdapter extends MyBaseAdapter<ApplyEntity> {

	public DoneApprovalListAdapter(Context context) {
		super(context);
	}

	@Override
	public View convertToView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.approval_done_list_item,
					parent, false);
		}
		final ApplyEntity applyEntity = getItem(position);

		RoundImageView iv_approval_user_avator = ViewHolder.get(convertView,
				R.id.iv_approval_user_avator);

		ImageLoader.getInstance()
				.displayImage(RegisterRequestApi.getUserAvatorUrl(applyEntity.getInitiatorPhoto()),
						iv_approval_user_avator,
						AttendanceApplication.userLogoDisplayImgOption);

		TextView tv_approval_user_name = ViewHolder.get(convertView,
				R.id.tv_approval_user_name);

		TextView tv_approval_status = ViewHolder.get(convertView,
				R.id.tv_approval_status);

		TextView tv_approval_type = ViewHolder.get(convertView,
				R.id.tv_approval_type);

		TextView tv_approval_create_time = ViewHolder.get(convertView,
				R.id.tv_approval_create_time);

		TextView tv_approval_content = ViewHolder.get(convertView,
				R.id.tv_approval_content);

		TextView tv_apply_column_content = ViewHolder.get(convertView,
				R.id.tv_apply_column_content);

		ListViewForScrollView listview_apply_content = ViewHolder.get(
				convertView, R.id.listview_apply_content);

		// A fresh nested adapter is created on every bind, so rows recycled from another record
		// never reuse its entries.
		final ApprovalContentListAdapter approvalContentListAdapter = new ApprovalContentListAdapter(
				mContext);
		listview_apply_content.setAdapter(approvalContentListAdapter);

		tv_approval_user_name.setText(applyEntity.getInitiatorName());
		tv_approval_type.setText(applyEntity.getDefinitionName());
		String taskCreateTime = applyEntity.getInitiationTime();
		// An initiation time on today's date is shown as hours and minutes; any other date is
		// shown as year, month and day. If the current date string comes back empty, the text is
		// left as it was.
		if (!StringUtils.isEmpty(taskCreateTime)) {
			String currentData = CalendarUtil.getCurrentByString();
			if (!StringUtils.isEmpty(currentData)) {
				if (CalendarUtil.isSameDate(currentData, taskCreateTime)) {
					tv_approval_create_time.setText(CalendarUtil
							.toHHMM(CalendarUtil
									.YYYYMMDDHHMMSSToCalendar(taskCreateTime)));
				} else {
					tv_approval_create_time.setText(CalendarUtil
							.toYYYYMMDD(CalendarUtil
									.YYYYMMDDHHMMSSToCalendar(taskCreateTime)));
				}
			}
		} else {
			// Cleared explicitly because a recycled row would otherwise still show the previous
			// record's time.
			tv_approval_create_time.setText("");
		}

		tv_approval_status.setText(applyEntity.getStatusName());
		tv_approval_content.setText(applyEntity.getExecutionTitle());

		String businessData = applyEntity.getBriefData();

		// The summary and the nested list take turns being visible, so exactly one is shown for a
		// JSON object or plain text, and neither for a blank summary.
		if (!StringUtils.isBlank(businessData)) {

			JsonValidator validator = new JsonValidator();
			boolean isJson = validator.isJsonObject(businessData);
			if (isJson) {

				// 关闭要展示的文本
				tv_apply_column_content.setVisibility(View.GONE);
				listview_apply_content.setVisibility(View.VISIBLE);

				Gson gson = new Gson();
				// 把摘要数据解析成键值列表
				LinkedMap contentMap = gson.fromJson(
						businessData, LinkedMap.class);
				
				List<SystemMsgBusinessEntity> conetntList = new ArrayList<SystemMsgBusinessEntity>();

				for (Object key : contentMap.keySet()) {
					SystemMsgBusinessEntity inputEntity = new SystemMsgBusinessEntity();
					// Appending "" turns keys and values of any type into text before they are
					// stored in the entity.
					inputEntity.setKey(StringUtils.nullToString(key + ""));
					inputEntity.setValue(StringUtils.nullToString(contentMap
							.get(key) + ""));
					conetntList.add(inputEntity);
				}

				// Clearing before adding keeps the nested list to this record's entries only.
				approvalContentListAdapter.clear();
				approvalContentListAdapter.addData(conetntList);

			} else {

				tv_apply_column_content.setVisibility(View.VISIBLE);
				listview_apply_content.setVisibility(View.GONE);

				tv_apply_column_content.setText(businessData);
			}

		} else {

			tv_apply_column_content.setVisibility(View.GONE);
			listview_apply_content.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new ClickProxy(500,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The activity is resolved from its name string rather than a class
						// reference.
						Intent intent = StartActivityTools.getActivityIntent(
								mContext, "ApplyCardDetailActivity");

						// The stored baseUrl entry is removed before the launch, so the detail
						// screen is started without one.
						ExtraDataUtil.getInstance().remove(
								"ApplyCardDetailActivity", "baseUrl");

						intent.putExtra("cardId", applyEntity.getTaskId());
						intent.putExtra("showMore", true);
						mContext.startActivity(intent);
					}
				}, null));

		return convertView;
	}
}
