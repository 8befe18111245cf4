/*
 * Asks an update server whether another app version is published and, if so, shows a
 * non-cancelable dialog pointing to the store page. The constructor reads the last check time and
 * may start checkAppVersion. The asynchronous reply goes through parseResponse, which splits
 * "version#flag", to displayUpdateDialog, which compares it with the installed versionName. A flag
 * of "1" makes the update strict: no NOT NOW button, and YES finishes the given activity.
 * saveLastUpdateTime stamps a completed check so the hourly gate holds.
 */
package com.galdeza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CheckUpdate {

    Activity activity;

    /**
     * These fields are initialised before the constructor body runs, so checkAppVersion can use
     * apiService from the constructor. They use their own fixed host, not Class_Global.BASE_URL.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://appupdates.example/mobileapp/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    Context context;

    /**
     * context builds the dialog, starts the store intent and opens preferences; activity is used
     * only to finish the screen on a strict update.
     */
    public CheckUpdate(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        SharedPreferences sharedPreferences = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        long lastUpdateTime = sharedPreferences.getLong("lastUpdateTime", 0);
        // With no stored time (0) the check always runs. The time is saved only on matching or
        // empty version, or NOT NOW. After YES, a failure or an unparsable reply, the next
        // construction checks again.
        if (lastUpdateTime + DateUtils.HOUR_IN_MILLIS < System.currentTimeMillis()) {
            checkAppVersion();
        }
    }

    private void checkAppVersion() {
        try {
            String packageName = context.getApplicationContext().getPackageName();

            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("packageName", packageName);

            apiService.checkAppVersion(stringHashMap).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A non-2xx reply has a null body, which parseResponse ignores without saving
                    // the time.
                    parseResponse(response.body());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(context, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String response) {
        if (response != null && response.trim().length() > 0) {
            // Surrounding quotes are stripped so a JSON string reply also parses. Example:
            // "\"2.1#1\"" becomes 2.1#1 and splits into version 2.1, strict. A reply without '#'
            // gives one element and is ignored.
            response = response.trim().replaceAll("\"", "");
            String[] result = response.split("#");
            if (result.length >= 2)
                displayUpdateDialog(result[0], result[1].trim().equals("1"));
        }
    }

    private void displayUpdateDialog(String version, boolean strictToUpdate) {
        try {
            final String appID = context.getApplicationContext().getPackageName();
            if (version != null && version.trim().length() > 0) {
                String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                // Any difference prompts, not only a higher version: installed 2.0 against a reply
                // of 1.9 still shows the dialog.
                if (!version.trim().equals(appVersion.trim())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("App Update Available");
                    builder.setCancelable(false);
                    builder.setMessage("You are using " + appVersion + " version" + "\n" + version + " version is available" + "\n" + "Do you want to download it?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                try {
                                    // Tries the market: URI first; if no app handles it, the web
                                    // store page opens instead.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                            + appID)));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
                                }
                                if (strictToUpdate) {
                                    activity.finish();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    // Only the non-strict dialog offers NOT NOW, which saves the time and silences
                    // checks for an hour.
                    if (!strictToUpdate) {
                        builder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveLastUpdateTime();
                            }
                        });
                    }
                    builder.show();
                } else {
                    saveLastUpdateTime();
                }
            } else {
                saveLastUpdateTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveLastUpdateTime() {
        SharedPreferences preferences = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastUpdateTime", System.currentTimeMillis());
        editor.commit();
    }
}
