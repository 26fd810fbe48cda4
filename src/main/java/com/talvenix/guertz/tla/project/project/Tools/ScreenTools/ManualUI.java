package com.talvenix.guertz.tla.project.project.Tools.ScreenTools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds a page by hand: views are placed at absolute positions given in units of a design frame
 * (375 x 667) and scaled to the device with rw/rh. setManualView makes the page a scroll view
 * holding one free-placement container; addView puts views in it.
 */
public class ManualUI {

    public static final int DESIGN_WIDTH = 375;
    public static final int DESIGN_HEIGHT = 667;

    // prettyDate formats: month first "Mars 05, 2024", day first "05 Mars 2024"
    public static final int MMM_DD_YYYY = 0;
    public static final int DD_MXM_YYYY = 1;

    private static final String[] MOIS = {"Janvier", "Février", "Mars", "Avril", "Mai", "Juin",
            "Juillet", "Août", "Septembre", "Octobre", "Novembre", "Décembre"};

    private Activity activity;
    private float designWidth = DESIGN_WIDTH;
    private float designHeight = DESIGN_HEIGHT;
    private ScrollView overScrollView;
    private RelativeLayout view;
    private View lastElement;

    public ManualUI(Activity activity) {
        this.activity = activity;
    }

    public void setDesignSize(float width, float height) {
        designWidth = width;
        designHeight = height;
    }

    /**
     * Makes the page's content a scroll view of width x height px holding the container.
     */
    public void setManualView(int width, int height) {
        overScrollView = new ScrollView(activity);
        view = new RelativeLayout(activity);
        overScrollView.addView(view, new ViewGroup.LayoutParams(width, height));
        activity.setContentView(overScrollView, new ViewGroup.LayoutParams(width, height));
    }

    public void setBackgroundColor(int color) {
        overScrollView.setBackgroundColor(color);
    }

    // design units to px
    public float rw(float width) {
        return width * getDeviceWidth(activity) / designWidth;
    }

    public float rh(float height) {
        return height * activity.getResources().getDisplayMetrics().heightPixels / designHeight;
    }

    /**
     * Sets the size and the position (px) at once, so getX/getY and the LayoutParams can be read
     * right after.
     */
    public void setPosition(View v, float x, float y, float width, float height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            v.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) height));
        } else {
            params.width = (int) width;
            params.height = (int) height;
            v.setLayoutParams(params);
        }
        v.setX(x);
        v.setY(y);
    }

    public void setFont(TextView textView, String name) {
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + name + ".ttf"));
    }

    public void addView(View v) {
        view.addView(v);
        lastElement = v;
    }

    public float maxX(View v) {
        return v.getX() + v.getLayoutParams().width;
    }

    public float maxY(View v) {
        return v.getY() + v.getLayoutParams().height;
    }

    /**
     * Bottom edge of the last added view, 0 before any.
     */
    public float getLastElementY() {
        return lastElement == null ? 0 : maxY(lastElement);
    }

    /**
     * Adds a plain line (a rule) of the given colour.
     */
    public void createHR(float x, float y, float width, float height, int color) {
        View hr = new View(activity);
        hr.setBackgroundColor(color);
        setPosition(hr, x, y, width, height);
        addView(hr);
    }

    public Activity getAppReference() {
        return activity;
    }

    public View getOverScrollView() {
        return overScrollView;
    }

    /**
     * Runs step every delay ms on the UI thread until steps runs are done (done counts those
     * already run), then end.
     */
    public void animatepost(final int steps, final int delay, final int done, final Runnable step, final Runnable end) {
        if (done >= steps) {
            end.run();
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                step.run();
                animatepost(steps, delay, done + 1, step, end);
            }
        }, delay);
    }

    // ####
    // Static
    // ####

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width (px) of the text on one line, padding included.
     */
    private static float textWidth(TextView textView) {
        return textView.getPaint().measureText(textView.getText().toString())
                + textView.getPaddingLeft() + textView.getPaddingRight();
    }

    /**
     * Sets the view's width to that of its text on one line.
     */
    public static void staticSizeToFitWidth(TextView textView) {
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = (int) Math.ceil(textWidth(textView));
        textView.setLayoutParams(params);
    }

    /**
     * True when the text on one line fits the screen width with the view's left offset kept as a
     * margin on both sides.
     */
    public static boolean doesSizeFit(TextView textView) {
        return textWidth(textView) <= getDeviceWidth(textView.getContext()) - 2 * textView.getX();
    }

    /**
     * Lowers the text size one px at a time until the text fits (see doesSizeFit); a view given a
     * fixed width follows its text.
     */
    public static void adjustFontSizeToFitWidth(TextView textView) {
        while (!doesSizeFit(textView) && textView.getTextSize() > 1)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 1);

        if (textView.getLayoutParams() != null && textView.getLayoutParams().width > 0)
            staticSizeToFitWidth(textView);
    }

    /**
     * "2024-03-05" (dateOnly) or "2024-03-05 14:30:00" as "Mars 05, 2024" (MMM_DD_YYYY) or
     * "05 Mars 2024" (DD_MXM_YYYY). A date that does not parse is returned as given.
     */
    public static String prettyDate(String date, boolean dateOnly, int format) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss", Locale.CANADA_FRENCH).parse(date));
        } catch (Exception e) {
            return date;
        }
        String day = String.format(Locale.CANADA_FRENCH, "%02d", calendar.get(Calendar.DAY_OF_MONTH));
        String month = MOIS[calendar.get(Calendar.MONTH)];
        int year = calendar.get(Calendar.YEAR);

        if (format == MMM_DD_YYYY)
            return month + " " + day + ", " + year;
        return day + " " + month + " " + year;
    }
}
