/*
 * Fetches a student's attendance statistics for the academic year and draws them as a stacked bar
 * chart, one bar per month split into present and absent days. init reads the ids from shared
 * preferences and calls getAttendanceStatistics when a connection is reported; its callback stores
 * the body in attendanceStatistics and calls generateBarChart. generateBarChart assigns
 * attendanceStatsDetailsArrayList before handing data to the chart, because MyValueFormatter reads
 * that same list to label the x axis. Null bodies, empty month lists and exceptions end in a toast
 * rather than a drawn chart.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.AttendanceStatistics;
import com.galdeza.models.AttendanceStatsDetails;
import com.galdeza.models.MonthDetails;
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

public class Fragment_AttendanceStatistics extends Fragment {

    View rootview;
    BarChart barChart;
    String studId, academicYearId, orgId, branchId, admissionId;
    /**
     * Holds the most recent parsed response; generateBarChart reads it rather than taking a
     * parameter.
     */
    AttendanceStatistics attendanceStatistics;
    /**
     * Shared with MyValueFormatter, which indexes it by x position when the chart draws its
     * labels.
     */
    ArrayList<AttendanceStatsDetails> attendanceStatsDetailsArrayList = new ArrayList<>();
    Gson gson = new GsonBuilder().setLenient().create();
    HttpLoggingInterceptor interceptor = (new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    })).setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Created in onCreateView before init, which queries it.
     */
    Class_ConnectionDetector cd;

    public Fragment_AttendanceStatistics() {
        //Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.xml_attendance_statistics, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        barChart = (BarChart) rootview.findViewById(R.id.barChart);
        getActivity().setTitle("ATTENDANCE STATISTICS");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        // The stored "userId" is used as the student id and sent under the "studId" key.
        studId = sharedPreferences.getString("userId", "");  //student id
        admissionId = sharedPreferences.getString("admissionId", "");  //admission id
        orgId = sharedPreferences.getString("orgId", "");
        branchId = sharedPreferences.getString("branchId", "");
        // The preference key is "academicYear", while the request key is "academicYearId".
        academicYearId = sharedPreferences.getString("academicYear", "");

        // With no connection nothing is requested and the chart stays empty, with no message.
        if (cd.isConnectingToInternet()) {
            getAttendanceStatistics();
        }
    }

    public void getAttendanceStatistics() {
        // The dialog cannot be cancelled and is dismissed only in the callbacks, and only while
        // the fragment is attached.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("organisationId", orgId);
        bodyParams.put("branchId", branchId);
        bodyParams.put("admissionId", admissionId);
        bodyParams.put("studId", studId);
        bodyParams.put("academicYearId", academicYearId);
        Call<AttendanceStatistics> call = apiService.getAttendanceStatistics(bodyParams);
        call.enqueue(new Callback<AttendanceStatistics>() {
            @Override
            public void onResponse(Call<AttendanceStatistics> call, Response<AttendanceStatistics> response) {
                // A detached fragment has no activity for toasts, so the result is dropped.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                try {
                    // A null body, as Retrofit returns for unsuccessful responses, leads to the
                    // "No Data Found" toast instead of the chart.
                    attendanceStatistics = response.body();
                    if (attendanceStatistics != null) {
                        generateBarChart();
                    } else {
                        Toast.makeText(getActivity(), "No Data Found.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AttendanceStatistics> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void generateBarChart() {
        try {
            ArrayList<BarEntry> entries = new ArrayList<>();
            String years = "";

            if (attendanceStatistics != null) {
                // A null from-year or to-year throws here, and the outer catch then leaves the
                // chart undrawn and shows the server-error toast.
                if (!attendanceStatistics.getFromYear().isEmpty() && !attendanceStatistics.getToYear().isEmpty()) {
                    years = "Months (" + attendanceStatistics.getFromYear() + "-" + attendanceStatistics.getToYear() + ")";
                }

                // Assigned before setData so the axis formatter sees the months being drawn; a
                // null list throws on size() and ends in the catch.
                attendanceStatsDetailsArrayList = attendanceStatistics.getAttendanceStatistics();

                if (attendanceStatsDetailsArrayList.size() > 0) {
                    for (int i = 0; i < attendanceStatsDetailsArrayList.size(); i++) {
                        // Only the first entry of each month's details feeds the bar; an empty
                        // details list leaves both counts at zero.
                        ArrayList<MonthDetails> monthDetailsArrayList = attendanceStatsDetailsArrayList.get(i).getAttendanceDetails();
                        int presentDays = 0, absentDays = 0;

                        if (monthDetailsArrayList.size() > 0) {
                            absentDays = monthDetailsArrayList.get(0).getTotalAbsentDay();
                            presentDays = monthDetailsArrayList.get(0).getTotalPresentDay();
                        }

                        // The x value is the month's index and the stack order matches the stack
                        // labels and colours; with i = 2, 18 present and 3 absent, the third bar
                        // stacks 18 then 3 for a height of 21.
                        entries.add(new BarEntry(i, new float[]{presentDays, absentDays}));
                    }

                    XAxis xAxis = barChart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    // One label per month, so each bar index gets a month name from the formatter.
                    xAxis.setLabelCount(attendanceStatsDetailsArrayList.size());
                    xAxis.setTextSize(8f);
                    xAxis.setDrawGridLines(true);
                    xAxis.setValueFormatter(new MyValueFormatter());

                    BarDataSet set = new BarDataSet(entries, "");
                    set.setDrawIcons(false);
                    // Segment values are not drawn on the bars; only the axis labels and stack
                    // legend show text.
                    set.setDrawValues(false);
                    // The first colour goes to the present segment and the second to the absent
                    // segment, in the same order as the stack labels.
                    set.setColors(getColors());
                    set.setStackLabels(new String[]{"Present Days", "Absent Days"});

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set);

                    BarData data = new BarData(dataSets);
                    barChart.setData(data);

                    barChart.getDescription().setEnabled(false);
                    barChart.setFitBars(true);
                    // invalidate forces a redraw with the newly set data.
                    barChart.invalidate();
                } else {
                    Toast.makeText(getActivity(), "No Data Found.!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: index 0 colours the present segment and index 1 the absent one.
     */
    private int[] getColors() {
        return new int[]{rgb("#2ecc71"), rgb("#e76c10")};
    }

    /**
     * Strips the '#', parses the rest as hex and keeps the low three bytes as red, green and blue;
     * "#0A0B0C" gives 0x0A0B0C, so r = 10, g = 11, b = 12. Any alpha byte is masked away, and text
     * that is not hex throws NumberFormatException.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Serves as the x-axis formatter set in generateBarChart, mapping bar positions to month
     * names.
     */
    public class MyValueFormatter implements IValueFormatter, IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            //for bar value
            return "\n" + value;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            //for bottom labels
            int index = (int) value;
            // A month with no name gets an empty label instead of the text "null".
            return attendanceStatsDetailsArrayList.get(index).getMonthName() != null ? attendanceStatsDetailsArrayList.get(index).getMonthName() : "";
        }
    }

}
