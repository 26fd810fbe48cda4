/*
 * Holds one entry from a challenge's events array: an id, the start time as a raw string, and race
 * and circuit type read as ints. A missing key, or a non-integer value for an int field, makes the
 * constructor throw.
 */
package com.talvenix.guertz.tla.project.project.Defi;

import java.io.Serializable;

import org.json.JSONObject;

public class Event_Object implements Serializable {
    int id;
    int race;
    int cercuittype;
    String time;

    public Event_Object(JSONObject event) throws Exception {
        id = event.getInt("event_id");
        time = event.getString("race_start");
        race = event.getInt("race_type");
        cercuittype = event.getInt("circuit_type");
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public int getCercuittype() {
        return cercuittype;
    }

    public int getRace() {
        return race;
    }
}
