/*
 * Shows or toggles the soft keyboard through the system InputMethodManager.
 */
package com.talvenix.guertz.tla.project.project.Tools.ScreenTools;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Keyboard {

    public static void toggle(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // isActive picks the branch, and the two calls pass HIDE_IMPLICIT_ONLY in different
        // argument positions of toggleSoftInput.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void show(Context context,EditText editText) {
        // Focus comes before showSoftInput, which acts on the focused view; the selection then
        // puts the cursor after the last character.
        editText.requestFocus();
        editText.setSelection(editText.length());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
