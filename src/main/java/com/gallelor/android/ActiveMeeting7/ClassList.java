/*
 * Decodes a room list received as a byte buffer into ClassInfo records and keeps them in roomList,
 * sorted by online users and then by pinyin initial. OnGetRoomListData clears the list, reads a
 * room count and then each room's fields in order. It stops at the first record that would run
 * past the data and finally calls SetRoomList to sort. Integers are read four bytes at a time with
 * UDPServer.toIntegerLE, and hasRemaining guards every read.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;

import com.gallelor.android.util.HanziToPinyinCls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassList {
	public class ClassInfo{
		public int nOnlineUser;	//班级在线人数
		public int nTotalUser;	//班级总人数
		public int nTOnline;
		public String roomName;
		public String roomPass;
		public int roomid;
		int roomtype;
		/**
		 * Upper-case first pinyin letter of roomName, or # when that letter is not A to Z. It
		 * stays null when the room has no name or the conversion threw.
		 */
		public String  pingyinName;
		int utp;
	}
	
    private ActiveMeeting7Activity mContext;
	
	private HanziToPinyinCls hanziToPinyinCls;
	
	public ClassList(Context context)
	{
		mContext = (ActiveMeeting7Activity)context;
		
		roomList = new ArrayList<ClassInfo>();
		hanziToPinyinCls = HanziToPinyinCls.getInstance();
	}
    
    public void OnGetRoomListData(byte[] pBuffer, int len)
    {
		if ( len <= 0 || pBuffer == null )  {
			return;
		}
		// The old list is dropped before parsing, so a buffer too short for the count leaves the
		// list empty.
		if ( roomList.size() > 0 ) {
			roomList.clear();
		}

		// Reads are bounded by the smaller of len and the array length.
		int end = Math.min(len, pBuffer.length);
		if ( !hasRemaining(0, 4, end) ) {
			return;
		}
		// The scratch buffer is at least len bytes, so any field that passes hasRemaining fits
		// in it.
		byte[] pDataBuffer = new byte[Math.max(len, 4)];
		int pos = 0;

        System.arraycopy(pBuffer,pos,pDataBuffer, 0 , 4);
        int nTotalRoom = UDPServer.toIntegerLE(pDataBuffer);
        pos += 4;

		 // Record layout: id, online users, total users, nTOnline, name length, name bytes,
		 // password length, password bytes, room type and utp. A record cut short is not added and
		 // ends the loop, and a count larger than the records present just stops the loop early.
		 for (int i=0; i<nTotalRoom; i++) {
			ClassInfo roomInfo = new ClassInfo();
			if ( !hasRemaining(pos, 4 * 5, end) ) {
				break;
			}
			System.arraycopy(pBuffer, pos, pDataBuffer, 0 , 4);
			roomInfo.roomid = UDPServer.toIntegerLE(pDataBuffer);
			pos += 4;

			System.arraycopy(pBuffer, pos, pDataBuffer, 0 , 4);
			roomInfo.nOnlineUser = UDPServer.toIntegerLE(pDataBuffer);
			pos += 4;

			System.arraycopy(pBuffer, pos, pDataBuffer, 0 , 4);
			roomInfo.nTotalUser = UDPServer.toIntegerLE(pDataBuffer);
			pos += 4;

			System.arraycopy(pBuffer, pos, pDataBuffer, 0 , 4);
			roomInfo.nTOnline = UDPServer.toIntegerLE(pDataBuffer);
			pos += 4;

			System.arraycopy(pBuffer, pos, pDataBuffer, 0 , 4);
			int roomNameLen = UDPServer.toIntegerLE(pDataBuffer);
			pos += 4;
			// A negative name length fails this check; a length of zero skips the name.
			if ( !hasRemaining(pos, roomNameLen, end) ) {
				break;
			}
			if ( roomNameLen > 0 ) {
				System.arraycopy(pBuffer, pos, pDataBuffer, 0 , roomNameLen);
				try {
					roomInfo.roomName = ActiveMeeting7Activity.localHelper.getStringFromeServerString(pDataBuffer, 0, roomNameLen);

					// If the pinyin comes back empty, substring throws and pingyinName stays null.
					String pingyin = hanziToPinyinCls.getPinYin(roomInfo.roomName);
					String str = pingyin.substring(0, 1);
					str = str.toUpperCase();
					if(str.matches("[A-Z]")){
						roomInfo.pingyinName = str.toUpperCase();
					}else
					{
						roomInfo.pingyinName = "#";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			pos += roomNameLen;

			if ( !hasRemaining(pos, 4, end) ) {
				break;
			}
			System.arraycopy(pBuffer, pos, pDataBuffer, 0 , 4);
			pos += 4;
			int nPwdLen = UDPServer.toIntegerLE(pDataBuffer);
			// Only a positive password length is bounds-checked and consumed; zero or a negative
			// length leaves pos unchanged and roomPass null.
			if ( nPwdLen > 0 && !hasRemaining(pos, nPwdLen, end) ) {
				break;
			}
			if ( nPwdLen > 0 ) {
				System.arraycopy(pBuffer, pos, pDataBuffer, 0 , nPwdLen);
				// Unlike the name, the password is decoded with the platform default charset.
				roomInfo.roomPass = new String(pDataBuffer, 0, nPwdLen);
				pos += nPwdLen;
			}else{
				roomInfo.roomPass = null;
			}

			if ( !hasRemaining(pos, 4 * 2, end) ) {
				break;
			}
			System.arraycopy(pBuffer, pos, pDataBuffer, 0 , 4);
			roomInfo.roomtype = UDPServer.toIntegerLE(pDataBuffer);
			pos += 4;
			System.arraycopy(pBuffer, pos, pDataBuffer, 0 , 4);
			roomInfo.utp = UDPServer.toIntegerLE(pDataBuffer);
			pos += 4;

			if ( roomList != null ){
				roomList.add(roomInfo);
			}
		 }
		SetRoomList();
    }

	/**
	 * True when count bytes starting at pos fit before end; comparing count with end - pos avoids
	 * int overflow. With pos 20, count 8 and end 24, 8 > 4 gives false.
	 */
	private static boolean hasRemaining(int pos, int count, int end)
	{
		return pos >= 0 && count >= 0 && pos <= end && count <= end - pos;
	}

	public void LoginRoom(int roomId)
	{
	}
    
    /**
     * Sorts roomList in place: rooms with more online users come first, and ties go by pingyinName
     * ascending with null names last. Rooms (5,B), (5,A) and (9,null) sort to (9,null), (5,A),
     * (5,B).
     */
    public void SetRoomList()
    {		
		Collections.sort(roomList, new Comparator<ClassInfo>() {  
            public int compare(ClassInfo arg0, ClassInfo arg1) {  
            	if(arg0.nOnlineUser > arg1.nOnlineUser){
            		return -1;
					
				}else if (arg0.nOnlineUser == arg1.nOnlineUser) {
					if (arg0.pingyinName == null || arg1.pingyinName == null) {
						return arg0.pingyinName == arg1.pingyinName ? 0 : (arg0.pingyinName == null ? 1 : -1);
					}
					return arg0.pingyinName.compareTo(arg1.pingyinName);
				}
				else {
					return 1;
				}
            }  
        });
    }
    
	public List<ClassInfo> roomList=null;
}
