package com.talvenix.guertz.tla.project.project.Jeu.NewsFeed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Author of a post of the answers wall, read from its "user" object. first_name, last_name and
 * profile_image are required, as in the rankings.
 */
public class UserObject implements Serializable {
    private String firstname;
    private String lastname;
    private String image;

    public UserObject(JSONObject json) throws Exception {
        firstname = json.getString("first_name");
        lastname = json.getString("last_name");
        image = json.getString("profile_image");
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getImage() {
        return image;
    }
}
