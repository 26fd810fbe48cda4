package com.talvenix.guertz.tla.project.project.Models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Position kept as two doubles so that it can travel in an Intent.
 */
public class LocationObject implements Serializable {

    private double latitude;
    private double longitude;

    public LocationObject(LatLng position) {
        this.latitude = position.latitude;
        this.longitude = position.longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }
}
