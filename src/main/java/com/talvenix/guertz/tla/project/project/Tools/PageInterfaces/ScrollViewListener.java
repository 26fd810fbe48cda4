/*
 * Receives a ScrollViewExt's scroll changes: the new x and y, then the previous offsets.
 */
package com.talvenix.guertz.tla.project.project.Tools.PageInterfaces;

import com.talvenix.guertz.tla.project.project.Tools.CustomViews.ScrollViewExt;

public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
