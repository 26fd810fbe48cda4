/*
 * Parses one branch record from a JSON object into a serializable holder of its id, name, city,
 * address, contact numbers, image and map location. The constructor reads each key through the
 * matching setter, and the coordinates string is split into latitude and longitude and wrapped in
 * a LocationObject. Two further fields, pc_city and bureau, are not read from JSON and stay null
 * until their setters are called.
 */
package com.talvenix.guertz.tla.project.project.Models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchObject implements Serializable {

    private Integer branch_id;
    private String name;
    private String city;
    private String adress;
    private String email;
    private String phone;
    private String fax;
    private String phone_no_fee;
    private LocationObject locationObject;
    private String image;
    private String pc_city;
    private String bureau;

    /**
     * Each getInt/getString throws JSONException when its key is missing, so a record lacking any
     * of these ten keys fails to build. The address is read from the key "address" but stored in
     * the field adress.
     */
    public BranchObject(JSONObject object) throws JSONException {
        setBranch_id(object.getInt("branch_id"));
        setName(object.getString("name"));
        setCity(object.getString("city"));
        setCoordinates(object.getString("coordinates"));
        setAdress(object.getString("address"));
        setEmail(object.getString("email"));
        setPhone(object.getString("phone"));
        setFax(object.getString("fax"));
        setPhone_no_fee(object.getString("phone_no_fee"));
        setImage(object.getString("image"));
    }

    /**
     * Set only from outside the constructor; getBureau returns null until this runs.
     */
    public void setBureau(String bureau) {
        this.bureau = bureau;
    }

    /**
     * Like bureau, this is never filled from JSON, so getPc_city is null until called.
     */
    public void setPc_city(String pc_city) {
        this.pc_city = pc_city;
    }

    public String getBureau() {
        return bureau;
    }

    public String getPc_city() {
        return pc_city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdress(String adress) {
        this.adress = adress;

    }

    /**
     * Expects "latitude,longitude" with one comma: "46.8,-71.2" gives latitude 46.8 and longitude
     * -71.2. Without a comma indexOf returns -1 and substring(0, -1) throws
     * StringIndexOutOfBoundsException; a non-numeric half throws NumberFormatException.
     */
    public void setCoordinates(String coordinates) {
        double latitude = Double.parseDouble(coordinates.substring(0, coordinates.indexOf(',')));
        // Takes everything after the first comma, so spaces or a second comma reach parseDouble
        // and make it fail.
        double longitude = Double.parseDouble(coordinates.substring(coordinates.indexOf(',') + 1, coordinates.length()));

        this.locationObject = new LocationObject(new LatLng(latitude, longitude));
    }

    public void setBranch_id(Integer branch_id) {
        this.branch_id = branch_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_no_fee(String phone_no_fee) {
        this.phone_no_fee = phone_no_fee;
    }

    public String getName() {
        return name;
    }

    public Integer getBranch_id() {
        return branch_id;
    }

    public String getAdress() {
        return adress;
    }

    /**
     * Null only if setCoordinates never ran, which the JSON constructor always calls.
     */
    public LocationObject getLocationObject() {
        return locationObject;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_no_fee() {
        return phone_no_fee;
    }
}
