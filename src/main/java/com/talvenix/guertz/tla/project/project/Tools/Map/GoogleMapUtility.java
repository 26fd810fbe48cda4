package com.talvenix.guertz.tla.project.project.Tools.Map;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talvenix.guertz.tla.project.project.Models.LatLngObject;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.DpToPixel;

import java.util.ArrayList;
import java.util.List;

/**
 * Places the project and branch markers on a map and moves its camera onto them.
 */
public abstract class GoogleMapUtility {

    private static final float SINGLE_MARKER_ZOOM = 15f;
    private static final int BOUNDS_PADDING_DP = 50;

    /**
     * Positions placed by the last buildFromCache, read by zoomMultipleMarkers.
     */
    private static List<LatLng> placedMarkers = new ArrayList<>();

    /**
     * Replaces the markers with one marker at exactly each cached project's coordinate, so a marker
     * position finds its project back through LatLngObject.getProject(LatLng). A null cache (nothing
     * stored yet) leaves the map empty.
     */
    public static void buildFromCache(Context context, LatLngObject latLngObject, GoogleMap googleMap) {
        googleMap.clear();
        placedMarkers = new ArrayList<>();
        if (latLngObject == null) {
            return;
        }
        for (LatLngObject.ProjectJson projectJson : latLngObject.getProjects()) {
            googleMap.addMarker(new MarkerOptions().position(projectJson.getCoordonate()));
            placedMarkers.add(projectJson.getCoordonate());
        }
    }

    /**
     * Fits the camera on the markers placed by the last buildFromCache, with a 50 dp margin. Does
     * nothing when none were placed.
     */
    public static void zoomMultipleMarkers(Context context, GoogleMap googleMap) {
        if (placedMarkers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : placedMarkers) {
            builder.include(latLng);
        }
        int padding = DpToPixel.calculate(BOUNDS_PADDING_DP, context.getResources().getDisplayMetrics().density);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    public static void buildSingleMarkerMap(Context context, GoogleMap googleMap, LatLng latLng) {
        googleMap.addMarker(new MarkerOptions().position(latLng));
    }

    public static void zoomSingleMarker(Context context, GoogleMap googleMap, LatLng latLng) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, SINGLE_MARKER_ZOOM));
    }
}
