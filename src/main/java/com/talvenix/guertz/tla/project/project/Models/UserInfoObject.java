package com.talvenix.guertz.tla.project.project.Models;

import java.io.Serializable;

/**
 * What the sign-up screens collect before the account is created. It travels between the
 * sign-up screens as the "userInfo" extra.
 */
public class UserInfoObject implements Serializable {

    private String prenom;
    private String nom;
    private String email;
    private String password;

    public UserInfoObject(String prenom, String nom, String email, String password) {
        this.prenom = prenom;
        this.nom = nom;
        this.email = email;
        this.password = password;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getNom() {
        return nom;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
