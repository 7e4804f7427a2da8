/*
 * Supplies an action-bar item whose content is a submenu built from the menu resource given at
 * construction. Each time the submenu is about to show, it is cleared, refilled from that
 * resource, and every item is wired to this provider, whose click handler only logs the title.
 */
package com.evtevex.android.item;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.DebugToast;

public class ActionBarProvider extends ActionProvider implements
		MenuItem.OnMenuItemClickListener {
	private final static String TAG = "SimpleActionProvider";
	private Context mContext;
	private int mMenuProviderRes;

	public ActionBarProvider(Context context, int menu_provider_res) {
		super(context);
		mContext = context;
		mMenuProviderRes = menu_provider_res;
	}

	@Override
	public View onCreateActionView() {
		return null;
	}

	@Override
	public boolean onPerformDefaultAction() {
		DebugToast.d(mContext, "onPerformDefaultAction");
		DebugLog.d(TAG, "onPerformDefaultAction",
				super.onPerformDefaultAction());
		return super.onPerformDefaultAction();
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// Clearing first keeps repeated openings from stacking a second copy of the items onto the
		// first.
		subMenu.clear();

		// メニューをインフレート
		MenuInflater inflator = new MenuInflater(mContext);
		inflator.inflate(mMenuProviderRes, subMenu);

		// メニュークリックイベントのリスナを設定
		for (int i = 0; i < subMenu.size(); i++) {
			MenuItem item = subMenu.getItem(i);
			// The listener belongs to each item object, so it must be set after inflating;
			// returning false in onMenuItemClick leaves the click unconsumed, so normal menu
			// dispatch still runs.
			item.setOnMenuItemClickListener(this);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		String title = (String) item.getTitle();
		Log.d(TAG, "onMenuItemClick " + title);
		return false;
	}
}
