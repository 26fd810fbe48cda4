/*
 * Applies Ubuntu typefaces to Android text widgets, loading each one through Fonts. Two recursive
 * methods walk a whole view tree depth first and set bold on the leaves they reach. The varargs
 * methods set one weight on exactly the views passed in. Every loop pass calls Fonts again, so
 * each view gets its own freshly loaded Typeface.
 */
package com.talvenix.guertz.tla.project.project.Tools.Fonts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import uk.co.deanwild.flowtextview.FlowTextView;

public class ModifyFonts {

    /**
     * A ViewGroup is never styled itself; only its children are visited, so a TextView subclass
     * that is also a ViewGroup is skipped. Buttons and EditTexts are TextView subclasses, so they
     * are styled.
     */
    public static void ChangeFontTextViewsUbuntuBold(Context context, View item) {
        // An exception is caught inside the call where it arises, so it ends only that call and
        // the parent's loop goes on to the next sibling.
        try {
            if (item instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) item;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    ChangeFontTextViewsUbuntuBold(context, child);
                }
            } else if (item instanceof TextView) {
                ((TextView) item).setTypeface(Fonts.UbuntuBold(context));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Walks the tree in the same order and with the same exception handling as the bold TextView
     * walk, setting bold on each leaf that passes the TextView check.
     */
    public static void ChangeFontEditTextUbuntuBold(Context context, View item) {
        try {
            if (item instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) item;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    ChangeFontEditTextUbuntuBold(context, child);
                }
            } else if (item instanceof TextView) {
                ((EditText) item).setTypeface(Fonts.UbuntuBold(context));
            }
        } catch (Exception e) {
        }
    }

    /**
     * With no arguments the loop does nothing; a null entry in the array throws
     * NullPointerException.
     */
    public static void SetRegularToTextViews(Context context, TextView... listOfTextViews) {
        for (TextView tv : listOfTextViews) {
            tv.setTypeface(Fonts.UbuntuRegular(context));
        }
    }

    public static void SetRegularToEditText(Context context, EditText... listOfEditText) {
        for (EditText ed : listOfEditText) {
            ed.setTypeface(Fonts.UbuntuRegular(context));
        }
    }

    public static void SetRegularToToggleButton(Context context, ToggleButton... listOfTggBtn) {
        for (ToggleButton btn : listOfTggBtn) {
            btn.setTypeface(Fonts.UbuntuRegular(context));
        }
    }

    public static void SetRegularToButton(Context context, Button... listOfBtn) {
        for (Button btn : listOfBtn) {
            btn.setTypeface(Fonts.UbuntuRegular(context));
        }
    }

    public static void SetLightToButton(Context context, Button... listOfBtn) {
        for (Button btn : listOfBtn) {
            btn.setTypeface(Fonts.UbuntuLight(context));
        }
    }

    public static void SetMediumToTextViews(Context context, TextView... listOfTextViews) {
        for (TextView tv : listOfTextViews) {
            tv.setTypeface(Fonts.UbuntuMedium(context));
        }
    }

    /**
     * Tints each field's background drawable white with SRC_ATOP, keeping the drawable's shape but
     * replacing its colour; the Context argument is not used.
     */
    public static void setTextViewColor(Context context, EditText... listOfEditText) {
        for (EditText tv : listOfEditText) {
            tv.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Sets the medium weight first, then tints the same fields white, so every field passed in
     * gets both effects.
     */
    public static void SetMediumToEditTexts(Context context, EditText... listOfTextViews) {
        for (EditText et : listOfTextViews) {
            et.setTypeface(Fonts.UbuntuMedium(context));
        }
        setTextViewColor(context,listOfTextViews);
    }

    public static void SetLightToTextViews(Context context, TextView... listOfTextViews) {
        for (TextView tv : listOfTextViews) {
            tv.setTypeface(Fonts.UbuntuLight(context));
        }
    }

    public static void SetLightToFlowTextViews(Context context, FlowTextView... listOfTextViews) {
        for (FlowTextView tv : listOfTextViews) {
            tv.setTypeface(Fonts.UbuntuLight(context));
        }
    }

    public static void SetLightToEditTexts(Context context, EditText... listOfTextViews) {
        for (EditText et : listOfTextViews) {
            et.setTypeface(Fonts.UbuntuLight(context));
        }
    }

    public static void SetBoldToTextViews(Context context, TextView... listOfTextViews) {
        for (TextView tv : listOfTextViews) {
            tv.setTypeface(Fonts.UbuntuBold(context));
        }
    }

    public static void SetBoldToButtons(Context context, Button... listOfTextViews) {
        for (Button btn : listOfTextViews) {
            btn.setTypeface(Fonts.UbuntuBold(context));
        }
    }
}
