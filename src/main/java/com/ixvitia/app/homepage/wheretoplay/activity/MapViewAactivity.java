// Stands in for the map SDK screen of the activity's place: it shows the title and address and hands the
// coordinates to the platform's map app as a geo: intent.
package com.ixvitia.app.homepage.wheretoplay.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.data.entity.WhereToPlay;
import com.ixvitia.schoolunionpurchase.R;

/**
 * 活动位置
 */
public class MapViewAactivity extends BaseActivity {

	/**
	 * Set once in init from the whereToPlay extra and read by both click cases, so the extra must
	 * be present.
	 */
	private WhereToPlay whereToPlay;

	@Override
	public void setContentView() {
		setContentView(R.layout.map_view_activity);
	}

	@Override
	public void init() {
		// Must not be null, because its title is read a few lines below without a check.
		whereToPlay = (WhereToPlay) getIntent().getSerializableExtra("whereToPlay");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.positioning).setOnClickListener(this);
		((TextView) findViewById(com.zaldavex.library.R.id.title)).setText(whereToPlay.getTitle());
		((TextView) findViewById(R.id.address)).setText(whereToPlay.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.positioning:
			// For example, latitude "39.9" and longitude "116.4" give
			// "geo:39.9,116.4?q=39.9,116.4(Title)", where the q part marks the point and the
			// encoded title labels it.
			String latLng = whereToPlay.getLatitude() + "," + whereToPlay.getLongitude();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng
					+ "(" + Uri.encode(whereToPlay.getTitle()) + ")"));
			// The chooser asks the user to pick a map app each time instead of using a saved
			// default.
			startActivity(Intent.createChooser(intent, "选择地图"));
			break;
		}
	}
}
