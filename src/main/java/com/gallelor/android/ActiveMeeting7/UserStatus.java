package com.gallelor.android.ActiveMeeting7;

import android.os.Message;

import cn.com.lanrator.utils.AppMessage;

/**
 * 自己在会议中的状态与房间状态。
 * 用户状态位：ST_*；房间状态位：TUT_*。服务器数据均为 4 字节小端整数。
 */
public class UserStatus {
	public static final int ST_SPEAKER = 0x01;
	public static final int ST_HANDUP = 0x02;
	public static final int ST_VOICECAST = 0x04;
	public static final int ST_VIDEOCAST = 0x08;
	public static final int ST_HAVE_CAMERA = 0x10;
	public static final int ST_ASSIS_RUN_COURSE = 0x20;

	public static final int TUT_ADMIN_MODE = 0x01;
	public static final int TUT_SPEAKFREE_MODE = 0x02;
	public static final int TUT_BANTEXT = 0x04;

	/** 角色：1 主持人，3 助理 */
	public static final int ROLE_ADMIN = 1;
	public static final int ROLE_ASSISTANT = 3;

	public static int mMyUserID = 0;
	public static boolean bIsAdmin = false;
	public static boolean bIsAssistant = false;
	public static boolean bSpeaker = false;
	public static boolean bHandup = false;
	public static boolean bRun_course = false;
	public static boolean bAdminMode = false;
	public static boolean bSpeakFreeMode = true;
	public static boolean bBanText = false;
	public static boolean bCanplayerVoice = true;

	private ActiveMeeting7Activity m_context;

	public UserStatus(ActiveMeeting7Activity context) {
		m_context = context;
	}

	/** 主持人或助理可以管理会场 */
	public static boolean isAdminControl() {
		return bIsAdmin || bIsAssistant;
	}

	public void SetHandup(int handup) {
		bHandup = handup == 1;
		ActiveMeeting7Activity.nativeUserStatus(mMyUserID, ST_HANDUP, bHandup);
	}

	public void SetHaveCamera(int have) {
		ActiveMeeting7Activity.nativeUserStatus(mMyUserID, ST_HAVE_CAMERA, have == 1);
	}

	/** 开始(1)/停止(0)发送自己的声音 */
	public void SetStartVoice(int start, boolean bDown) {
		m_context.nativeCastVoice(mMyUserID, start);
		ActiveMeeting7Activity.nativeIsSendVoice(start == 1);
	}

	/** 用户状态：userID、状态位、角色 */
	public void OnSetUserStatus(byte[] data, int len) {
		if (data == null || len < 12) {
			return;
		}
		int userId = readInt(data, 0);
		int status = readInt(data, 4);
		int role = readInt(data, 8);
		if (userId == mMyUserID) {
			bSpeaker = (status & ST_SPEAKER) != 0;
			bHandup = (status & ST_HANDUP) != 0;
			bRun_course = (status & ST_ASSIS_RUN_COURSE) != 0;
			bIsAdmin = role == ROLE_ADMIN;
			bIsAssistant = role == ROLE_ASSISTANT;
		}
		Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, 1056, (Object) userId, status, role);
		ActiveMeeting7Activity.mHandler.sendMessage(msg);
	}

	/** 房间状态位 */
	public void OnSetRoomStatus(byte[] data, int len) {
		if (data == null || len < 4) {
			return;
		}
		int flags = readInt(data, 0);
		bAdminMode = (flags & TUT_ADMIN_MODE) != 0;
		bSpeakFreeMode = (flags & TUT_SPEAKFREE_MODE) != 0;
		bBanText = (flags & TUT_BANTEXT) != 0;
	}

	static int readInt(byte[] data, int pos) {
		return UDPServer.toIntegerLE2(data, pos);
	}
}
