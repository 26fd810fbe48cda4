package com.talvenix.guertz.tla.project.project.Tools.PageInterfaces;

import android.view.View;

/**
 * Contract each page implements: set fonts, set clicks and fill data, with one shared click
 * handler.
 */
public interface PageUtility {

    //It handle all of the onClick for the view of the page instance.
    void onClick(View view);

    //It fill up the page with the data.
    void fillPage();

    //It set the font for all of the tags in the page.
    void setFonts();

    //It set up the click listeners of the page.
    void setClicks();
}
