/*
 * Holds one challenge parsed from a JSON object; it is Serializable so DefiActivity can receive it
 * as an Intent extra. The constructor first copies the scalar fields. It then fills three lists,
 * in array order, from the "data" arrays nested under "sponsors", "sweaters" and "events". The
 * getters return these lists themselves, so a caller that changes one changes this object.
 */
package com.talvenix.guertz.tla.project.project.Defi;

import android.util.Log;

import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.CommanditaireObject;
import com.talvenix.guertz.tla.project.project.Defi.Tshit.TshirtObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefiObject implements Serializable {
    private String name;
    private String location;
    private String description;
    private String date;
    private String cost;
    private int event_id;
    private String cercuit_pdf;
    private String rules_pdf;
    private String horaire_pdf;
    private ArrayList<CommanditaireObject> commandit;
    private ArrayList<TshirtObject> tshirt;
    /**
     * Serializing this object also serializes every element of the three lists, so each element
     * type must itself implement Serializable.
     */
    private ArrayList<Event_Object> event_objects;

    /**
     * getInt, getString and getJSONObject throw JSONException when a key is missing or has the
     * wrong type, so an incomplete challenge aborts construction instead of leaving fields null.
     * Several JSON keys differ from the field names: challenge_id becomes event_id,
     * inscription_cost becomes cost, circuit_pdf becomes cercuit_pdf and schedule_url becomes
     * horaire_pdf.
     */
    public DefiObject(JSONObject defi) throws Exception {
        event_id = defi.getInt("challenge_id");
        name = defi.getString("name");
        location = defi.getString("location");
        description = defi.getString("description");
        date = defi.getString("date");
        cost = defi.getString("inscription_cost");
        cercuit_pdf = defi.getString("circuit_pdf");
        rules_pdf = defi.getString("rules_pdf");
        horaire_pdf = defi.getString("schedule_url");
        commandit = new ArrayList<>();
        tshirt = new ArrayList<>();
        event_objects = new ArrayList<>();
        JSONArray commandit_json = defi.getJSONObject("sponsors").getJSONArray("data");
        for (int i = 0; i < commandit_json.length(); i++) {
            commandit.add(new CommanditaireObject(commandit_json.getJSONObject(i)));
        }
        Log.e("sweatersJSON", defi.getJSONObject("sweaters").toString());
        JSONArray tshirt_json = defi.getJSONObject("sweaters").getJSONArray("data");
        for (int i = 0; i < tshirt_json.length(); i++) {
            tshirt.add(new TshirtObject(tshirt_json.getJSONObject(i)));
        }

        JSONArray event_json = defi.getJSONObject("events").getJSONArray("data");
        for (int i = 0; i < event_json.length(); i++) {
            event_objects.add(new Event_Object(event_json.getJSONObject(i)));
        }

    }

    public String getName() {
        return name;
    }

    public int getEvent_id() {
        return event_id;
    }

    public String getCercuit_pdf() {
        return cercuit_pdf;
    }

    public String getCost() {
        return cost;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getHoraire_pdf() {
        return horaire_pdf;
    }

    public String getLocation() {
        return location;
    }

    public String getRules_pdf() {
        return rules_pdf;
    }


    public ArrayList<CommanditaireObject> getCommandit() {
        return commandit;
    }

    public ArrayList<TshirtObject> getTshirt() {
        return tshirt;
    }

    public ArrayList<Event_Object> getEvent_objects() {
        return event_objects;
    }
}
