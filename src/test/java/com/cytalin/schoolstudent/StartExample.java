package com.cytalin.schoolstudent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationmain.ui.welcome.InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README): starts the app as its host would (BaseApplication, then InitActivity)
 * against the server stand-in, follows it to the screen that shows, prints that screen's visible
 * texts and saves it as a PNG under target/start/. On the login screen it logs in as a seeded user
 * (system properties start.account / start.password), follows the start chain to the home screen,
 * then starts the app again, which logs in by itself.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Dialog agreement = shownDialog();
        if (agreement != null) {
            show("1-agreement", agreement.getWindow().getDecorView());
            clickText(agreement.getWindow().getDecorView(), "同意");
        }
        Intent next = awaitStarted();
        Activity screen = launch(next);
        show("2-" + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        if (!(screen instanceof LoginActivity)) return;

        submitLogin((LoginActivity) screen, System.getProperty("start.account", "zhangsan"),
                System.getProperty("start.password", "Abc12345"));
        launch(awaitStarted());
        Activity home = launch(awaitStarted());
        show("3-" + home.getClass().getSimpleName(), home.getWindow().getDecorView());

        home.finish();
        Robolectric.buildActivity(InitActivity.class).setup();
        Activity again = launch(awaitStarted());
        show("4-restart-" + again.getClass().getSimpleName(), again.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + ": " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }
}
