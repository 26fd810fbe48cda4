/*
 * Parses a question from JSON. The id, description, points and image are required, and the
 * constructor throws if any of them cannot be read.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Jeu;

import java.io.Serializable;

import org.json.JSONObject;

public class JeuObject implements Serializable {

    private int id;
    private int points;
    private String date_debut;
    private String question;
    private String image;

    public JeuObject(JSONObject json) throws Exception {

        this.id = json.getInt("question_id");
        this.question = json.getString("description");
        this.points = json.getInt("points_rewarded");
        this.image = json.getString("image");

        // start_date is optional: if it is missing or unreadable the exception is swallowed and
        // date_debut stays null.
        try {
            this.date_debut = json.getString("start_date");
        }
        catch (Exception e){

        }

    }

    public int getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public String getDate_debut() {
        return date_debut;
    }

    public String getImage() {
        return image;
    }

    public String getQuestion(){
        return question;
    }

}
