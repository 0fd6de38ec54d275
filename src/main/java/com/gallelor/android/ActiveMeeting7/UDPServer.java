/*
 * Receives UDP datagrams on a local port and dispatches them by type to static callbacks on
 * ActiveMeeting7Activity. create must bind the socket before start, because run reads from
 * dataSocket without checking it. Each datagram begins with a 4-byte big-endian type tag followed
 * by big-endian integer fields at fixed offsets. end stops the loop and closes the socket, which
 * also unblocks a pending receive.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UDPServer extends Thread {
	/**
	 * Static, so a port advanced by one create call becomes the starting point for the next
	 * instance.
	 */
	public static int PORT = 8000;
	private DatagramSocket dataSocket;
	private DatagramPacket dataPacket;
	private byte[] receiveByte;
	/**
	 * Volatile so that end, called from another thread, is seen by the receive loop.
	 */
	volatile boolean mActive = true;
	static boolean isRcvVideo = false;
	private final String TAG = "UDPServer";
	ActiveMeeting7Activity mContext = null;
	// Message类型
	static int TUT_EWB = 1; // 白板
	static int TUT_VID = 2; // 摄像头视频
	static int TUT_VOC = 3; // 音频
	static int TUT_SCR = 5; // 应用程序分享视频.
	static int TUT_H264 = 6;

	/**
	 * Closes and drops the socket and buffers, then sets mActive back to true so the object can be
	 * reused.
	 */
	public void ClearUDPServerData() {
		if (dataSocket != null) {
			dataSocket.close();
		}
		dataSocket = null;
		dataPacket = null;
		receiveByte = null;
		mContext = null;

		mActive = true;
	}

	/**
	 * Tries successive ports until one binds, e.g. 8000 busy then 8001 free returns 8001; it loops
	 * forever if no port can be bound.
	 */
	public int create() {

		while (true) {
			try {
				dataSocket = new DatagramSocket(PORT);
				if (dataSocket != null) {
					break;
				}
			} catch (Exception e) {
				PORT++;
				e.printStackTrace();
			}
		}
		return PORT;
	}

	public int getPort() {
		return dataSocket.getLocalPort();
	}

	public void end() {
		mActive = false;
		if (dataSocket != null) {
			dataSocket.close();
		}
	}

	public UDPServer(Context context) {
		mContext = (ActiveMeeting7Activity) context;
	}

	/**
	 * Reads b[0] as the low byte and b[1] as the high byte, so {0x34, 0x12} gives 0x1234.
	 */
	public static short toShort(byte[] b) {
		short s = 0;
		short s0 = (short) (b[1] & 0xff);
		short s1 = (short) (b[0] & 0xff);
		s0 <<= 8;
		s = (short) (s0 | s1);
		return s;
	}

	public static short toShort2(byte[] b, int pos) {
		short s = 0;
		short s0 = (short) (b[pos + 1] & 0xff);
		short s1 = (short) (b[pos + 0] & 0xff);
		s0 <<= 8;
		s = (short) (s0 | s1);
		return s;
	}

	public void run() {
		try {
			receiveByte = new byte[262144];
			dataPacket = new DatagramPacket(receiveByte, receiveByte.length);// 每次接收
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
			while (mActive) {
				// The loop ends as soon as ActiveMeeting7Activity.m_isExit is false.
				if (!ActiveMeeting7Activity.m_isExit) {
					mActive = false;
					break;
				}
				// receive shrinks the packet length to the last datagram's size, so it is reset to
				// the full buffer before each call.
				dataPacket.setLength(receiveByte.length);
				// 接收数据，阻塞式

				dataSocket.receive(dataPacket);

				// 读取数据
				int nLen = dataPacket.getLength();
				if (nLen > 0) {
					callbackParseCmd(receiveByte, nLen);

				} else {
					Thread.sleep(10);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		if (dataSocket != null) {
			dataSocket.close();
		}
	}

	/**
	 * Big-endian: b[0] is the most significant byte, so {0, 0, 0, 2} gives 2.
	 */
	public static int toInteger(byte[] b) {
		int i = 0;
		int i0 = b[0] & 0xff;
		int i1 = b[1] & 0xff;
		int i2 = b[2] & 0xff;
		int i3 = b[3] & 0xff;
		i0 <<= 8;
		i0 |= i1;
		i0 <<= 8;
		i0 |= i2;
		i0 <<= 8;
		i = i0 | i3;
		return i;
	}

	/**
	 * Little-endian: b[0] is the least significant byte, so {2, 0, 0, 0} gives 2.
	 */
	public static int toIntegerLE(byte[] b) {
		int i = 0;
		int i0 = b[3] & 0xff;
		int i1 = b[2] & 0xff;
		int i2 = b[1] & 0xff;
		int i3 = b[0] & 0xff;
		i0 <<= 8;
		i0 |= i1;
		i0 <<= 8;
		i0 |= i2;
		i0 <<= 8;
		i = i0 | i3;
		return i;
	}

	public static int toIntegerLE2(byte[] b, int pos) {
		int i = 0;
		int i0 = b[pos + 3] & 0xff;
		int i1 = b[pos + 2] & 0xff;
		int i2 = b[pos + 1] & 0xff;
		int i3 = b[pos + 0] & 0xff;
		i0 <<= 8;
		i0 |= i1;
		i0 <<= 8;
		i0 |= i2;
		i0 <<= 8;
		i = i0 | i3;
		return i;
	}

	public static int tobyte(byte[] b) {
		int i = 0;
		i = b[0] & 0xff;
		return i;
	}

	private static int mPackIndex = -1;

	/**
	 * Silently ignores datagrams shorter than 4 bytes, datagrams received while m_isExit is false,
	 * and unknown type tags.
	 */
	public void callbackParseCmd(byte[] recvbuffer, int buffersize) {
		if (!ActiveMeeting7Activity.m_isExit) {
			return;
		}
		int iFlag = -1;
		if (buffersize < 4) {
			return;
		}
		iFlag = toInteger(recvbuffer);
		if (iFlag == TUT_VID)// 视频
		{
			byte[] buffer = new byte[buffersize];
			// Video headers carry width, height and frame type at offsets 4, 8 and 12; only the
			// header values are passed on.
			System.arraycopy(recvbuffer, 4, buffer, 0, 4);
			int width = toInteger(buffer);

			byte[] buffer1 = new byte[4];
			System.arraycopy(recvbuffer, 8, buffer1, 0, buffer1.length);
			int height = toInteger(buffer1);

			byte[] buffer2 = new byte[4];
			System.arraycopy(recvbuffer, 12, buffer2, 0, buffer2.length);
			int frameType = toInteger(buffer2);

			ActiveMeeting7Activity.callbackVideoData(width, height, frameType);
		} else if (iFlag == TUT_VOC) {
			byte[] buffer = new byte[4];
			System.arraycopy(recvbuffer, 4, buffer, 0, 4);
			int size = toInteger(buffer);
			// Rejects a declared audio length that is negative or larger than the bytes after the
			// 8-byte header.
			if (size < 0 || size > buffersize - 8) {
				return;
			}
			byte[] data = new byte[size];
			System.arraycopy(recvbuffer, 8, data, 0, size);
			ActiveMeeting7Activity.callbackVocData(data, size);
		} else if (iFlag == TUT_SCR) {
			byte[] buffer = new byte[buffersize];
			System.arraycopy(recvbuffer, 4, buffer, 0, 4);
			int startX = toInteger(buffer);

			System.arraycopy(recvbuffer, 8, buffer, 0, 4);
			int startY = toInteger(buffer);

			ActiveMeeting7Activity.callbackScrData(startX, startY);
		} else if (iFlag == TUT_EWB) {
			// 白板数据不在这里处理
		} else if (iFlag == 40) {
			if (buffersize < 8) {
				return;
			}
			byte[] buffer = new byte[buffersize];
			System.arraycopy(recvbuffer, 4, buffer, 0, 4);
			int src = toInteger(buffer);

			// For type 40, the source ID sits at offset 4 and the payload starts at offset 8; it
			// is moved to the start of the buffer, and its length is passed as buffersize - 8.
			System.arraycopy(recvbuffer, 8, buffer, 0, buffersize - 8);
			ActiveMeeting7Activity.callbackStatus(buffer, buffersize - 8, src);
		}
	}

}
