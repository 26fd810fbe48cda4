/*
 * Full-screen image gallery. It reads the "images" URL list and the "clicked" index from the
 * starting intent and shows the images in a cover-flow ViewPager through ImagesAdapter, opened at
 * the tapped image. Touches reach a GestureDetector from both the pager's touch listener and
 * onTouchEvent. Flings are sorted by direction: upward closes with finishFromInBottom, downward
 * with finishFromInTop, and horizontal ones are consumed and left to the pager.
 */
package com.talvenix.guertz.tla.project.project.InformationProjet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.ArrayList;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class ImageZoomedActivity extends Activity {

    public class MyGestureController extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Returns true for the four directions so the fling counts as handled; only a 0 from
            // getSlope returns false.
            switch (getSlope(event1.getX(), event1.getY(), event2.getX(), event2.getY())) {
                case 1:
                    PageStarter.finishFromInBottom(ImageZoomedActivity.this);
                    return true;
                case 2:
                    return true;
                case 3:
                    PageStarter.finishFromInTop(ImageZoomedActivity.this);
                    return true;
                case 4:
                    return true;
                default:
                    return false;
            }
        }

        private int getSlope(float x1, float y1, float x2, float y2) {
            // y is flipped because screen y grows downward, so 90° means upward. Dragging from
            // (100,500) to (100,200) gives atan2(300,0) = 90°, which is up (1); dragging from
            // (100,300) to (400,300) gives 0°, which is right (4).
            Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
            if (angle > 45 && angle <= 135)
                // top
                return 1;
            // 135° itself is already taken by the upward test. Exactly ±180° and exactly -45°
            // match no test and give 0.
            if (angle >= 135 && angle < 180 || angle < -135 && angle > -180)
                // left
                return 2;
            if (angle < -45 && angle >= -135)
                // down
                return 3;
            if (angle > -45 && angle <= 45)
                // right
                return 4;
            return 0;
        }
    }

    private GestureDetector mDetector;

    private Integer currentItem;

    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_zoomed);

        // Created before initImages because the pager's touch listener uses it.
        mDetector = new GestureDetector(ImageZoomedActivity.this, new MyGestureController());

        // initImages calls size() on this list, so the intent must carry "images".
        images = getIntent().getStringArrayListExtra("images");

        currentItem = getIntent().getIntExtra("clicked", 0);

        initImages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's verdict is ignored; the default handling always decides the return value.
        mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void initImages() {
        PagerContainer container = (PagerContainer) findViewById(R.id.pager_container);
        final ViewPager pager = container.getViewPager();
        ImagesAdapter adapter = new ImagesAdapter(this, images);

        pager.setAdapter(adapter);

        // Keeps every page alive so the neighbouring covers stay drawn; memory use grows with the
        // number of images.
        pager.setOffscreenPageLimit(images.size());
        pager.setClipChildren(false);

        // Set after setAdapter. With no "clicked" extra, the gallery opens on the first image.
        pager.setCurrentItem(currentItem);

        new CoverFlow.Builder()
                .with(pager)
                .scale(0.3f)
                .pagerMargin(15f)
                .spaceSize(0f)
                .build();

        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // Returning false lets the pager still scroll while the detector watches the same
                // events.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Called right after finish so that this exit slides downward.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

}
