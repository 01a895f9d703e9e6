/*
 * Stand-in for Views of alexvasilkov's android-commons library (1.x API), which is not served by
 * Maven Central. Written from its callers in this app: typed findViewById on an activity or a view.
 */
package com.alexvasilkov.android.commons.utils;

import android.app.Activity;
import android.view.View;

public final class Views {

    private Views() {
    }

    /**
     * The view with the id in the activity's content, cast to the type the caller expects; null
     * when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int viewId) {
        return (T) activity.findViewById(viewId);
    }

    /**
     * The view with the id inside parent (parent itself included), cast to the type the caller
     * expects; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }
}
