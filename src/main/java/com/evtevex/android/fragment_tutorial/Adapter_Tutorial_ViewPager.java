/*
 * Supplies the five tutorial pages to a ViewPager. getItem creates a new page fragment for
 * positions 0 through 4, and FragmentPagerAdapter keeps and reuses them through the
 * FragmentManager. findFragmentByPosition goes through instantiateItem, so it returns the fragment
 * already held for a position, or creates one via getItem.
 */
package com.evtevex.android.fragment_tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class Adapter_Tutorial_ViewPager extends FragmentPagerAdapter {
	
	public Adapter_Tutorial_ViewPager(final FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(final int position) {
		// Positions outside 0–4 fall through the switch and return null; getCount keeps the pager
		// inside that range.
		Fragment newFragment = null;
 
 		// ページ位置に対応するチュートリアル画面を返す
        switch(position) {
            case 0:
            	
                newFragment = new Fragment_Tutorial_01();
                break;
                
            case 1:
            	
            	newFragment = new Fragment_Tutorial_02();
                break;
            
            case 2:
            	
            	newFragment = new Fragment_Tutorial_03();
                break;
                
            case 3:
            	
            	newFragment = new Fragment_Tutorial_04();
                break;
            
            case 4:
            	
            	newFragment = new Fragment_Tutorial_05();
                break;
        }
        
		return newFragment;
	}
 
	@Override
	public int getCount() {
		// Must match the number of cases in getItem; raising it alone would make new positions
		// yield null.
		return 5;
	}
	
	public Fragment findFragmentByPosition(ViewPager viewPager, int position) {
	    // The pager should be the one this adapter drives, since FragmentPagerAdapter looks up
	    // existing fragments by a tag built from its container id and position.
	    return (Fragment) instantiateItem(viewPager, position);
	}
}
