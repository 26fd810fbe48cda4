/*
 * Builds the detail view of an article from the server's "data" object. It reads the title,
 * article_id, body, author and url, splits created_at.date on spaces, collects the image URLs from
 * images.data[].url and the tags from tags.data[], and joins the tag names into one category
 * string. Any missing key throws out of the constructor, and ArticleActivity.fillList catches
 * that.
 */
package com.talvenix.guertz.tla.project.project.Articles;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleDetailObject implements Serializable{

    private int id;
    private String titre, body, auteur, image, categorie = "", url;
    private String[] date;
    private ArrayList<tagObject> tags;
    private ArrayList<String> images;


    ArticleDetailObject(JSONObject jsonObject) throws Exception{
        titre = jsonObject.getString("title");
        id = jsonObject.getInt("article_id");
        body = jsonObject.getString("body");
        date = jsonObject.getJSONObject("created_at").getString("date").split(" ");
        auteur = jsonObject.getString("author");
        images = new ArrayList<>();
        tags = new ArrayList<>();
        JSONArray array = jsonObject.getJSONObject("images").getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            images.add(array.getJSONObject(i).getString("url"));
        }
        JSONArray arrayTag = jsonObject.getJSONObject("tags").getJSONArray("data");
        for (int i = 0; i < arrayTag.length(); i++) {
            tags.add(new tagObject(arrayTag.getJSONObject(i)));
        }
        // Tag names are joined with ", ", so tags A and B give "A, B, ", which the substring then
        // trims to "A, B".
        for (int i = 0; i < getTags().size(); i++){
            categorie += getTags().get(i).getName() + ", ";
        }
        // With no tags categorie is "", so substring(0, -2) throws and the catch leaves it as "".
        try {
            categorie = categorie.substring(0, categorie.length() - 2);
        } catch (Exception e){
            categorie = "";
        }
        url = jsonObject.getString("url");

    }

    public int getId() {
        return id;
    }

    public String[] getDate() {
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

    public ArrayList<tagObject> getTags() {
        return tags;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getAuteur() {
        return auteur;
    }
    public String getCategories(){
        return categorie;
    }

    public String getUrl() {
        return url;
    }
}
