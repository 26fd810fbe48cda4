/*
 * Builds one picture post from a JSON object: the creation date string, the image URL (or "" when
 * absent) and the nested user parsed by UserObject. Because the class is Serializable, its
 * UserObject field must be serializable as well for instances to be serialized.
 */
package com.talvenix.guertz.tla.project.project.Jeu.NewsFeed.Pictures;

import com.talvenix.guertz.tla.project.project.Jeu.NewsFeed.UserObject;

import java.io.Serializable;

import org.json.JSONObject;

public class PicturePostObject implements Serializable {
    private String picture ;
    private String date ;
    private UserObject user ;

    /**
     * A missing created_at or user key makes getString or getJSONObject throw, so construction
     * fails instead of leaving those fields null.
     */
    public PicturePostObject(final JSONObject object) throws Exception {
        date = object.getString("created_at");
        // picture is never null here; a missing or null image_url becomes "".
        if(!object.isNull("image_url")){
            picture = object.getString("image_url");
        }else{
            picture = "";
        }
        user = new UserObject(object.getJSONObject("user"));
    }

    public String getDate() {
        return date;
    }

    public String getPicture() {
        return picture;
    }

    public UserObject getUser() {
        return user;
    }
}
