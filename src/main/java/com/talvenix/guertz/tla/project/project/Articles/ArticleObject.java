/*
 * Holds one article list entry read from JSON: title, article_id, image, body, and created_at kept
 * as a raw string. A missing key makes the package-private constructor throw.
 */
package com.talvenix.guertz.tla.project.project.Articles;

import java.io.Serializable;

import org.json.JSONObject;

public class ArticleObject implements Serializable{

    private int id;
    private String titre, body, image, date;

    ArticleObject(JSONObject jsonObject) throws Exception{
        titre = jsonObject.getString("title");
        id = jsonObject.getInt("article_id");
        image = jsonObject.getString("image");
        body = jsonObject.getString("body");
        date = jsonObject.getString("created_at");
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getTitre() {
        return titre;
    }

}
