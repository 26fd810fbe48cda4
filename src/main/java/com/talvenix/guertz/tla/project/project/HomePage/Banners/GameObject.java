/*
 * Parses one game question from JSON into image URL, id, description, reward points and start
 * date. Unlike the game form of BannersObject, start_date is required here, so a missing key makes
 * the constructor throw. setId lets callers replace the id after parsing.
 */
package com.talvenix.guertz.tla.project.project.HomePage.Banners;

import org.json.JSONObject;

public class GameObject {

    private String imageurl;
    private String description;
    private String id;
    private String start_date;
    private int points_rewarded;


    public GameObject(JSONObject infoGame) throws Exception {
        this.imageurl = infoGame.getString("image");
        this.id = infoGame.getString("question_id");
        this.description = infoGame.getString("description");
        this.points_rewarded = infoGame.getInt("points_rewarded");
        this.start_date=infoGame.getString("start_date");

    }

    public String getStart_date() {
        return start_date;
    }
    public String getImageUrl() {
        return imageurl;
    }

    public String getId() {
        return id;
    }
    public int getPoints_rewarded(){
        return points_rewarded;
    }

    public void setId(String id){
        this.id= id;
    }

    public String getDescription() {
        return description;
    }
}
