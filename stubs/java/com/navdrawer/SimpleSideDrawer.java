// Stand-in for the SimpleSideDrawer library, which is not served here: a small right-hand drawer laid over
// the activity's content (android.R.id.content), hidden until toggleRightDrawer() opens it.
package com.navdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

    private final Activity activity;
    private FrameLayout rightDrawer;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    public void setRightBehindContentView(int layoutResId) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        rightDrawer = new FrameLayout(activity);
        rightDrawer.setBackgroundColor(Color.WHITE);
        // Touches on the open drawer do not fall through to the content below.
        rightDrawer.setClickable(true);
        rightDrawer.setVisibility(View.GONE);
        LayoutInflater.from(activity).inflate(layoutResId, rightDrawer, true);
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
        content.addView(rightDrawer, new FrameLayout.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void toggleRightDrawer() {
        // Shows or hides at once; the library slides the drawer in and out.
        rightDrawer.setVisibility(rightDrawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
