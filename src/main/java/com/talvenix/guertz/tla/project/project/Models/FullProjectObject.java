/*
 * Builds the details of one project from its JSON. The plain fields are read as strings, while
 * images and categories are read from nested {"data": [...]} arrays. The location comes from the
 * LatLng supplied by the caller, not from the JSON. The object is Serializable so it can be passed
 * whole between screens.
 */
package com.talvenix.guertz.tla.project.project.Models;

import com.google.android.gms.maps.model.LatLng;
import com.talvenix.guertz.tla.project.project.HomePage.Categories.CategorieObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Details of one project, read from the "data" object of project/{id}; its location is the marker's
 * position. A missing key throws.
 */
public class FullProjectObject implements Serializable {

    /**
     * getString turns a number into text, so "year": 2016 is stored as "2016".
     */
    private String title, city, client, year, description, site_url;
    private ArrayList<String> images;
    private ArrayList<CategorieObject> categories;
    private LocationObject location;

    public FullProjectObject(JSONObject data, LatLng position) throws Exception {
        title = data.getString("title");
        city = data.getString("city");
        client = data.getString("client");
        year = data.getString("year");
        description = data.getString("description");
        site_url = data.getString("site_url");
        images = new ArrayList<>();
        // The expected shape is "images": {"data": [{"url": ...}, ...]}. URLs keep the array
        // order, which the image list and the zoom index rely on.
        JSONArray array = data.getJSONObject("images").getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            images.add(array.getJSONObject(i).getString("url"));
        }
        categories = new ArrayList<>();
        JSONArray arrayCat = data.getJSONObject("categories").getJSONArray("data");
        for (int i = 0; i < arrayCat.length(); i++) {
            // Each element is parsed by CategorieObject; if any element fails to parse, the whole
            // constructor throws.
            categories.add(new CategorieObject(arrayCat.getJSONObject(i)));
        }
        // LatLng is Parcelable but not Serializable, so the position is copied into a
        // LocationObject to keep this object serializable.
        location = new LocationObject(position);
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public String getClient() {
        return client;
    }

    public String getYear() {
        return year;
    }

    public String getDescription() {
        return description;
    }

    public String getSite_url() {
        return site_url;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by a caller affect this
     * object.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<CategorieObject> getCategories() {
        return categories;
    }

    public LocationObject getLocation() {
        return location;
    }
}
