/*
 * Holds one size label and whether it is currently selected; the selected flag is the only mutable
 * part, set through setIsClicked and read by isClicked.
 */
package com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.Taille;

import java.io.Serializable;

public class TailleObject implements Serializable {
    String taille;
    boolean value;
    public TailleObject(String taille, boolean value)
    {
        this.taille=taille;
        this.value=value;
    }

    public String getTaille()
    {
        return taille;
    }
    public void setIsClicked(boolean click)
    {

        value=click;

    }

    public boolean isClicked() {
        return value;
    }
}
