/*
 * Shows the average class marks report for the parameters passed in by the filter fragment. init
 * takes the map stored under the paramsAvgMarksReport argument key. When connected, it calls
 * getAvgMarksReport, which posts that map and passes the response body to parseAvgMarksResponse.
 * That method sets the test name and binds a new AvgClassMarksRecyclerAdapter when the mark list
 * is not empty, and otherwise shows a no-records toast.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.adapters.AvgClassMarksRecyclerAdapter;
import com.galdeza.models.AverageClassMarks;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;
import com.galdeza.utils.RetrofitService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_AvgClassMarksReport extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    TextView tvTestName;
    String userId, userName, password, loginType;
    Class_ConnectionDetector cd;
    /**
     * Starts as an empty map so a request can still be built if no arguments were set.
     */
    HashMap<String, String> paramsAvgMarksReport = new HashMap<>();
    AvgClassMarksRecyclerAdapter recyclerAdapter;
    RetrofitAPI apiService = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.xml_average_class_marks_report, container, false);
        init();
        return rootView;
    }

    private void init() {
        getActivity().setTitle("Average Class Marks Report");
        apiService =  RetrofitService.getRetrofit().create(RetrofitAPI.class);
        cd = new Class_ConnectionDetector(getActivity());
        Bundle bundle=getArguments();
        if (bundle != null) {
            // This replaces the default map with the one the filter fragment serialized, which
            // already holds the credentials and every selection.
            paramsAvgMarksReport = (HashMap<String, String>) bundle.getSerializable("paramsAvgMarksReport");
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        // These preferences are read into fields, but the report request sends only the map taken
        // from the arguments.
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        tvTestName = (TextView) rootView.findViewById(R.id.tvTestName);

        // Without a connection nothing is fetched, and the list stays empty with no message.
        if (cd.isConnectingToInternet()) {
            getAvgMarksReport();
        }
    }

    public void getAvgMarksReport() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading...!");
        dialog.setCancelable(false);
        dialog.show();
        // The map is sent exactly as the filter built it.
        Call<AverageClassMarks> call = apiService.getAverageClassMarksReport(paramsAvgMarksReport);
        call.enqueue(new Callback<AverageClassMarks>() {
            @Override
            public void onResponse(Call<AverageClassMarks> call, Response<AverageClassMarks> response) {
                dialog.dismiss();
                // Retrofit returns a null body for unsuccessful HTTP codes, and
                // parseAvgMarksResponse reports a null body as no records.
                if (response != null) {
                    parseAvgMarksResponse(response.body());
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AverageClassMarks> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseAvgMarksResponse(AverageClassMarks response) {
        try {
            if (response != null) {

                // Both the test name and the list are shown only when there is at least one mark
                // entry, so an empty list leaves tvTestName unchanged.
                if (response.getListMarks() != null && response.getListMarks().size() > 0) {
                    tvTestName.setText(response.getTestName());

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    // A new adapter is created for each response instead of updating an existing
                    // one.
                    recyclerAdapter = new AvgClassMarksRecyclerAdapter(getActivity(), response.getListMarks());
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Exceptions while binding the results are printed and otherwise ignored, with no
            // message to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
