/*
 * Holds one level parsed from a JSON object. The constructor reads level, description, image,
 * points and title, and throws if any of them cannot be read, so no partly filled object is
 * returned.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Classement;

import org.json.JSONObject;

public class NiveauObject {

    private int level;
    private String description;
    private String image;
    private int Points;
    private String title;

    public NiveauObject(JSONObject json) throws Exception {

        this.level = json.getInt("level");
        this.description = json.getString("description");
        this.image = json.getString("image");
        this.Points = json.getInt("points");
        this.title = json.getString("title");

    }

    public int getLevel() {
        return level;
    }

    public String GetDescription(){
        return description;
    }

    public String GetImage(){
        return image;
    }

    public int GetPoints(){
        return Points;
    }

    public String getTitle(){
        return title;
    }

}
