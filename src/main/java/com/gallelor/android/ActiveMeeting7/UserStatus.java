/*
 * Holds the local user's meeting state and the room mode flags in static fields, and turns server
 * status records into handler messages for the UI. OnSetUserStatus and OnSetRoomStatus copy the
 * old flags, decode the new 4-byte little-endian values, and, apart from one notice per user
 * record, send a message only when a tracked flag changes. Constructing a UserStatus resets every
 * static field. The Set methods push the local user's own changes to the native library.
 */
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
	/** 服务器最近告知的自己的状态位 */
	private static int mMyStatus = 0;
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

	/** 新的会议：状态回到初值 */
	public UserStatus(ActiveMeeting7Activity context) {
		m_context = context;
		// The fields are static, so this reset is seen by every reader, including other instances.
		mMyUserID = 0;
		mMyStatus = 0;
		bIsAdmin = false;
		bIsAssistant = false;
		bSpeaker = false;
		bHandup = false;
		bRun_course = false;
		bAdminMode = false;
		bSpeakFreeMode = true;
		bBanText = false;
		bCanplayerVoice = true;
	}

	/** 主持人或助理可以管理会场 */
	public static boolean isAdminControl() {
		return bIsAdmin || bIsAssistant;
	}

	/**
	 * Any value other than 1 lowers the hand.
	 */
	public void SetHandup(int handup) {
		bHandup = handup == 1;
		ActiveMeeting7Activity.nativeUserStatus(mMyUserID, ST_HANDUP, bHandup);
	}

	public void SetHaveCamera(int have) {
		ActiveMeeting7Activity.nativeUserStatus(mMyUserID, ST_HAVE_CAMERA, have == 1);
	}

	/** 开始(1)/停止(0)发送自己的声音 */
	public void SetStartVoice(int start, boolean bDown) {
		// Both the instance method nativeCastVoice and the static nativeIsSendVoice are told; 1
		// starts, any other value stops.
		m_context.nativeCastVoice(mMyUserID, start);
		ActiveMeeting7Activity.nativeIsSendVoice(start == 1);
	}

	/**
	 * 用户状态：userID、状态位、角色。自己的角色、主讲、视频广播、助教讲课有变化时通知界面
	 * （1004 角色，1045/1046 主讲，1043/1044 发送自己的视频，1042 助教讲课）。
	 */
	public void OnSetUserStatus(byte[] data, int len) {
		// The record is 12 bytes: userId at 0, status at 4, role at 8; shorter input is ignored.
		if (data == null || len < 12) {
			return;
		}
		int userId = readInt(data, 0);
		int status = readInt(data, 4);
		int role = readInt(data, 8);
		// Sent for every user, before the check below limits the rest to the local user.
		Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, AppMessage.AppMessageNOTIFY_USER_STATUSCHAGNE, (Object) userId, status, role);
		ActiveMeeting7Activity.mHandler.sendMessage(msg);
		if (userId != mMyUserID) {
			return;
		}
		// Old values are copied first so the comparisons below can tell what this record changed.
		boolean admin = bIsAdmin, assistant = bIsAssistant, speaker = bSpeaker, runCourse = bRun_course;
		int oldStatus = mMyStatus;
		mMyStatus = status;
		bSpeaker = (status & ST_SPEAKER) != 0;
		bHandup = (status & ST_HANDUP) != 0;
		bRun_course = (status & ST_ASSIS_RUN_COURSE) != 0;
		bIsAdmin = role == ROLE_ADMIN;
		bIsAssistant = role == ROLE_ASSISTANT;
		if (admin != bIsAdmin || assistant != bIsAssistant) {
			tell(AppMessage.AppMessagebIsAdmin);
		}
		if (speaker != bSpeaker) {
			tell(bSpeaker ? AppMessage.AppMessageEnableSpeaker : AppMessage.AppMessageDisableSpeaker);
		}
		// XOR finds the changed bits: old 0x08 and new 0x09 give 0x01, so no video message; old
		// 0x00 and new 0x08 send EnableCastVideo.
		if (((oldStatus ^ status) & ST_VIDEOCAST) != 0) {
			tell((status & ST_VIDEOCAST) != 0 ? AppMessage.AppMessageEnableCastVideo : AppMessage.AppMessageDisableCastVideo);
		}
		if (runCourse != bRun_course) {
			tell(AppMessage.AppMessagemHandlerST_ASSIS_RUN_COURSE);
		}
	}

	/** 房间状态位；管理模式（1047/1048）与自由发言（1049/1050）有变化时通知界面 */
	public void OnSetRoomStatus(byte[] data, int len) {
		if (data == null || len < 4) {
			return;
		}
		// Example: flags 0x05 turn admin mode and text ban on and free speaking off.
		int flags = readInt(data, 0);
		boolean adminMode = bAdminMode, speakFree = bSpeakFreeMode;
		bAdminMode = (flags & TUT_ADMIN_MODE) != 0;
		bSpeakFreeMode = (flags & TUT_SPEAKFREE_MODE) != 0;
		// A text ban change is stored but sends no message.
		bBanText = (flags & TUT_BANTEXT) != 0;
		if (adminMode != bAdminMode) {
			tell(bAdminMode ? AppMessage.AppMessageEnableAdminMode : AppMessage.AppMessageDisableAdminMode);
		}
		if (speakFree != bSpeakFreeMode) {
			tell(bSpeakFreeMode ? AppMessage.AppMessageEnableSpeakFreeMode : AppMessage.AppMessageDisableSpeakFreeMode);
		}
	}

	private static void tell(int what) {
		ActiveMeeting7Activity.mHandler.sendMessage(AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, what));
	}

	/**
	 * Reads a little-endian int at a fixed offset, for use within the package.
	 */
	static int readInt(byte[] data, int pos) {
		return UDPServer.toIntegerLE2(data, pos);
	}
}
