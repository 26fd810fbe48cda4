package com.talvenix.guertz.tla.project.project;

import android.app.Application;

import com.talvenix.guertz.tla.project.project.Articles.ArticleObject;
import com.talvenix.guertz.tla.project.project.Defi.Classement.EventObject;
import com.talvenix.guertz.tla.project.project.Defi.Classement.ParticipantObject;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.CommanditaireObject;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.PackagesObject;
import com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.Taille.TailleObject;
import com.talvenix.guertz.tla.project.project.HomePage.Banners.BannersObject;
import com.talvenix.guertz.tla.project.project.HomePage.Categories.CategorieObject;
import com.talvenix.guertz.tla.project.project.HomePage.Realisation.RealisationObject;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.NiveauObject;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.ParticipantObjectJeux;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.TypeObject;
import com.talvenix.guertz.tla.project.project.Jeu.NewsFeed.Pictures.PicturePostObject;
import com.talvenix.guertz.tla.project.project.Models.BranchObject;
import com.talvenix.guertz.tla.project.project.Models.FullProjectObject;
import com.talvenix.guertz.tla.project.project.Models.PastChallengeObject;
import com.talvenix.guertz.tla.project.project.Models.ProjectObject;
import com.talvenix.guertz.tla.project.project.Notification.NotificationObject;

import java.util.ArrayList;

/**
 * Classe main du project
 * /!\/!\ Attention/!\/!\
 * N'ajoutez pas de constante ici puisque nous avons déjà la class 'Ip'
 */
public class ApplicationClass extends Application {
    /**ArrayList of the banners*/
    public ArrayList<BannersObject> banners = new ArrayList<>();
    /**ArrayList of the categories*/
    public ArrayList<CategorieObject> categories = new ArrayList<>();
    /**ArrayList of the locations of the projects*/
    public ArrayList<ProjectObject> locationsProjects = new ArrayList<>();
    /**ArrayList of the realisations*/
    public ArrayList<RealisationObject> realisations = new ArrayList<>();
    /**ArrayList of the realisation or the article article*/
    public ArrayList<ArticleObject> article = new ArrayList<>();
    /**ArrayList of the FullProject*/
    public ArrayList<FullProjectObject> fullProjectObjects = new ArrayList<>();
    /**ArrayList of the sponsors of the team*/
    public ArrayList<CommanditaireObject> commanditaire = new ArrayList<>();
    /**ArrayList of the years of the different challenge*/
    public ArrayList<Integer> years = new ArrayList<>();
    /**ArrayList of the participant of the challlenge*/
    public ArrayList<ParticipantObject> participants = new ArrayList<>();
    /**ArrayList used only to search data from the ArrayList -> participants*/
    public ArrayList<ParticipantObject> searchResult = new ArrayList<>();
    /**ArrayList of the events of the different selected challenge*/
    public ArrayList<EventObject> events = new ArrayList<>();
    /**ArrayList of the challenge to come*/
    public ArrayList<EventObject> curentEvents = new ArrayList<>();
    /**ArrayList of the branch of the organisation*/
    public ArrayList<BranchObject> branches = new ArrayList<>();
    /**ArrayList of the post published by the user*/
    public ArrayList<PicturePostObject> post = new ArrayList<>();
    /**ArrayList of the size of the teeShirt*/
    public ArrayList<TailleObject> taille = new ArrayList<>();
    /**ArrayList of the participant of the connexion */
    public ArrayList<ParticipantObjectJeux> participantsJeux = new ArrayList<>();
    /**ArrayList used only when we search by creating a filter from the first ArrayList of the participant -> participantJeux*/
    public ArrayList<ParticipantObjectJeux> searchResultJeux = new ArrayList<>();
    /**ArrayList of the levels for the connexion*/
    public ArrayList<NiveauObject> JeuxLevels = new ArrayList<>();
    /**ArrayList of the filtered projects on the homePage*/
    public ArrayList<RealisationObject> filter = new ArrayList<>();
    /**ArrayList of the packages*/
    public ArrayList<PackagesObject> packages = new ArrayList<>();
    /**ArrayList of the notifications*/
    public ArrayList<NotificationObject> notifications = new ArrayList<>();
    /**Sponsor message*/
    public String messageCommandite = "";
    /**ArrayList of the past challenges*/
    public ArrayList<PastChallengeObject> pastChallenges = new ArrayList<>();
    /**
     * Unlike the lists above, this stays null until something assigns it, so readers must handle
     * null. All fields here last as long as the app process, since Android creates one Application
     * instance per process before any activity. Their contents are lost when the process is killed
     * and must be loaded again.
     */
    public TypeObject type;               //type of live

    /**
     * Constructeur remplissant la liste des tailles de t-shirt
     */
    public ApplicationClass(){
        // The six sizes are added smallest first, so index 0 is X-Small and index 5 is XX-Large;
        // any lookup by position relies on this order. Each entry starts with the flag false. This
        // is the only list filled up front; the others start empty, never null. The constructor
        // runs once per process, so these entries are added exactly once, and adding the same
        // sizes anywhere else would duplicate them.
        taille.add(new TailleObject("X-Small",false));
        taille.add(new TailleObject("Small",false));
        taille.add(new TailleObject("Medium",false));
        taille.add(new TailleObject("Large",false));
        taille.add(new TailleObject("X-Large",false));
        taille.add(new TailleObject("XX-Large",false));
    }
}
