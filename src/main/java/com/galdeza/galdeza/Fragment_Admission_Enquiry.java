/*
 * Shows an admission enquiry form, fills its pick-lists from the server and sends the filled form
 * back through Retrofit. On creation it reads stored credentials and, if online, loads
 * organisations and areas into the organisation spinner and the area suggestions. Choosing an
 * organisation refills the branch list. Each change of organisation, branch or medium copies the
 * chosen ids into shared fields and, once all three are set, fetches the standards for that
 * choice. The submit button validates the typed fields and those same shared ids in a fixed order,
 * then posts the enquiry and closes the screen on a "success" reply.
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.AreaDetails;
import com.galdeza.models.Branch;
import com.galdeza.models.Organisation;
import com.galdeza.models.OrganisationRetroResponse;
import com.galdeza.models.Standards;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Admission_Enquiry extends Fragment {
    View rootview;
    EditText et_student_name, et_mobile_no, et_phone_no, et_email, et_address,et_remark;
    RadioButton rb_male, rb_female;
    Spinner sp_branch, sp_orgnization, sp_standard, sp_medium;
    TextView tv_submit;
    /**
     * Filled from the form only when submit is pressed; submitAddmissionEnquiry reads these fields
     * rather than the views, so it must run after the click handler has set them.
     */
    String studentName, gender, mobileNo, phoneNo, emailId, address, remark, academicYear = "";
    Class_ConnectionDetector cd;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Branch> arrayAdapterBranch;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<AreaDetails> arrayAdapterAreaDetails;
    /**
     * Selection state shared by the three spinner listeners, the standards request and the submit
     * check; an empty string means "not chosen". areaId starts at "0" and is sent as "0" when no
     * suggestion was ever picked.
     */
    String organisationId = "", branchId = "", medium = "", standardId = "",areaId="0";
    ArrayAdapter<String> arrayAdapterMedium;
    AutoCompleteTextView atvArea;


    /**
     * Email pattern: a local part of letters, digits, '_', '-' or '+' with optional dot-separated
     * parts, then '@', a domain with optional dotted parts, and a final part of at least two
     * letters. It is checked only when the email field is not empty.
     */
    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Mobile numbers must be exactly ten digits starting with 6, 7, 8 or 9; for example
     * "9876543210" passes, while "5876543210" and the nine-digit "987654321" fail.
     */
    private String regEx_mobile = "^[6789]\\d{9}$";
    String userId, userName, password;

    /**
     * Lenient parsing lets the converter accept loosely formed JSON, such as a bare word body for
     * the String reply of the submit call.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Logs full request and response bodies under the "Retro" tag, each line passed through
     * maskPassword first so password values appear as ****.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", maskPassword(message));
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Both connect and read waits are five minutes, so a slow server keeps the non-cancelable
     * progress dialog up for that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    /**
     * Built when the fragment object is constructed, before any view exists; every request method
     * below shares this single apiService.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootview = inflater.inflate(R.layout.xmi_admission_enquiry, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        // init must run first because the organisation callback fills adapters and spinners that
        // init creates. When offline nothing is requested, and the organisation spinner stays
        // without an adapter.
        if (cd.isConnectingToInternet()) {
            getOrganizationDetails();
        }
        return rootview;
    }

    /**
     * Reads the stored login values, binds every view, sets up the adapters, and attaches the
     * listeners that keep the shared selection fields current.
     */
    private void init() {
        getActivity().setTitle("ADMISSION ENQUIRY");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        // A missing preference yields "", so the trim cannot hit null here; the trimmed value is
        // what every request sends.
        password = password.trim();

        et_student_name = (EditText) rootview.findViewById(R.id.et_student_name);
        rb_male = (RadioButton) rootview.findViewById(R.id.rb_male);
        rb_female = (RadioButton) rootview.findViewById(R.id.rb_female);

        et_mobile_no = (EditText) rootview.findViewById(R.id.et_mobile_no);
        et_phone_no = (EditText) rootview.findViewById(R.id.et_phone_no);
        et_email = (EditText) rootview.findViewById(R.id.et_email);
        et_address = (EditText) rootview.findViewById(R.id.et_address);
        et_remark = (EditText) rootview.findViewById(R.id.et_remark);
        atvArea = (AutoCompleteTextView) rootview.findViewById(R.id.atvArea);

        sp_orgnization = (Spinner) rootview.findViewById(R.id.sp_orgnization);
        sp_branch = (Spinner) rootview.findViewById(R.id.sp_branch);
        sp_medium = (Spinner) rootview.findViewById(R.id.sp_medium);
        sp_standard = (Spinner) rootview.findViewById(R.id.sp_standard);

        tv_submit = (TextView) rootview.findViewById(R.id.tv_submit);

        // The medium list is fixed. Its first entry contains "Select", and the listeners turn any
        // entry containing "Select" into an empty medium, so that entry counts as nothing chosen.
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_selected);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll(new String[]{"Select Medium"});
        arrayAdapterMedium.addAll(new String[]{"Marathi"});
        arrayAdapterMedium.addAll(new String[]{"Semi-English"});
        arrayAdapterMedium.addAll(new String[]{"English"});
        sp_medium.setAdapter(arrayAdapterMedium);

        arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_selected);
        arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_selected);
        arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
        // The area adapter is given only the dropdown layout, because it feeds an
        // AutoCompleteTextView's suggestion list and not a spinner.
        arrayAdapterAreaDetails = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);

        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown_selected);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        // The standard spinner starts with only a placeholder, so pressing submit before standards
        // load stops at the "Please Select Standard" check.
        arrayAdapterStandard.add(new Standards("", "Select Standard"));
        sp_standard.setAdapter(arrayAdapterStandard);



        // Picking an organisation rebuilds the branch list from that organisation's own branches
        // and then recomputes all three ids.
        sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                    arrayAdapterBranch.clear();
                    // Clearing first keeps branches of the previously chosen organisation out of
                    // the list.
                    arrayAdapterBranch.addAll(organisation.getBranch());
                    sp_branch.setAdapter(arrayAdapterBranch);

                    // Read right after the branch adapter is reset, so this is the branch now
                    // shown, normally the first one of the new list, or null when the organisation
                    // has no branches.
                    Branch branch = (Branch) sp_branch.getSelectedItem();
                    String mediumName = (String) sp_medium.getSelectedItem();
                    branchId = (branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "");
                    // Example: with "Select Medium" shown, medium becomes "" and no standards are
                    // fetched; with "English" shown it becomes "English".
                    medium = (mediumName != null && !mediumName.contains("Select") ? mediumName : "");
                    organisationId = organisation.getFld_id();

                    // Standards are fetched only when organisation, branch and medium are all
                    // non-empty, because the request needs all three ids.
                    if (organisationId != null && !organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                        getStdDetails();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Recomputes the same three ids from the current spinner values, so the shared fields
        // always match what is on screen whichever spinner changed last.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                    Branch branch = (Branch) sp_branch.getSelectedItem();
                    String mediumName = (String) sp_medium.getSelectedItem();

                    // Each value falls back to "" when its spinner has no item or the item has a
                    // null id, which keeps the equals checks below from failing on null.
                    organisationId = (organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "");
                    branchId = (branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "");
                    medium = (mediumName != null && !mediumName.contains("Select") ? mediumName : "");

                    if (!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                        getStdDetails();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same recomputation as the branch listener; choosing a real medium is often the last
        // step, so this is usually the call that loads standards.
        sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                    Branch branch = (Branch) sp_branch.getSelectedItem();
                    String mediumName = (String) sp_medium.getSelectedItem();

                    organisationId = (organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "");
                    branchId = (branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "");
                    medium = (mediumName != null && !mediumName.contains("Select") ? mediumName : "");

                    if (!organisationId.equals("") && !branchId.equals("") && !medium.equals(""))
                        getStdDetails();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // areaId changes only when a suggestion is tapped. Typing text without tapping one keeps
        // the previous id, or "0" if none was ever picked.
        atvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position refers to the filtered suggestion list the adapter is showing at
                // that moment, so it is looked up through the adapter.
                areaId = arrayAdapterAreaDetails.getItem(i).getFld_area_Id();
            }
        });

        // Checks run in order and only the first failure is shown as a toast. When every check
        // passes but the device is offline, nothing happens and no message appears.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                studentName = et_student_name.getText().toString();
                // "M" wins if both buttons were somehow checked; "" when neither is, which fails
                // the gender check below.
                gender = (rb_male.isChecked() ? "M" : (rb_female.isChecked() ? "F" : ""));
                mobileNo = et_mobile_no.getText().toString();
                phoneNo = et_phone_no.getText().toString();
                emailId = et_email.getText().toString();
                address = et_address.getText().toString();
                remark = et_remark.getText().toString();
                Standards standards = (Standards) sp_standard.getSelectedItem();
                // The standard id is read only now, so whatever standard is shown at the moment of
                // pressing is the one submitted.
                standardId = (standards != null && standards.getFld_std_id() != null ? standards.getFld_std_id() : "");

                // Name and address are checked after trimming, so whitespace alone counts as
                // empty; the mobile number is not trimmed, so a trailing space fails the pattern.
                if (studentName.trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Student Name.!", Toast.LENGTH_SHORT).show();
                } else if (gender.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Gender.", Toast.LENGTH_SHORT).show();
                } else if (emailId.length() > 0 && !emailId.matches(regEx)) {
                    Toast.makeText(getActivity(), "Please Enter Valid Email Id.!", Toast.LENGTH_LONG).show();
                } else if (mobileNo.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Mobile NO", Toast.LENGTH_LONG).show();
                } else if (!mobileNo.matches(regEx_mobile)) {
                    Toast.makeText(getActivity(), "Please Enter Valid Mobile NO", Toast.LENGTH_LONG).show();
                } else if (phoneNo.trim().length() > 0 && !isValidPhoneNo(phoneNo)) {
                    Toast.makeText(getActivity(), "Please Enter Valid Phone NO", Toast.LENGTH_LONG).show();
                } else if (address.trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Address", Toast.LENGTH_LONG).show();
                } else if (organisationId.trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Organisation", Toast.LENGTH_LONG).show();
                } else if (branchId.trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Branch", Toast.LENGTH_LONG).show();
                } else if (medium.trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Medium", Toast.LENGTH_LONG).show();
                } else if (standardId.trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Standard", Toast.LENGTH_LONG).show();
                } else if (cd.isConnectingToInternet()) {
                    submitAddmissionEnquiry();
                }

            }
        });

    }

    /**
     * Requests organisations and areas with the stored credentials. The dialog is shown before the
     * call and is dismissed in whichever callback runs, or in the catch if building or queuing the
     * call throws.
     */
    private void getOrganizationDetails() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("userId", userId);
            hashMapParams.put("userName", userName);
            hashMapParams.put("password", password);

            apiService.getOrganisation(hashMapParams).enqueue(new Callback<OrganisationRetroResponse>() {
                @Override
                public void onResponse(Call<OrganisationRetroResponse> call, Response<OrganisationRetroResponse> response) {
                    // The callback can arrive after the fragment has left its activity; returning
                    // early avoids toasts and dialog work with no context.
                    if (getActivity() == null) return;

                    dialog.dismiss();

                    try {

                        // A null body is handled inside parseOrganisationDetails by its own catch,
                        // so it leaves the lists unchanged without showing the error toast.
                        parseOrganisationDetails(response.body());

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<OrganisationRetroResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }

    }

    /**
     * Each list is replaced only when it is present and non-empty. An empty or missing list keeps
     * whatever that adapter held before, so earlier data stays on screen.
     */
    private void parseOrganisationDetails(OrganisationRetroResponse organisationRetroResponse) {

        try {
            if (organisationRetroResponse.getOrganisationsDetails() != null && organisationRetroResponse.getOrganisationsDetails().size() > 0) {
                arrayAdapterOrganization.clear();
                arrayAdapterOrganization.addAll(organisationRetroResponse.getOrganisationsDetails());
                // Setting the adapter leads to the organisation listener, which fills the branches
                // for the first organisation.
                sp_orgnization.setAdapter(arrayAdapterOrganization);
            }

            if (organisationRetroResponse.getAreaDetails() != null && organisationRetroResponse.getAreaDetails().size() > 0) {
                arrayAdapterAreaDetails.clear();
                arrayAdapterAreaDetails.addAll(organisationRetroResponse.getAreaDetails());
                // Attaching the adapter only now means the area field offers no suggestions until
                // areas have loaded.
                atvArea.setAdapter(arrayAdapterAreaDetails);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the standards for the current organisation, branch and medium; callers call it only
     * when all three are non-empty, and it reads the shared fields at the time of the call.
     */
    private void getStdDetails() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("userId", userId);
            hashMapParams.put("userName", userName);
            hashMapParams.put("password", password);
            hashMapParams.put("branchId", branchId);
            hashMapParams.put("medium", medium);
            hashMapParams.put("organisationId", organisationId);


            // The reply is a bare JSON array of standards, handed to parseStdDetails on the main
            // thread.
            apiService.getStandards(hashMapParams).enqueue(new Callback<ArrayList<Standards>>() {
                @Override
                public void onResponse(Call<ArrayList<Standards>> call, Response<ArrayList<Standards>> response) {
                    if (getActivity() == null) return;

                    dialog.dismiss();

                    try {
                        parseStdDetails(response.body());

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<Standards>> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }

    }

    /**
     * Rebuilds the standard spinner from a reply. An empty or null reply leads back to the single
     * placeholder entry.
     */
    private void parseStdDetails(ArrayList<Standards> arrayList) {
        try {
            if (arrayList != null && arrayList.size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(arrayList);
                // The standard list is replaced by a non-empty response. A null or empty response
                // leaves only the placeholder, so no standard of another branch or medium is sent.
                sp_standard.setAdapter(arrayAdapterStandard);
            } else {
                // Resetting to the placeholder keeps standardId empty on submit, which stops the
                // form at the standard check.
                arrayAdapterStandard.clear();
                arrayAdapterStandard.add(new Standards("", "Select Standard"));
                sp_standard.setAdapter(arrayAdapterStandard);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the enquiry built from the fields filled by the submit handler and the spinner
     * listeners. It assumes validation has already passed and does not check the values again.
     */
    public void submitAddmissionEnquiry() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // These parameters carry no credentials, unlike the two lookup requests.
        HashMap<String, String> hashMapParams = new HashMap<>();
        hashMapParams.put("organisationId", organisationId);
        hashMapParams.put("branchId", branchId);
        hashMapParams.put("medium", medium);
        hashMapParams.put("standardId", standardId);
        hashMapParams.put("studentName", studentName);
        hashMapParams.put("gender", gender);
        hashMapParams.put("mobileNo", mobileNo);
        hashMapParams.put("phoneNo", phoneNo);
        hashMapParams.put("emailId", emailId);
        hashMapParams.put("address", address);
        // "0" is sent when no area suggestion was chosen.
        hashMapParams.put("areaId", areaId);
        hashMapParams.put("remark", remark);

        apiService.submitAddmissionEnquiry(hashMapParams).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) return;

                dialog.dismiss();

                // A null body is passed on as is; parseResponse turns the resulting exception into
                // its error toast.
                parseResponse(response.body());

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only "success" and "error" are recognised. "success" shows a toast and pops the back stack
     * to leave the form, "error" shows a failure toast, and any other text shows nothing.
     */
    private void parseResponse(String response) {
        try {
            // A null response throws here and is caught below, showing the "Error while Sending"
            // toast.
            if (response.equals("success")) {
                Toast.makeText(getActivity(), "Enquiry submitted successfully.!", Toast.LENGTH_SHORT).show();
                getFragmentManager().popBackStack();
            } else if (response.equals("error")) {
                Toast.makeText(getActivity(), "Unable to send feedback", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error while Sending feedback. Please Try Later.!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hides password values in log lines in both encodings. Example: "userId=5&password=abc&x=1"
     * becomes "userId=5&password=****&x=1", and {"password":"abc"} becomes {"password":"****"}.
     * Null is passed through.
     */
    private static String maskPassword(String message) {
        if (message == null)
            return null;
        // The form pattern stops at '&' or whitespace, and the JSON pattern stops at the closing
        // quote, so only the value is replaced and the key is kept by the $1 group.
        return message.replaceAll("(password=)[^&\\s]*", "$1****")
                .replaceAll("(\"password\"\\s*:\\s*\")[^\"]*", "$1****");
    }

    /**
     * Returns false for an all-letter string or a length outside 6 to 13 characters; otherwise
     * true. Example: "abcdef" fails, "12345" fails at length 5, and "020-1234567" passes at length
     * 11.
     */
    private boolean isValidPhoneNo(String phoneNo) {

        // The pattern must match the whole string, so only text made entirely of letters is
        // rejected here; mixed letters and digits go on to the length check.
        if (Pattern.matches("[a-zA-Z]+", phoneNo))
            return false;
        else if (phoneNo.length() < 6 || phoneNo.length() > 13)
            return false;
        else
            return true;
    }

}
