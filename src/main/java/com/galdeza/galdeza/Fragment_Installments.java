/*
 * Shows a student's fee totals and payment receipts. init reads six stored login and school values
 * and fetches once if the device is online; the empty-view button repeats that fetch.
 * getInstallments posts the values through Retrofit behind a blocking dialog. A successful reply
 * sets the three totals and refills the fragment's shared installmentArrayList, then attaches a
 * HolidayRecyclerAdapter that reads that field directly. EmptyRecyclerView is switched to its
 * list, empty or error state depending on the outcome.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.galdeza.models.Installment;
import com.galdeza.models.InstallmentRetroResponse;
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

public class Fragment_Installments extends Fragment {

    View rootView;
    TextView tvTotalFees, tvPaid, tvBalance;

    /**
     * The response handling moves this view between its list, empty and error states through
     * setRecyclerView, setEmptyView and setErrorView.
     */
    EmptyRecyclerView recyclerView;

    /**
     * The adapter reads this field directly. Each successful load clears it before adding its
     * receipts, so a second load replaces the earlier ones.
     */
    ArrayList<Installment> installmentArrayList = new ArrayList<>();

    /**
     * All six are read from preferences in init, and a missing key gives an empty string.
     */
    String userId, userName, password, branchId, orgId, stdId;

    Class_ConnectionDetector cd;

    Gson gson = new GsonBuilder().setLenient().create();
    // Request bodies carry the user's credentials, so only the request and response lines are logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * The five-minute connect and read timeouts mean the non-cancellable dialog can stay up that
     * long when the server does not answer.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.xml_installments, container, false);

        // This must be built before init, because init checks connectivity before it fetches
        // anything.
        cd = new Class_ConnectionDetector(getActivity());

        init();

        return rootView;
    }

    public void init() {

        getActivity().setTitle("INSTALLMENT");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        // Only the password is trimmed, so stray spaces around it are not sent; the other five
        // values go as stored.
        password = password.trim();
        branchId = sharedPreferences.getString("branchId", "");
        orgId = sharedPreferences.getString("orgId", "");
        stdId = sharedPreferences.getString("stdId", "");

        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recyclerView);

        tvTotalFees = (TextView) rootView.findViewById(R.id.tvTotalFees);
        tvPaid = (TextView) rootView.findViewById(R.id.tvPaid);
        tvBalance = (TextView) rootView.findViewById(R.id.tvBalance);

        // With no connection there is no request, no dialog and no message; the button below is
        // the only way to try again.
        if (cd.isConnectingToInternet()) {
            getInstallments();
        }

        Button btnEmpty = (Button) rootView.findViewById(R.id.btn_empty_layout);

        // Each tap runs a full fetch with its own dialog, and the earlier receipts are replaced
        // only if that fetch succeeds.
        btnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    getInstallments();
                }
            }
        });

    }

    public void getInstallments() {

        // The dialog belongs to this call alone; only the callbacks dismiss it, and they skip that
        // step once the fragment is detached.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        // The stored userId is sent under the key "studentId", and the separate stdId value goes
        // under its own key.
        map.put("studentId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("brchId", branchId);
        map.put("orgId", orgId);
        map.put("stdId", stdId);


        apiService.getInstallments(map).enqueue(new Callback<InstallmentRetroResponse>() {
            @Override
            public void onResponse(@NonNull Call<InstallmentRetroResponse> call, @NonNull Response<InstallmentRetroResponse> response) {
                if (getActivity() == null) return;
                // Once the screen is known to be still there, the dialog is dismissed before any
                // other step because it cannot be cancelled by the user.
                dialog.dismiss();

                // Error responses carry no body
                if (response.body() == null) {
                    recyclerView.setErrorView();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each total is concatenated as it arrives, so a defined-fees value of 5000 is
                // shown as "Rs.5000/-".
                tvTotalFees.setText("Rs." + response.body().getDefinedFees() + "/-");
                tvPaid.setText("Rs." + response.body().getPaidFees() + "/-");
                tvBalance.setText("Rs." + response.body().getBalance() + "/-");

                // Clearing first keeps a repeated load from adding a second copy of the same
                // receipts.
                installmentArrayList.clear();
                installmentArrayList.addAll(response.body().getFeeInstallment());

                // An empty receipt list still updates the three totals above and then switches the
                // view to its empty state.
                if (installmentArrayList.size() == 0) {
                    Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                    recyclerView.setEmptyView();
                } else {
                    recyclerView.setRecyclerView();
                    // The context is the only thing passed in; rows come from the fragment's
                    // installmentArrayList.
                    HolidayRecyclerAdapter adapter = new HolidayRecyclerAdapter(getActivity());

                    RecyclerView.LayoutManager mLayoutManager;
                    mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    // A new adapter is attached on each successful load, and it reads the freshly
                    // filled field.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(@NonNull Call<InstallmentRetroResponse> call, Throwable e) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // On a network failure the totals and the list keep whatever an earlier load set.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Holds no list of its own: the count and every row are read from the fragment's
     * installmentArrayList at the moment they are needed.
     */
    public class HolidayRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private Context context;

        public HolidayRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null field yields zero rows instead of throwing.
            return installmentArrayList != null ? installmentArrayList.size() : 0;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            ViewGroup itemview = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_installment, parent, false);
            return new RecyclerViewHolder(itemview);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {

            // The receipt date and number are shown exactly as the server sent them, with no
            // reformatting.
            holder.tvDate.setText(installmentArrayList.get(position).getFld_receipt_date());
            holder.tvReceiptNo.setText(installmentArrayList.get(position).getFld_receipt_no());
            // Each amount is wrapped the same way as the totals, with "Rs." in front and "/-"
            // after.
            holder.tvReceivedAmt.setText("Rs." + installmentArrayList.get(position).getFld_received_total() + "/-");
            holder.tvPenalty.setText("Rs." + installmentArrayList.get(position).getFld_penalty_total() + "/-");
            holder.tvDiscount.setText("Rs." + installmentArrayList.get(position).getFld_discount_total() + "/-");


        }

    }

    /**
     * Looks up the five row TextViews once per inflated list_item_installment row, so binding does
     * not repeat findViewById.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tvDate, tvReceiptNo, tvReceivedAmt, tvPenalty, tvDiscount;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvReceiptNo = (TextView) view.findViewById(R.id.tvReceiptNo);
            tvReceivedAmt = (TextView) view.findViewById(R.id.tvReceivedAmt);
            tvPenalty = (TextView) view.findViewById(R.id.tvPenalty);
            tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
        }
    }

}
