/*
 * Changes the logged-in user's password. On submit, the three fields are trimmed and checked
 * locally. If all checks pass and the connection check succeeds, changePassword posts the stored
 * credentials with the old and new passwords, and parseResponse turns the plain-string reply into
 * a message. On success, the new password is saved to preferences Base64-encoded and Act_Home is
 * started in place of the current activity.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_ChangePassword extends Fragment {
    View rootview;
    EditText et_new_password,et_old_password,et_confirm_password;
    TextView tv_submit;
    Class_ConnectionDetector cd;
    /**
     * The str_ fields are set by the click handler and read later by changePassword and
     * parseResponse, so they always hold the values from the most recent submit.
     */
    String str_new_password,str_confirm_password,str_old_password,status,userId,password,userName;
    ProgressDialog dialog;
    /**
     * Each fragment instance builds its own Retrofit client at field initialization, using
     * Class_Global.BASE_URL and a Gson converter.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.xml_change_password,container,false);
        init();

        return rootview;
    }

    public  void init(){
        getActivity().setTitle("CHANGE PASSWORD");
        cd = new Class_ConnectionDetector(getActivity());
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId =  sharedPreferences.getString("userId","");
        userName =sharedPreferences.getString("userName","");
        password=sharedPreferences.getString("password","");
        // The stored password is trimmed before it is sent as the password parameter.
        password=password.trim();
        et_new_password=(EditText)rootview.findViewById(R.id.et_new_password);
        et_old_password=(EditText)rootview.findViewById(R.id.et_old_password);
        et_confirm_password=(EditText)rootview.findViewById(R.id.et_confirm_password);
        tv_submit=(TextView)rootview.findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    str_old_password=et_old_password.getText().toString().trim();
                    str_confirm_password=et_confirm_password.getText().toString().trim();
                    str_new_password=et_new_password.getText().toString().trim();

                    // The checks stop at the first failure. For example, new "abc" with confirm
                    // "abd" shows the mismatch message even if the old password is also "abc".
                    if(str_old_password.length()==0){
                        Toast.makeText(getActivity(),"Please Enter Old Password.!", Toast.LENGTH_SHORT).show();
                    }else if(str_new_password.length()==0){
                        Toast.makeText(getActivity(),"Please Enter New Password.!", Toast.LENGTH_SHORT).show();
                    }else if(str_confirm_password.length()==0){
                        Toast.makeText(getActivity(),"Please Enter Confirm Password", Toast.LENGTH_SHORT).show();
                    }else if(!str_new_password.equals(str_confirm_password)){
                        Toast.makeText(getActivity(),"New Password and Confirm Password must be same",Toast.LENGTH_SHORT).show();
                    }else if(str_old_password.equals(str_new_password)){
                        Toast.makeText(getActivity(),"New Password and Old Password must be different",Toast.LENGTH_SHORT).show();
                    }else{
                        // When the connection check fails, nothing is sent and no message is
                        // shown.
                        if(cd.isConnectingToInternet()){
                             changePassword();
                        }
                    }

            }
        });

    }


    public void changePassword() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String,String> changePassParams = new HashMap<>();
        changePassParams.put("userId",userId);
        changePassParams.put("userName",userName);
        changePassParams.put("password",password);
        changePassParams.put("oldPassword",str_old_password);
        changePassParams.put("newPassword",str_new_password);

        // The reply is read as a bare string that parseResponse compares against fixed status
        // codes.
        Call<String> call =apiService. changePassword(changePassParams);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                // A null body makes the first equals call in parseResponse throw, and its catch
                // then shows the error toast.
                parseResponse(response.body());

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResponse(String response) {
        try {
            // Matching is exact and case-sensitive, and any reply outside these four strings
            // produces no message.
            if(response.equals("old_pass_not_match")){
                Toast.makeText(getActivity(),"Old Password is wrong.!",Toast.LENGTH_SHORT).show();
            }else if(response.equals("old_password_same_new_password")){
                Toast.makeText(getActivity(),"Old password and New password must be different.!",Toast.LENGTH_SHORT).show();
            }else if(response.equals("success")){
                Toast.makeText(getActivity(),"Password changed successfully.!",Toast.LENGTH_SHORT).show();
                // Base64.DEFAULT ends the encoded text with a newline, which trim removes. commit
                // writes synchronously, so the new value is stored before Act_Home starts.
                getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).edit()
                        .putString("password", Base64.encodeToString(str_new_password.getBytes("UTF-8"), Base64.DEFAULT).trim()).commit();
                    startActivity(new Intent(getActivity(), Act_Home.class));
                    getActivity().finish();
                }else if(response.equals("failure")){
                    Toast.makeText(getActivity(),"Unable to change password",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // This also catches the encoding exception declared by getBytes("UTF-8") and the
                // null-body case, showing the same message for both.
                Toast.makeText(getActivity(),"Error while changing password. Please Try Later.!",Toast.LENGTH_SHORT).show();
            }
        }

}
