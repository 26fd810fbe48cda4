/*
 * Bundles five strings given for a course registration: type, route, jersey size, length and
 * place, set only through the constructor.
 */
package com.talvenix.guertz.tla.project.project.Models;

public class InscriptionCourseObject {

    private String type;
    private String parcours;
    private String grandeurChandaille;
    private String longueur;
    private String lieux;

    public InscriptionCourseObject(String type, String parcours, String grandeurChandaille, String longueur, String lieux) {
        this.type = type;
        this.parcours = parcours;
        this.grandeurChandaille = grandeurChandaille;
        this.longueur = longueur;
        this.lieux = lieux;
    }

}
