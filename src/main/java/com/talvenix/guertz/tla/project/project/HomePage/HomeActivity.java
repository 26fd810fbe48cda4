package com.talvenix.guertz.tla.project.project.HomePage;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//Page d'accueil (Découvrir)
public class HomeActivity extends AppCompatActivity {

    //Lien de la page suivante des réalisations (vide = aucune)
    public static String nextPage_url = "";
    //Vrai lorsque la liste montre une catégorie
    public static boolean categories;
    //Liste des réalisations, remplie aussi par CategorieAdapter
    public static RecyclerView realisations;
    //Barre de niveau, non nulle une fois affichée
    public static View levelBar;
}
