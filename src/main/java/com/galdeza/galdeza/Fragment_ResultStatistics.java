/*
 * Shows a line chart of the logged-in student's exam percentages, with one point per record
 * returned by the server. onCreateView inflates the layout and calls init, which reads the
 * student, admission, organisation and branch ids from shared preferences and starts the request
 * only when a connection is reported. The request goes through the Retrofit service built in the
 * field initializers. Its callback hands the list to parseResponse, which stores it and either
 * shows a no-records toast or calls generateLineChart. The stored list is shared with
 * MyValueFormatter, which reads it again to label each point.
 */
package com.galdeza.galdeza;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.ResultStatistics;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_ResultStatistics extends Fragment {

    View rootview;
    /**
     * Filled by init from shared preferences, with empty strings for missing keys, and sent as the
     * request parameters.
     */
    String studId, admissionId, orgId, branchId;

    LineChart lineChart;
    Class_ConnectionDetector cd;
    /**
     * Replaced by parseResponse with the server's list. Its order sets the x position of each
     * chart point and drives the label lookup in MyValueFormatter.
     */
    ArrayList<ResultStatistics> examStatisticsArrayList = new ArrayList<>();
    /**
     * Cleared at the start of every generateLineChart call, so points from an earlier response do
     * not remain.
     */
    List<Entry> graphEntries = new ArrayList<>();

    @Nullable
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_result_statistics, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        lineChart = rootview.findViewById(R.id.lineChart);
        getActivity().setTitle("RESULT STATISTICS");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        studId = sharedPreferences.getString("userId", "");
        admissionId = sharedPreferences.getString("admissionId", "");
        orgId = sharedPreferences.getString("orgId", "");
        branchId = sharedPreferences.getString("branchId", "");
        // Without a connection no request is made, and the chart stays empty with no message.
        if (cd.isConnectingToInternet()) {
            getExamStatistics();
        }
    }

    public void getExamStatistics() {

        // Non-cancelable, so the user cannot dismiss it while the call runs; each callback branch
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("organisationId", orgId);
        map.put("branchId", branchId);
        map.put("admissionId", admissionId);
        map.put("studId", studId);

        // Retrofit's enqueue runs the call in the background and delivers onResponse or onFailure
        // on the main thread, so both callbacks can touch views.
        apiService.getExamStatistics(map).enqueue(new Callback<ArrayList<ResultStatistics>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ResultStatistics>> call, @NonNull Response<ArrayList<ResultStatistics>> response) {
                // The response can arrive after the fragment is detached. getActivity is then null
                // and all UI work is skipped.
                if (getActivity() == null) return;

                dialog.dismiss();
                // response.body() is null for a non-success HTTP status. parseResponse then throws
                // inside its try and shows the server error toast.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ResultStatistics>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;

                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void parseResponse(ArrayList<ResultStatistics> examStatisticsArrayList) {

        try {
            // Empties the previously held list before the field is pointed at the new one.
            if (this.examStatisticsArrayList != null) this.examStatisticsArrayList.clear();
            this.examStatisticsArrayList = examStatisticsArrayList;
            // An empty list shows a toast and leaves any earlier chart as it was drawn.
            if (this.examStatisticsArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
            } else {
                generateLineChart();
            }
        } catch (Exception e) {
            // Any exception from the size check through chart building ends here with a single
            // toast, for example a null body or a null percentage.
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }


    public void generateLineChart() {
        graphEntries.clear();
        for (int i = 0; i < examStatisticsArrayList.size(); i++) {
            // Each record becomes one point: x is its index and y is its percentage as a float.
            // Three records at 60, 72.5 and 80 give points (0,60), (1,72.5) and (2,80).
            graphEntries.add(new Entry(i, examStatisticsArrayList.get(i).getFld_percentage().floatValue()));
        }

        LineDataSet dataSet = new LineDataSet(graphEntries, "Result Statistics");
        dataSet.setValueTextColor(ActivityCompat.getColor(getActivity(), R.color.colorBlack));
        dataSet.setLineWidth(2f);
        // Replaces the plain numeric label on each point with the group name followed by the
        // value.
        dataSet.setValueFormatter(new MyValueFormatter());
        dataSet.setCircleColor(ActivityCompat.getColor(getActivity(), R.color.colorDarkRed));
        dataSet.setColor(ActivityCompat.getColor(getActivity(), R.color.colorDarkRed));

        LineData data = new LineData(dataSet);
        lineChart.setData(data);
        lineChart.getDefaultValueFormatter();
        lineChart.setDescription(new Description());
        // Redraws the chart with the new data set.
        lineChart.invalidate();
    }

    // API Call
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Logs every request and response line, including headers and bodies, at warning level under
     * the tag Retro.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Connect and read timeouts are both five minutes, so the progress dialog can stay up that
     * long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Field initializers run top to bottom when the fragment is constructed. gson and client must
     * be declared above this builder, and the service is ready before onCreateView.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    // Labels each point with the group name of the record it was drawn from (its x is that record's index)
    public class MyValueFormatter implements IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Falls back to record 0 when no index matches the entry's x.
            int index = 0;
            // Scans for the index equal to the truncated x. An entry at x 2.0 picks record 2.
            for (int i = 0; i < examStatisticsArrayList.size(); i++) {
                if (i == (int) entry.getX()) {
                    index = i;
                }
            }
            // Puts the group name and the value on two lines, for example the name, a line break,
            // then 72.5.
            return examStatisticsArrayList.get(index).getFld_group_name() + "\n" + value;
        }
    }

}
