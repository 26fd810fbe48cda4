/*
 * Holds one answer choice, its id and statement, read from JSON; Serializable so choice lists can
 * be passed as intent extras.
 */
package com.talvenix.guertz.tla.project.project.Jeu;

import java.io.Serializable;

import org.json.JSONObject;

public class ReponseObject implements Serializable {
    private int id;
    private String statement;

    public ReponseObject(JSONObject data) throws Exception {
        id = data.getInt("id");
        statement = data.getString("statement");
    }

    public int getId() {
        return id;
    }

    public String getStatement() {
        return statement;
    }
}
