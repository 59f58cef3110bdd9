package com.gardevan.offermania;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevan.offermania.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: mvn -q test -Dtest=RunApp (its name matches none of surefire's default
 * includes, so a plain mvn test skips it). Launches SplashActivity against the web-service stand-in,
 * runs the clock until it routes, prints the screen it lands on and the stand-in's outbox, and
 * writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Host.startServer();
        try {
            Host.grantPermissions();
            Activity splash = Host.launch(SplashActivity.class, null);
            Activity screen = Host.next(splash, 60_000);
            Host.runFor(3_000);
            View decor = screen.getWindow().getDecorView();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            dump(decor, "");
            System.out.println("outbox: " + Host.server.outbox());
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen -> " + png.getAbsolutePath());
        } finally {
            try {
                Host.closeScreens();
            } finally {
                Host.stopServer();
            }
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
