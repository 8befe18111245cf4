/*
 * Lets a student pick a staff member from a server-supplied list and send them free-text feedback.
 * onCreateView reads identifiers from shared preferences, wires the submit button and, when
 * online, calls getStaffName, whose result parseResponseStaff loads into the autocomplete field.
 * Picking a suggestion stores the staff id and name in strStaffId and strStaffName, which the
 * submit handler checks before submitFeedback posts the text. parseResponse closes the screen by
 * popping the back stack only when the server answers exactly "success".
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Staff;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Feedback extends Fragment {

    View rootview;
    EditText et_feedback;
    TextView tv_submit;
    AutoCompleteTextView atvStaffName;
    String strFeedback, userId, userName, password, admissionId;
    Class_ConnectionDetector cd;
    ArrayAdapter<Staff> adapterStaff;
    ArrayList<Staff> arrStaff;
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Writes full request and response bodies to Logcat under the "Retro" tag.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);

        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    /**
     * Filled only by picking a suggestion; an empty id means no staff member has been chosen yet.
     */
    String strStaffId = "", strStaffName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_feedback, container, false);
        getActivity().setTitle("FEEDBACK");
        cd = new Class_ConnectionDetector(getActivity());
        SharedPreferences sp = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        password = sp.getString("password", "");
        admissionId = sp.getString("admissionId", "");

        password = password.trim();

        et_feedback = rootview.findViewById(R.id.et_feedback);
        tv_submit = rootview.findViewById(R.id.tv_submit);
        // The listener may use atvStaffName although it is assigned further down, because a click
        // can only arrive after onCreateView has finished.
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                strFeedback = et_feedback.getText().toString().trim();
                // Picking a suggestion and then editing the text makes it differ from
                // strStaffName, so submission is refused even though strStaffId is still set.
                if (strStaffId.equals("") || !atvStaffName.getText().toString().equals(strStaffName)) {
                    Toast.makeText(getActivity(), "Please Select Staff For feedback.!", Toast.LENGTH_SHORT).show();
                } else if (strFeedback.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Feedback.", Toast.LENGTH_SHORT).show();
                } else {
                    submitFeedback(strStaffId, strFeedback);
                }
            }
        });

        atvStaffName = rootview.findViewById(R.id.atvStaffName);



            // When offline only a toast appears and the field never gets an adapter, so no
            // suggestions are offered on this visit.
            if (cd.isConnectingToInternet()) {

                getStaffName();

            } else {
                Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
            }


        atvStaffName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // getItem reads the adapter's filtered list, so the position matches the entry
                    // shown in the dropdown.
                    Staff staff = adapterStaff.getItem(position);
                    strStaffId = staff.getStrStaffId();
                    strStaffName = staff.getStrStaffName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        return rootview;
    }

    public void submitFeedback(final String staffId, final String strFeedback) {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();
        // Only these four fields are sent; the logged-in user's id goes out as the sender,
        // "feedback_from".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("feedback_from", userId);
        hashMap.put("staffId", staffId);
        hashMap.put("feedback", strFeedback);
        hashMap.put("admissionId", admissionId);

        // The server answers with a bare string, which the lenient Gson converter reads into a
        // String.
        apiService.submitFeedback(hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) return;
                progress.dismiss();
                // A non-successful HTTP status gives a null body, which makes parseResponse hit
                // its catch and show the error toast.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                progress.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResponse(String response) {
        try {
            // Any answer other than these two literals shows nothing and leaves the screen open.
            if (response.equals("success")) {
                Toast.makeText(getActivity(), "Feedback submitted successfully.!", Toast.LENGTH_SHORT).show();
                // Returns to the previous fragment once the feedback is accepted.
                getFragmentManager().popBackStack();
            } else if (response.equals("error")) {
                Toast.makeText(getActivity(), "Unable to send feedback", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error while Sending feedback. Please Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public void getStaffName() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();

        apiService.getStaffName().enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {
                if (getActivity() == null) return;
                progress.dismiss();
                parseResponseStaff(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                if (getActivity() == null) return;
                progress.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResponseStaff(ArrayList<Staff> response) {

        try {
            // A fresh list on each load; addAll throws on a null body, which falls to the catch
            // and its toast.
            arrStaff = new ArrayList<>();
            arrStaff.addAll(response);
            adapterStaff = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, arrStaff);
            // Suggestions appear as soon as one character has been typed.
            atvStaffName.setThreshold(1);
            adapterStaff.setDropDownViewResource(R.layout.spinner_dropdown);
            atvStaffName.setAdapter(adapterStaff);


        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error while Sending feedback. Please Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }
}
