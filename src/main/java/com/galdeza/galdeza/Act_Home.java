/*
 * Runs the home screen: a toolbar with a navigation drawer, a two-column grid of dashboard tiles,
 * and one container into which a single feature fragment is swapped at a time. Drawer items and
 * tiles both set the static NEXT_FRAGMENT_AFTER_LOGIN and then call openNextFragment, which shows
 * the requested fragment, or a login fragment when the screen needs a user and the stored login is
 * missing. onCreate must call getMobileInfo before init, because init compares those device fields
 * with the stored copies and calls updateMobileInfo, which saves them back only on a "success"
 * reply. Back presses, logout and the logo's long-press server switch all go through stored
 * preferences, and the last two restart the app so the new state is read afresh.
 */
package com.galdeza.galdeza;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Dashboard;
import com.galdeza.utils.CheckUpdate;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.GPSTracker;
import com.galdeza.utils.GetLocationUsingGoogleApi;
import com.galdeza.utils.NextFragment;
import com.galdeza.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.galdeza.utils.NextFragment.*;

/**
 * Implementing the drawer listener interface routes every drawer menu tap to
 * onNavigationItemSelected; the back-stack listener added in onCreate keeps the toolbar icon in
 * step with the fragments shown.
 */
public class Act_Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared by openNextFragment and the back-stack listener; it is the platform FragmentManager,
     * matching the android.app.Fragment subclasses it swaps.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Checked by init before it sends device info, so nothing is sent while offline.
     */
    Class_ConnectionDetector cd;

    /**
     * onBack checks it before the fragment stack: when it is non-null and unfolded or unfolding,
     * back folds it instead of leaving the screen. This class never assigns it.
     */
    public static UnfoldableView unfoldableView;

    /**
     * Both location helpers are replaced with new instances on every onCreate, built with this
     * activity.
     */
    public static GetLocationUsingGoogleApi getLocationUsingGoogleApi;
    public static GPSTracker gpsTracker;

    NavigationView navigationView;
    private DrawerLayout drawer;

    /**
     * Lenient mode lets the converter read a body that is a bare unquoted word, which matters for
     * the String reply that updateMobileInfo compares with "success".
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * BASIC level logs only the request line and the response code, time and size under the tag
     * "Retro", not headers or bodies.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);
    /**
     * Connect and read timeouts are five minutes each, so a stalled server holds a call that long
     * before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    /**
     * The base URL is read from Class_Global.BASE_URL when the activity object is constructed, so
     * a changed value only takes effect in a new instance; Retrofit requires that URL to end with
     * a slash.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL)
            .client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();

    /**
     * The one API proxy for this activity; updateMobileInfo is the only call made through it here.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * All start as "" and are overwritten by getMobileInfo, so init's trims and comparisons have a
     * value even when a step there throws.
     */
    String mobile_info = "", model = "", apk_version = "", api_version = "", sdk_version = "", firebaseToken = "";
    /**
     * Loaded from preferences in init and refreshed in onBack; openNextFragment reads them to
     * decide whether a user is logged in.
     */
    String userId = "", userName = "";
    boolean isLogin = false;
    /**
     * Shown when the stored login is valid, both in init and each time openNextFragment opens a
     * login-only screen.
     */
    MenuItem logoutItem;

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    /**
     * Filled in init; the adapter reads this list by position, so its order is the grid order.
     */
    ArrayList<Dashboard> arrayListDashboard = new ArrayList<>();

    /**
     * Request code passed with the permission request in allowPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Read from preferences and sent with the device info in updateMobileInfo.
     */
    String password;

    /**
     * Holds the screen chosen last from the drawer or a tile, set before openNextFragment runs, so
     * it still names the chosen screen when the login fragment is shown in its place.
     */
    public static NextFragment NEXT_FRAGMENT_AFTER_LOGIN;
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the layout, drawer and back-stack behaviour, then gathers device info and runs
        // init, in that order.
        super.onCreate(savedInstanceState);
        // The application context outlives this activity, so the detector does not hold the
        // activity.
        cd = new Class_ConnectionDetector(getApplicationContext());

        setContentView(R.layout.xml_home);
        fragmentManager = getFragmentManager();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("HOME");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the menu icon in the toolbar and opens or closes the drawer; syncState
        // makes the icon match the drawer's current state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // A local copy is used here; init assigns the field from the same view.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Show a back arrow while fragments are on the back stack, otherwise the drawer toggle
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    // Showing the up arrow replaces the drawer icon, and the click listener is
                    // replaced too, so a tap pops a fragment through onBackPressed instead of
                    // opening the drawer.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Act_Home.this.onBackPressed();
                        }
                    });
                } else {
                    // Runs when the stack empties, for example after back from the only fragment,
                    // so the title returns to "HOME" and the icon reverts to the drawer toggle.
                    setTitle("HOME");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    toggle.syncState();
                    // The toggle's own click handling was replaced in the branch above, so opening
                    // the drawer has to be wired back here by hand.
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawer.openDrawer(GravityCompat.START);
                        }
                    });
                }
            }
        });

        // Must run before init: init compares apk_version, api_version, sdk_version and
        // firebaseToken with their stored copies to decide whether to call updateMobileInfo.
        getMobileInfo(this);
        init();

        // Created after init, so the permission request in allowPermissions has already been made
        // when these helpers are built.
        getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
        gpsTracker = new GPSTracker(this);
    }

    /**
     * Called from onCreate; styles the drawer, loads the stored user, maybe sends device info,
     * wires the logo's long press, requests permissions and builds the dashboard tiles.
     */
    public void init() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the first header declared for the navigation view; the name, email and logo
        // views are all looked up inside it.
        final View headerView = navigationView.getHeaderView(0);
        TextView tvNavUserName = (TextView) headerView.findViewById(R.id.tv_navUserName);
        TextView tvNavUserEmail = (TextView) headerView.findViewById(R.id.tv_navUserEmail);
        final ImageView iv_logo = (ImageView) headerView.findViewById(R.id.iv_logo);

        Menu menuNav = navigationView.getMenu();
        MenuItem nav_item1 = menuNav.findItem(R.id.item_student);
        // Each of the three group items gets a TextAppearanceSpan over its whole title, from 0 to
        // its length, so they use the TextAppearanceItem style rather than the default item style.
        SpannableString s = new SpannableString(nav_item1.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearanceItem), 0, s.length(), 0);
        nav_item1.setTitle(s);

        navigationView.setNavigationItemSelectedListener(this);
        MenuItem nav_item2 = menuNav.findItem(R.id.item_gallery);
        SpannableString s2 = new SpannableString(nav_item2.getTitle());
        s2.setSpan(new TextAppearanceSpan(this, R.style.TextAppearanceItem), 0, s2.length(), 0);
        nav_item2.setTitle(s2);

        navigationView.setNavigationItemSelectedListener(this);
        MenuItem nav_item3 = menuNav.findItem(R.id.item_ssk_public_school);
        SpannableString s3 = new SpannableString(nav_item3.getTitle());
        s3.setSpan(new TextAppearanceSpan(this, R.style.TextAppearanceItem), 0, s3.length(), 0);
        nav_item3.setTitle(s3);

        navigationView.setNavigationItemSelectedListener(this);

        // Every user field below comes from the main preference file, and absent keys fall back to
        // "" or false.
        SharedPreferences prefs = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        userName = prefs.getString("userName", "").trim();
        String userEmail = prefs.getString("userEmail", "").trim();

        userId = prefs.getString("userId", "").trim();
        isLogin = prefs.getBoolean("isLogin", false);
        String studentName = prefs.getString("studentName", "");
        // Kept untrimmed until after the device-info check below, then trimmed.
        password = prefs.getString("password", "");

        logoutItem = menuNav.findItem(R.id.nav_logout);

        // The login test used throughout: isLogin must be true and userId neither "" nor "0". For
        // example, isLogin true with userId "0" counts as logged out, and no device info is sent.
        if (isLogin && !userId.equals("") && !userId.equals("0")) {
            // Values saved by the last successful updateMobileInfo; absent keys read as "", so the
            // first run after login always differs and triggers a send.
            String prefApkVersion = prefs.getString("apk_version", "").trim();
            String prefApiVersion = prefs.getString("api_version", "").trim();
            String prefSdkVersion = prefs.getString("sdk_version", "").trim();
            String prefFirebaseToken = prefs.getString("firebaseToken", "").trim();

            logoutItem.setVisible(true);
            // The version fields start as "" and firebaseToken may be null when no token has been
            // issued yet; each guard turns null into "" so trim and equals cannot throw.
            if (apk_version == null) {
                apk_version = "";
            }
            apk_version = apk_version.trim();
            if (api_version == null) {
                api_version = "";
            }
            api_version = api_version.trim();
            if (sdk_version == null) {
                sdk_version = "";
            }
            sdk_version = sdk_version.trim();
            if (firebaseToken == null) {
                firebaseToken = "";
            }
            firebaseToken = firebaseToken.trim();

            // Send device info to the server only when it has changed since the last successful update
            if (!apk_version.equals(prefApkVersion) ||
                    !api_version.equals(prefApiVersion) ||
                    !sdk_version.equals(prefSdkVersion) ||
                    !firebaseToken.equals(prefFirebaseToken)) {
                // When offline nothing is sent and nothing is stored, so the same difference is
                // found and retried the next time init runs.
                if (cd.isConnectingToInternet())
                    updateMobileInfo();
            }
        }
        password = password.trim();

        // Falls back to the app name when no student is stored, for example right after logout.
        if (studentName.length() > 0) {
            tvNavUserName.setText(studentName);
        } else {
            tvNavUserName.setText(getResources().getString(R.string.app_name));
        }

        // Email line is hidden when none is stored, so the header shows only the name.
        if (userEmail.length() > 0) {
            tvNavUserEmail.setText(userEmail);
        } else {
            tvNavUserEmail.setVisibility(View.GONE);
        }

        // Long press on the logo switches the server the app talks to and restarts it
        iv_logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Every entry listed here has a branch below that differs only in the two URLs
                // written.
                PopupMenu popup = new PopupMenu(Act_Home.this, iv_logo);
                popup.getMenu().add("Alpha Academy");
                popup.getMenu().add("Beta Academy");
                popup.getMenu().add("Gamma Academy");
                popup.getMenu().add("Delta Academy");
                popup.getMenu().add("Epsilon Academy");
                popup.getMenu().add("Zeta Academy");
                popup.getMenu().add("Eta Academy");
                popup.getMenu().add("Theta Academy");

                popup.getMenu().add("Demo");

                popup.getMenu().add("Local");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Order matters: logout clears the UserManagement file, so the URLs are
                        // written after it or they would be wiped. commit writes synchronously, so
                        // the values are on disk before System.exit ends the process.
                        if (item.getTitle().equals("Alpha Academy")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://sites.example/alpha_academy/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://sites.example/alpha_academy/admin/upload/");
                            editorUserManage.commit();
                            // NEW_TASK with CLEAR_TASK makes Act_Splash start a fresh task with no
                            // older activities below it.
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Each branch uses the same id, and FLAG_CANCEL_CURRENT cancels any
                            // earlier pending intent with that id before creating this one.
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            // RTC is wall-clock time and does not wake the device; the alarm fires
                            // 100 ms later and starts Act_Splash in a new process.
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            // Ends the process at once, so the activity that logout started never
                            // takes over; the alarm brings the app back through Act_Splash.
                            System.exit(0);
                        } else if (item.getTitle().equals("Beta Academy")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://erp.example/beta/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://erp.example/beta/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        } else if (item.getTitle().equals("Gamma Academy")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://sites.example/gamma_academy/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://sites.example/gamma_academy/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        } else if (item.getTitle().equals("Delta Academy")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://erp.example/delta/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://erp.example/delta/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        } else if (item.getTitle().equals("Epsilon Academy")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://sites.example/epsilon_academy/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://sites.example/epsilon_academy/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        } else if (item.getTitle().equals("Zeta Academy")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://sites.example/zeta_academy/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://sites.example/zeta_academy/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        } else if (item.getTitle().equals("Eta Academy")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://erp.example/eta/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://erp.example/eta/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        } else if (item.getTitle().equals("Theta Academy")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://sites.example/theta/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://sites.example/theta/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        } else if (item.getTitle().equals("Demo")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "https://erp.example/demo/index.php/Mobile_app/");
                            editorUserManage.putString("imageUrl", "https://erp.example/demo/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId,
                                    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        } else if (item.getTitle().equals("Local")) {
                            logout();
                            SharedPreferences prefUserManage = getSharedPreferences("UserManagement", MODE_PRIVATE);
                            SharedPreferences.Editor editorUserManage = prefUserManage.edit();
                            editorUserManage.putString("baseUrl", "http://192.168.1.254:84/school_application/index.php/mobile_app/");
                            editorUserManage.putString("imageUrl", "http://192.168.1.254:84/school_application/admin/upload/");
                            editorUserManage.commit();
                            Intent mStartActivity = new Intent(Act_Home.this, Act_Splash.class);
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(Act_Home.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) Act_Home.this.getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            System.exit(0);
                        }
                        // Reached only when a title matches no branch, since every matching branch
                        // ends the process first.
                        Toast.makeText(Act_Home.this, item.getTitle() + " Selected...", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                popup.show();
                // Reports the long press as not consumed.
                return false;
            }
        });

        // Runs on every init and asks only for permissions not yet granted, so nothing is asked
        // once all five are granted.
        allowPermissions();

        // Clearing first keeps a second init from doubling the tiles. Each entry holds the tile
        // title, its icon, the NextFragment key the click handler switches on, and the tile
        // colour.
        arrayListDashboard.clear();
        arrayListDashboard.add(new Dashboard("Student Profile", R.drawable.ic_user_account_box, STUDENT_FROFILE, Color.parseColor("#7DB3E2")));
        arrayListDashboard.add(new Dashboard("Attendance", R.drawable.ic_small_calendar, ATTENDANCE, Color.parseColor("#217621")));
        arrayListDashboard.add(new Dashboard("Diary", R.drawable.ic_list, DIARY, Color.parseColor("#676358")));
        arrayListDashboard.add(new Dashboard("Event", R.drawable.ic_small_calendar, EVENTS, Color.parseColor("#E96960")));
        arrayListDashboard.add(new Dashboard("Messages", R.drawable.ic_list_menu, MESSAGE_LIST, Color.parseColor("#EE9668")));
        arrayListDashboard.add(new Dashboard("Notifications", R.drawable.ic_notification, NOTIFICATION, Color.parseColor("#7DB3E2")));
        arrayListDashboard.add(new Dashboard("Holidays", R.drawable.ic_list, HOLIDAY_LIST, Color.parseColor("#455666")));
        arrayListDashboard.add(new Dashboard("Time Table", R.drawable.ic_small_calendar, TIME_TABLE, Color.parseColor("#F3CF3B")));
        arrayListDashboard.add(new Dashboard("Exam Time Table", R.drawable.ic_small_calendar, EXAM_TIME_TABLE, Color.parseColor("#41B5CE")));
        arrayListDashboard.add(new Dashboard("Result", R.drawable.ic_stats, RESULT, Color.parseColor("#682E78")));
        arrayListDashboard.add(new Dashboard("Health Card", R.drawable.ic_healthcard, HEALTHCARD, Color.parseColor("#B8D36A")));
        arrayListDashboard.add(new Dashboard("Parenting Tips", R.drawable.ic_childcare, CHILDGUIDELINE, Color.parseColor("#F7E45A")));
        arrayListDashboard.add(new Dashboard("Fee Ledger", R.drawable.ic_childcare, FEELEDGER, Color.parseColor("#FFC774")));
        arrayListDashboard.add(new Dashboard("Syllabus Details", R.drawable.ic_childcare, SCHEDULE_LIST, Color.parseColor("#F65034")));
        arrayListDashboard.add(new Dashboard("Bus Route", R.drawable.ic_childcare, ROUTE, Color.parseColor("#217621")));
        arrayListDashboard.add(new Dashboard("Result Statistics", R.drawable.ic_stats, RESULT_STATISTICS, Color.parseColor("#A0D268")));
        arrayListDashboard.add(new Dashboard("Attendance Statistics", R.drawable.ic_stats, ATTENDANCE_STATISTICS, Color.parseColor("#303030")));
        arrayListDashboard.add(new Dashboard("Gallery", R.drawable.ic_gallery, GALLERY, Color.parseColor("#3498DB")));
        arrayListDashboard.add(new Dashboard("Disciplinary Status", R.drawable.ic_aboutus, INDISCIPLINE, Color.parseColor("#F3CF3B")));
        arrayListDashboard.add(new Dashboard("Feedback", R.drawable.ic_feedback, FEEDBACK, Color.parseColor("#8E67A9")));
        arrayListDashboard.add(new Dashboard("Activity", R.drawable.ic_activities, ACTIVITIES, Color.parseColor("#48CFAE")));
        arrayListDashboard.add(new Dashboard("Admission Enquiry", R.drawable.ic_enquiry, ADMISSION_ENQUIRY, Color.parseColor("#41B5CE")));
        arrayListDashboard.add(new Dashboard("Contact US", R.drawable.ic_vintage_hand_phone, CONTACT_US, Color.parseColor("#F0665C")));
        arrayListDashboard.add(new Dashboard("About US", R.drawable.ic_aboutus, ABOUT_US, Color.parseColor("#85BA4C")));
        arrayListDashboard.add(new Dashboard("Facilities", R.drawable.ic_aboutus, FACILITIES, Color.parseColor("#85BA4C")));
        arrayListDashboard.add(new Dashboard("Committee", R.drawable.ic_feedback, COMMITY, Color.parseColor("#FFC774")));
        arrayListDashboard.add(new Dashboard("Guest Review", R.drawable.post_it, GUEST_REVIEW, Color.parseColor("#F65034")));
        arrayListDashboard.add(new Dashboard("Appreciations", R.drawable.ic_graduate_certificate, STUDENT_ACHIEVEMENT, Color.parseColor("#217621")));
        arrayListDashboard.add(new Dashboard("Average Class Marks Report", R.drawable.ic_stats, AVERAGE_CLASS_MARKS_REPORT, Color.parseColor("#682E78")));

        // The adapter reads arrayListDashboard directly, so the list must be filled before it is
        // attached, as done above.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new RecyclerAdapter(this);

        // Two columns: the 29 tiles fill 14 full rows and one last row with a single tile.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The list is already filled before setAdapter, so this refresh changes nothing visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so the layout and drawer toggle already exist; the
        // created object is not kept.
        new CheckUpdate(this, this);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each item sets NEXT_FRAGMENT_AFTER_LOGIN and then opens its fragment, with true meaning
        // a login is required. The drawer closes after every item, and returning true marks the
        // tapped item as selected.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                // Starting a new Act_Home and finishing this one reruns onCreate and init, which
                // reloads preferences and leaves an empty back stack.
                startActivity(new Intent(Act_Home.this, Act_Home.class));
                finish();
                break;
            case R.id.nav_student_prfile:
                NEXT_FRAGMENT_AFTER_LOGIN = STUDENT_FROFILE;
                openNextFragment(new Fragment_StudentProfile(), true);
                break;

            case R.id.nav_attendance:
                NEXT_FRAGMENT_AFTER_LOGIN = ATTENDANCE;
                openNextFragment(new Fragment_Attendance(), true);
                break;
            case R.id.nav_diary:
                NEXT_FRAGMENT_AFTER_LOGIN = DIARY;
                openNextFragment(new Fragment_Diary(), true);
                break;
            case R.id.nav_photos:
                NEXT_FRAGMENT_AFTER_LOGIN = GALLERY;
                openNextFragment(new Fragment_Gallery(), true);
                break;
            case R.id.nav_message_list:
                NEXT_FRAGMENT_AFTER_LOGIN = MESSAGE_LIST;
                openNextFragment(new Fragment_MessageList(), true);
                break;
            case R.id.nav_notification:
                NEXT_FRAGMENT_AFTER_LOGIN = NOTIFICATION;
                openNextFragment(new Fragment_Notification_List(), true);
                break;
            case R.id.nav_events:
                NEXT_FRAGMENT_AFTER_LOGIN = EVENTS;
                openNextFragment(new Fragment_EventList(), true);
                break;
            case R.id.nav_holiday_list:
                NEXT_FRAGMENT_AFTER_LOGIN = HOLIDAY_LIST;
                openNextFragment(new Fragment_HolidayList(), true);
                break;
            case R.id.nav_time_table:
                NEXT_FRAGMENT_AFTER_LOGIN = TIME_TABLE;
                openNextFragment(new Fragment_TimeTable(), true);
                break;
            case R.id.nav_exam_time_table:
                NEXT_FRAGMENT_AFTER_LOGIN = EXAM_TIME_TABLE;
                openNextFragment(new Fragment_ExamTimeTable(), true);
                break;
            case R.id.nav_result:
                NEXT_FRAGMENT_AFTER_LOGIN = RESULT;
                openNextFragment(new Fragment_Result_Test_Group(), true);
                break;
            case R.id.nav_fees:
                NEXT_FRAGMENT_AFTER_LOGIN = FEELEDGER;
                openNextFragment(new Fragment_FeeLedger(), true);
                break;
            case R.id.nav_syllabus:
                NEXT_FRAGMENT_AFTER_LOGIN = SCHEDULE_LIST;
                openNextFragment(new Fragment_SchedulePlanList(), true);
                break;
            case R.id.nav_installment:
                NEXT_FRAGMENT_AFTER_LOGIN = INSTALLMENT;
                openNextFragment(new Fragment_Installments(), true);
                break;
            case R.id.nav_enquiry:
                NEXT_FRAGMENT_AFTER_LOGIN = ADMISSION_ENQUIRY;
                // Passing false lets this screen open without a stored login; About Us, Contact Us
                // and Committee below do the same.
                openNextFragment(new Fragment_Admission_Enquiry(), false);
                break;
            case R.id.nav_feedback:
                NEXT_FRAGMENT_AFTER_LOGIN = FEEDBACK;
                openNextFragment(new Fragment_Feedback(), true);
                break;
            case R.id.nav_about_us:
                NEXT_FRAGMENT_AFTER_LOGIN = ABOUT_US;
                // The static-content pages share one fragment and are told apart by page id: "1"
                // About Us, "2" Activities, "4" Contact Us; "3" Facilities is reached only from a
                // dashboard tile.
                openNextFragment(getCMSFragement("1", "ABOUT US"), false);
                break;
            case R.id.nav_activities:
                NEXT_FRAGMENT_AFTER_LOGIN = ACTIVITIES;
                // From the drawer this page requires a login, while the Activities tile opens the
                // same page with false.
                openNextFragment(getCMSFragement("2", "ACTIVITIES"), true);
                break;
            case R.id.nav_contact_us:
                NEXT_FRAGMENT_AFTER_LOGIN = CONTACT_US;
                openNextFragment(getCMSFragement("4", "CONTACT US"), false);
                break;

            case R.id.nav_commity:
                NEXT_FRAGMENT_AFTER_LOGIN = COMMITY;
                openNextFragment(new Fragment_CommityDetails(), false);
                break;

            case R.id.nav_switch_student:
                // Switching student records the student profile screen as the chosen one and opens
                // the switch-user fragment.
                NEXT_FRAGMENT_AFTER_LOGIN = STUDENT_FROFILE;
                openNextFragment(new Fragment_SwitchUser(), true);
                break;
            case R.id.nav_average_class_marks:
                NEXT_FRAGMENT_AFTER_LOGIN = AVERAGE_CLASS_MARKS_REPORT;
                openNextFragment(new Fragment_AvgClassMarksFilter(), true);
                break;
            case R.id.nav_logout:
                // The dialog cannot be dismissed by tapping outside it; "Yes" runs logout, which
                // clears all stored users and restarts this activity, and "No" does nothing.
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                logout();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
                break;
        }
        // Runs for every item, including logout, so the drawer is already closed while the confirm
        // dialog shows.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a Fragment_AboutUs whose arguments carry the page id as "PAGE_TYPE" and the toolbar
     * text as "PAGE_NAME"; every static-content page is this one fragment with different
     * arguments.
     */
    private Fragment getCMSFragement(String pageId, String pageName) {
        Bundle bundle = new Bundle();
        Fragment fragment = new Fragment_AboutUs();

        bundle.putString("PAGE_TYPE", pageId);
        bundle.putString("PAGE_NAME", pageName);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each branch first pops the whole back stack (null with POP_BACK_STACK_INCLUSIVE removes
     * every entry), then replaces the container and adds one entry, so at most one feature
     * fragment is stacked. For example, opening Diary while Attendance is shown leaves a stack of
     * one, and back then returns to the home grid.
     */
    public void openNextFragment(Fragment fragment, boolean isRequiredLogin) {
        if (isRequiredLogin) {
            // Same login test as init; the fields may be newer than init's copy, because onBack
            // reloads them from preferences.
            if (isLogin && !userId.equals("") && !userId.equals("0")) {
                logoutItem.setVisible(true);
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.coordinatorLayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                // Not logged in: the requested fragment is dropped and the login fragment is shown
                // instead, while NEXT_FRAGMENT_AFTER_LOGIN keeps the original choice.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.coordinatorLayout, new Fragment_Login());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        } else {
            // Screens opened with false skip the login test, so they show even with no stored
            // user.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.coordinatorLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Posts the user fields and the device strings collected by getMobileInfo. The call runs
     * asynchronously, so init returns before any reply arrives.
     */
    public void updateMobileInfo() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("fcmId", firebaseToken);
            params.put("mobile_info", mobile_info);
            params.put("userName", userName);
            params.put("password", password);
            apiService.updateMobileInfo(params).enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // body is null for a non-2xx reply, so the null check covers server errors
                        // as well as a missing body.
                        String status = response.body();
                        // Only an exact "success" saves the four values, which makes the next init
                        // find no difference; any other reply saves nothing, so the send is
                        // repeated next time.
                        if (status != null && status.equals("success")) {
                            SharedPreferences pref = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("apk_version", apk_version);
                            editor.putString("api_version", api_version);
                            editor.putString("sdk_version", sdk_version);
                            editor.putString("firebaseToken", firebaseToken);
                            editor.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Network errors and conversion failures are only logged; nothing is stored,
                    // so init retries on a later start.
                    Log.e("UPDATE_MOBILE_INFO", t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // All back handling goes through onBack, which the toolbar's up arrow also reaches.
        onBack();
    }

    /**
     * Checks run in priority order: open drawer first, then an unfolded or unfolding view, then
     * the fragment stack. Only one action runs per press.
     */
    public void onBack() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (unfoldableView != null && (unfoldableView.isUnfolded() || unfoldableView.isUnfolding())) {
            unfoldableView.foldBack();
        } else {
            // getFragmentManager returns the same platform manager as the fragmentManager field.
            int count = getFragmentManager().getBackStackEntryCount();
            if (count == 0) {
                // At the root, back asks before exiting; "Yes" finishes the activity and then ends
                // the whole process, and the dialog cannot be dismissed without an answer.
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Act_Home.this.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            } else if (count > 0) {
                // Reloads the login fields before popping, so a login stored while a fragment was
                // shown is seen by the next openNextFragment check.
                SharedPreferences prefs = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
                userId = prefs.getString("userId", "").trim();
                isLogin = prefs.getBoolean("isLogin", false);
                password = prefs.getString("password", "");

                // Pops the single stacked fragment; the back-stack listener then resets the title
                // and restores the drawer icon.
                getFragmentManager().popBackStack();
            } else {
                startActivity(new Intent(Act_Home.this, Act_Home.class));
                finish();
            }
        }
    }

    /**
     * Collects the five permissions that are not yet granted and asks for them in one request;
     * when all are granted the list stays empty and no dialog appears.
     */
    private void allowPermissions() {
        int sendSMS = ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.SEND_SMS);
        int callPhone = ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.CALL_PHONE);
        int locationPermission = ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int storagePermission_EX_Read = ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int storagePermission_EX_Write = ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (sendSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (storagePermission_EX_Read != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (storagePermission_EX_Write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(Act_Home.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Inner class, so it reads the activity's arrayListDashboard and calls its openNextFragment
     * and getCMSFragement directly.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public RecyclerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemViewType(int position) {
            // Returning the position makes each tile its own view type, so a holder is only reused
            // for the same position and never rebound to another tile.
            return position;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout is inflated against the parent but not attached, so the RecyclerView
            // can attach it itself.
            ViewGroup mViewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_main_dashboard, parent, false);
            return new RecyclerViewHolder(mViewGroup);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
            ((GradientDrawable) holder.ivIcon.getBackground()).setColor(arrayListDashboard.get(position).getIconBackColor());

            holder.tvHeader.setText(arrayListDashboard.get(position).getStrHeader());
            holder.ivIcon.setImageResource(arrayListDashboard.get(position).getIntHeaderImage());

            // The listener captures this position; since holders never move between positions, the
            // captured position stays correct.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile's key is stored before the switch, so a login fragment shown in
                    // place of the screen still has it; every key in the dashboard list has a case
                    // below.
                    NEXT_FRAGMENT_AFTER_LOGIN = arrayListDashboard.get(position).getNextFragment();
                    switch (NEXT_FRAGMENT_AFTER_LOGIN) {
                        case STUDENT_FROFILE:
                            openNextFragment(new Fragment_StudentProfile(), true);
                            break;
                        case ATTENDANCE:
                            openNextFragment(new Fragment_Attendance(), true);
                            break;
                        case DIARY:
                            openNextFragment(new Fragment_Diary(), true);
                            break;
                        case MESSAGE_LIST:
                            openNextFragment(new Fragment_MessageList(), true);
                            break;
                        case EVENTS:
                            openNextFragment(new Fragment_EventList(), true);
                            break;
                        case HOLIDAY_LIST:
                            openNextFragment(new Fragment_HolidayList(), true);
                            break;
                        case TIME_TABLE:
                            openNextFragment(new Fragment_TimeTable(), true);
                            break;
                        case EXAM_TIME_TABLE:
                            openNextFragment(new Fragment_ExamTimeTable(), true);
                            break;
                        case RESULT:
                            openNextFragment(new Fragment_Result_Test_Group(), true);
                            break;
                        case FEEDBACK:
                            openNextFragment(new Fragment_Feedback(), true);
                            break;
                        case GALLERY:
                            openNextFragment(new Fragment_Gallery(), true);
                            break;
                        case HEALTHCARD:
                            openNextFragment(new Fragment_HealthCard(), true);
                            break;
                        case CHILDGUIDELINE:
                            openNextFragment(new Fragment_ChildGuideline(), true);
                            break;
                        case FEELEDGER:
                            openNextFragment(new Fragment_FeeLedger(), true);
                            break;
                        case SCHEDULE_LIST:
                            openNextFragment(new Fragment_SchedulePlanList(), true);
                            break;
                        case ROUTE:
                            openNextFragment(new Fragment_Route(), true);
                            break;
                        case RESULT_STATISTICS:
                            openNextFragment(new Fragment_ResultStatistics(), true);
                            break;
                        case ATTENDANCE_STATISTICS:
                            openNextFragment(new Fragment_AttendanceStatistics(), true);
                            break;
                        case ACTIVITIES:
                            // From a tile, Activities opens without a login, unlike the drawer
                            // item, which passes true.
                            openNextFragment(getCMSFragement("2", "ACTIVITIES"), false);
                            break;
                        case FACILITIES:
                            // Facilities is reachable only from this tile and is page id "3" of
                            // the shared content fragment.
                            openNextFragment(getCMSFragement("3", "FACILITIES"), false);
                            break;
                        case ADMISSION_ENQUIRY:
                            // Admission enquiry, About Us, Contact Us, Committee and Guest Review
                            // tiles all pass false and open without a login.
                            openNextFragment(new Fragment_Admission_Enquiry(), false);
                            break;
                        case ABOUT_US:
                            openNextFragment(getCMSFragement("1", "ABOUT US"), false);
                            break;
                        case INDISCIPLINE:
                            openNextFragment(new Fragment_IndisciplineDetails(), true);
                            break;
                        case CONTACT_US:
                            openNextFragment(getCMSFragement("4", "CONTACT US"), false);
                            break;
                        case NOTIFICATION:
                            openNextFragment(new Fragment_Notification_List(), true);
                            break;
                        case COMMITY:
                            openNextFragment(new Fragment_CommityDetails(), false);
                            break;
                        case GUEST_REVIEW:
                            openNextFragment(new Fragment_GuestReview(), false);
                            break;
                        case STUDENT_ACHIEVEMENT:
                            openNextFragment(new Fragment_StudentAchievement(), true);
                            break;
                        case AVERAGE_CLASS_MARKS_REPORT:
                            openNextFragment(new Fragment_AvgClassMarksFilter(), true);
                            break;
                    }

                    // Close the navigation drawer
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 if the list is null, which keeps the RecyclerView from calling into a
            // missing list.
            return arrayListDashboard != null ? arrayListDashboard.size() : 0;
        }

    }

    /**
     * Looks up the title and icon views once per inflated item and keeps the root view so the
     * adapter can attach the click listener to the whole tile.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        ImageView ivIcon;
        View view;

        public RecyclerViewHolder(View view) {
            super(view);
            tvHeader = (TextView) view.findViewById(R.id.tvHeader);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            this.view = view;
        }
    }

    /**
     * Builds the device description piece by piece, each step in its own try, so a failure leaves
     * that field at its previous value and the rest still run. For example, manufacturer "Maker"
     * and model "Z1" give "MODEL_Maker Z1#APK_<versionName>#API_<SDK_INT>#OS_<RELEASE>".
     */
    public String getMobileInfo(Context mContext) {
        try {
            this.model = "MODEL_" + getDeviceName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // versionName comes from this app's own package info; an exception here leaves
            // apk_version at "" and is only printed.
            this.apk_version = "#APK_" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            this.api_version = "#API_" + Build.VERSION.SDK_INT;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            this.sdk_version = "#OS_" + Build.VERSION.RELEASE;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Concatenation turns a null field into the text "null" instead of throwing.
            this.mobile_info = this.model + this.apk_version + this.api_version + this.sdk_version;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // getToken returns null when no token has been issued yet; init turns that null into
            // "" before comparing.
            firebaseToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.mobile_info;
    }

    /**
     * Avoids repeating the maker: manufacturer "Maker" with model "Maker Z1" returns "Maker Z1",
     * and with model "Z1" returns "Maker Z1" as well. The prefix test is case-sensitive, so model
     * "maker Z1" gives "Maker maker Z1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public void logout() {
        SharedPreferences prefsManageUser = getSharedPreferences("UserManagement", MODE_PRIVATE);
        // totalUser must be read before UserManagement is cleared below, otherwise it would be 0
        // and the per-user files would be left in place.
        int totalUser = prefsManageUser.getInt("totalUser", 0);

        // Per-user files are named DEFAULT_PREFERENCES plus a number from 1 up to totalUser; for
        // example, totalUser 3 clears the files ending in 1, 2 and 3, and 0 skips the loop.
        for (int i = 1; i <= totalUser; i++) {
            SharedPreferences settings = getSharedPreferences(Class_Global.DEFAULT_PREFERENCES + i, MODE_PRIVATE);
            SharedPreferences.Editor editorDefault = settings.edit();
            editorDefault.clear();
            editorDefault.commit();
        }

        // Clears every key in UserManagement, including totalUser and any stored URLs; the
        // server-switch branches rewrite their URLs only after this returns.
        SharedPreferences.Editor editorManageUser = prefsManageUser.edit();
        editorManageUser.clear();
        editorManageUser.commit();

        // Clears the main file holding isLogin, userId and the saved device info, so the next init
        // sees a logged-out user and no saved versions.
        SharedPreferences prefsDefault = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editorDefault = prefsDefault.edit();
        editorDefault.clear();
        editorDefault.commit();

        // Restarting the activity reruns init against the now empty preferences; in the
        // server-switch branches System.exit follows right after, so this new activity does not
        // take over.
        startActivity(new Intent(Act_Home.this, Act_Home.class));
        finish();
    }
}
