// Stand-in for the imbryk looping ViewPager: a plain support ViewPager (it does not wrap around).
package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A pager that does not loop has no boundary pages to cache. */
	public void setBoundaryCaching(boolean flag) {
	}
}
