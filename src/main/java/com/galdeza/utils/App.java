/*
 * Sets up app-wide state when the process starts. It loads the current user's preference-file name
 * and the server URLs from the "UserManagement" preferences into Class_Global, builds the Retrofit
 * client on that base URL, and, when a connection is found, refreshes the current student's
 * details. getCurrentStudentDetails sends the stored userId; on a true status it writes the
 * returned fields back into that user's file, and on a false status clearSharedpreferences wipes
 * the stored users. The URLs must be loaded before the builder runs, because the base URL is fixed
 * at build time.
 */
package com.galdeza.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.galdeza.Class_Global;
import com.galdeza.models.BaseRetroResponse;
import com.galdeza.models.Student;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {

    /**
     * Built once in onCreate, so a later change to Class_Global.BASE_URL has no effect on it until
     * the process restarts.
     */
    Retrofit retrofit;
    RetrofitAPI apiService;

    Class_ConnectionDetector cd;

    @Override
    public void onCreate() {
        super.onCreate();
        /** Getting Current User */
        SharedPreferences currentUser = getSharedPreferences("UserManagement", MODE_PRIVATE);
        // PREFERENCES names the per-user file that getCurrentStudentDetails and
        // clearSharedpreferences open, so it must be set before either runs.
        Class_Global.PREFERENCES = currentUser.getString("currentUser", Class_Global.DEFAULT_PREFERENCES);
        // The server chosen in the logo's long-press menu (Act_Home), which restarts the app.
        Class_Global.BASE_URL = currentUser.getString("baseUrl", Class_Global.BASE_URL);
        Class_Global.IMAGE_URL = currentUser.getString("imageUrl", Class_Global.IMAGE_URL);
        // Retrofit rejects a base URL whose path does not end in '/', so a stored baseUrl without
        // one makes onCreate throw.
        retrofit = new Retrofit.Builder()
                .baseUrl(Class_Global.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(RetrofitAPI.class);

        /** Checks Internet Connection */
        cd = new Class_ConnectionDetector(getApplicationContext());

        // Without a connection nothing is fetched and the student fields stored earlier stay as
        // they are.
        if (cd.isConnectingToInternet()) {
            /** Fetching Current Student Details */
            getCurrentStudentDetails();
        }
    }

    public void getCurrentStudentDetails() {
        // The current user's file, as onCreate read it from "currentUser" (DEFAULT_PREFERENCES when none).
        SharedPreferences sharedPreferencesUser = getApplicationContext().getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        /** Getting user id from shared preferences */
        String studentId = sharedPreferencesUser.getString("userId", "");
        // The callback captures this editor, so its writes go to the file that was current when
        // the request was made.
        final SharedPreferences.Editor edit = sharedPreferencesUser.edit();
        if (!studentId.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("studentId", studentId);

            // The call is asynchronous, so this method returns before any preference is updated.
            apiService.getCurrentStudentDetails(map).enqueue(new Callback<BaseRetroResponse<Student>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<Student>> call, Response<BaseRetroResponse<Student>> response) {
                    try {
                        // A false status wipes the preferences of every stored user, not just this one;
                        // a null body (a non-2xx HTTP response) leaves the stored data untouched.
                        if (response.body() != null && response.body().getStatus()) {
                            Student responseStudent = response.body().getResult();
                            edit.putString("admissionId", responseStudent.getFld_Adm_Id());
                            edit.putString("divisionId", responseStudent.getFld_div_id());
                            edit.putString("branchId", responseStudent.getFld_branch_id());
                            edit.putString("orgId", responseStudent.getFld_org_id());
                            edit.putString("stdId", responseStudent.getFld_std_Id());
                            edit.putString("medium", responseStudent.getFld_medium());
                            edit.putString("feeMode", responseStudent.getFld_fee_mode());
                            edit.putString("staffName", responseStudent.getFld_staff_name());
                            edit.putString("division", responseStudent.getFld_division());
                            edit.putString("stdName", responseStudent.getFld_std_name());
                            edit.putString("imageName", responseStudent.getFld_image_path());
                            edit.commit();
                        } else if (response.body() != null) {
                            /** Clearing All shared preferences created by this app */
                            clearSharedpreferences();
                        }
                    } catch (Exception e) {
                        // A null getResult() lands here as a NullPointerException and is only
                        // logged; nothing is written, because commit is the last step.
                        Log.e("exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<Student>> call, Throwable t) {
                    Log.e("failure", t.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Example: with totalUser 3 the loop clears DEFAULT_PREFERENCES1, 2 and 3. totalUser must be
     * read before the registry is cleared, since clearing it drops that count.
     */
    private void clearSharedpreferences() {
        SharedPreferences sharedPreferencesUserManagement = getSharedPreferences("UserManagement", MODE_PRIVATE);
        int total_user = sharedPreferencesUserManagement.getInt("totalUser", 0);
        for (int i = 1; i <= total_user; i++) {
            SharedPreferences sharedPreferencesInternals = getSharedPreferences(Class_Global.DEFAULT_PREFERENCES + i, MODE_PRIVATE);
            final SharedPreferences.Editor editInternals = sharedPreferencesInternals.edit();
            editInternals.clear();
            editInternals.commit();
        }

        /** Clearing data user management shared preferences */
        final SharedPreferences.Editor editInternals = sharedPreferencesUserManagement.edit();
        editInternals.clear();
        editInternals.commit();

        /** Clearing currently logged in user shared preferences */
        SharedPreferences currentUserPreferences = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        final SharedPreferences.Editor editcurrentUserPreferences = currentUserPreferences.edit();
        editcurrentUserPreferences.clear();
        editcurrentUserPreferences.commit();
    }
}
