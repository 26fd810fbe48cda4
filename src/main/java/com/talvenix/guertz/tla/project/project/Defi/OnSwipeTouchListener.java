/*
 * Turns a fling on a view into one of four direction callbacks. onTouch passes every event to a
 * GestureDetector. The detector's listener compares the fling's start and end points and calls
 * onSwipeLeft, onSwipeRight, onSwipeTop or onSwipeBottom. These callbacks do nothing here; a
 * subclass overrides the ones it needs.
 */
package com.talvenix.guertz.tla.project.project.Defi;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;


    public OnSwipeTouchListener (Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft(){

    }

    public void onSwipeRight(){

    }

    public void onSwipeTop(){

    }

    public void onSwipeBottom(){

    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener{

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;


        /**
         * Returning true on down makes onTouch return true for ACTION_DOWN. The view then keeps
         * receiving the rest of the gesture, which the detector needs to recognise a fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * The axis with the larger movement decides the direction, and both distance and speed on
         * that axis must exceed 100. For example, dx = 150, dy = -40 and velocityX = 600 call
         * onSwipeRight, while dx = -80 fails the distance test and returns false. Any exception is
         * printed and the fling counts as unhandled.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if(Math.abs(diffX) > Math.abs(diffY)){
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD){
                        if(diffX > 0) {
                            onSwipeRight();
                        }else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }
                else if(Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD){
                    if(diffY > 0){
                        onSwipeBottom();
                    }else{
                        onSwipeTop();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();

            }

            return result;
        }
    }
}
