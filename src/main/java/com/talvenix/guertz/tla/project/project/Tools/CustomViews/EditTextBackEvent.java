/*
 * An EditText that, on release of the Back key before the input method handles it, passes itself
 * and its current text to a registered listener.
 */
package com.talvenix.guertz.tla.project.project.Tools.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.EditTextImeBackListener;

public class EditTextBackEvent extends EditText {

    private EditTextImeBackListener mOnImeBack;

    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP triggers the listener, so one press notifies it once; the event is then
        // passed to dispatchKeyEvent, and that result is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            eventDispatcher();

        return super.dispatchKeyEvent(event);
    }

    public void eventDispatcher() {
        // With no listener registered, nothing happens.
        if (mOnImeBack != null) mOnImeBack.onImeBack(this, this.getText().toString());
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }
}
