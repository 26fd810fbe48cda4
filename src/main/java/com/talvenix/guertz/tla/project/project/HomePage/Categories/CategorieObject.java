/*
 * Holds one category's id, name and image, read once from its JSON by the constructor and only
 * read through getters afterwards.
 */
package com.talvenix.guertz.tla.project.project.HomePage.Categories;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Category of projects, read from category_id, name and image. A missing key throws.
 */
public class CategorieObject implements Serializable {

    private int id;
    private String name;
    private String image;

    public CategorieObject(JSONObject json) throws Exception {
        // getInt accepts a number or a numeric string for category_id and throws on anything else.
        this.id = json.getInt("category_id");
        this.name = json.getString("name");
        this.image = json.getString("image");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
