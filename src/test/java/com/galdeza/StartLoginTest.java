/*
 * Covers app start, login, password recovery, switching students, logout, profile, server choice,
 * the update prompt and push notifications. The tests drive the activities, the Application and a
 * messaging service under Robolectric, and read the results from shared preferences, the server's
 * JSON arrays and shadowed dialogs, toasts and notifications. Login state lives in preference
 * files: "UserManagement" holds currentUser, totalUser and the server URLs, and each logged-in
 * student gets a file such as "SSPSCHOOL1" with their fields. Several tests call the Application's
 * onCreate() again to act as a fresh app start after changing preferences or server data.
 * recordRequests swaps the JVM-wide ProxySelector and returns the previous one, which the caller
 * must set back.
 */
package com.galdeza;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdeza.firebase.MyFirebaseMessagingService;
import com.galdeza.galdeza.Act_ForgetPassword;
import com.galdeza.galdeza.Act_Home;
import com.galdeza.galdeza.Act_Splash;
import com.galdeza.galdeza.Fragment_Attendance;
import com.galdeza.galdeza.Fragment_Login;
import com.galdeza.galdeza.Fragment_StudentProfile;
import com.galdeza.galdeza.Fragment_SwitchUser;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galdeza.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, forgot password, logout and switching students, profile, server choice, update check, push. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    /**
     * Before login, the dashboard shows 29 tiles and the drawer hides logout. Requests are
     * recorded from the login through the next home start; afterwards only an https request, never
     * an http one, may reach the school host. The device-info count is taken after login, so the
     * one new mobileInfo row must come from that start, and a second start with unchanged info
     * must add none.
     */
    @Test
    public void startOpensHomeAndALoggedInStartShowsTheStudentAndSendsTheDeviceOnce() {
        Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        // settle() lets the splash's delayed start of the next activity run, so
        // getNextStartedActivity can find the intent for Act_Home.
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Act_Home.class.getName(), next.getComponent().getClassName());
        Act_Home home = Robolectric.buildActivity(Act_Home.class, next).setup().get();
        settle();
        assertEquals(29, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(nav(home).getMenu().findItem(R.id.nav_logout).isVisible());

        tapTile(home, "Student Profile");
        List<String> requests = new ArrayList<>();
        ProxySelector proxies = recordRequests(requests);
        login(home, ASHA_USER, ASHA_PASSWORD);
        int sent = list("mobileInfo").size();
        home = startHome();
        // The default proxy selector is put back straight after the recorded span, before any
        // assertion can fail and skip it.
        ProxySelector.setDefault(proxies);
        assertTrue("the password goes over TLS: " + requests, requests.contains("https://schoolapp.example") && !requests.contains("http://schoolapp.example"));
        List<String> header = texts(nav(home).getHeaderView(0));
        assertTrue(header.toString(), header.contains("Asha Patil") && header.contains("ravi.patil@mail.example"));
        assertTrue(nav(home).getMenu().findItem(R.id.nav_logout).isVisible());
        assertEquals(sent + 1, list("mobileInfo").size());
        assertEquals("101", list("mobileInfo").get(sent).getAsJsonObject().get("userId").getAsString());
        startHome();
        assertEquals("unchanged device info is not sent again", sent + 1, list("mobileInfo").size());
    }

    /**
     * Three starts are checked in turn. A changed division on the server is copied into the
     * student's preferences. A failing student-details call leaves the stored user id alone. An id
     * the server does not know, "999", clears both preference files.
     */
    @Test
    public void appStartRefreshesTheStoredStudentAndForgetsOneTheServerDoesNotKnow() {
        openAsAsha("Student Profile");
        JsonObject asha = list("students").get(0).getAsJsonObject();
        asha.addProperty("fld_division", "C");
        try {
            RuntimeEnvironment.getApplication().onCreate();
            settle();
        } finally {
            // Restored at once in the finally block; the preference written during onCreate is
            // what the next line checks.
            asha.addProperty("fld_division", "A");
        }
        assertEquals("C", prefs("SSPSCHOOL1").getString("division", ""));

        server.failNext("getCurrentStudentDetails");
        RuntimeEnvironment.getApplication().onCreate();
        settle();
        assertEquals("a failing server forgets nobody", "101", prefs("SSPSCHOOL1").getString("userId", ""));

        prefs("SSPSCHOOL1").edit().putString("userId", "999").commit();
        RuntimeEnvironment.getApplication().onCreate();
        settle();
        assertTrue(prefs("SSPSCHOOL1").getAll().isEmpty());
        assertTrue(prefs("UserManagement").getAll().isEmpty());
    }

    @Test
    public void loginFromATileStoresTheStudentAndOpensTheScreenAskedFor() {
        // Logging in from the Attendance tile must open Fragment_Attendance, greet with a welcome
        // toast, and store this student as "SSPSCHOOL1" with userId, name and isLogin true.
        Act_Home home = openAsAsha("Attendance");
        assertTrue(String.valueOf(screen(home)), screen(home) instanceof Fragment_Attendance);
        assertEquals("Welcome Ravi Patil", latestToast());
        assertEquals("SSPSCHOOL1", prefs("UserManagement").getString("currentUser", ""));
        SharedPreferences student = prefs("SSPSCHOOL1");
        assertEquals("101", student.getString("userId", ""));
        assertEquals("Asha Patil", student.getString("studentName", ""));
        assertTrue(student.getBoolean("isLogin", false));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        Act_Home home = startHome();
        tapTile(home, "Diary");
        login(home, "", ASHA_PASSWORD);
        assertEquals("Please Enter Username.!", latestToast());
        login(home, ASHA_USER, "");
        assertEquals("Please Enter Password.!", latestToast());
        login(home, ASHA_USER, "asha124");
        assertEquals("Invalid user name or password", latestToast());
        assertTrue(screen(home) instanceof Fragment_Login);
        assertEquals(0, prefs("UserManagement").getInt("totalUser", 0));
    }

    @Test
    public void forgotPasswordSendsTheLoginToARegisteredEmailOrMobile() {
        Act_ForgetPassword forgot = openForgotPassword();
        int mails = list("passwordMails").size();
        send(forgot, "ravi.patil@mail.example");
        assertEquals("Check out your email and mobile for login details..!", dialogMessage());
        send(forgot, "9822002202");
        assertEquals("Check out your email and mobile for login details..!", dialogMessage());
        assertEquals(mails + 2, list("passwordMails").size());
        JsonObject mail = list("passwordMails").get(mails + 1).getAsJsonObject();
        assertEquals("9822002202", mail.get("to").getAsString());
        assertEquals(ROHAN_USER, mail.get("userName").getAsString());
    }

    @Test
    public void forgotPasswordRefusesAnEmptyInvalidOrUnknownEntry() {
        Act_ForgetPassword forgot = openForgotPassword();
        int mails = list("passwordMails").size();
        send(forgot, "");
        assertEquals("Please Enter Email or Mobile", latestToast());
        ((EditText) forgot.findViewById(R.id.et_email)).setText("ravi.patil@mail");
        forgot.findViewById(R.id.tv_send_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(forgot.findViewById(R.id.coordinatorLayout)).contains("Please Enter Valid Email or Mobile..!"));
        send(forgot, "nobody@mail.example");
        assertEquals("Not registered with this details.\nPlease Enter Registered Email or Mobile..!", dialogMessage());
        assertEquals(mails, list("passwordMails").size());
    }

    @Test
    public void switchBetweenTwoStudentsAddAnotherAndLogOutOfAll() {
        openAsAsha("Student Profile");
        Act_Home home = startHome();
        pickDrawerItem(home, R.id.nav_switch_student);
        assertTrue(screen(home) instanceof Fragment_SwitchUser);
        assertEquals(1, students(home).getAdapter().getItemCount());
        find(home, R.id.btnAddOtherUser).performClick();
        settle();
        login(home, ROHAN_USER, ROHAN_PASSWORD);
        assertTrue(screen(home) instanceof Fragment_StudentProfile);
        assertTrue(texts(screen(home).getView()).contains("Rohan Deshmukh"));

        home = startHome();
        pickDrawerItem(home, R.id.nav_switch_student);
        RecyclerView rows = students(home);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvStudentName).performClick();
        assertEquals("User Switched.!", latestToast());
        assertEquals("SSPSCHOOL1", prefs("UserManagement").getString("currentUser", ""));
        // Switching starts a new Act_Home; it is built from the recorded intent to see the header
        // of the switched student.
        home = Robolectric.buildActivity(Act_Home.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(texts(nav(home).getHeaderView(0)).contains("Asha Patil"));
        JsonObject asha = list("students").get(0).getAsJsonObject();
        asha.addProperty("fld_division", "C");
        RuntimeEnvironment.getApplication().onCreate();
        settle();
        asha.addProperty("fld_division", "A");
        assertEquals("the current student is refreshed, not the last added", "C", prefs("SSPSCHOOL1").getString("division", ""));

        pickDrawerItem(home, R.id.nav_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(home.isFinishing());
        assertTrue(prefs("UserManagement").getAll().isEmpty());
        assertTrue(prefs("SSPSCHOOL1").getAll().isEmpty() && prefs("SSPSCHOOL2").getAll().isEmpty());
        home = Robolectric.buildActivity(Act_Home.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertFalse(nav(home).getMenu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void profileShowsTheStudentAndThePhotoFromTheUploadFolder() {
        Act_Home home = openAsAsha("Student Profile");
        View profile = screen(home).getView();
        List<String> texts = texts(profile);
        for (String shown : new String[]{"Asha Patil", "5th", "A", "Sunita Kulkarni", "Ravi Patil", "9822001101", "Meena Patil", "English"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        assertEquals(View.GONE, profile.findViewById(R.id.progressView).getVisibility());
        Drawable photo = ((ImageView) profile.findViewById(R.id.img_profile)).getDrawable();
        assertTrue("the photo, not the placeholder", shadowOf(photo).getCreatedFromResId() != R.mipmap.studenticon);
    }

    @Test
    public void aChosenServerIsUsedFromTheAppsStart() {
        Act_Home home = startHome();
        nav(home).getHeaderView(0).findViewById(R.id.iv_logo).performLongClick();
        assertEquals("Alpha Academy", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle());
        String baseUrl = Class_Global.BASE_URL, imageUrl = Class_Global.IMAGE_URL;
        List<String> hosts = new ArrayList<>();
        ProxySelector proxies = recordRequests(hosts);
        try {
            // what the menu's "Alpha Academy" stores before it restarts the app
            prefs("UserManagement").edit().putString("baseUrl", "https://sites.example/alpha_academy/index.php/Mobile_app/")
                    .putString("imageUrl", "https://sites.example/alpha_academy/admin/upload/").commit();
            // onCreate must read the stored URLs into Class_Global. Both the login that follows
            // and a later app start may then reach only the chosen host, not the default school
            // host.
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals("https://sites.example/alpha_academy/index.php/Mobile_app/", Class_Global.BASE_URL);
            assertEquals("https://sites.example/alpha_academy/admin/upload/", Class_Global.IMAGE_URL);
            home = openAsAsha("Student Profile");
            assertTrue(screen(home) instanceof Fragment_StudentProfile);
            assertTrue(hosts.toString(), hosts.contains("https://sites.example") && !hosts.contains("https://schoolapp.example"));
            hosts.clear();
            RuntimeEnvironment.getApplication().onCreate();
            settle();
            assertTrue("the App's own request: " + hosts, hosts.contains("https://sites.example") && !hosts.contains("https://schoolapp.example"));
        } finally {
            ProxySelector.setDefault(proxies);
            Class_Global.BASE_URL = baseUrl;
            Class_Global.IMAGE_URL = imageUrl;
        }
    }

    @Test
    public void anOtherVersionOffersTheUpdateWithNotNowUnlessStrict() {
        startHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Update Available", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You are using 1.8 version\n1.9 version is available"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(prefs("checkUpdate").getLong("lastUpdateTime", 0) > 0);

        prefs("checkUpdate").edit().clear().commit();
        update().addProperty("flag", "1");
        try {
            startHome();
        } finally {
            update().addProperty("flag", "0");
        }
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theSameVersionShowsNothingAndIsNotAskedAgainWithinTheHour() {
        update().addProperty("version", "1.8");
        try {
            startHome();
        } finally {
            update().addProperty("version", "1.9");
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs("checkUpdate").getLong("lastUpdateTime", 0) > 0);
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPushPostsANotificationThatOpensHome() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("notificationTitle", "Sports Day");
        data.put("notificationMessage", "Sports Day is on 10 January.");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sports Day", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sports Day is on 10 January.", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        posted.get(0).contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_Home.class.getName(), opened.getComponent().getClassName());
    }

    private static NavigationView nav(Act_Home home) {
        return (NavigationView) home.findViewById(R.id.nav_view);
    }

    /**
     * Shares the id recyclerView with the dashboard, so find looks in the top screen. settle()
     * lets the rows be laid out before callers look up view holders by position.
     */
    private static RecyclerView students(Act_Home home) {
        RecyclerView rows = (RecyclerView) find(home, R.id.recyclerView);
        settle();
        return rows;
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Unlike the list helper in the school-pages tests, this returns null for a missing array.
     */
    private static JsonArray list(String name) {
        return server.getData().getAsJsonArray(name);
    }

    /**
     * The first appUpdates entry, which tests change in place and set back in finally.
     */
    private static JsonObject update() {
        return list("appUpdates").get(0).getAsJsonObject();
    }

    /**
     * The login screen shown from the Student Profile tile holds the forgot-password link. Its
     * click only records an intent, so the activity is built from that intent.
     */
    private static Act_ForgetPassword openForgotPassword() {
        Act_Home home = startHome();
        tapTile(home, "Student Profile");
        home.findViewById(R.id.tv_forgot_password).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(Act_ForgetPassword.class, next).setup().get();
    }

    private static void send(Act_ForgetPassword forgot, String entry) {
        ((EditText) forgot.findViewById(R.id.et_email)).setText(entry);
        forgot.findViewById(R.id.tv_send_password).performClick();
        settle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Records "scheme://host" of each request the app makes from now on; answers the proxy selector to put back. */
    private static ProxySelector recordRequests(final List<String> requests) {
        final ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // startsWith("http") matches both http and https. The scheme is kept so tests can
                // tell an https request from an http one.
                if (uri.getScheme().startsWith("http")) {
                    requests.add(uri.getScheme() + "://" + uri.getHost());
                }
                // Every choice is left to the previous selector, so requests still take the same
                // route while being recorded.
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        return proxies;
    }
}
