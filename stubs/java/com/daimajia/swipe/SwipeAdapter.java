// Stand-in for the daimajia swipe-layout library's adapter: a BaseAdapter that keeps the swipe mode it is given.
package com.daimajia.swipe;

import android.widget.BaseAdapter;

public abstract class SwipeAdapter extends BaseAdapter {

	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Single;

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}
}
