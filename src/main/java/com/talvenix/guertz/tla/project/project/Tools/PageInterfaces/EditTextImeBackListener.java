package com.talvenix.guertz.tla.project.project.Tools.PageInterfaces;

import com.talvenix.guertz.tla.project.project.Tools.CustomViews.EditTextBackEvent;

/**
 * To manage when the user use the back button while the keyboard is shown.
 */
public interface EditTextImeBackListener{
    /**
     * Receives the field that raised the event and a text value passed with it.
     */
    void onImeBack(EditTextBackEvent ctrl, String text);
}
