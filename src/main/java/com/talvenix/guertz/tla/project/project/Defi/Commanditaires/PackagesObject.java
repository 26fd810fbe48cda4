/*
 * Holds a package's id, name and whole-dollar price, either read from the JSON keys package_id,
 * name and price or given directly to the second constructor; getInt throws if a key is missing or
 * is not a number.
 */
package com.talvenix.guertz.tla.project.project.Defi.Commanditaires;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A sponsorship package of the challenge (GetPackages). The price is in dollars.
 */
public class PackagesObject implements Serializable {
    int id;
    String name;
    int price;

    public PackagesObject(JSONObject object) throws Exception {
        this.id = object.getInt("package_id");
        this.name = object.getString("name");
        this.price = object.getInt("price");
    }

    public PackagesObject(int id, String name, int price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
