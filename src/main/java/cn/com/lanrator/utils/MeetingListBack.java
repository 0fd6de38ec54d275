/*
 * Three argument-less callbacks the embedding screen implements; this code defines no behaviour
 * for them.
 */
package cn.com.lanrator.utils;

/**
 * 外部会议列表界面的回调（由嵌入方设置 Login1Activity.m_MeetingListBack）
 */
public interface MeetingListBack {
	void Meetinglistback();

	void finishMeetingListBack();

	void MeetingExit();
}
