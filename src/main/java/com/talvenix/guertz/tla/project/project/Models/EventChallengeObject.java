/*
 * Holds one event of a challenge: its id, circuit type, race type and race start, all read from a
 * JSON object by the constructor.
 */
package com.talvenix.guertz.tla.project.project.Models;

import org.json.JSONObject;

public class EventChallengeObject {
    private int id;
    private String circuitType;
    private String raceStart;
    private String raceType;


    /**
     * Reads the keys event_id, circuit_type, race_type and race_start; any missing or mistyped key
     * throws, so no partly filled object is returned. PastChallengeObject builds one of these for
     * each entry of its events array.
     */
    public EventChallengeObject(JSONObject object) throws Exception {
        setId(object.getInt("event_id"));
        setCircuitType(object.getString("circuit_type"));
        setRaceType(object.getString("race_type"));
        setRaceStart(object.getString("race_start"));

    }

    public int getId() {
        return id;
    }

    public String getCircuitType() {
        return circuitType;
    }

    public String getRaceStart() {
        return raceStart;
    }

    public String getRaceType() {
        return raceType;
    }

    public void setCircuitType(String circuitType) {
        this.circuitType = circuitType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRaceStart(String raceStart) {
        this.raceStart = raceStart;
    }

    public void setRaceType(String raceType) {
        this.raceType = raceType;
    }
}
