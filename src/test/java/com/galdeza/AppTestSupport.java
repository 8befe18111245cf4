package com.galdeza;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdeza.galdeza.Act_Home;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the server stand-in (stubs/server) as the app's proxy, the home screen as
 * Act_Splash opens it, a tap on a dashboard tile, a parent's login through Fragment_Login, and waiting for
 * the server's answers on the main looper.
 */
public class AppTestSupport {

    /** Logins of the server stand-in's data: Asha Patil (girl, id 101) and Rohan Deshmukh (boy, id 102). */
    public static final String ASHA_USER = "ravi.patil", ASHA_PASSWORD = "asha123";
    public static final String ROHAN_USER = "sunil.deshmukh", ROHAN_PASSWORD = "rohan123";

    public static final SchoolServer server;

    static {
        try {
            server = SchoolServer.start(0);
            server.useAsProxy();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the main looper run (and the clock move) until the server's answers have been handled. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The controller of the home screen started last. */
    static ActivityController<Act_Home> homeController;

    public static Act_Home startHome() {
        homeController = Robolectric.buildActivity(Act_Home.class).setup();
        Act_Home home = homeController.get();
        settle();
        return home;
    }

    /**
     * Taps the tile on a new home screen and closes that screen, as a rotation or the system does, before
     * the server's answer is handled; then lets the answer arrive at the screen that has left.
     */
    public static void leaveBeforeTheAnswer(String title) {
        Act_Home home = startHome();
        clickTile(home, title);
        homeController.pause().stop().destroy();
        settle();
    }

    /** Taps the dashboard tile with this title. */
    public static void tapTile(Act_Home home, String title) {
        clickTile(home, title);
        settle();
    }

    private static void clickTile(Act_Home home, String title) {
        RecyclerView recyclerView = (RecyclerView) home.findViewById(R.id.recyclerView);
        for (int position = 0; position < recyclerView.getAdapter().getItemCount(); position++) {
            recyclerView.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && title.equals(((TextView) holder.itemView.findViewById(R.id.tvHeader)).getText().toString())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Picks a drawer item as the navigation drawer does. */
    public static void pickDrawerItem(Act_Home home, int itemId) {
        android.support.design.widget.NavigationView nav =
                (android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        settle();
    }

    /** Fills the login screen that a login-required tile showed, and logs in. */
    public static void login(Activity home, String user, String password) {
        ((EditText) home.findViewById(R.id.et_username)).setText(user);
        ((EditText) home.findViewById(R.id.et_password)).setText(password);
        home.findViewById(R.id.btn_login).performClick();
        settle();
    }

    /** Starts the home screen, taps the tile and logs in as Asha's parent: the screen asked for opens. */
    public static Act_Home openAsAsha(String tile) {
        Act_Home home = startHome();
        tapTile(home, tile);
        login(home, ASHA_USER, ASHA_PASSWORD);
        return home;
    }

    /**
     * Starts the home screen, taps the tile and logs in. Where the login restarts the home screen instead of
     * opening the screen asked for, taps the tile again on the new home screen, as a user would.
     */
    public static Act_Home openAs(String tile, String user, String password) {
        Act_Home home = startHome();
        tapTile(home, tile);
        login(home, user, password);
        if (home.isFinishing()) {
            home = startHome();
            tapTile(home, tile);
        }
        return home;
    }

    /** The view with this id in the topmost screen (the dashboard behind it has some of the same ids). */
    public static View find(Activity activity, int id) {
        return screen(activity).getView().findViewById(id);
    }

    /** The topmost fragment in the screens' container. */
    public static Fragment screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.coordinatorLayout);
    }

    /**
     * The screen shows the server-error toast and the error view instead of its list (R.id.recyclerView);
     * the retry button brings the list with rows.
     */
    public static void errorViewThenRowsOnRetry(Activity home, String screen, int retry) {
        assertEquals(screen, "Internal Server Error.!\nPlease Try Later.!", latestToast());
        assertEquals(screen, "Oops! Something went wrong.", ((TextView) find(home, R.id.tv_empty_layout_message)).getText().toString());
        assertEquals(screen, View.GONE, find(home, R.id.recyclerView).getVisibility());
        find(home, retry).performClick();
        settle();
        assertEquals(screen, View.VISIBLE, find(home, R.id.recyclerView).getVisibility());
        assertTrue(screen, ((RecyclerView) find(home, R.id.recyclerView)).getAdapter().getItemCount() > 0);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
