/*
 * Walks routes, then legs, then steps, and appends every decoded point of a route to one flat
 * list, so a route's path is its steps joined in order. A missing "routes", "legs", "steps",
 * "polyline" or "points" key throws JSONException out of parse. An empty routes array gives an
 * empty list.
 */
package com.galdeza.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions answer: one list of "lat"/"lng" points per route, decoded from the
 * encoded polyline of every step of every leg.
 */
public class PathJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    // Points are appended as decoded. Nothing removes a point repeated where one
                    // step ends and the next begins.
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (LatLng position : PolyUtil.decode(polyline)) {
                        HashMap<String, String> point = new HashMap<String, String>();
                        // Coordinates are kept as strings through Double.toString, e.g. 18.4823
                        // becomes "18.4823", so readers must parse them back.
                        point.put("lat", Double.toString(position.latitude));
                        point.put("lng", Double.toString(position.longitude));
                        path.add(point);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }
}
