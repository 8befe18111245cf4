/*
 * Lists PDF entries in a two-column grid and opens the files of a chosen entry on a second screen.
 * init reads the stored session. When online, getPdfDetailsList posts the user's identifiers and
 * credentials, with type Pdf, to the gallery endpoint while a progress dialog that cannot be
 * cancelled is shown. parseResponse stores the returned list in galleryPdfArrayList and sets the
 * EmptyRecyclerView to its empty, error or list state. Tapping a grid cell replaces the current
 * fragment with Fragment_Pdf_Details1, passing that entry's news id as an argument.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.GalleryPhotos;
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

public class Fragment_Pdf_Details extends Fragment {

	/**
	 * Replaced by each response body in parseResponse, and read through the field by the adapter
	 * for counts, binding and clicks.
	 */
	ArrayList<GalleryPhotos> galleryPdfArrayList = new ArrayList<>();
	EmptyRecyclerView recyclerView;
	Class_ConnectionDetector cd;
	View rootview;

	Gson gson = new GsonBuilder()
			.setLenient()
			.create();
	// requests carry the user's password, so their contents are not logged
	HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
		@Override
		public void log(String message) {

			Log.w("Retro",message);
		}
	}).setLevel(HttpLoggingInterceptor.Level.NONE);

	/**
	 * Allows up to five minutes to connect and five minutes per read. All that time, the progress
	 * dialog, which cannot be cancelled, blocks the screen.
	 */
	OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(5, TimeUnit.MINUTES) // connect timeout
			.readTimeout(5, TimeUnit.MINUTES)
			.addInterceptor(interceptor)
			.build();
	/**
	 * Built once per fragment instance, at construction. Responses are decoded with the lenient
	 * Gson above.
	 */
	Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(Class_Global.BASE_URL)
			.client(client)
			.addConverterFactory(GsonConverterFactory.create(gson))
			.build();
	RetrofitAPI apiService =retrofit.create(RetrofitAPI.class);

	/**
	 * All seven are filled from shared preferences in init, each defaulting to the empty string,
	 * and are sent as request parameters by getPdfDetailsList.
	 */
	String userId,academicYear,orgId,branchId,admissionId,userName,password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview=inflater.inflate(R.layout.xml_pdf_details, container, false);
		init();

		return rootview;
	}

	public void init(){
		// Looked up before anything else, because the callbacks switch this view's state.
		recyclerView=(EmptyRecyclerView)rootview.findViewById(R.id.recyclerView);

		getActivity().setTitle("PDF");
		SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
		userId = preferences.getString("userId", "");
		admissionId = preferences.getString("admissionId","");
		academicYear = preferences.getString("academicYear", "");
		orgId = preferences.getString("orgId", "");
		branchId = preferences.getString("branchId", "");
		userName = preferences.getString("userName", "");
		password = preferences.getString("password", "");
		password=password.trim();
		// The fetch runs only from init, and this screen sets no retry handler. So if it opens
		// offline, no request is made until onCreateView runs again.
		cd=new Class_ConnectionDetector(getActivity());
		if(cd.isConnectingToInternet()){
			getPdfDetailsList();
		}
	}
	/**
	 * Issues the getGallery call with type fixed to Pdf; this screen never sends any other type.
	 */
	public void getPdfDetailsList(){

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		HashMap<String, String> postParam = new HashMap<>();
		postParam.put("userId", userId);
		postParam.put("admissionId", admissionId);
		postParam.put("academicYear", academicYear);
		postParam.put("orgId", orgId);
		postParam.put("branchId", branchId);
		postParam.put("userName", userName);
		postParam.put("password", password);
		postParam.put("type", "Pdf");

		apiService.getGallery(postParam).enqueue(new Callback<ArrayList<GalleryPhotos>>() {
			@Override
			public void onResponse(Call<ArrayList<GalleryPhotos>> call, Response<ArrayList<GalleryPhotos>> response) {
				// Skips all work when the fragment is no longer attached, since the Toast and
				// views would need a null activity.
				if (getActivity() == null) return;
				dialog.dismiss();
				// For a response with a non-2xx status, body() is null, and parseResponse turns
				// that into the error view.
				parseResponse(response.body());
			}

			@Override
			public void onFailure(Call<ArrayList<GalleryPhotos>> call, Throwable t) {
				if (getActivity() == null) return;
				dialog.dismiss();
				recyclerView.setErrorView();
				Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

			}
		});
	}
	/**
	 * Empties the old list, adopts the body, then picks a state. Size 0 shows the empty view and a
	 * No Records toast. Otherwise a fresh adapter goes into a two-column grid, so five entries
	 * fill three rows (2, 2 and 1). Any exception, such as size() on a null body, shows the error
	 * view and toast instead.
	 */
	public void parseResponse(ArrayList<GalleryPhotos> body) {

		try {
			if (galleryPdfArrayList != null) galleryPdfArrayList.clear();
			galleryPdfArrayList = body;
			if (galleryPdfArrayList.size() == 0) {
				Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
				recyclerView.setEmptyView();
			} else {
				recyclerView.setRecyclerView();
				AttendanceRecyclerAdapter adapter = new AttendanceRecyclerAdapter(getActivity());
				recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			recyclerView.setErrorView();
			Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Reads galleryPdfArrayList through the outer field, returning a count of 0 while it is null.
	 */
	public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerViewHolder> {
		private Context context;

		public AttendanceRecyclerAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getItemCount() {
			return (null != galleryPdfArrayList ? galleryPdfArrayList.size() : 0);
		}

		@Override
		public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photos, parent, false);

			return new AttendanceRecyclerViewHolder(layout);
		}

		@Override
		public void onBindViewHolder(AttendanceRecyclerViewHolder holder, final int position) {


			// The count is appended to a fixed label. For example, a count of 4 reads "Total
			// Photos : 4".
			holder.tvPhotoCount.setText("Total Photos : "+galleryPdfArrayList.get(position).getStrCnt());
			holder.tvPhotoTitle.setText(galleryPdfArrayList.get(position).getStrTitle());
			final ProgressBar pb = holder.progressView;
			String pdfUrl = Class_Global.IMAGE_URL + "news/" + galleryPdfArrayList.get(position).getStrFile();

			// Every cell shows the same PDF icon; no file content is loaded for the preview.
			holder.ivPhotos.setImageResource(R.drawable.ic_pdf);
			holder.llPhotos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the position captured when this row was bound to pick the entry whose
					// news id is passed on.
					String newsId = galleryPdfArrayList.get(position).getFld_news_id();
					Fragment fragment = new Fragment_Pdf_Details1();
					final FragmentManager fragmentManager = getFragmentManager();
					Bundle args = new Bundle();
					args.putString("newsId", newsId);
					fragment.setArguments(args);
					// Replaces whatever fragment fills R.id.coordinatorLayout and records the
					// transaction on the back stack. Back then returns to this grid, and
					// onCreateView runs again, which fetches the list anew.
					final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.coordinatorLayout, fragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			});

		}
	}
	/**
	 * Finds the cell's views once per inflated cell, so binding and click wiring reuse them.
	 */
	public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
		View view;
		TextView tvPhotoCount,tvPhotoTitle;
		ProgressBar progressView;
		ImageView ivPhotos;
		LinearLayout llPhotos;

		public AttendanceRecyclerViewHolder(View view) {
			super(view);
			this.view = view;
			tvPhotoCount=(TextView)view.findViewById(R.id.tvPhotoCount);
			tvPhotoTitle=(TextView)view.findViewById(R.id.tvPhotoTitle);
			progressView=(ProgressBar)view.findViewById(R.id.progressView);
			ivPhotos=(ImageView)view.findViewById(R.id.ivPhotos);
			llPhotos=(LinearLayout)view.findViewById(R.id.llPhotos);

		}

	}
}
