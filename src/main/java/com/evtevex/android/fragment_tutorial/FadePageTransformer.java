/*
 * Fades ViewPager pages by their offset from the center. Alpha is 1 at position 0, drops linearly
 * to 0 at -1 and at 1, and is 0 beyond.
 */
package com.evtevex.android.fragment_tutorial;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer {
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void transformPage(View view, float position) {
        // 表示範囲外のページは透明にする
        float alpha = 0;
        // Position -0.25 gives 0.75, position 0.5 gives 0.5, and position -1 keeps the default 0.
        if(-1 < position && position < 0) {
            //左にスワイプ時
            alpha = position + 1;

        } else if( 0 <= position && position <= 1) {
            //右にスワイプ時
            alpha = 1 - position;
        }
        view.setAlpha(alpha);
    }
}
