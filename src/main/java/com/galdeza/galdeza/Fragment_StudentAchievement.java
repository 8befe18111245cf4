/*
 * Lists the logged-in student's appreciations. It reads credentials and ids from shared
 * preferences, requests the list through the shared MyRetrofit API behind a non-cancelable
 * progress dialog, and swaps the result into appreciationArrayList. The adapter is attached empty
 * during init and reads that field directly, so notifyDataSetChanged is enough to show new data.
 * Tapping a row's review link opens a gallery fragment on top, with that appreciation's pictures.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.galdeza.models.Appreciation;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.MyRetrofit;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_StudentAchievement extends Fragment
{
	View rootView;
	Class_ConnectionDetector connectionDetector;
	
	RecyclerView recyclerView;
	AppreciationRecyclerAdapter recyclerAdapter;
	
	/**
	 * Start as empty strings so a missing preference value never puts null into the request map.
	 */
	String studenId = "", userName = "", password = "", orgId = "", branchId = "", academicYear = "";
	
	/**
	 * Starts empty so the adapter can be attached before any response arrives. onResponse later
	 * points it at the server's list.
	 */
	ArrayList<Appreciation> appreciationArrayList = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.xml_student_achievement,container,false);
		init();
		return rootView;
	}
	
	/**
	 * The adapter and layout manager are attached before the request starts, so the list is ready
	 * to redraw as soon as the field changes.
	 */
	private void init()
	{
		getActivity().setTitle("APPRECIATIONS");
		connectionDetector = new Class_ConnectionDetector(getActivity());
		
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
		studenId = sharedPreferences.getString("userId", "");
		userName = sharedPreferences.getString("userName", "");
		password = sharedPreferences.getString("password", "");
		orgId = sharedPreferences.getString("orgId", "");
		branchId = sharedPreferences.getString("branchId", "");
		academicYear = sharedPreferences.getString("academicYear", "");
		
		//assigning objects
		recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
		recyclerAdapter = new AppreciationRecyclerAdapter();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(recyclerAdapter);
		
		//calling api to get achievemnts
		if (connectionDetector.isConnectingToInternet())
		{
			getAppreciation();
		}
		
	}
	
	/**
	 * Sends the stored credentials and ids and branches on the body. A non-empty list is shown, an
	 * empty list gives "No Records Found", and a null body gives "Something went wrong".
	 */
	private void getAppreciation()
	{
		
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setMessage("Wait while loading..!!");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		try
		{
			HashMap<String, String> values = new HashMap<>();
			
			values.put("userName", userName);
			values.put("password", password);
			values.put("studId", studenId);
			values.put("orgId", orgId);
			values.put("branchId", branchId);
			values.put("academicYear", academicYear);
			
			MyRetrofit.getRetrofitAPI().getAppreciation(values).enqueue(new Callback<ArrayList<Appreciation>>()
			{
				@Override
				public void onResponse(Call<ArrayList<Appreciation>> call, Response<ArrayList<Appreciation>> response)
				{
					// The callback can arrive after the fragment has left its activity. Returning
					// early avoids a null context but leaves the dialog shown.
					if (getActivity() == null) return;
					progressDialog.dismiss();
					
					if (response.body() != null && response.body().size() > 0)
					{
						appreciationArrayList = new ArrayList<>();
						appreciationArrayList = response.body();
						// The adapter reads appreciationArrayList on each call, so repointing the
						// field and notifying is enough to redraw all rows.
						recyclerAdapter.notifyDataSetChanged();
					}
					else if (response.body() != null && response.body().size() == 0)
					{
						Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
					}
					
				}
				
				@Override
				public void onFailure(Call<ArrayList<Appreciation>> call, Throwable t)
				{
					if (getActivity() == null) return;
					progressDialog.dismiss();
					Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
				}
				
			});
		}
		catch (Exception e)
		{
			// Only exceptions thrown while building or enqueueing the call land here. The progress
			// dialog is not dismissed in this path.
			e.printStackTrace();
		}
		
	}
	
	
	private class AppreciationRecyclerAdapter extends RecyclerView.Adapter<AppreciationViewHolder>
	{
		@Override
		public AppreciationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			ViewGroup v = (ViewGroup) LayoutInflater.from(parent
					.getContext()).inflate(R.layout.list_item_student_appreciation, parent, false);
			return new AppreciationViewHolder(v);
		}
		
		@Override
		public void onBindViewHolder(AppreciationViewHolder holder, final int position)
		{
			
			holder.tvAppreciatedFor.setText(appreciationArrayList.get(position).getFld_appreciated_for());
			holder.tvAppreciatedBy.setText(appreciationArrayList.get(position).getFld_Name());
			holder.tvDate.setText(appreciationArrayList.get(position).getAppreciationDate());
			
			holder.tvReviewPictures.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The gallery fragment is added on top of coordinatorLayout rather than
					// replacing it, and it is pushed on the back stack so Back returns to this
					// list.
					Fragment_Gallary_Details fragment_gallary_details = new Fragment_Gallary_Details();
					FragmentManager fragmentManager = getFragmentManager();
					fragment_gallary_details.setStrDetailsFrom("APPRECIATIONS");
					fragment_gallary_details.setMyArrList_gallary_details(appreciationArrayList.get(position).getAppreciation());
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.add(R.id.coordinatorLayout, fragment_gallary_details);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					
				}
			});
			
		}
		
		@Override
		public int getItemCount()
		{
			// Returns 0 for a null list so the RecyclerView shows no rows instead of throwing.
			return appreciationArrayList != null ? appreciationArrayList.size() : 0;
		}
	}
	
	/**
	 * Caches the row's text views once, so binding does no further lookups.
	 */
	private class AppreciationViewHolder extends RecyclerView.ViewHolder
	{
		
		TextView tvDate, tvAppreciatedFor, tvAppreciatedBy, tvReviewPictures;
		
		public AppreciationViewHolder(View itemView)
		{
			super(itemView);
			
			tvDate = (TextView)itemView.findViewById(R.id.tvDate);
			tvAppreciatedFor = (TextView)itemView.findViewById(R.id.tvAppreciatedFor);
			tvAppreciatedBy = (TextView)itemView.findViewById(R.id.tvAppreciatedBy);
			tvReviewPictures = (TextView)itemView.findViewById(R.id.tvReviewPictures);
		}
	}
	
}
