/*
 * Keeps the meeting's members in an id-keyed LinkedHashMap and parses the server's member records
 * into UserInfo and UserOtherStatus objects. The parse methods only build objects; callers then
 * pass them to addUser or setUserOtherStatus, and onUserLogout only reports the id, leaving
 * removal to removeUserById. Map access goes through synchronized methods, while the parsers read
 * bytes through a cursor held in a one-element array that readInt and readString advance.
 */
package com.gallelor.android.ActiveMeeting7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 会场成员列表。服务器数据中整数为 4 字节小端，字符串为“长度 + 字节”。
 * 进入：userID, status, type, utpEx, collection, 昵称, 摄像头数, 每个摄像头(channel, 名称)
 * 其他状态：userID, mainVidCap, 摄像头数, 每个摄像头(channel, 名称)
 */
public class UserList {

	/** 一路视频源 */
	public static class VideoShowInfo {
		private int channel;
		private String videoName;
		private boolean showing;

		public VideoShowInfo(int channel, String videoName) {
			this.channel = channel;
			this.videoName = videoName;
		}

		public int getChannel() {
			return channel;
		}

		public String getVideoName() {
			return videoName;
		}

		public boolean isShowing() {
			return showing;
		}

		public void setShowing(boolean showing) {
			this.showing = showing;
		}
	}

	/** 用户的视频源：主视频通道与全部视频源（第 0 项为主视频） */
	public static class UserOtherStatus {
		public int userID;
		public int mainVidCap;
		public List<VideoShowInfo> arrVidCap = new ArrayList<VideoShowInfo>();
	}

	public static class UserInfo {
		public int userID;
		public int status;
		public int type;
		public int utpEx;
		public int collection;
		public String nickName;
		public boolean isShowing;
		/** 已经自动打开过这个用户的视频 */
		public boolean isShowing1;
		/** 1：已收到详细资料（视频源） */
		public int bHaveGetDetailsInfo;
		/** 已请求过详细资料 */
		public boolean m_GetUserDetail;
		/**
		 * Replaced as a whole by setUserOtherStatus, so a list taken earlier from getCapArray is
		 * the old one.
		 */
		public UserOtherStatus uos = new UserOtherStatus();

		public UserOtherStatus getUos() {
			return uos;
		}

		public List<VideoShowInfo> getCapArray() {
			return uos.arrVidCap;
		}

		public int getCapCount() {
			return uos.arrVidCap.size();
		}

		/**
		 * Linear search; returns the first entry with that channel, or null.
		 */
		public VideoShowInfo findByChannel(int channel) {
			for (VideoShowInfo info : uos.arrVidCap) {
				if (info.getChannel() == channel) {
					return info;
				}
			}
			return null;
		}
	}

	public LinkedHashMap<Integer, UserInfo> m_usermap = new LinkedHashMap<Integer, UserInfo>();

	private ActiveMeeting7Activity m_context;

	public UserList(ActiveMeeting7Activity context) {
		m_context = context;
	}

	public synchronized UserInfo getUserById(int userId) {
		return m_usermap.get(userId);
	}

	/** 加入列表；自己的那一项带来自己在会议中的名字 */
	public synchronized void addUser(UserInfo user) {
		// put on an existing id replaces the entry but, in a LinkedHashMap, keeps its original
		// place in iteration order.
		m_usermap.put(user.userID, user);
		if (user.userID == UserStatus.mMyUserID) {
			m_context.mUserName = user.nickName;
		}
	}

	public synchronized void removeUserById(int userId) {
		m_usermap.remove(userId);
	}

	public synchronized void onSetStatus(int userId, int status, int role) {
		UserInfo user = m_usermap.get(userId);
		if (user != null) {
			user.status = status;
			user.type = role;
		}
	}

	public synchronized void setUserOtherStatus(UserOtherStatus uos) {
		UserInfo user = m_usermap.get(uos.userID);
		if (user != null) {
			// The old VideoShowInfo objects and their showing flags are dropped with the old uos.
			user.uos = uos;
			user.bHaveGetDetailsInfo = 1;
		}
	}

	/** 有发言人 */
	public synchronized boolean HaveSpeaker() {
		for (UserInfo user : m_usermap.values()) {
			// Bit test: a status of 0x09 has ST_SPEAKER (0x01) set, 0x08 does not.
			if ((user.status & UserStatus.ST_SPEAKER) != 0) {
				return true;
			}
		}
		return false;
	}

	/** 有发言人或主持人 */
	public synchronized boolean HaveSpeakerOrAdmin() {
		for (UserInfo user : m_usermap.values()) {
			if ((user.status & UserStatus.ST_SPEAKER) != 0 || user.type == UserStatus.ROLE_ADMIN) {
				return true;
			}
		}
		return false;
	}

	public UserInfo onUserLogin(byte[] data, int len) {
		try {
			// A one-element array so readInt and readString can advance one shared cursor.
			int[] pos = { 0 };
			UserInfo user = new UserInfo();
			user.userID = readInt(data, pos);
			user.status = readInt(data, pos);
			user.type = readInt(data, pos);
			user.utpEx = readInt(data, pos);
			user.collection = readInt(data, pos);
			user.nickName = readString(data, pos);
			// The first camera read becomes the main video; with no cameras mainVidCap stays 0.
			readCaps(data, pos, user.uos);
			user.uos.userID = user.userID;
			if (user.getCapCount() > 0) {
				user.uos.mainVidCap = user.getCapArray().get(0).getChannel();
			}
			return user;
		} catch (Exception e) {
			// Any read past the end of data or decoding error makes the whole record null.
			e.printStackTrace();
			return null;
		}
	}

	/** 返回离开的用户 id，不在列表中时返回 -1 */
	public synchronized int onUserLogout(byte[] data, int len) {
		if (data == null || len < 4) {
			return -1;
		}
		// Only the first four bytes are read; a known id is returned but stays in the map.
		int userId = UDPServer.toIntegerLE2(data, 0);
		return m_usermap.containsKey(userId) ? userId : -1;
	}

	public UserOtherStatus onUserOtherStatus(byte[] data, int len) {
		try {
			int[] pos = { 0 };
			UserOtherStatus uos = new UserOtherStatus();
			uos.userID = readInt(data, pos);
			uos.mainVidCap = readInt(data, pos);
			readCaps(data, pos, uos);
			return uos;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Example: a count of 2 is followed by channel, name length and name bytes, then the same for
	 * the second camera.
	 */
	private void readCaps(byte[] data, int[] pos, UserOtherStatus uos) throws Exception {
		int count = readInt(data, pos);
		for (int i = 0; i < count; i++) {
			int channel = readInt(data, pos);
			uos.arrVidCap.add(new VideoShowInfo(channel, readString(data, pos)));
		}
	}

	/**
	 * Reads a little-endian 4-byte int at the cursor and moves the cursor 4 bytes on.
	 */
	private static int readInt(byte[] data, int[] pos) {
		int v = UDPServer.toIntegerLE2(data, pos[0]);
		pos[0] += 4;
		return v;
	}

	/**
	 * Length prefix then bytes: a prefix of 5 decodes the next 5 bytes and leaves the cursor 9
	 * bytes past where the prefix began. Needs ActiveMeeting7Activity.localHelper to be set.
	 */
	private static String readString(byte[] data, int[] pos) throws Exception {
		int len = readInt(data, pos);
		String s = ActiveMeeting7Activity.localHelper.getStringFromeServerString(data, pos[0], len);
		pos[0] += len;
		return s;
	}
}
