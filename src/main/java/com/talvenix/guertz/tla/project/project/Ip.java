package com.talvenix.guertz.tla.project.project;

/**
 * Class pour les adresse du serveur
 * Cette classe ne doit pas être éditée si vous ne savez pas à quoi servent les variables.
 */
public abstract class Ip {
    /**Adresse du server principal*/
    public static final String adresse = System.getProperty("tla.api", "http://api.portal.example/");
    /**Adresse d'un serveur local*/
    public static final String adresse2 = "http://192.168.2.24:8081/";
}
