/*
 * Lets the user pick an exam group and then opens the average class marks report for it. On view
 * creation, init reads the session and student context from shared preferences, seeds the spinner
 * with a placeholder entry, and starts getExamGroup, which fetches the groups asynchronously and
 * replaces the spinner contents when the list is not empty. Selecting a spinner entry stores that
 * group's id in examGroupId. The submit button checks the context fields and examGroupId in a
 * fixed order, copies them into paramsAvgMarksReport, and adds Fragment_AvgClassMarksReport on top
 * with that map as a serializable argument.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.ExamGroup;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;
import com.galdeza.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_AvgClassMarksFilter extends Fragment {
    /**
     * Backs spExamGroup and holds only the placeholder until a non-empty response from
     * getExamGroup replaces it.
     */
    ArrayAdapter<ExamGroup> examGroupArrayAdapter;
    Class_ConnectionDetector cd;
    View rootView;
    String userId, userName, password, loginType;
    Spinner spExamGroup;
    Button btnSubmit;
    /**
     * These start as empty strings and init overwrites them from shared preferences, using an
     * empty string when a key is missing. The submit handler treats an empty value as not
     * selected.
     */
    String organisationId = "";
    String branchId = "";
    String medium = "";
    String fromDate = "";
    String standardId = "";
    String divisionId = "";
    String examGroupId = "";
    String academiceYrId = "";
    String studentId = "";
    String studentName = "";
    String studentAdmissionId = "";
    private String selectedYearId;
    LinearLayout llOrganisation, llBranch;
    boolean isMultiOrganisation = false;
    boolean isMultiBranch = false;
    /**
     * Created once in init, so each submit writes the same keys into the same map object before it
     * is handed to the report fragment.
     */
    HashMap<String, String> paramsAvgMarksReport;
    RetrofitAPI apiService = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.xml_average_class_marks_filter, container, false);
        // init has to run after inflation because it looks up the spinner and button inside
        // rootView.
        init();

        return rootView;
    }

    /**
     * Shared preferences supply every identifier used by validation and by both requests, so
     * nothing on this screen changes them except the exam group choice.
     */
    private void init() {
        apiService =  RetrofitService.getRetrofit().create(RetrofitAPI.class);
        paramsAvgMarksReport = new HashMap<>();
        cd = new Class_ConnectionDetector(getActivity());
        spExamGroup = rootView.findViewById(R.id.spExamGroup);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);

        getActivity().setTitle("Collection Summary Report");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");
        organisationId = sharedPreferences.getString("orgId", "");
        branchId = sharedPreferences.getString("branchId", "");
        standardId = sharedPreferences.getString("stdId", "");
        divisionId = sharedPreferences.getString("divisionId", "");
        // The academic year id is stored under the key academicYear but sent under different keys
        // in the two requests.
        academiceYrId = sharedPreferences.getString("academicYear", "");
        medium = sharedPreferences.getString("medium", "");
        studentAdmissionId = sharedPreferences.getString("admissionId", "");
        // studentId is read from the same userId key as userId, so both fields hold the same
        // value.
        studentId = sharedPreferences.getString("userId", "");
        studentName = sharedPreferences.getString("studentName", "");

        examGroupArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        examGroupArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        // The placeholder stays in place if the request fails or returns an empty list, because
        // only a non-empty response clears the adapter.
        examGroupArrayAdapter.add(new ExamGroup("","Select Exam Group",""));
        spExamGroup.setAdapter(examGroupArrayAdapter);
        // The request runs asynchronously, so the listeners below are attached before any groups
        // arrive.
        getExamGroup();

        spExamGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The group is taken from the spinner's current selection rather than from
                // position. A null selection leaves examGroupId empty, which makes submit show the
                // exam group prompt.
                ExamGroup grp = (ExamGroup) spExamGroup.getSelectedItem();

                examGroupId = (grp != null ? grp.getFld_group_id() : "");

                if (divisionId != null && divisionId.trim().length() > 0) {
                    if (divisionId.trim().equalsIgnoreCase("0")) {
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The checks run in this order, and only the first empty field is reported.
                    // For example, if both medium and examGroupId are empty, only the medium
                    // prompt appears.
                    if (academiceYrId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                    } else if (organisationId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                    } else if (branchId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                    } else if (medium.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                    } else if (standardId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Standard.!", Toast.LENGTH_SHORT).show();
                    } else if (studentId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Student.!", Toast.LENGTH_SHORT).show();
                    } else if (examGroupId.equals("")) {
                        Toast.makeText(getActivity(), "Please Select Exam Group.!", Toast.LENGTH_SHORT).show();
                    }else{
                        // The parameters are built and the report is opened only when the
                        // connection check returns true. Otherwise only a toast is shown.
                        if (cd.isConnectingToInternet()) {
                            paramsAvgMarksReport.put("userId",userId);
                            paramsAvgMarksReport.put("userName",userName);
                            paramsAvgMarksReport.put("password",password);
                            // The report request gets the academic year under academicYrId, while
                            // getExamGroup sends it as academicYearId.
                            paramsAvgMarksReport.put("academicYrId",academiceYrId);
                            paramsAvgMarksReport.put("organisationId",organisationId);
                            paramsAvgMarksReport.put("branchId",branchId);
                            paramsAvgMarksReport.put("medium",medium);
                            paramsAvgMarksReport.put("standardId",standardId);
                            paramsAvgMarksReport.put("divisionId",divisionId);
                            paramsAvgMarksReport.put("examGroupId",examGroupId);
                            paramsAvgMarksReport.put("studentId",studentId);
                            paramsAvgMarksReport.put("studentName",studentName);
                            paramsAvgMarksReport.put("studentAdmissionId",studentAdmissionId);



                            Bundle bundle=new Bundle();
                            // HashMap is Serializable, so the whole map travels in the argument
                            // Bundle under the key the report fragment reads.
                            bundle.putSerializable("paramsAvgMarksReport",paramsAvgMarksReport);
                            Fragment_AvgClassMarksReport fragment = new Fragment_AvgClassMarksReport();
                            fragment.setArguments(bundle);
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // The back stack entry lets Back remove the report and show this
                            // filter again.
                            ft.addToBackStack(null);
                            // add rather than replace keeps this fragment in coordinatorLayout
                            // underneath the report.
                            ft.add(R.id.coordinatorLayout, fragment);
                            ft.commit();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    // Any exception from validation or the transaction is printed and reported
                    // with a generic toast instead of escaping the click handler.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong..!\nPlease try again..", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sends the login credentials plus the standard, division and academic year from preferences,
     * and fills the spinner with the groups that come back. The non-cancelable dialog blocks input
     * until a callback or the catch block dismisses it.
     */
    public void getExamGroup() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", userName);
            params.put("password", password);
            params.put("stdId", standardId);
            params.put("division", divisionId);
            params.put("academicYearId", academiceYrId);
            Call<ArrayList<ExamGroup>> call = apiService.getExamGroup(params);
            call.enqueue(new Callback<ArrayList<ExamGroup>>() {
                @Override
                public void onResponse(Call<ArrayList<ExamGroup>> call, Response<ArrayList<ExamGroup>> response) {
                    // A callback can arrive after the fragment has left its activity. Returning
                    // early skips the dialog, adapter and toast work in that case.
                    if (getActivity() == null) return;
                    dialog.dismiss();

                    // A null or empty body keeps the placeholder and only shows a notice.
                    if (response.body() != null && response.body().size() > 0) {
                        // clear also drops the placeholder, so position 0 now holds the first
                        // returned group instead of the prompt.
                        examGroupArrayAdapter.clear();
                        examGroupArrayAdapter.addAll(response.body());
                        spExamGroup.setAdapter(examGroupArrayAdapter);
                    } else {
                        Toast.makeText(getActivity(), "No Exam Group Available.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ExamGroup>> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // This handles an exception thrown before the call was queued. The dialog is only
            // dismissed if it is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    }
