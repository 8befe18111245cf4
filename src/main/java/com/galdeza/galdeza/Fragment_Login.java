/*
 * Signs a user in and saves the returned student record on the device. onCreateView inflates the
 * form, wires it through init and builds a device description with getMobileInfo. A login tap
 * checks connectivity and the fields, fetches the Firebase token and calls login, which posts the
 * credentials through the Retrofit client built in the fields. On a "success" status, the record
 * goes into a new numbered SharedPreferences file and the UserManagement index file is pointed at
 * it. Class_Global.PREFERENCES is set so other screens find that file, and openNextFragment picks
 * the next screen from Act_Home.NEXT_FRAGMENT_AFTER_LOGIN.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Student;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Login extends Fragment {

    View rootview;
    EditText et_username, et_password;
    Button btn_login;

    /**
     * The click handler fills these just before it calls login(), and login reads them instead of
     * the EditTexts. Calling login by any other route sends whatever the last click left, or null
     * before any click.
     */
    String strUsername, strPassword, firebaseToken;

    TextView tv_forgot_password;

    NavigationView navigationView;
    MenuItem logoutItem;

    Class_ConnectionDetector cd;

    /**
     * Lenient parsing lets Gson accept slightly malformed JSON from the server instead of failing
     * the whole call.
     */
    Gson gson = new GsonBuilder().setLenient().create();

    // request bodies carry the login password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro",message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * With five-minute connect and read timeouts, a stalled server keeps the non-cancelable
     * progress dialog on screen that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5,TimeUnit.MINUTES).addInterceptor(interceptor)
            .build();

    /**
     * Built once per fragment instance from the fields above. Retrofit rejects a BASE_URL that
     * does not end with a slash, so that constant must keep its trailing "/".
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * Proxy over the RetrofitAPI interface; login takes its parentLogin Call and runs it
     * asynchronously with enqueue.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    //======================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.xml_login, container, false);

        cd = new Class_ConnectionDetector(getActivity());

        // Must follow the inflate, because init looks up every form view inside rootview.
        init();
        // Stores its result in the mobile_info field, which login later posts and saves; without
        // this call that value stays an empty string.
        getMobileInfo(getActivity());

        return rootview;
    }

    //======================================================================================

    public void init(){

        getActivity().setTitle("LOGIN");

        // The navigation view belongs to the host activity's layout, not this fragment's, so it is
        // found through getActivity. Its logout entry is kept so a successful login can show it.
        navigationView = (NavigationView)getActivity().findViewById(R.id.nav_view);
        logoutItem = navigationView.getMenu().findItem(R.id.nav_logout);

        et_username = (EditText)rootview.findViewById(R.id.et_username);
        et_password = (EditText)rootview.findViewById(R.id.et_password);

        btn_login = (Button)rootview.findViewById(R.id.btn_login);

        tv_forgot_password=(TextView)rootview.findViewById(R.id.tv_forgot_password);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is tested before the form is read, so an offline user sees the
                // network toast even when both fields are empty.
                if (cd.isConnectingToInternet()){

                    try{

                        // Both values are trimmed, so leading or trailing spaces in the password
                        // are never sent, and a field holding only spaces counts as empty.
                        strUsername = et_username.getText().toString().trim();
                        strPassword = et_password.getText().toString().trim();

                        // Checks run in order, username then password, so a tap shows at most one
                        // validation toast and sends nothing until both are filled.
                        if (strUsername.length() == 0){
                            Toast.makeText(getActivity(),"Please Enter Username.!",Toast.LENGTH_SHORT).show();
                        }

                        else if (strPassword.length() == 0){
                            Toast.makeText(getActivity(),"Please Enter Password.!",Toast.LENGTH_SHORT).show();
                        }

                        else if (cd.isConnectingToInternet()){
                            // getToken returns null while no token has been issued yet; it is
                            // turned into "" so the request and the saved preferences get an empty
                            // string instead of null.
                            firebaseToken = FirebaseInstanceId.getInstance().getToken();
                            firebaseToken = firebaseToken == null ? "" : firebaseToken;
                            login();
                        }

                        else {
                            Toast.makeText(getActivity(),"No Internet Connection.!",Toast.LENGTH_SHORT).show();
                        }

                    }catch (Exception e){e.printStackTrace();}
                } else {
                    Toast.makeText(getActivity(),"No Internet Connection.!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgot-password opens as a separate activity on top, leaving this fragment and
                // its typed values in place underneath.
                Intent intent = new Intent(getActivity(),Act_ForgetPassword.class);
                startActivity(intent);


            }
        });

    }

    //======================================================================================

    public void login(){

        // The user cannot dismiss this dialog. onResponse, onFailure and the outer catch each
        // close it, so every outcome of the call must reach one of them.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            // Base64.DEFAULT appends a line break, which trim removes before the value is posted
            // and saved; for example "abc" encodes to "YWJj" plus a newline, sent as "YWJj".
            // getBytes("UTF-8") throws a checked exception, handled by the outer catch.
            String encodedPassword = Base64.encodeToString(strPassword.getBytes("UTF-8"),Base64.DEFAULT);

            // Keys are the server's field names. mobile_info holds what getMobileInfo built in
            // onCreateView.
            HashMap<String,String> postParam = new HashMap<>();
            postParam.put("userName",strUsername);
            postParam.put("password",encodedPassword.trim());
            postParam.put("fcmId",firebaseToken);
            postParam.put("mobile_info",mobile_info);

            // enqueue runs the request off the main thread, and on Android Retrofit delivers the
            // callbacks on the main thread, so the dialog, toast and fragment calls inside them
            // are allowed there.
            Call<Student> call = apiService.parentLogin(postParam);

            call.enqueue(new Callback<Student>() {
                @Override
                public void onResponse(Call<Student> call, Response<Student> response) {

                    // Dismissed first, so every branch below, including the exception path, leaves
                    // no dialog behind.
                    dialog.dismiss();

                    try {
                        // body() is null for a non-2xx response, so these calls then throw and the
                        // catch shows the server-error toast.
                        String status = response.body().getStatus();
                        String message = response.body().getMessage();
                        String studentId = response.body().getFld_Stud_Id();

                        // A null status means the reply carried none and counts as a server error.
                        // Only the exact, case-sensitive "success" logs in; any other status just
                        // shows the server's message and leaves the form as is.
                        if (status != null) {

                            if (status.equals("success")){

                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();

                                // UserManagement is an index file: totalUser counts saved logins
                                // and currentUser names the active user's file. Every successful
                                // login, even a repeat of the same user, gets a new number; for
                                // example, a stored count of 2 makes this login number 3, saved
                                // under DEFAULT_PREFERENCES followed by "3".
                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserManagement",Context.MODE_PRIVATE);
                                int totalNoOfUser = sharedPreferences.getInt("totalUser",0); totalNoOfUser++;
                                String PREFERENCE = Class_Global.DEFAULT_PREFERENCES + totalNoOfUser;

                                // The per-user file is committed before the index is updated. By
                                // the time currentUser names the new file, its synchronous commit
                                // has already returned with every field below.
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREFERENCE,Context.MODE_PRIVATE).edit();
                                editor.putString("userId",studentId);
                                editor.putString("admissionId",response.body().getFld_Adm_Id());
                                editor.putString("studentName",response.body().getFld_stud_name());
                                editor.putString("userEmail",response.body().getFld_Email());
                                editor.putString("userMobile",response.body().getFld_Mobile_No());
                                editor.putString("userAddress",response.body().getFld_Address());
                                editor.putString("staffName",response.body().getFld_staff_name());
                                editor.putString("division",response.body().getFld_division());
                                editor.putString("divisionId",response.body().getFld_div_id());
                                editor.putString("parentName",response.body().getFld_parent_name());
                                editor.putString("motherName",response.body().getFld_mother_name());
                                editor.putString("motherMobile",response.body().getFld_mother_mobile());
                                editor.putString("academicYear",response.body().getFld_Acyear_Id());
                                editor.putString("branchId",response.body().getFld_branch_id());
                                editor.putString("orgId",response.body().getFld_org_id());
                                editor.putString("stdId",response.body().getFld_std_Id());
                                editor.putString("stdName",response.body().getFld_std_name());
                                editor.putString("medium",response.body().getFld_medium());
                                editor.putString("imageName",response.body().getFld_image_path());
                                editor.putString("gender",response.body().getFld_Gender());
                                editor.putString("feeMode",response.body().getFld_fee_mode());
                                // The typed username and the trimmed encoded password are kept so
                                // later screens can send them with their own requests, as the
                                // message list does.
                                editor.putString("userName",strUsername);
                                editor.putString("password",encodedPassword.trim());
                                editor.putString("mobile_info",mobile_info);
                                editor.putString("firebaseToken",firebaseToken);
                                editor.putBoolean("isLogin",true);
                                editor.commit();

                                SharedPreferences.Editor prefEditor = sharedPreferences.edit();
                                // Points the index at the file just written and stores the
                                // incremented count, so the next login gets the following number.
                                prefEditor.putString("currentUser",PREFERENCE);
                                prefEditor.putInt("totalUser",totalNoOfUser);
                                prefEditor.commit();

                                // Other screens open the active user's file by this name; the
                                // message list reads it in its init.
                                Class_Global.PREFERENCES = PREFERENCE;

                                logoutItem.setVisible(true);

                                // Runs only after both files are committed and the global name is
                                // set, so the next screen reads the new user's data.
                                openNextFragment();

                            }

                            else {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }

                        }

                        else {
                            Toast.makeText(getActivity(),
                                    "Internal Server Error.!\nPlease Try Later.!",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }catch (Exception e){e.printStackTrace();
                        // Any exception while reading the body or saving, including a null body,
                        // ends here with the same toast as a network failure.
                        Toast.makeText(getActivity(),
                                "Internal Server Error.!\nPlease Try Later.!",
                                Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<Student> call, Throwable t) {

                    // Called for network errors and timeouts; the user sees the same message as
                    // for a bad server reply.
                    dialog.dismiss();
                    Toast.makeText(getActivity(),
                            "Internal Server Error.!\nPlease Try Later.!",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){e.printStackTrace();
            // Reached only if something throws before enqueue returns, such as the encoding step.
            // The dialog is still open then and is closed here.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    //======================================================================================

    public void openNextFragment(){

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction;

        // Each case differs only in the fragment it adds to coordinatorLayout. Any other value
        // goes to the default branch, which starts Act_Home afresh instead.
        switch (Act_Home.NEXT_FRAGMENT_AFTER_LOGIN){

            case STUDENT_FROFILE:
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. The pop
                // is asynchronous but queued ahead of the transaction committed below, so it runs
                // first.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                // add, not replace, places the new screen over any view still left in the
                // container.
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_StudentProfile());
                // Recorded on the now-empty back stack, so Back from this screen removes it and
                // returns to whatever the pop left.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case ATTENDANCE:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_Attendance());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case DIARY:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_Diary());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case MESSAGE_LIST:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_MessageList());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case EVENTS:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_EventList());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case HOLIDAY_LIST:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_HolidayList());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case TIME_TABLE:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_TimeTable());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case EXAM_TIME_TABLE:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_ExamTimeTable());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case RESULT:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_Result_Test_Group());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case FEEDBACK:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_Feedback());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case GALLERY:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_Gallery());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case INSTALLMENT:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_Installments());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case FEELEDGER:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_FeeLedger());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case CHILDGUIDELINE:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_ChildGuideline());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case HEALTHCARD:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_HealthCard());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case NOTIFICATION:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_Notification_List());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case RESULT_STATISTICS:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.coordinatorLayout,new Fragment_ResultStatistics());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            default:
                // Any other value restarts Act_Home and finishes the current activity, instead of
                // adding a fragment.
                startActivity(new Intent(getActivity(),Act_Home.class));
                getActivity().finish();
                break;
        }
    }

    //======================================================================================

    String mobile_info = "", model = "", apk_version = "", api_version = "", sdk_version = "";

    /**
     * Writes the four part fields and the joined mobile_info, and returns that too, in a form like
     * "MODEL_Maker Phone#APK_2.1#API_28#OS_9". Each part sits in its own try, so a failing step
     * keeps its "" and the rest are still joined.
     */
    public String getMobileInfo(Context mContext)
    {

        try{
            model = "MODEL_" + getDeviceName();
        }catch (Exception e){e.printStackTrace();}

        try{
            // getPackageInfo throws a checked NameNotFoundException; if it fails, the "#APK_" part
            // is left out entirely.
            apk_version = "#APK_" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        }catch (Exception e){e.printStackTrace();}

        try{
            api_version = "#API_" + Build.VERSION.SDK_INT;
        }catch (Exception e){e.printStackTrace();}

        try{
            sdk_version = "#OS_" + Build.VERSION.RELEASE;
        }catch (Exception e){e.printStackTrace();}

        try{
            mobile_info = model + apk_version + api_version + sdk_version;
        }catch (Exception e){e.printStackTrace();}

        return  mobile_info;
    }

    /**
     * Avoids repeating the maker name. With MANUFACTURER "Maker" and MODEL "Phone" the result is
     * "Maker Phone"; with MODEL "Maker Phone" it stays "Maker Phone".
     */
    public String getDeviceName() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // startsWith is case-sensitive, so a MODEL of "maker Phone" with MANUFACTURER "Maker"
        // still gets the prefix added: "Maker maker Phone".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    //======================================================================================

}
