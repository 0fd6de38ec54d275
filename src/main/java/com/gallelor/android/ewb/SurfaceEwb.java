/*
 * Whiteboard view that draws a background image stretched to the view, plus strokes kept in board
 * coordinates of mBkgSizeX by mBkgSizeY. Strokes sit in two parallel lists, points and page number
 * at the same index, and only those on the current page are drawn or resent. Touches by a speaker,
 * admin or assistant collect points until the finger lifts, then the stroke is stored and sent;
 * received strokes arrive through onRcvRawData in the same byte format that encode writes.
 */
package com.gallelor.android.ewb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.UDPServer;
import com.gallelor.android.ActiveMeeting7.UserStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子白板：显示共享的文档页（ViewJpgFile）与粘贴的图片，有权限时可以画线。
 * 一笔的数据：页号、点数、各点 x、y（白板坐标，4 字节小端整数），画完经 nativeEWBData 发出；
 * 收到的笔迹（onRcvRawData）同样格式。
 */
public class SurfaceEwb extends View {
	/** 白板在用（贴图时打开，退出会议时关闭） */
	public static boolean mbDraw = false;
	/**
	 * Board size in which points are stored and from which they are scaled when drawn; each page
	 * image replaces it with its own size.
	 */
	public int mBkgSizeX = 1280;
	public int mBkgSizeY = 720;
	public boolean mShareEwbJpg = false;
	public boolean m_movesuofang = false;
	private Bitmap background;
	/**
	 * Each entry holds x,y pairs; strokePages holds its page at the same index.
	 */
	private List<int[]> strokes = new ArrayList<int[]>();
	private List<Integer> strokePages = new ArrayList<Integer>();
	private int page = 0;
	private List<Integer> currentPoints = new ArrayList<Integer>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SurfaceEwb(ActiveMeeting7Activity context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.RED);
	}

	/** 主讲人或管理者可以在白板上画 */
	public boolean GetmPermission() {
		return UserStatus.bSpeaker || UserStatus.isAdminControl();
	}

	public boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/** 显示文档页图片；bNew 时清掉原有笔迹 */
	public void ViewJpgFile(String path, boolean bNew) {
		Bitmap bmp = null;
		// A file that cannot be read or decoded leaves the board unchanged.
		try (FileInputStream in = new FileInputStream(path)) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bmp == null) {
			return;
		}
		background = bmp;
		mBkgSizeX = bmp.getWidth();
		mBkgSizeY = bmp.getHeight();
		mShareEwbJpg = true;
		if (bNew) {
			strokes.clear();
			strokePages.clear();
		}
		invalidate();
	}

	public void pasteBmp(Bitmap bmp) {
		background = bmp;
		invalidate();
	}

	public void closeWeb(boolean close) {
		// Sets mShareEwbJpg to the argument as given.
		mShareEwbJpg = close;
	}

	public void ClearSurfaceEwb() {
		background = null;
		strokes.clear();
		strokePages.clear();
		page = 0;
		invalidate();
	}

	/** 翻到第 page 页 */
	public void snapToDestination(int page) {
		this.page = page;
		invalidate();
	}

	/** 把本页全部笔迹发给 userId */
	public void sentAllDataEwb(int userId) {
		for (int i = 0; i < strokes.size(); i++) {
			if (strokePages.get(i) == page) {
				byte[] data = encode(page, strokes.get(i));
				ActiveMeeting7Activity.nativeEWBDataToUser(data, data.length, userId, 0);
			}
		}
	}

	public void updateToolView() {
		invalidate();
	}

	public void onRcvRawData(byte[] data, int len) {
		if (len < 8) {
			return;
		}
		int p = UDPServer.toIntegerLE2(data, 0);
		int n = UDPServer.toIntegerLE2(data, 4);
		// Needs 8 header bytes plus 8 per point: 3 points need 32 bytes.
		if (n < 0 || 8 + n * 8 > len) {
			return;
		}
		int[] pts = new int[n * 2];
		for (int i = 0; i < pts.length; i++) {
			pts[i] = UDPServer.toIntegerLE2(data, 8 + i * 4);
		}
		strokes.add(pts);
		strokePages.add(p);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without permission the event goes to View; a zero size is skipped because it would
		// divide by zero below.
		if (!GetmPermission() || getWidth() == 0 || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		// Example: view width 640 and board width 1280 turn x=100 into 200.
		currentPoints.add((int) (event.getX() * mBkgSizeX / getWidth()));
		currentPoints.add((int) (event.getY() * mBkgSizeY / getHeight()));
		// Down and move events only add points; lifting ends the stroke, so each stroke is sent
		// once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int[] pts = new int[currentPoints.size()];
			for (int i = 0; i < pts.length; i++) {
				pts[i] = currentPoints.get(i);
			}
			currentPoints.clear();
			strokes.add(pts);
			strokePages.add(page);
			byte[] data = encode(page, pts);
			ActiveMeeting7Activity.nativeEWBData(data, data.length);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null) {
			canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		// The inverse of the touch scaling, so a stroke lands on the same spot at any view size.
		float sx = getWidth() / (float) mBkgSizeX;
		float sy = getHeight() / (float) mBkgSizeY;
		for (int i = 0; i < strokes.size(); i++) {
			if (strokePages.get(i) != page) {
				continue;
			}
			int[] pts = strokes.get(i);
			Path path = new Path();
			// Walks x,y pairs; a trailing odd value is ignored.
			for (int j = 0; j + 1 < pts.length; j += 2) {
				if (j == 0) {
					path.moveTo(pts[j] * sx, pts[j + 1] * sy);
				} else {
					path.lineTo(pts[j] * sx, pts[j + 1] * sy);
				}
			}
			canvas.drawPath(path, paint);
		}
	}

	private static byte[] encode(int page, int[] pts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeInt(out, page);
		// The point count is half the array length.
		writeInt(out, pts.length / 2);
		for (int v : pts) {
			writeInt(out, v);
		}
		return out.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		// Little-endian: write keeps the low 8 bits, so 0x01020304 gives 04 03 02 01.
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}
}
