package com.talvenix.guertz.tla.project.project.HomePage.Realisation;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Model class of the  information necessary to show a realisation in the list of realisations
 */

public class RealisationObject implements Serializable {

    String image;
    String ville;
    String titre;
    /**
     * Used to drop duplicates in CategorieAdapter and to find the project in the cache on click.
     */
    int idProject;

    /**
     * Constuctor of the realisationObject
     * @param data
     * @throws Exception
     */

    public RealisationObject(JSONObject data) throws Exception {
            // All four keys are required. A missing key or a non-integer project_id throws, and
            // the caller stops adding items at that one.
            titre = data.getString("title");
            idProject = data.getInt("project_id");
            ville = data.getString("city");
            image = data.getString("image");
    }

    public String getImage(){
        return image;
    }

    public int getIdProject(){
        return idProject;
    }

    public String getTitre(){
        return titre;
    }

    public String getVille(){
        return ville;
    }


}
