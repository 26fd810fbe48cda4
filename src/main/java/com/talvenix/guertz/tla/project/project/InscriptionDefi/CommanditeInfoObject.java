/*
 * Holds a sponsor's contact details (name, company, email, phone) and the chosen payment option.
 * It is serializable so it can travel as an Intent extra from the contact form through
 * MessageActivity to the sponsorship selection screen.
 */
package com.talvenix.guertz.tla.project.project.InscriptionDefi;

import java.io.Serializable;

public class CommanditeInfoObject implements Serializable {
    String nom , compagnie , courriel , num , paie , paiement;

    /**
     * Package-private, so only classes in this package can build one. The payment value comes from
     * the "choix" extra of the contact form.
     */
    CommanditeInfoObject(String nom , String compagnie , String courriel , String num , String paiement)
    {
        this.nom = nom;
        this.courriel = courriel;
        this.compagnie = compagnie;
        this.num = num;
        this.paiement = paiement;
    }

    public String getCompagnie() {
        return compagnie;
    }

    public String getCourriel() {
        return courriel;
    }

    public String getNom() {
        return nom;
    }

    public String getNum() {
        return num;
    }

    public void setPaiement(String paiement) {
        this.paiement = paiement;
    }

    public String getPaiement() {
        return paiement;
    }

    public void setCompagnie(String compagnie) {
        this.compagnie = compagnie;
    }

    public void setCourriel(String courriel) {
        this.courriel = courriel;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
