/*
 * Holds one set of connection, login and audio/video settings as public fields with defaults. Int
 * constants name the allowed codes for protocol, audio algorithm, video codec, hardware mode and
 * the AT_ modes. A few flags and credential strings are static, so every instance shares them.
 */
package com.gallelor.android.domain;

public class ConfigEntity {
	public static final int PROTOCOL_TCP = 0;
	public static final int PROTOCOL_UDP = 1;
	public static final int PROTOCOL_MTP = 2;
	
	public static final int VIDEO_HARDWARE_EXPEDITE = 0;
	public static final int VIDEO_HARDWARE_EXPEDITE1 = 1;

	public static final int AUDIO_ALGORITHM_6dot4 = 0;
	public static final int AUDIO_ALGORITHM_13 = 1;
	public static final int AUDIO_ALGORITHM_24 = 2;

	public static final int VIDEO_COMPACT_MPEG4 = 0;
	public static final int VIDEO_COMPACT_H264 = 1;

	/**
	 * These start-up flags are static, so they hold for the whole process rather than for one
	 * configuration.
	 */
	public static boolean isAppStart = true;
	public static boolean isFirstOpenApp = true;

	public String serverIp = "";
	public String userName = "";
	public String passwordUser = "";
	public String passwordRoom = "";
	public String enterpriseName = "";
	/**
	 * Both directions default to PROTOCOL_UDP, whose value is 1.
	 */
	public int protocol = ConfigEntity.PROTOCOL_UDP;
	public int protocolsend = ConfigEntity.PROTOCOL_UDP;

	public int applyType = 0;
	public String roomID = "";
	public String notePath = "";

	public boolean isLiveUC = false;
	public boolean isSavePassword = true;
	public boolean isDeleteCache = true;
	public boolean isShowVideoInfo = false;

	/**
	 * An int flag rather than a boolean, starting at 0.
	 */
	public int isAECEnable = 0;
	public int echoTime = 80;
	public int audioAlgorithm = ConfigEntity.AUDIO_ALGORITHM_24;
	public String previewSize = "";
	public int frameRate = 15;
	public int flow = 384;
	public int quality = 1;
	public int videoCompact = ConfigEntity.VIDEO_COMPACT_H264;

	/**
	 * Static credential strings, empty by default and shared by every instance.
	 */
	public static String m_configUserName = "";
	public static String m_configPassWord = "";
	public static String USERNAME = "";
	public static String USERPASSWORD = "";

	public int hardware_expedite = ConfigEntity.VIDEO_HARDWARE_EXPEDITE;
	public boolean isAutoLogin = false;
	public int UserType = 0;
	public int ClassPwd = 0;

	public static final int AT_MEETING = 0;
	public static final int AT_EDUCATION = 1;
	public static final int AT_EUC = 2;

	public int  open_hard_solution  = 1;
	
	public String m_nickName = "";
	
	public int max_rcvvideo = 4;
	
	public int agree_type = 1;
}
