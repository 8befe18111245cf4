/*
 * Shows the PDF files attached to one news entry and hands a tapped file to an external viewer.
 * init reads the newsId argument supplied by the list screen. getPdfFilesList posts it, with type
 * Pdf, to the photo-details endpoint while a progress dialog that cannot be cancelled is shown.
 * parseResponse stores the returned list in pdfFilesArrayList and switches the EmptyRecyclerView
 * between its states, attaching a two-column grid adapter when there are entries. Each cell opens
 * its file's URL through an ACTION_VIEW intent with type application/pdf.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Gallery;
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

public class Fragment_Pdf_Details1 extends Fragment {

	/**
	 * Replaced by each response body in parseResponse, and read through the field by the adapter
	 * and its click handlers.
	 */
	ArrayList<Gallery> pdfFilesArrayList = new ArrayList<>();
	EmptyRecyclerView recyclerView;
	Class_ConnectionDetector cd;
	View rootView;
	Gson gson = new GsonBuilder()
			.setLenient()
			.create();
	/**
	 * With the level at NONE, this logger receives nothing; a higher level would write calls to
	 * the warning log under the tag Retro.
	 */
	HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
		@Override
		public void log(String message) {

			Log.w("Retro", message);
		}
	}).setLevel(HttpLoggingInterceptor.Level.NONE);

	/**
	 * Up to five minutes to connect and five minutes per read, with the progress dialog keeping
	 * the screen blocked.
	 */
	OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(5, TimeUnit.MINUTES) // connect timeout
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
	 * newsId comes from the fragment arguments; the other four are read from shared preferences in
	 * init.
	 */
	String userId, userName, password, admissionId, newsId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.xml_pdf_details1, container, false);
		init();

		return rootView;
	}

	public void init() {
		recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recyclerView);

		getActivity().setTitle("PDF");
		SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
		userId = preferences.getString("userId", "");
		admissionId = preferences.getString("admissionId", "");
		userName = preferences.getString("userName", "");
		password = preferences.getString("password", "");
		password = password.trim();
		// Without arguments, newsId stays null. With arguments but no newsId key, getString
		// returns the empty string default.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			newsId = bundle.getString("newsId", "");

		}
		cd = new Class_ConnectionDetector(getActivity());
		// The only fetch path: when offline at open, no request is made and the list is not
		// loaded.
		if (cd.isConnectingToInternet()) {
			getPdfFilesList();
		}
	}

	public void getPdfFilesList() {

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		HashMap<String, String> postParam = new HashMap<>();
		// Only the news id and a fixed type of Pdf are sent with this request.
		postParam.put("newsId", newsId);
		postParam.put("type", "Pdf");

		apiService.getPhotosDetails(postParam).enqueue(new Callback<ArrayList<Gallery>>() {
			@Override
			public void onResponse(Call<ArrayList<Gallery>> call, Response<ArrayList<Gallery>> response) {
				// For a response with a non-2xx status, body() is null, and parseResponse turns
				// that into the error view.
				dialog.dismiss();
				parseResponse(response.body());
			}

			@Override
			public void onFailure(Call<ArrayList<Gallery>> call, Throwable t) {
				// Retrofit calls this for network errors, timeouts and bodies the converter cannot
				// decode.
				dialog.dismiss();
				recyclerView.setErrorView();
				Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Empties and replaces the list, then picks a state. Size 0 gives the empty view and a No
	 * Records toast. Otherwise a two-column grid shows the files, so three files take two rows.
	 * Any exception, such as size() on a null body, gives the error view and toast.
	 */
	public void parseResponse(ArrayList<Gallery> body) {

		try {
			pdfFilesArrayList.clear();
			pdfFilesArrayList = body;
			if (pdfFilesArrayList.size() == 0) {
				Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
				recyclerView.setEmptyView();
			} else {
				recyclerView.setRecyclerView();
				AttendanceRecyclerAdapter adapter = new AttendanceRecyclerAdapter(getActivity());
				recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			recyclerView.setErrorView();
			Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Counts and binds from pdfFilesArrayList through the outer field, returning 0 while it is
	 * null.
	 */
	public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerViewHolder> {
		private Context context;

		public AttendanceRecyclerAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getItemCount() {
			return (null != pdfFilesArrayList ? pdfFilesArrayList.size() : 0);
		}

		@Override
		public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_details, parent, false);

			return new AttendanceRecyclerViewHolder(layout);
		}

		@Override
		public void onBindViewHolder(AttendanceRecyclerViewHolder holder, final int position) {


			final ProgressBar pb = holder.progressView;
			String remoteFilePath = Class_Global.IMAGE_URL + "news/" + pdfFilesArrayList.get(position).getStrGallery();

			// Every cell shows the same PDF icon instead of a preview of the file.
			holder.ivPhotos.setImageResource(R.drawable.ic_pdf);
			holder.llPhotos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is built at tap time. For example, a getStrGallery value of
					// notes.pdf gives Class_Global.IMAGE_URL followed by news/notes.pdf.
					String remoteFilePath = Class_Global.IMAGE_URL + "news/" + pdfFilesArrayList.get(position).getStrGallery();

					try {
						// Typing the data as application/pdf lets the system offer only apps that
						// declare they can view PDFs.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(remoteFilePath), "application/pdf");
						startActivity(intent);
					} catch (Exception e) {
						// startActivity throws ActivityNotFoundException when no installed app
						// accepts the intent. Catching it here reports the problem instead of
						// crashing.
						Toast.makeText(getActivity(), "No Application found to read PDF documents.", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	/**
	 * Finds the cell's icon, progress bar and clickable container once per inflated cell.
	 */
	public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
		View view;
		ProgressBar progressView;
		ImageView ivPhotos;
		LinearLayout llPhotos;

		public AttendanceRecyclerViewHolder(View view) {
			super(view);
			this.view = view;
			progressView = (ProgressBar) view.findViewById(R.id.progressView);
			ivPhotos = (ImageView) view.findViewById(R.id.ivPhotos);
			llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);

		}

	}
}
