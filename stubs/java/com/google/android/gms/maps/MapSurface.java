// Part of the com.google.android.gms.maps stand-in: the map's view, a plain background with one round
// tappable view per marker, placed by its position in the current camera (a flat projection, 256 dp per 360
// degrees at zoom 0). A tap calls the map's marker click listener with that Marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

final class MapSurface extends FrameLayout {

    private final GoogleMap map;
    private final float density;
    private final int markerSize;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
        markerSize = Math.round(24 * density);
        setBackgroundColor(0xFFE8E4DA);
    }

    /** Rebuilds one view per marker and lays them out again. */
    void sync() {
        removeAllViews();
        for (final Marker marker : map.markers) {
            View dot = new View(getContext());
            ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            shape.getPaint().setColor(0xFFD32F2F);
            dot.setBackground(shape);
            dot.setTag(marker);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.markerTapped(marker);
                }
            });
            addView(dot, new LayoutParams(markerSize, markerSize));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        map.applyPendingBounds(width, height, density);
        double world = 256 * density * Math.pow(2, map.zoom);
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            Marker marker = (Marker) dot.getTag();
            int x = (int) Math.round(width / 2.0 + (marker.getPosition().longitude - map.center.longitude) / 360.0 * world);
            int y = (int) Math.round(height / 2.0 - (marker.getPosition().latitude - map.center.latitude) / 360.0 * world);
            dot.layout(x - markerSize / 2, y - markerSize / 2, x + markerSize / 2, y + markerSize / 2);
        }
    }
}
