/*
 * Holds one ranking row: position, name, photo and an optional level attached with setLevel after
 * construction. The search flag starts false and can only be raised, so an object stays flagged
 * for as long as it is reused.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Classement;

public class ParticipantObjectJeux {

    private int position;
    private String nom, photo;
    private NiveauObject level;
    private Boolean isSearchResult;

    public ParticipantObjectJeux(int position, String nom, String photo) {
        this.position = position;
        this.nom = nom;
        this.photo = photo;
        this.isSearchResult = false;
    }

    public void setIsSearchResult(){
        isSearchResult = true;
    }

    public boolean getIsSearchResult(){
        return isSearchResult;
    }

    public int getPosition() {
        return position;
    }

    public String getNom() {
        return nom;
    }

    public String getPhoto() {
        return photo;
    }

    public NiveauObject GetLevel(){
        return level;
    }

    public void setLevel(NiveauObject level){
        this.level = level;
    }

}
