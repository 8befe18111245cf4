/*
 * Asks the server to resend login details for a registered email address or mobile number. A tap
 * on the send button trims the input and checks it first against the email pattern, then against
 * the mobile pattern. If the device is connected, it posts the value under an "email" or "mobile"
 * key. sendPassword shows a blocking progress dialog while the call runs. parseResponse maps the
 * plain-string reply to a dialog or a toast, and on success closes the screen.
 */
package com.galdeza.galdeza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Act_ForgetPassword extends AppCompatActivity implements View.OnClickListener{

    private ProgressDialog dialog;
    private String user_id,status;
    /**
     * The detector is built when the activity object is created, with the activity as its context.
     */
    private Class_ConnectionDetector cd = new Class_ConnectionDetector(this);
    private EditText et_email;
    /**
     * The email pattern allows letters, digits, underscore, hyphen and plus in dot-separated local
     * parts, then a domain whose last label has at least two letters.
     */
    private String email_mobile, regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * The mobile pattern needs exactly ten digits starting with 6, 7, 8 or 9. For example,
     * 9876543210 matches and 5876543210 does not.
     */
    private String regEx_mobile = "^[6789]\\d{9}$";
    private CoordinatorLayout coordinatorLayout;

    /**
     * The client is built once per activity instance from the BASE_URL held at that moment, so
     * later changes to Class_Global do not reach it.
     */
    Retrofit retrofit= new Retrofit.Builder().baseUrl(Class_Global.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    TextView tv_send_password;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.xml_forgot_password);

        init();
    }

    public void init(){

        tv_send_password = (TextView)findViewById(R.id.tv_send_password);
        et_email = (EditText)findViewById(R.id.et_email);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        tv_send_password.setOnClickListener(this);

    }

    /**
     * The map holds exactly one key, "email" or "mobile". Because the dialog cannot be cancelled,
     * the screen stays blocked until one of the callbacks dismisses it.
     */
    public void sendPassword(HashMap<String, String> forgotPassword) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        apiService.forgotPassword(forgotPassword).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // For an unsuccessful HTTP status the body is null, which parseResponse reports as
                // a server error.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(Act_ForgetPassword.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Replies are compared as exact strings, and anything unrecognised, null, or an exception
     * while showing UI becomes the same server-error toast.
     */
    private void parseResponse(String response) {

        try {

            if (response != null) {
                if (response.equals("mail_send_successfully")) {
                    new AlertDialog.Builder(Act_ForgetPassword.this).setMessage("Check out your email and mobile for login details..!")
                            .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On success the user must confirm before the screen closes.
                            finish();
                        }
                    }).show();

                } else if (response.equals("invalid_email")) {
                    new AlertDialog.Builder(Act_ForgetPassword.this).setMessage("Not registered with this details.\nPlease Enter Registered Email or Mobile..!")
                            .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } else if (response.equals("mail_sending_failed")) {
                    Toast.makeText(this, "Unable to send details", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_password:
                email_mobile = et_email.getText().toString().trim();
                // The check runs after trimming, so input that is only whitespace counts as empty.
                if (email_mobile.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Email or Mobile", Toast.LENGTH_LONG).show();
                } else {
                    Pattern pattern_email = Pattern.compile(regEx);
                    Matcher matcher_email = pattern_email.matcher(email_mobile);

                    Pattern pattern_mobile = Pattern.compile(regEx_mobile);
                    Matcher matcher_mobile = pattern_mobile.matcher(email_mobile);

                    // Email is tested first. Input matching neither pattern gets a snackbar, while
                    // matching input with no connection does nothing.
                    if (matcher_email.matches()) {
                        if (cd.isConnectingToInternet()) {
                            HashMap<String, String> forgotPassword = new HashMap<>();
                            forgotPassword.put("email", email_mobile);
                            sendPassword(forgotPassword);
                        }

                    } else if (matcher_mobile.matches()) {
                        if (cd.isConnectingToInternet()) {
                            HashMap<String, String> forgotPassword = new HashMap<>();
                            forgotPassword.put("mobile", email_mobile);
                            sendPassword(forgotPassword);
                        }
                    } else {
                        Snackbar.make(coordinatorLayout, "Please Enter Valid Email or Mobile..!", Snackbar.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes only this screen and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
