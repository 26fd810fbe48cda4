package com.talvenix.guertz.tla.project.project.Defi.Commanditaires;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A sponsor of the challenge, shown in the carousel of DefiActivity. Serializable because it
 * travels inside DefiObject as the "defi" extra. Both keys are required.
 */
public class CommanditaireObject implements Serializable {
    String name;
    String image;

    public CommanditaireObject(JSONObject object) throws Exception {
        this.name = object.getString("name");
        this.image = object.getString("image");
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
