/*
 * Parses a question with its statement and category from JSON. Answers are parsed only for
 * multiple-choice questions.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Jeu;

import com.talvenix.guertz.tla.project.project.Jeu.ReponseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeObject implements Serializable {

    CategorieObject categorie;
    private int id;
    private String statement;
    ArrayList<ReponseObject> reponse = new ArrayList<>();

    public TypeObject(JSONObject json) throws Exception {

        this.id = json.getInt("question_id");
        this.statement = json.getString("statement");
        this.categorie = new CategorieObject(json.getJSONObject("category"));
        // The answer list is always non-null, so it stays empty for any category other than
        // multiple choice.
        reponse = new ArrayList<>();

        // The match is exact and case-sensitive. Only then is "answers" required; if it is
        // missing, the constructor throws.
        if (categorie.getName().equals("Multiple Choice")) {

            JSONArray answers = json.getJSONArray("answers");
            for (int i = 0; i < answers.length(); i++) {

                this.reponse.add(new ReponseObject(answers.getJSONObject(i)));
            }
        }
    }

    public int getId() {
        return id;
    }

    public CategorieObject getCategorie() {
        return categorie;
    }

    public String getStatement(){
        return statement;
    }

    public ArrayList<ReponseObject> getReponse(){
        return reponse;
    }

}
