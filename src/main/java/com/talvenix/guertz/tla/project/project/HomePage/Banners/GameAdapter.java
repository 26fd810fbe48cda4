/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.talvenix.guertz.tla.project.project.HomePage.Banners;

public class GameAdapter {

}
