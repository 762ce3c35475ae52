/*
 * Hosts four tab pages in one container. Each page fragment is created on first visit and
 * afterwards only hidden and shown. Tab views, fragment slots and fragment tags share one index
 * from 0 to 3, which newPage() also follows. Intents and location broadcasts are fanned out to the
 * pages through dispatch(). Pages are paused and resumed by hand with onRealPause and
 * onRealResume, since hiding a fragment does not change its lifecycle state.
 */
package com.ixvitia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.fragment.BaseFragment;
import com.ixvitia.app.fragment.DataFragment;
import com.ixvitia.app.fragment.PartTimeFragment;
import com.ixvitia.app.fragment.PracticeFragment;
import com.ixvitia.app.fragment.QuestionListFragment;
import com.ixvitia.app.fragment.UserFragment;
import com.ixvitia.schoolunionpurchase.R;
import com.zaldavex.library.activity.BaseActivity;

/**
 * 主界面：兼职(0)、实习(1)、问答(2)、我的(3) 四个页面
 */
public class MainActivity extends BaseActivity implements BaseFragment.OnActionListener {

	/**
	 * Index i is both the page number and the tag suffix "page"+i, so this order must match
	 * newPage().
	 */
	private static final int[] TABS = {R.id.tab_parttime, R.id.tab_practice, R.id.tab_qa, R.id.tab_user};

	private final BaseFragment[] fragments = new BaseFragment[TABS.length];

	/**
	 * -1 until the first showPage(), so that first call never returns early.
	 */
	private int page = -1;

	private final BroadcastReceiver locReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dispatch(intent);
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void init() {
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fragments.length; i++) {
			// After recreation the framework has restored the added pages, so they are found by
			// tag instead of being added twice. Pages never shown stay null.
			fragments[i] = (BaseFragment) fm.findFragmentByTag("page" + i);
		}
		// A data fragment with no view, added once; checkUpdate runs only when it was just
		// created, not after recreation.
		if (fm.findFragmentByTag("data") == null) {
			DataFragment data = new DataFragment();
			fm.beginTransaction().add(data, "data").commit();
			data.checkUpdate(this);
		}
		findViewById(R.id.newmsg).setVisibility(
				LocalCache.getInstance(this).getNewMsgStatus() ? View.VISIBLE : View.INVISIBLE);
		// Registered here and removed in onDestroy; each location broadcast is forwarded to every
		// added page.
		registerReceiver(locReceiver, new IntentFilter(Constants.INTENT_LOC_CHANGED));
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return the newest intent.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(locReceiver);
		super.onDestroy();
	}

	private void handleIntent(Intent intent) {
		// 推送打开兼职页
		boolean fromPush = intent.getBooleanExtra("PUSH", false);
		// A push opens page 0. Otherwise a "type" extra selects the page, defaulting to the
		// current page, or to 0 on first start.
		showPage(fromPush ? 0 : intent.getIntExtra("type", page < 0 ? 0 : page));
		if (fromPush) {
			Intent push = new Intent(Constants.INTENT_PUSH_MSG);
			push.putExtra("model", (Parcelable) intent.getParcelableExtra("model"));
			// Sent after showPage, whose executePendingTransactions has already added page 0, so
			// even a page created just now receives the message.
			dispatch(push);
		}
	}

	/** Hands an event to every page that is up; each page decides whether it is for it. */
	private void dispatch(Intent intent) {
		for (BaseFragment fragment : fragments) {
			// Pages not yet added are skipped and do not get the event later.
			if (fragment != null && fragment.isAdded()) {
				fragment.onReveiveData(intent);
			}
		}
	}

	private void showPage(int index) {
		// Tapping the tab already shown does nothing.
		if (index == page) {
			return;
		}
		BaseFragment old = page < 0 ? null : fragments[page];
		// The leaving page is told it is no longer visible, but only while it is still resumed.
		if (old != null && old.isResumed()) {
			old.onRealPause();
		}
		page = index;
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == page);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Every existing page is hidden, and then only the chosen one is shown, all in one
		// transaction.
		for (BaseFragment fragment : fragments) {
			if (fragment != null) {
				ft.hide(fragment);
			}
		}
		BaseFragment current = fragments[page];
		boolean isNew = current == null;
		if (isNew) {
			// A new page calls onRealResume itself from onResume, as it is the page shown.
			current = fragments[page] = newPage(page);
			ft.add(R.id.content, current, "page" + page);
		} else {
			ft.show(current);
		}
		ft.commit();
		// Runs the transaction now, so isResumed below reflects the page after it is shown.
		fm.executePendingTransactions();
		if (!isNew && current.isResumed()) {
			// An existing page only becomes visible again and gets no onResume, so it is resumed
			// by hand. For example, switching from tab 0 to an already built tab 1 pauses page 0
			// and resumes page 1.
			current.onRealResume();
		}
	}

	private static BaseFragment newPage(int index) {
		switch (index) {
			case 1:
				return PracticeFragment.newInstance();
			case 2:
				return QuestionListFragment.newInstance();
			case 3:
				return UserFragment.newInstance();
			default:
				// Index 0 and any out-of-range index give the part-time page.
				return PartTimeFragment.newInstance();
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				// Shows the page whose tab id matches the clicked view.
				showPage(i);
			}
		}
	}

	/**
	 * 当前城市：已选城市，否则定位城市（取城市列表中的同名城市），否则城市列表第一个；保存为当前城市
	 */
	public City getCity() {
		LocalCache cache = LocalCache.getInstance(this);
		City city = cache.getCurrentCity();
		City located = cache.getLocationCity();
		if (city == null && located != null) {
			// For example, with no saved choice and a located city whose name equals a list
			// entry's name, that list entry is used, not the located object, so its id and other
			// fields come from the list.
			for (City c : cache.getCityList()) {
				if (c.getName().equals(located.getName())) {
					city = c;
				}
			}
		}
		if (city == null) {
			// Falls back to the first entry, so the city list must not be empty when no other city
			// was found.
			city = cache.getCityList().get(0);
		}
		// Saved on every call, so a fallback becomes the current city for later calls.
		cache.saveCurrentCity(city);
		return city;
	}

	@Override
	public void OnAction(int thisPage, int priority, int requestCode, Bundle bundle,
			BaseFragment.OnActionResultListener resultListener) {
	}

	@Override
	public Bundle OnSyncAction(int thisPage, int requestCode, Bundle bundle) {
		Bundle result = new Bundle();
		// Request code -3 asks which page is showing. Any other code gets an empty bundle.
		if (-3 == requestCode) {
			result.putInt("page", page);
		}
		return result;
	}
}
