package com.talvenix.guertz.tla.project.project.Tools.TextHelper;

import android.text.SpannableString;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

// ########################################################
// Ermöglicht (bei foto über 2 zeuen, text neben foto fließen lassen)
// ########################################################
public class FlowTextHelper {

    // ###
    // Feld
    // ###


    // Check on RunTime if needed Class available
    private static boolean mNewClassAvailable;
    static {
        try {
            // The nested class is named with $, as Class.forName expects; if it is not found,
            // tryFlowText does nothing.
            Class.forName("android.text.style.LeadingMarginSpan$LeadingMarginSpan2");
            mNewClassAvailable = true;
        }
        catch(Exception e) {
            mNewClassAvailable = false;
        }
    }


    // ###
    // Method
    // ###
    public static void tryFlowText(String aText, View aTextLayoutContainer, TextView mTextView, Display mDisplay, int indentMargin) {

        if(!mNewClassAvailable) { return; }

        // Compute first line width and number of lines for the desired indentation
        aTextLayoutContainer.measure(mDisplay.getWidth(), mDisplay.getHeight());
        int height = aTextLayoutContainer.getMeasuredHeight();
        int indentWidth = aTextLayoutContainer.getMeasuredWidth() + indentMargin;
        mTextView.measure(indentWidth, height);
        // Number of lines beside the image, rounded: a height of 200 minus 20 padding, divided by
        // 40 px text, is 4.5, which gives 5.
        int linesCount = (int)Math.round((height - mTextView.getTotalPaddingTop()) / mTextView.getPaint().getTextSize());



        // Set text view content as a text with spannable
        SpannableString spannableString = new SpannableString(aText);
        spannableString.setSpan(
                new MyLeadingMarginSpan2(linesCount, indentWidth),
                0,
                spannableString.length(),
                0);
        mTextView.setText(spannableString);

        // Clear the RIGHT_OF rule of the text view
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mTextView.getLayoutParams();
        // The text is no longer placed right of the image; the span's leading margin keeps the
        // first lines clear of it.
        mLayoutParams.getRules()[RelativeLayout.RIGHT_OF] = 0;
    }
}
