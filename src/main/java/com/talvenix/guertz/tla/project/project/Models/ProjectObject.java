/*
 * Holds a project's id and its location, parsed from a "latitude,longitude" string; LatLngObject
 * uses the id to detect duplicates and the location to place and find projects.
 */
package com.talvenix.guertz.tla.project.project.Models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

public class ProjectObject implements Serializable {
    private int project_id;
    private LocationObject location;

    public ProjectObject(JSONObject object) throws Exception {
        setProject_id(object.getInt("project_id"));
        setLocation(object.getString("coordinates"));
    }

    public int getProjetId() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public LatLng getLocation() {
        return location.toLatLng();
    }

    /**
     * "45.5,-73.6" becomes latitude 45.5 and longitude -73.6; a string without a comma throws
     * StringIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public void setLocation(String coordinate) {
        this.location = new LocationObject(new LatLng(Double.parseDouble(coordinate.substring(0, coordinate.indexOf(","))), Double.parseDouble(coordinate.substring(coordinate.indexOf(",") + 1, coordinate.length()))));
    }
}
