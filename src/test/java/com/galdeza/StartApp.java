package com.galdeza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.galdeza.galdeza.Act_Home;
import com.galdeza.galdeza.Act_Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.galdeza.AppTestSupport.settle;
import static com.galdeza.AppTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as its launcher does, under Robolectric (its host), against the server stand-in
 * (stubs/server) set as the app's proxy. The Application starts, then Act_Splash, which after its 2 s opens
 * Act_Home. Prints the texts on each screen and saves them as PNGs in target/ (start-splash.png,
 * start-home.png, start-drawer.png). Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1300dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in on port " + AppTestSupport.server.getPort());
        Activity splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        show("splash", splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Act_Splash.SPLASH_SCREEN_TIME));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Act_Splash opened " + next.getComponent().getShortClassName());

        Activity home = Robolectric.buildActivity(Act_Home.class, next).setup().get();
        settle();
        show("home", home);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog over home ----");
            printTexts(dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle();
        show("drawer", home);
    }

    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("---- " + name + " (" + activity.getClass().getSimpleName() + ") ----");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing runs the drawer's settling, which makes the opened drawer visible: print after it.
        root.draw(new Canvas(bitmap));
        printTexts(root);
        File file = new File("target/start-" + name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file);
    }

    static void printTexts(View view) {
        for (String text : texts(view)) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }
}
