/*
 * Shows the schedule plan for one subject. It reads the signed-in user's ids and credentials from
 * shared preferences, fills a subject spinner from the server, and on Search posts those values
 * plus the chosen subject id to fetch the plan rows. Both requests go through a Retrofit service
 * that each fragment instance builds for itself, using lenient Gson and five-minute timeouts, and
 * each request runs behind a non-cancelable progress dialog. init must run before any request
 * because it sets the fields that every request map copies. Results are stored in
 * schedulePlanArrayList, which the inner adapter reads directly, and the EmptyRecyclerView is
 * switched between list, empty and error states depending on the outcome.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.BuildConfig;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.SchedulePlanDetails;
import com.galdeza.models.Subject;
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

public class Fragment_SchedulePlanList extends Fragment
{
	View rootview;
	Class_ConnectionDetector cd;
	Spinner spSubject;
	Button btnSearch;
	EmptyRecyclerView recyclerView;
	
	/**
	 * Lenient parsing lets Gson accept slightly malformed JSON from the server that strict mode
	 * would reject with an exception.
	 */
	Gson gson = new GsonBuilder()
			.setLenient()
			.create();
	
	// Request bodies carry the user's credentials, so they are only logged in debug builds
	HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
		@Override
		public void log(String message) {
			Log.w("Retro",message);
		}
	}).setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
	
	/**
	 * Connect and read timeouts of five minutes each, so a slow request keeps the progress dialog
	 * up for that long before onFailure fires.
	 */
	OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(5, TimeUnit.MINUTES)
			.readTimeout(5, TimeUnit.MINUTES)
			.addInterceptor(interceptor).build();
	
	/**
	 * These fields are initialised when the fragment is constructed, so every new fragment
	 * instance creates its own client and API service.
	 */
	Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(Class_Global.BASE_URL)
			.client(client)
			.addConverterFactory(GsonConverterFactory.create(gson))
			.build();
	
	RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
	
	
	/**
	 * Filled once by init from preferences. subjectId is filled only when Search is pressed, and
	 * both request maps read it.
	 */
	String userId,userName,password,organisationId,branchId,medium,stdId,divisionId,academicYearId, subjectId;
	
	/**
	 * Replaced wholesale by parseResponse. The adapter reads this field on every call, so it
	 * always reflects the latest response.
	 */
	ArrayList<SchedulePlanDetails> schedulePlanArrayList = new ArrayList<>();
	ArrayAdapter<Subject> arrayAdapterSubject;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootview = inflater.inflate(R.layout.xml_schedule_list,container,false);
		cd = new Class_ConnectionDetector(getActivity());
		init();
		return rootview;
	}
	
	/**
	 * Must run after rootview is inflated, because it looks up views in it and attaches click
	 * listeners to them.
	 */
	public void init()
	{
		
		getActivity().setTitle("SYLLABUS LIST");
		
		SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES,Context.MODE_PRIVATE);
		
		//Get Details from Preferences
		userId = preferences.getString("userId", "");
		organisationId = preferences.getString("orgId", "");
		branchId = preferences.getString("branchId", "");
		medium = preferences.getString("medium","");
		stdId = preferences.getString("stdId","");
		divisionId = preferences.getString("divisionId","");
		academicYearId = preferences.getString("academicYear","");
		userName = preferences.getString("userName","");
		password = preferences.getString("password","");
		// Surrounding whitespace is removed from the stored password before it is sent in either
		// request.
		password = password.trim();
		
		recyclerView = (EmptyRecyclerView)rootview.findViewById(R.id.recyclerView);
		spSubject = (Spinner)rootview.findViewById(R.id.spSubject);
		btnSearch = (Button)rootview.findViewById(R.id.btnSearch);
		
		
		// The adapter starts with only a placeholder entry whose id is "0". parseSubjects later
		// rebuilds it with the same placeholder followed by the server's subjects.
		arrayAdapterSubject = new ArrayAdapter<Subject>(getActivity(),R.layout.spinner_dropdown_selected);
		arrayAdapterSubject.setDropDownViewResource(R.layout.spinner_dropdown);
		arrayAdapterSubject.clear();
		
		arrayAdapterSubject.add(new Subject("0","Select Subject"));
		spSubject.setAdapter(arrayAdapterSubject);
		
		//getting Subject List from server
		if (cd.isConnectingToInternet())
		{
			// With no connection the spinner keeps only the placeholder, so Search can only show
			// the "Please Select Subject" toast.
			getSubjects();
		}
		
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Both a null selection and a null subject id fall back to "0", so the equals
				// check below never throws.
				Subject objSubject = (Subject) spSubject.getSelectedItem();
				subjectId = objSubject != null ? objSubject.getFld_sub_id() : "0";
				subjectId = subjectId != null ? subjectId : "0";
				
				// "0" is the placeholder's id, so a request is sent only after a real subject has
				// been picked.
				if (!subjectId.equals("0"))
				{
					if (cd.isConnectingToInternet())
					{
						getSchedulePlanDetailsList();
					}
				}
				else
				{
					Toast.makeText(getActivity(), "Please Select Subject",Toast.LENGTH_SHORT)
							.show();
				}
				
			}
		});
		
		Button btn_empty_layout = (Button)rootview.findViewById(R.id.btn_empty_layout);
		// Retry from the empty or error layout reuses the last subjectId. The selection check done
		// by Search is not repeated here.
		btn_empty_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (cd.isConnectingToInternet())
				{
					getSchedulePlanDetailsList();
				}
				
			}
		});
		
	}
	
	/**
	 * Posts all stored ids and credentials plus the current subjectId, then hands the body to
	 * parseResponse. The dialog is dismissed before the list is updated on success, and before the
	 * error view is shown on failure.
	 */
	public void getSchedulePlanDetailsList()
	{
		
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setMessage("Wait while loading..!!");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		HashMap<String, String> map = new HashMap<>();
		map.put("userId",userId);
		map.put("userName",userName);
		map.put("password",password);
		map.put("organisationId",organisationId);
		map.put("branchId",branchId);
		map.put("medium",medium);
		map.put("stdId",stdId);
		map.put("divisionId",divisionId);
		map.put("subjectId",subjectId);
		map.put("academicYearId",academicYearId);
		
		apiService.getSchedulePlan(map).enqueue(new Callback<ArrayList<SchedulePlanDetails>>()
		{
			@Override
			public void onResponse(Call<ArrayList<SchedulePlanDetails>> call, Response<ArrayList<SchedulePlanDetails>> response)
			{
				// The callback can arrive after the fragment has left its activity. Returning
				// early avoids using a null context; in that case the dialog is left undismissed.
				if (getActivity() == null) return;
				progressDialog.dismiss();
				parseResponse(response.body());
				
			}
			
			@Override
			public void onFailure(Call<ArrayList<SchedulePlanDetails>> call, Throwable t)
			{
				if (getActivity() == null) return;
				progressDialog.dismiss();
				// On a network or conversion failure the list switches to the error state, which
				// is where the retry button is.
				recyclerView.setErrorView();
				Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}
	
	/**
	 * The parameter shadows the field. Every this. below refers to the field, and the field ends
	 * up pointing at the server's list.
	 */
	public void parseResponse(ArrayList<SchedulePlanDetails> schedulePlanArrayList)
	{
		
		try
		{
			// Clears the previous list before the field is repointed. The adapter is replaced
			// below, so no old rows are bound afterwards.
			if (this.schedulePlanArrayList != null) this.schedulePlanArrayList.clear();
			this.schedulePlanArrayList = schedulePlanArrayList;
			
			// A null body makes size() throw. The catch below turns that into the error view, so
			// null and empty responses are handled differently.
			if (this.schedulePlanArrayList.size() == 0)
			{
				Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
				recyclerView.setEmptyView();
				
			}
			else
			{
				// A new adapter and layout manager are attached on every successful search. For
				// example, three rows returned gives getItemCount 3 through the shared field.
				recyclerView.setRecyclerView();
				SchedulePlanDetailsRecyclerAdapter schedulePlanDetailsRecyclerAdapter = new SchedulePlanDetailsRecyclerAdapter(getActivity());
				LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setAdapter(schedulePlanDetailsRecyclerAdapter);
				schedulePlanDetailsRecyclerAdapter.notifyDataSetChanged();
				
			}
			
		}
		catch (Exception e)
		{
			// Reached for a null body or any exception while setting up the list.
			recyclerView.setErrorView();
			Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Fetches the subject list with the same credentials and ids as the plan request, minus
	 * subjectId. The dialog is dismissed in every callback path except when the fragment has
	 * already detached.
	 */
	private void getSubjects()
	{
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setMessage("Wait while loading..!!");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		try
		{
			HashMap<String, String> values = new HashMap<>();
			values.put("userId", userId);
			values.put("userName",userName);
			values.put("password",password);
			values.put("organisationId", organisationId);
			values.put("branchId", branchId);
			values.put("medium",medium);
			values.put("stdId",stdId);
			values.put("divisionId",divisionId);
			values.put("academicYearId",academicYearId);
			
			apiService.getSubjects(values).enqueue(new Callback<ArrayList<Subject>>()
			{
				@Override
				public void onResponse(Call<ArrayList<Subject>> call, Response<ArrayList<Subject>> response)
				{
					// Same detach guard as the plan request. The early return skips both the
					// dismiss and the parse.
					if (getActivity() == null) return;
					progressDialog.dismiss();
					try
					{
						// Parse errors are caught here so that one bad body shows a toast instead
						// of crashing the callback.
						parseSubjects(response.body());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(Call<ArrayList<Subject>> call, Throwable t)
				{
					if (getActivity() == null) return;
					progressDialog.dismiss();
					Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
				}
				
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (progressDialog.isShowing()) progressDialog.dismiss();
		}
		
	}
	
	/**
	 * Only a non-null, non-empty list replaces the spinner contents. Otherwise the current
	 * entries, including the placeholder, stay as they are.
	 */
	private void parseSubjects(ArrayList<Subject> subjectArrayList)
	{
		try
		{
			if (subjectArrayList != null && subjectArrayList.size()>0)
			{
				arrayAdapterSubject.clear();
				
				// The placeholder is re-added first so position 0 still carries id "0", the value
				// the Search check relies on.
				arrayAdapterSubject.add(new Subject("0","Select Subject"));
				arrayAdapterSubject.addAll(subjectArrayList);
				
				spSubject.setAdapter(arrayAdapterSubject);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds rows straight from the outer schedulePlanArrayList. The context passed in is stored
	 * but not used when binding.
	 */
	public class SchedulePlanDetailsRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder>
	{
		
		private Context context;
		
		public SchedulePlanDetailsRecyclerAdapter(Context context)
		{
			this.context = context;
		}
		
		@Override
		public int getItemCount()
		{
			// Returns 0 for a null list so the RecyclerView shows nothing instead of throwing.
			return schedulePlanArrayList != null ? schedulePlanArrayList.size() : 0;
		}
		
		@Override
		public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			ViewGroup v = (ViewGroup) LayoutInflater.from(parent
					.getContext()).inflate(R.layout.list_item_schedule, parent, false);
			
			return new RecyclerViewHolder(v);
		}
		
		/**
		 * Fills one row. The completion columns are set on both branches, so a recycled row never
		 * keeps values from an earlier item.
		 */
		@Override
		public void onBindViewHolder(RecyclerViewHolder holder, int position)
		{
			
			holder.tvDate.setText(schedulePlanArrayList.get(position).getFld_schedule_date());
			holder.tvTopicName.setText(schedulePlanArrayList.get(position).getFld_topic_name());
			holder.tvAssignTo.setText(schedulePlanArrayList.get(position).getFld_assign_to());
			
			String iscompleted = schedulePlanArrayList.get(position).getFld_iscompleted();
			
			// Only "1" counts as completed. Null or any other value shows "-" in both completion
			// columns.
			if (iscompleted != null && iscompleted.equals("1"))
			{
				holder.tvCompletedDate.setText(schedulePlanArrayList.get(position).getFld_completed_date());
				holder.tvCompletedBy.setText(schedulePlanArrayList.get(position).getFld_completed_by());
			}
			else
			{
				holder.tvCompletedDate.setText("-");
				holder.tvCompletedBy.setText("-");
			}
			
			// Alternates row colours: position 3 gives 3 % 2 = 1 and takes colorRowBackground,
			// while position 4 gives 0 and takes white.
			if (position % 2 != 0)
			{
				holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(),R.color.colorRowBackground));
			}
			else
			{
				holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(),R.color.colorWhite));
			}
			
		}
		
		
	}
	
	/**
	 * Caches the row's text views once, so binding does no view lookups. view holds the root so
	 * its background can be recoloured.
	 */
	public class RecyclerViewHolder extends RecyclerView.ViewHolder
	{
		View view;
		TextView tvDate, tvTopicName, tvAssignTo, tvCompletedDate,tvCompletedBy;
		
		public RecyclerViewHolder(View itemView)
		{
			super(itemView);
			view = itemView;
			tvDate = (TextView) itemView.findViewById(R.id.tvDate);
			tvTopicName = (TextView) itemView.findViewById(R.id.tvTopicName);
			tvAssignTo = (TextView) itemView.findViewById(R.id.tvAssignTo);
			tvCompletedDate = (TextView) itemView.findViewById(R.id.tvCompletedDate);
			tvCompletedBy = (TextView) itemView.findViewById(R.id.tvCompletedBy);
		}
		
	}
	
	
}
