package com.gallelor.android.ActiveMeeting7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The meeting start example (README): opens the meeting client by its deep link against the
 * meeting server stand-in, logs in and joins room 8001, taps the screen to bring up the menu, prints the meeting screen's visible texts
 * and saves it as target/start/meeting.png.
 * Run: mvn -q test -Dtest=MeetingStartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class MeetingStartExample extends MeetingTestBase {

    @Test
    public void start() throws Exception {
        ActiveMeeting7Activity a = open(LINK + "&classpwd=1234");
        View root = a.getWindow().getDecorView();
        // the bottom menu hides after login; a tap on the meeting area brings it up
        tap(root, root.getWidth() / 2, root.getHeight() / 2);
        System.out.println("== meeting: " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "meeting.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }
}
