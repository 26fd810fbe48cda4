// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps shows no map without the Play services
// app): keeps the markers and the camera (a centre and a zoom), and has its MapFragment's view show them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    static final float MAX_ZOOM = 21f;

    final List<Marker> markers = new ArrayList<>();
    LatLng center = new LatLng(0, 0);
    float zoom;
    private CameraUpdate pendingBounds;
    private OnMarkerClickListener markerClickListener;
    private MapSurface surface;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        changed();
        return marker;
    }

    public void clear() {
        markers.clear();
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A bounds move waits until the map's view has a size. */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            pendingBounds = update;
        } else {
            pendingBounds = null;
            center = update.target;
            zoom = Math.max(0f, Math.min(MAX_ZOOM, update.zoom));
        }
        changed();
    }

    void attach(MapSurface surface) {
        this.surface = surface;
        changed();
    }

    void markerTapped(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    /** Centres on the waiting bounds with the largest zoom that keeps them inside the padded view. */
    void applyPendingBounds(int width, int height, float density) {
        if (pendingBounds == null || width <= 0 || height <= 0) {
            return;
        }
        LatLngBounds b = pendingBounds.bounds;
        int padding = pendingBounds.padding;
        center = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                (b.southwest.longitude + b.northeast.longitude) / 2);
        // Pixels per 360 degrees that fit each span (infinite for a single point).
        double fitWidth = Math.max(1, width - 2 * padding) * 360.0 / (b.northeast.longitude - b.southwest.longitude);
        double fitHeight = Math.max(1, height - 2 * padding) * 360.0 / (b.northeast.latitude - b.southwest.latitude);
        double z = Math.log(Math.min(fitWidth, fitHeight) / (256 * density)) / Math.log(2);
        zoom = (float) Math.max(0, Math.min(MAX_ZOOM, z));
        pendingBounds = null;
    }

    private void changed() {
        if (surface != null) {
            surface.sync();
        }
    }
}
