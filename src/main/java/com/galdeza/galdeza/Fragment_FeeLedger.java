/*
 * Shows a student's fee ledger as a table of rows plus five summed totals. onCreateView inflates
 * the layout and calls init, which reads the student's identifiers and credentials from shared
 * preferences, binds the views and, when a connection is reported, calls getFeeLedger; the
 * empty-layout button repeats that call. getFeeLedger posts those values to the server behind a
 * blocking progress dialog, and parseResponse sums the returned amounts into the totals and
 * attaches the inner adapter. The adapter keeps no copy of the rows and reads arrayListFeeLedger
 * on every call, so replacing that field changes what it renders.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.FeeLedger;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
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

public class Fragment_FeeLedger extends Fragment {
    View rootview;
    String userId, admissionId,  orgId, feeMode;
    /**
     * These defaults are overwritten in init by whatever the preferences hold; a missing key
     * yields an empty string, medium included.
     */
    String divisionId = "", stdId = "", academicYear = "", medium = "English", branchId, userName, password;
    Class_ConnectionDetector cd;
    TextView tvInstallmentTotal, tvPaymentReceived, tvDiscount, tvPenalty, tvTotalReceived;
    /**
     * Running sums that parseResponse adds each ledger row's amounts into before writing them to
     * the summary text views.
     */
    Double totalInstallament = 0d, totalPaymentRec = 0d, totalPanelty = 0d, totalDisscount = 0d, totalRecivedAmt = 0d, totalBalance = 0d;
    EmptyRecyclerView recyclerView;
    /**
     * Current ledger rows; the adapter reads this field on each count and bind, so it must hold
     * the list that was last attached.
     */
    ArrayList<FeeLedger> arrayListFeeLedger = new ArrayList<>();

    /**
     * Lenient parsing lets Gson accept slightly malformed JSON from the server instead of failing
     * the call.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // The fee ledger request carries the user's password, so request contents are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);

        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Five-minute connect and read timeouts mean the blocking progress dialog can stay up that
     * long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    /**
     * The Gson converter maps the server's JSON array straight into the ArrayList of FeeLedger
     * that the callback receives.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).
            addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_fee_ledger, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        // init calls findViewById on rootview, so it must run after the inflate above.
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("Fee Ledger");
        SharedPreferences sp = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        admissionId = sp.getString("admissionId", "");
        academicYear = sp.getString("academicYear", "");
        branchId = sp.getString("branchId", "");
        orgId = sp.getString("orgId", "");
        divisionId = sp.getString("divisionId", "");
        stdId = sp.getString("stdId", "");
        medium = sp.getString("medium", "");

        // Unlike the other keys, feeMode falls back to "Mode_1" when it was never stored.
        feeMode = sp.getString("feeMode", "Mode_1");
        userName = sp.getString("userName", "");
        password = sp.getString("password", "");
        // Trimmed so stray whitespace around the stored password is not sent with the request.
        password = password.trim();

        recyclerView = rootview.findViewById(R.id.recyclerView);
        tvTotalReceived = rootview.findViewById(R.id.tvTotalReceived);
        tvDiscount = rootview.findViewById(R.id.tvDiscount);
        tvPenalty = rootview.findViewById(R.id.tvPenalty);
        tvInstallmentTotal = rootview.findViewById(R.id.tvInstallmentTotal);
        tvPaymentReceived = rootview.findViewById(R.id.tvPaymentReceived);

            // When offline no request is made and no message is shown; the empty-layout button
            // below is the way to try again.
            if (cd.isConnectingToInternet()) {
                getFeeLedger();
            }


        // Retries the fetch under the same connectivity check as the first load.
        Button btnEmpty = rootview.findViewById(R.id.btn_empty_layout);
        btnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    getFeeLedger();
                }
            }
        });

    }


    public void getFeeLedger() {

        // Not cancelable, so the screen stays blocked until one of the two callbacks dismisses it.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();

        // Keys are the server's parameter names, so the user id goes out as "studentId" and the
        // branch as "brchId".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("studentId", userId);
        hashMap.put("stdId", stdId);
        hashMap.put("academicYear", academicYear);
        hashMap.put("brchId", branchId);
        hashMap.put("orgId", orgId);
        hashMap.put("medium", medium);
        hashMap.put("admissionId", admissionId);
        hashMap.put("feeMode", feeMode);
        hashMap.put("userName", userName);
        hashMap.put("password", password);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks back on the main thread, where touching views is allowed.
        apiService.getFeeLedger(hashMap).enqueue(new Callback<ArrayList<FeeLedger>>() {
            @Override
            public void onResponse(Call<ArrayList<FeeLedger>> call, Response<ArrayList<FeeLedger>> response) {
                // A detached fragment has no activity for Toast or colour lookups, so the callback
                // returns before touching any view.
                if (getActivity() == null) return;
                progress.dismiss();
                // For a non-successful HTTP status the body is null, which parseResponse ends up
                // reporting through its catch block.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<FeeLedger>> call, Throwable t) {
                if (getActivity() == null) return;
                progress.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the ledger with the response and fills the totals; any exception, such as a null
     * list or an amount that is not a number, lands in the catch and shows the error state with a
     * toast.
     */
    public void parseResponse(ArrayList<FeeLedger> arrayListResponse) {
        try {
            // The old list is emptied before the field is repointed at the response list.
            if (arrayListFeeLedger != null) arrayListFeeLedger.clear();
            arrayListFeeLedger = arrayListResponse;
            // An empty list shows the empty view and leaves the totals and any attached adapter as
            // they were.
            if (arrayListFeeLedger.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                // Example: two rows with debit "1000" and "500.5" add 1500.5 to totalInstallament;
                // Double.parseDouble throws on a null or empty amount, which aborts the whole loop
                // into the catch.
                for (FeeLedger row : arrayListFeeLedger) {
                    totalInstallament += Double.parseDouble(row.getFld_debit());
                    totalDisscount += Double.parseDouble(row.getFld_discount());
                    totalPanelty += Double.parseDouble(row.getFld_penalty());
                    totalPaymentRec += Double.parseDouble(row.getFld_credit());
                    totalRecivedAmt += Double.parseDouble(row.getFld_grand_total());
                }

                // String.valueOf on a Double prints whole sums as "1500.0" and switches to
                // exponent form from ten million upward, e.g. "1.0E7".
                tvInstallmentTotal.setText(String.valueOf(totalInstallament));
                tvDiscount.setText(String.valueOf(totalDisscount));
                tvPaymentReceived.setText(String.valueOf(totalPaymentRec));
                tvPenalty.setText(String.valueOf(totalPanelty));
                tvTotalReceived.setText(String.valueOf(totalRecivedAmt));


                // Each successful load builds a fresh adapter and layout manager rather than
                // updating an existing one.
                recyclerView.setRecyclerView();
                ExamFeeLedgerRecyclerAdapter adapter = new ExamFeeLedgerRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public class ExamFeeLedgerRecyclerAdapter extends RecyclerView.Adapter<ExamFeeLedgerRecyclerViewHolder> {
        private Context context;

        public ExamFeeLedgerRecyclerAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Returns zero when the field is null, which happens after a null response body was
            // assigned in parseResponse.
            return (null != arrayListFeeLedger ? arrayListFeeLedger.size() : 0);
        }

        @Override
        public ExamFeeLedgerRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_fee_ledger, parent, false);
            return new ExamFeeLedgerRecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ExamFeeLedgerRecyclerViewHolder holder, final int position) {

            // Serial numbers are one-based: position 0 shows "1".
            holder.tvSrNo.setText((position + 1) + "");
            holder.tvDate.setText(arrayListFeeLedger.get(position).getDate());
            holder.tvReceiptNo.setText(arrayListFeeLedger.get(position).getFld_receipt_no());
            holder.tvDebit.setText(arrayListFeeLedger.get(position).getFld_debit());
            holder.tvCredit.setText(arrayListFeeLedger.get(position).getFld_credit());
            holder.tvDiscount.setText(arrayListFeeLedger.get(position).getFld_discount());
            holder.tvPenalty.setText(arrayListFeeLedger.get(position).getFld_penalty());
            holder.tvTotalReceived.setText(arrayListFeeLedger.get(position).getFld_grand_total());
            holder.tvBalance.setText(String.valueOf(arrayListFeeLedger.get(position).getFld_balance()));

            // Odd rows are shaded; an even last row is styled as the totals row
            if ((position % 2) != 0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else if (position == arrayListFeeLedger.size() - 1) {
                holder.tvSrNo.setText("");
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorHeaderBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }
    }

    /**
     * Looks up the nine cell views once per inflated row so onBindViewHolder only sets text and
     * colour.
     */
    public class ExamFeeLedgerRecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tvCredit, tvDebit, tvSrNo, tvDate, tvReceiptNo, tvDiscount, tvPenalty, tvTotalReceived, tvBalance;

        public ExamFeeLedgerRecyclerViewHolder(View view) {
            super(view);
            this.view = view;

            tvSrNo = view.findViewById(R.id.tvSrNo);
            tvDate = view.findViewById(R.id.tvDate);
            tvReceiptNo = view.findViewById(R.id.tvReceiptNo);
            tvDebit = view.findViewById(R.id.tvDebit);
            tvCredit = view.findViewById(R.id.tvCredit);
            tvDiscount = view.findViewById(R.id.tvDiscount);
            tvPenalty = view.findViewById(R.id.tvPenalty);
            tvTotalReceived = view.findViewById(R.id.tvTotalReceived);
            tvBalance = view.findViewById(R.id.tvBalance);
        }
    }

}
