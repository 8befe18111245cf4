/*
 * Shows a bus route and the bus's live position on a Google map inside a fragment. Once the map is
 * ready, onMapReady reads stored credentials and ids and, when online, asks the server for the
 * route. parseBusRoute builds an ordered stop list from the start point, the usable intermediate
 * stops and the end point, and hands it to ReadTask. ReadTask fetches a Google Directions
 * response, and ParserTask turns it into a red polyline plus labelled stop markers. After drawing,
 * the bus position is polled on a Timer at the interval the server gives, and each reply replaces
 * the single bus marker.
 */
package com.galdeza.galdeza;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.ui.IconGenerator;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.BusRoute;
import com.galdeza.models.BusStop;
import com.galdeza.models.BusTracker;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.GPSTracker;
import com.galdeza.utils.MyHttpConnection;
import com.galdeza.utils.PathJSONParser;
import com.galdeza.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView can hand the finished map to
 * onMapReady, which starts all loading.
 */
public class Fragment_Route extends Fragment implements OnMapReadyCallback {

    private View myview;
    public MapView mapView;
    /**
     * Null until onMapReady runs. Route drawing is only reached through onMapReady, and location
     * polling only after a route is known, so both find it set.
     */
    private GoogleMap mGoogleMap;
    public ArrayList<BusStop> stopList = new ArrayList<BusStop>();
    private GPSTracker gpsTracker;
    double currentLatitude = 0;
    double currentLongitude = 0;
    /**
     * Used only in onMapReady, to skip the route request when there is no connection.
     */
    private Class_ConnectionDetector cd;

    //Intialize RetroFit
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    // Request bodies carry the user's password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Connect and read timeouts of five minutes each, so a slow server can keep the non-cancelable
     * loading dialog in getBusRoute up for that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Built at field initialization, so each fragment instance gets its own client; apiService
     * below makes both the route call and the location calls.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Both stay empty until a valid route arrives; onResume treats an empty routeId as meaning no
     * route is known yet.
     */
    private String busId = "", routeId = "";
    /**
     * Seconds between location polls, taken from the route response; it is 0 until then.
     */
    private int refreshTime;
    /**
     * At most one live timer: getBusLocation cancels the old one before making a new one.
     */
    Timer refreshTimer;
    /**
     * The only bus marker on the map; parseBusCurrentLocation removes it before adding the next.
     */
    Marker busMarker;

    //Student Details
    String userId, userName, password, admissionId, organisationId, branchId, medium, stdId, divisionId, academicYearId, subjectId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            myview = inflater.inflate(R.layout.xml_route, container, false);
            cd = new Class_ConnectionDetector(getActivity());

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // init must run first because it looks up mapView, which the next two calls use;
            // MapView needs onCreate forwarded before it can deliver the map.
            init();
            mapView.onCreate(savedInstanceState);
            // onMapReady is called later, once the map has loaded; nothing else is loaded before
            // that.
            mapView.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myview;
    }

    //Initialize Method
    private void init() {
        try {
            mapView = (MapView) myview.findViewById(R.id.mapView_route);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mGoogleMap = googleMap;

            getActivity().setTitle("BUS ROUTE");

            // A missing key reads as an empty string. These values are sent as they are in the
            // route and location request maps.
            SharedPreferences settings = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
            userId = settings.getString("userId", "");
            admissionId = settings.getString("admissionId", "");
            organisationId = settings.getString("orgId", "");
            branchId = settings.getString("branchId", "");
            medium = settings.getString("medium", "");
            stdId = settings.getString("stdId", "");
            divisionId = settings.getString("divisionId", "");
            academicYearId = settings.getString("academicYear", "");
            userName = settings.getString("userName", "");
            password = settings.getString("password", "");
            // Trimmed so that whitespace around the stored value is not sent with each request.
            password = password.trim();
            // When offline, nothing is requested and no message is shown, so the map stays empty.
            if (cd.isConnectingToInternet()) {
                getBusRoute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Map Method
    @Override
    public void onResume() {
        try {
            super.onResume();
            // MapView needs its host's lifecycle calls forwarded; onPause, onDestroy and
            // onLowMemory do the same below.
            mapView.onResume();
            // Polling stopped in onStop starts again once the route is known.
            if (!routeId.equals(""))
                getBusLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Map Method
    @Override
    public void onPause() {
        try {
            super.onPause();
            // Forwarded so the MapView pauses along with the fragment.
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Map Method
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Map Method
    @Override
    public void onLowMemory() {
        try {
            super.onLowMemory();
            mapView.onLowMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Get Bus Route
    private void getBusRoute() {
        // Non-cancelable, so the user waits until onResponse or onFailure dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            // The same credentials are sent again with each location poll in
            // getBusCurrentLocation.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("userName", userName);
            map.put("password", password);
            map.put("orgId", organisationId);
            map.put("branchId", branchId);

            Call<BusRoute> call = apiService.getBusRoute(map);
            call.enqueue(new Callback<BusRoute>() {
                @Override
                public void onResponse(Call<BusRoute> call, Response<BusRoute> response) {
                    // The reply can arrive after the fragment is detached. getActivity() is then
                    // null, and the toast or the drawing would fail, so it returns at once.
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    try {
                        // A null body, which Retrofit gives for a non-success status, reaches the
                        // "not available" branch of parseBusRoute.
                        parseBusRoute(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BusRoute> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Dismissed here only when building or enqueueing the call threw, since no callback
            // will come then.
            if (dialog.isShowing())
                dialog.dismiss();
        }

    }

    //Parse Bus Route
    private void parseBusRoute(BusRoute body) {
        try {
            // A missing route id or the id "0" means no route, and the user gets a toast instead.
            if (body != null && body.getFld_route_id() != null && !body.getFld_route_id().equals("0")) {
                LatLng latLng = new LatLng(body.getFld_start_latitude(), body.getFld_start_longitude());
                // The camera moves to the start point at zoom 15 before the Directions request, so
                // the map is positioned while the path loads.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                // Order matters: ReadTask takes the first entry as origin and the last as
                // destination.
                ArrayList<BusStop> stopList = new ArrayList<>();

                BusStop from = new BusStop();
                // The start and end entries are built here with empty ids, and their names and
                // coordinates come from the route body.
                from.setFld_bus_stop_Id("");
                from.setFld_bus_stop_name(body.getFld_from_stop_name());
                from.setFld_latitude(body.getFld_start_latitude());
                from.setFld_longitude(body.getFld_start_longitude());
                stopList.add(from);


                for (BusStop stop : body.getStops()) {
                    // A stop is kept only when both coordinates are above zero; for example
                    // (12.97, 77.59) is kept and (0.0, 77.59) is dropped.
                    if (stop.getFld_latitude() > 0 && stop.getFld_longitude() > 0)
                        stopList.add(stop);
                }

                BusStop to = new BusStop();
                to.setFld_bus_stop_Id("");
                to.setFld_bus_stop_name(body.getFld_to_stop_name());
                to.setFld_latitude(body.getFld_end_latitude());
                to.setFld_longitude(body.getFld_end_longitude());
                stopList.add(to);

                ReadTask downloadTask = new ReadTask(stopList);
                downloadTask.execute();
                // These are set after execute(), but still before ParserTask.onPostExecute reads
                // them through getBusLocation, because AsyncTask delivers onPostExecute on the
                // main thread only after this callback has returned.
                routeId = body.getFld_route_id();
                busId = body.getFld_bus_id();
                refreshTime = body.getRefreshTime();
            } else {
                Toast.makeText(getActivity(), "Bus Route Not Available..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Get Bus Location
    private void getBusLocation() {
        // refreshTime is in seconds; for example, 30 gives a 30000 ms period. The first fetch runs
        // at once (delay 0). A value of zero or below fetches the position only once. A Timer
        // still running is cancelled first, so only one polls.
        if (refreshTimer != null)
            refreshTimer.cancel();
        if (refreshTime > 0) {
            refreshTimer = new Timer();
            // The Timer thread only enqueues the request. Retrofit on Android delivers its
            // callbacks on the main thread, so parseBusCurrentLocation changes views there.
            refreshTimer.scheduleAtFixedRate(new java.util.TimerTask() {

                @Override
                public void run() {
                    getBusCurrentLocation();
                }

            }, 0, refreshTime * 1000);
        } else {
            getBusCurrentLocation();
        }
    }

    //Get Bus Current Location
    private void getBusCurrentLocation() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("userName", userName);
            map.put("password", password);
            map.put("busId", busId);
            map.put("routeId", routeId);

            Call<BusTracker> call = apiService.getBusCurrentLocation(map);
            call.enqueue(new Callback<BusTracker>() {
                @Override
                public void onResponse(Call<BusTracker> call, Response<BusTracker> response) {
                    // No dialog is shown for polls, so a failure only produces a toast; with a
                    // timer running, each failed poll shows another one.
                    if (getActivity() == null) return;
                    try {
                        parseBusCurrentLocation(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BusTracker> call, Throwable t) {
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Parse Bus Current Location
    private void parseBusCurrentLocation(BusTracker body) {
        try {
            // A position with a zero or negative coordinate is ignored, and the previous bus
            // marker stays where it was.
            if (body != null && body.getFld_latitude() > 0 && body.getFld_longitude() > 0) {
                LatLng latLng = new LatLng(body.getFld_latitude(), body.getFld_longitude());
                String busNo = body.getFld_bus_no();
                TextView tvBus = new TextView(getActivity());
                tvBus.setTextSize(12);
                tvBus.setTypeface(tvBus.getTypeface(), Typeface.BOLD);
                tvBus.setPaddingRelative(5, 5, 5, 5);
                tvBus.setText(busNo);
                tvBus.setTextColor(Color.BLACK);
                ImageView ivBus = new ImageView(getActivity());
                // An arriving flag of 1 picks the arriving icon; any other value picks the
                // departing one.
                ivBus.setImageDrawable(body.getFld_is_arriving() == 1 ? getResources().getDrawable(R.drawable.arriving_bus) : getResources().getDrawable(R.drawable.departing_bus));
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(tvBus);
                ll.addView(ivBus);
                // Markers take bitmaps, not views, so IconGenerator renders the label-over-icon
                // layout into a Bitmap.
                IconGenerator iconGen = new IconGenerator(getActivity());
                iconGen.setContentView(ll);
                Bitmap icon = iconGen.makeIcon();

                // Removed first so the map never shows more than one bus marker.
                if (busMarker != null)
                    busMarker.remove();

                MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(icon));
                busMarker = mGoogleMap.addMarker(options);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops polling, so no more location requests are made once the view is gone.
        if (refreshTimer != null)
            refreshTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Polling stops when the fragment stops; onResume starts it again.
        if (refreshTimer != null)
            refreshTimer.cancel();
        super.onStop();
    }

    //Method to download json data from url
    private class ReadTask extends AsyncTask<String, Void, String> {

        /**
         * Stops in route order, with origin first and destination last; the same list goes on to
         * ParserTask to place the markers.
         */
        ArrayList<BusStop> arrayListBusStop;

        ReadTask(ArrayList<BusStop> arrayListBusStop) {
            this.arrayListBusStop = arrayListBusStop;
        }

        @Override
        protected String doInBackground(String... url) {

            String result = "";
            try {

                int size = arrayListBusStop.size();

                String strUrl = "";
                // parseBusRoute always adds a start and an end entry, so its lists always pass
                // this check.
                if (size >= 2) {
                    String originString = arrayListBusStop.get(0).getFld_latitude() + "," + arrayListBusStop.get(0).getFld_longitude();

                    String destinationString = arrayListBusStop.get(size - 1).getFld_latitude() + "," + arrayListBusStop.get(size - 1).getFld_longitude();

                    String waypoints = "";
                    // The waypoints include every stop, origin and destination too, and each is
                    // followed by "|"; for example, stops (12.9,77.6) and (13.0,77.7) give
                    // "12.9,77.6|13.0,77.7|".
                    for (int i = 0; i < arrayListBusStop.size(); i++) {
                        String wString = arrayListBusStop.get(i).getFld_latitude() + "," + arrayListBusStop.get(i).getFld_longitude();
                        waypoints = waypoints + wString + "|";
                    }

                    // getString reads the key from the fragment's resources; if the fragment is
                    // detached it throws, the outer catch logs it, and the result stays "".
                    strUrl = "https://maps.googleapis.com/maps/api/directions/json?" + "origin=" + originString + "&destination=" + destinationString + "&waypoints=" + waypoints + "&key=" + getString(R.string.MAP_API_KEY);
                }
                try {
                    if (strUrl.trim().length() > 0) {
                        MyHttpConnection http = new MyHttpConnection();
                        result = http.readUrl(strUrl);
                    }
                } catch (Exception e) {
                    // On failure the result stays "", which ParserTask cannot parse, so it then
                    // draws the stops with no path.
                    Log.d("Background Task", e.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Started from onPostExecute, so it is started on the main thread, as AsyncTask
            // requires.
            ParserTask parserTask = new ParserTask(arrayListBusStop);
            parserTask.execute(result);
        }
    }

    //Method to parse the Google Directions json data
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        ArrayList<BusStop> arrayListBusStop;

        ParserTask(ArrayList<BusStop> arrayListBusStop) {
            this.arrayListBusStop = arrayListBusStop;
        }

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            // This stays null when the JSON cannot be parsed, and then onPostExecute draws the stops
            // with no path.
            List<List<HashMap<String, String>>> routes = null;
            try {
                // An empty string from ReadTask makes this constructor throw, so routes stays
                // null.
                JSONObject jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();
                // The result is a list of paths, and each path is a list of points held as maps
                // with "lat" and "lng" string values, as onPostExecute reads them.
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            PolylineOptions lineOptions = null;
            try {
                // With no route from Directions (the request failed or found none), one empty path
                // still draws the stop markers and starts the bus tracking.
                if (result == null || result.size() == 0) {
                    result = new ArrayList<List<HashMap<String, String>>>();
                    result.add(new ArrayList<HashMap<String, String>>());
                }
                // Traversing through all the routes
                mGoogleMap.clear();
                // Stop markers are added inside this loop, once per path, and lineOptions is
                // replaced on each pass, so addPolyline below draws only the last path's line.
                for (int i = 0; i < result.size(); i++) {


                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();

                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // If a point lacks "lat" or "lng", parsing throws and the outer catch ends
                        // the method, leaving the map cleared, with no markers and no polling
                        // started.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }


                    // Marker with a name label for every bus stop
                    for (int j = 0; j < arrayListBusStop.size(); j++) {
                        LatLng latLng = new LatLng(arrayListBusStop.get(j).getFld_latitude(),
                                arrayListBusStop.get(j).getFld_longitude());

                        String marking = arrayListBusStop.get(j).getFld_bus_stop_name();
                        TextView tvA = new TextView(getActivity());
                        tvA.setTextSize(10);
                        tvA.setPaddingRelative(5, 5, 5, 5);
                        tvA.setText(marking);

                        tvA.setTextColor(Color.BLACK);
                        ImageView ivA = new ImageView(getActivity());
                        // The same marker icon is used for every stop; only the label text
                        // changes.
                        ivA.setImageDrawable(getResources().getDrawable(R.drawable.map_marker1));

                        LinearLayout ll = new LinearLayout(getActivity());
                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.addView(tvA);
                        ll.addView(ivA);

                        IconGenerator iconGen = new IconGenerator(getActivity());

                        iconGen.setContentView(ll);

                        Bitmap icon = iconGen.makeIcon();

                        MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(icon));
                        mGoogleMap.addMarker(options);
                    }

                    lineOptions.addAll(points);
                    lineOptions.width(5);
                    lineOptions.color(Color.RED);
                }

                mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
                // lineOptions is never null here because the loop always runs at least once; for
                // the empty placeholder path it holds no points, so no line shows.
                mGoogleMap.addPolyline(lineOptions);
                // Polling starts only after the route has been drawn, so the clear() above never
                // removes the bus marker; a screen that is not resumed starts it in onResume.
                if (isResumed())
                    getBusLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
