/*
 * Holds short codes for Message.what and a family of GetMessage overloads that obtain a Message
 * from a Handler and fill what, arg1, arg2 or obj. Every overload returns null when the handler is
 * null, so callers must check before sending. The message is only obtained, not sent; the caller
 * still has to send it, for example with sendToTarget or the handler's sendMessage. String
 * payloads are copied before being attached, while Object payloads are attached as given.
 */
package cn.com.lanrator.utils;

import android.os.Handler;
import android.os.Message;

public class AppMessage {
	/**
	 * Codes are shorts but widen to int when assigned to Message.what. This first block runs
	 * upward from 1001, and a second block sits in the 2000s.
	 */
	public static final short AppMessagePlayVolumeData                 =    1001;
	public static final short AppMessageSetnativeOpenCloseVideo			=	1002;
	public static final short AppMessageRecorderVolumeData             =    1003;
	public static final short AppMessagebIsAdmin							=	1004;
	public static final short AppMessagehandler_ALBUM_OK			=1005;
	public static final short AppMessageSetnativeEWBData		    =	1006;
	public static final short AppMessageSetnativeShowBitmap             =    1007;
	public static final short AppMessageSetcallbackVideoData          =    1008;
	public static final short AppMessageSetcallbackScrData   =    1009;
	public static final short AppMessageSetRequestKeyFrame   =    1010;
	public static final short AppMessageCNTS_VideoCast11   =    1011;
	public static final short AppMessageSETCNTS_CombineStreamInfo   =    1012;
	public static final short AppMessagem_strCNT_LiveUpdateUrl   =    1013;
	public static final short AppMessageST_HANDUP_MSG   =    1014;
	public static final short AppMessageSETCNTS_BandwidthChanged   =    1015;
	public static final short AppMessageLoginSuccess   =    1016;
	public static final short AppMessageReLoginFailure   =    1017;
	public static final short AppMessageNotifyKickout   =    1018;
	public static final short AppMessageCMD_exit   =    1019;
	public static final short AppMessageCNTS_CALLPHONE_CANCEL   =    1020;
	public static final short AppMessageCNTS_CALLPHONE_OK   =    1021;
	public static final short AppMessageStartVoice   =    1022;

	public static final short AppMessageSendCNTS_CALLLOSTPACK   =    1023;
	public static final short AppMessageOpenCloseVoice   =    1024;
	public static final short AppMessageStopVoice   =    1025;

	public static final short AppMessageRecorderVolomeData   =    1026;
	public static final short AppMessageCNTS_EWBPage   =    1027;
	public static final short AppMessageCNTS_ScreenCast   =    1028;
	public static final short AppMessageNotifyWebChat   =    1029;
	public static final short AppMessageCMD_LAYOUT   =    1030;
	public static final short AppMessageCMD_LAYMENU   =    1031;
	public static final short AppMessageCMD_DECODE12LAYOUT0   =    1032;
	public static final short AppMessageEnableWbDraw   =    1033;
	public static final short AppMessageDisableWbDraw   =    1034;
	public static final short AppMessageEnableRec   =    1035;
	public static final short AppMessageDisableRec   =    1036;
	public static final short AppMessageDisableText   =    1037;
	public static final short AppMessageEnableText   =    1038;
	public static final short AppMessagenoDecoderCastVideoall   =    1039;
	public static final short AppMessagenoDecoderCastVideo   =    1040;
	public static final short AppMessagechangeEncodeSizeSmall   =    1041;
	public static final short AppMessagemHandlerST_ASSIS_RUN_COURSE   =    1042;
	public static final short AppMessageEnableCastVideo   =    1043;
	public static final short AppMessageDisableCastVideo   =    1044;
	public static final short AppMessageEnableSpeaker   =    1045;
	public static final short AppMessageDisableSpeaker   =    1046;
	public static final short AppMessageEnableAdminMode   =    1047;
	public static final short AppMessageDisableAdminMode   =    1048;
	public static final short AppMessageEnableSpeakFreeMode   =    1049;
	public static final short AppMessageDisableSpeakFreeMode   =    1050;
	public static final short AppMessageNotifyRoomList   =    1051;
	public static final short AppMessageNotifyRoomName   =    1052;
	public static final short AppMessageNOTIFY_VIDEO_CAST   =    1053;
	public static final short AppMessageNOTIFY_VIDEO_CAST_MCU_START   =    1054;
	public static final short AppMessageNOTIFY_VIDEO_CAST_MCU_STOP   =    1055;
	public static final short AppMessageNOTIFY_USER_OTHER_STATUS   =    1057;
	public static final short AppMessageNOTIFY_USER_STATUSCHAGNE   =    1056;
	public static final short AppMessageNOTIFY_USER_LIST   =    1058;
	public static final short AppMessageNOTIFY_USER_LIST1   =    1059;
	public static final short AppMessageNOTIFY_USER_LIST22   =    1067;
	public static final short AppMessageNOTIFY_USER_LOGIN   =    1060;
	public static final short AppMessageNOTIFY_USER_LOGOUT   =    1061;
	public static final short AppMessageNOTIFY_SEND_FILE   =    1062;
	public static final short AppMessageNOTIFY_DownloadFile_Finish   =    1063;
	public static final short AppMessageOPEN_CLOSE_VIDEO   =    1064;
	public static final short AppMessageAudioParamsChanged   =    1065;
	public static final short AppMessageNotify_ChangeAudioAlgorithm   =    1066;
	public static final short AppMessageNOTIFY_LoginOutClear   =    1068;
	public static final short AppMessageNOTIFY_SHOWROOMLIST   =    1069;
	public static final short AppMessageNOTIFY_LoginSuccess   =    1070;
	public static final short AppMessageNOTIFY_LoginFailed   =    1071;
	public static final short AppMessageforceKickoutagain   =    1072;
	public static final short AppMessageViewJpgFile   =    1073;
	public static final short AppMessageonRcvRawData   =    1074;
	public static final short AppMessagebtnChangeCamara   =    1075;
	public static final short AppMessagesNOTIFY   =    1076;
	public static final short AppMessageshowlayout_bottom   =    1076;
	public static final short AppMessageUpoladDocument   =    1078;
	public static final short AppMessageUpdateDocumentStatus   =    1079;
	public static final short AppMessageSetnativeEWBDataToUser   =    1080;
	/**
	 * These 2000-range codes are declared out of numeric order, running from 2000 to 2007.
	 */
	public static final short MessageExit   =    2006;
	public static final short AppMessageJsonParser   =    2001;
	public static final short AppMessageShowLay_EwbScr_change=2000;
	public static final short MessageSETPAOMADENG   =    2002;
	public static final short handlerpaomadeng_id   =    2003;
	public static final short MessageSetcomputeScroll   =    2004;
	public static final short ST_BAN_PLAYVOC   =    2005;
	public static final short MessageUpdateUserList   =    2007;
	/**
	 * Puts q in arg1 only, so arg2 and obj keep the defaults of an obtained message.
	 */
	public static Message GetMessage(Handler h, int what,int q) {
		Message m ;
		if (null == h) {
			return null;
		}
        // obtainMessage takes a message from the global pool and sets its target to h, so
        // sendToTarget later delivers it to this handler.
        m = h.obtainMessage();
        m.what = what;
        m.arg1 = q;
		return m;
	}
	/**
	 * Two-int variant: q goes to arg1 and q2 to arg2, with obj left at its default.
	 */
	public static Message GetMessage(Handler h, int what,int q,int q2) {
		Message m ;
		if (null == h) {
			return null;
		}
        m = h.obtainMessage();
        m.what = what;
        m.arg1 = q;
        m.arg2 = q2;
		return m;
	}
	public static Message GetMessage(Handler h, int what,String q[]) {
		Message m ;
		if (null == h) {
			return null;
		}
        m = h.obtainMessage();
		// Copies the array into a new one of the same length, so later writes to the caller's
		// array do not reach the handler. The strings themselves are shared, and q must be
		// non-null because its length is read.
		String [] v2 = new String[q.length];
		System.arraycopy(q, 0, v2, 0, q.length);
        m.what = what;
        m.obj = (Object)v2;
		return m;
	}
	public static Message GetMessage(Handler h, int what,String q) {
		Message m ;
		if (null == h) {
			return null;
		}
        m = h.obtainMessage();
		String v2 = null;
		// A null q stays null in obj instead of being copied; otherwise new String gives the
		// handler its own String object.
		if (null != q) {
			v2 = new String(q);
		}
        m.what = what;
        m.obj = v2;
		return m;
	}
	/**
	 * Sets only what, for codes that carry no data.
	 */
	public static Message GetMessage(Handler h, int what) {
		Message m ;
		if (null == h) {
			return null;
		}
        m = h.obtainMessage();
        m.what = what;
		return m;
	}
	/**
	 * obj is attached as given, so the handler sees the same object the caller keeps and may still
	 * change.
	 */
	public static Message GetMessage(Handler h, int what,Object ob,int p1, int p2) {
		Message m ;
		if (null == h) {
			return null;
		}
        m = h.obtainMessage();
        m.what = what;
        m.arg1 = p1;
        m.arg2 = p2;
        m.obj = ob;
		return m;
	}
	/**
	 * Same null handling and copy of q as the single-string overload, plus the two int arguments
	 * in arg1 and arg2.
	 */
	public static Message GetMessage(Handler h, int what, String q,int p1, int p2){
		Message m ;
		if (null == h) {
			return null;
		}
        m = h.obtainMessage();
		String v2 = null;
		if (null != q) {
			v2 = new String(q);
		}
        m.what = what;
        m.arg1 = p1;
        m.arg2 = p2;
        m.obj = v2;
		return m;
	}
	/**
	 * Attaches p as is, with no copy, and leaves arg1 and arg2 at their defaults.
	 */
	public static Message GetMessage(Handler h, int what,Object p) {
		Message m ;
		if (null == h) {
			return null;
		}
        m = h.obtainMessage();
        m.what = what;
        m.obj = p;
		return m;
	}
	/**
	 * Message.obtain with a Runnable sets it as the message callback. When the handler dispatches
	 * the message it runs p instead of calling handleMessage, and what stays at its default.
	 */
	public static Message GetMessage(Handler h, Runnable p) {
		if (null == h) {
			return null;
		}
		return Message.obtain(h, p);
	}
}
