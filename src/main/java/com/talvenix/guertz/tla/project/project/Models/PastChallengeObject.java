/*
 * Represents a past challenge read from JSON: id, name, date and the list of its events. The
 * constructor walks the array at events.data and turns each element into an EventChallengeObject,
 * appending it in array order through setEventChallengeObjects.
 */
package com.talvenix.guertz.tla.project.project.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PastChallengeObject {

    private int id;
    private String date;
    private String name;
    private List<EventChallengeObject> eventChallengeObjects;


    /**
     * The list must exist before the loop because setEventChallengeObjects adds to it. An
     * events.data array of three objects yields three events in the same order; an empty array
     * yields an empty list, while a missing events or data key throws.
     */
    public PastChallengeObject(JSONObject object) throws Exception {
        setId(object.getInt("challenge_id"));
        setName(object.getString("name"));
        setDate(object.getString("date"));
        eventChallengeObjects= new ArrayList<>();
        for(int i=0;i<object.getJSONObject("events").getJSONArray("data").length();i++) {
            setEventChallengeObjects(new EventChallengeObject(object.getJSONObject("events").getJSONArray("data").getJSONObject(i)));

        }
    }

    public int getId() {
        return id;
    }

    public List<EventChallengeObject> getEventChallengeObjects() {
        return eventChallengeObjects;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Despite the name, this appends one event and never replaces the list.
     */
    public void setEventChallengeObjects(EventChallengeObject eventChallengeObject) {
        eventChallengeObjects.add(eventChallengeObject);
    }

    public void setName(String name) {
        this.name = name;
    }
}
