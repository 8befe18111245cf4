/*
 * Shows one content page fetched from the server in a WebView. The page title and page id come
 * from the fragment arguments. The id is sent as cmsPageId through the shared Retrofit client
 * while a blocking progress dialog is shown. The first returned entry's HTML is loaded into the
 * WebView. Callbacks that arrive after the fragment has lost its activity are ignored.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.galdeza.R;
import com.galdeza.models.CmsPageContent;
import com.galdeza.utils.MyWebChromeClient;
import com.galdeza.utils.MyWebClient;
import com.galdeza.utils.RetrofitAPI;
import com.galdeza.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_AboutUs extends Fragment {

    private RetrofitAPI apiService;
    private View rootView;
    private WebView webViewAboutUs;
    private String title, pageType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Either argument may be absent, leaving the title or page id null. A null page id is
        // still sent as the cmsPageId value.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("PAGE_NAME")) {
            title = arguments.getString("PAGE_NAME");
        }

        if (arguments != null && arguments.containsKey("PAGE_TYPE")) {
            pageType = arguments.getString("PAGE_TYPE");
        }

        getActivity().setTitle(title);
        rootView = inflater.inflate(R.layout.xml_aboutus, container, false);

        init();

        getPageContent();

        return rootView;
    }

    private void init() {
        // Uses the client from RetrofitService rather than building one here.
        apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

        webViewAboutUs = (WebView) rootView.findViewById(R.id.webViewAboutUs);
        webViewAboutUs.setWebChromeClient(new MyWebChromeClient(getActivity()));
        webViewAboutUs.setWebViewClient(new MyWebClient(getActivity()));
        // JavaScript is enabled so that scripts in the server-supplied HTML can run.
        webViewAboutUs.getSettings().setJavaScriptEnabled(true);
        webViewAboutUs.setVerticalScrollBarEnabled(true);
    }

    private void getPageContent() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> cmsPageParams = new HashMap<>();
        cmsPageParams.put("cmsPageId", pageType);

        apiService.getCmsPages(cmsPageParams).enqueue(new Callback<ArrayList<CmsPageContent>>() {
            @Override
            public void onResponse(Call<ArrayList<CmsPageContent>> call, Response<ArrayList<CmsPageContent>> response) {
                // Once the fragment is detached there is no activity to show UI on, so the reply
                // is dropped without dismissing the dialog.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<CmsPageContent>> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResponse(ArrayList<CmsPageContent> response) {
        // A null body means a failed call, and an empty list means the page has no content, so
        // each gets its own toast.
        if (response == null || response.size() == 0) {
            Toast.makeText(getActivity(), response == null ? "Internal Server Error.!\nPlease Try Later.!" : "No Records Found.!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first entry is shown, even when the server returns several.
        CmsPageContent cmsPageContent = response.get(0);
        webViewAboutUs.loadData(cmsPageContent.getFldCmsPageContent(), "text/html", "UTF-8");
    }
}
