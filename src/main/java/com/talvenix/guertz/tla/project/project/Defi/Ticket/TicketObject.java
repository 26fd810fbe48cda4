/*
 * Builds a ticket from a JSON object. The keys name, sweater_size, location, date and time are
 * required, since getString throws when a key is absent, and the constructor passes that exception
 * on.
 */
package com.talvenix.guertz.tla.project.project.Defi.Ticket;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class TicketObject implements Serializable {
    String name;
    String taille;
    String time;
    String location;
    String date;
    int cercuit_type;
    int race_tape;


    public TicketObject(JSONObject object) throws Exception {

        this.name=object.getString("name");
        this.taille=object.getString("sweater_size");
        this.location=object.getString("location");
        this.date=object.getString("date");
        this.time=object.getString("time");
        Log.d("time", "is "+time);
        // race_type and circuit_type are optional; when missing, race_tape and cercuit_type keep
        // the int default 0, so callers cannot tell an absent type from a type of 0.
        if (object.has("race_type")) {
            this.race_tape = object.getInt("race_type");
        }
        if (object.has("circuit_type")) {
            this.cercuit_type = object.getInt("circuit_type");
        }

    }

    public String getDate()
    {
        return date;
    }
    public int getCercuit_type()
    {
        return cercuit_type;
    }
    public int getRace_tape()
    {
        return race_tape;
    }

    public String getLocation(){
        return location;
    }
    public String getTaille()
    {
        return taille;
    }
    public String getTime()
    {
        return time;
    }
    public String getName() {
        return name;
    }
}
