/*
 * Maps one sweater JSON entry to id, size, image and gender, taking the id from the "sweater_id"
 * key. All four keys must be present or the constructor throws.
 */
package com.talvenix.guertz.tla.project.project.Defi.Tshit;

import java.io.Serializable;

import org.json.JSONObject;

public class TshirtObject implements Serializable {
    int id;
    String gender;
    String size;
    String image;
    public TshirtObject(JSONObject object) throws Exception {
        this.id=object.getInt("sweater_id");
        this.size=object.getString("size");
        this.image=object.getString("image");
        this.gender=object.getString("gender");
    }

    public int getId()
    {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getSize()
    {
        return size;
    }
    public String getGender()
    {
        return gender;
    }
}
