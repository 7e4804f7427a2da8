/*
 * Subclasses the Zucks SDK UUID content provider, adding no behavior.
 */
package com.evtevex.android.provider;

import jp.co.zucks.rewardsdk.android.provider.ZucksUUIDContentProvider;

public class ZucksCP extends ZucksUUIDContentProvider  {

}
