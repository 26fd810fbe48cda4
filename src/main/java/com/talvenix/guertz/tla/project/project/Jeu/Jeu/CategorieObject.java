/*
 * Parses a category from category_id and category_name, and throws if either cannot be read. It is
 * Serializable, as is TypeObject, which holds one.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Jeu;

import java.io.Serializable;

import org.json.JSONObject;

public class CategorieObject implements Serializable {

    private int id;
    private String name;

    public CategorieObject(JSONObject json) throws Exception {

        this.id = json.getInt("category_id");
        this.name = json.getString("category_name");

    }

    public int getId() {
        return id;
    }

    public String getName(){
        return name;
    }

}
