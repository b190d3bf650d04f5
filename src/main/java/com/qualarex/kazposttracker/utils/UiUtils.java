/*
 * Loads the track refresh animation as its own mutable copy, so starting or stopping it does not
 * change other drawables loaded from the same resource.
 */
package com.qualarex.kazposttracker.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;

import com.qualarex.kazposttracker.R;

public class UiUtils {

    public static AnimationDrawable getRefreshDrawable(Context context) {
        AnimationDrawable refreshDrawable =
                (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.anim_track_refresh);
        return (AnimationDrawable) refreshDrawable.getConstantState().newDrawable().mutate();
    }
}
