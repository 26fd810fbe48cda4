/*
 * Models one home-page banner parsed from JSON, in one of two shapes chosen by the constructor.
 * The one-argument constructor reads an article and leaves GetGame false, while the two-argument
 * one reads a game question and sets GetGame from its flag. Fields of the other shape stay null or
 * 0, so callers check getisgame before using the getters.
 */
package com.talvenix.guertz.tla.project.project.HomePage.Banners;

import java.io.Serializable;

import org.json.JSONObject;

public class BannersObject implements Serializable {

    private String imageurl;
    private String imageGame;
    private String body;
    private String description;
    private String date;
    private String title;
    private String start_date;
    private int id;
    private int id_game;
    private int points_rewarded;
    private boolean GetGame=false;

    public BannersObject(JSONObject object) throws Exception {
        this.imageurl = object.getString("image");
        this.id = object.getInt("article_id");
        this.title = object.getString("title");
        this.body = object.getString("body");
        this.date = object.getString("created_at");


    }

    public BannersObject(JSONObject object, boolean isGame) throws Exception {
        this.GetGame = isGame;
        this.imageGame = object.getString("image");
        this.id_game = object.getInt("question_id");
        this.description = object.getString("description");
        this.points_rewarded = object.getInt("points_rewarded");
        // start_date is optional for games; if reading it fails, the exception is dropped and the
        // field stays null.
        try {
            this.start_date = object.getString("start_date");
        }catch (Exception e){}

    }
    public String getImageGame()
    {
        return imageGame;
    }

    public int getId_Game() {
        return id_game;
    }

    public String getBody() {
        return body;
    }

    public String getTitle()
    {
        return title;
    }
    public String getDate()
    {
        return date;
    }

    public String getStart_date() {
        return start_date;
    }
    public String getImageUrl() {
        return imageurl;
    }

    public int getId() {
        return id;
    }
    public int getPoints_rewarded(){
        return points_rewarded;
    }

    public String getDescription() {
        return description;
    }

    public boolean getisgame()
    {
        return GetGame;
    }
    /**
     * Clears the game flag, so the adapter then treats the banner as an article.
     */
    public void setgame()
    {
        GetGame=false;
    }

}
