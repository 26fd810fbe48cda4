/*
 * Holds one tag read from JSON "tag_id" and "name", both kept as strings. A missing key makes the
 * constructor throw.
 */
package com.talvenix.guertz.tla.project.project.Articles;

import java.io.Serializable;

import org.json.JSONObject;

public class tagObject implements Serializable{
    private String id, name;

    tagObject(JSONObject jsonObject) throws Exception{
        id = jsonObject.getString("tag_id");
        name = jsonObject.getString("name");

    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

}
