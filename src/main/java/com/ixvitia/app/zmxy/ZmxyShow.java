/*
 * Shows the score and picks its level from adjacent BOUNDS pairs: level i covers [BOUNDS[i],
 * BOUNDS[i+1]). So 620 falls in [600, 650) and shows LEVELS[2]. BOUNDS has one more entry than
 * LEVELS, which keeps i + 1 in range. A score below 350 or from 950 up sets no level text.
 */
package com.ixvitia.app.zmxy;

import android.view.View;
import android.widget.TextView;

import com.ixvitia.schoolunionpurchase.R;
import com.zaldavex.library.activity.BaseActivity;

/** 芝麻信用分: the score of extra "fen" and its level. */
public class ZmxyShow extends BaseActivity {

	private static final int[] BOUNDS = {350, 550, 600, 650, 700, 950};
	private static final String[] LEVELS = {"信用较差", "信用中等", "信用良好", "信用优秀", "信用极好"};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_zmxy_show);
	}

	@Override
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		// Defaults to 0 when the extra is missing, which is below every bound.
		int fen = getIntent().getIntExtra("fen", 0);
		((TextView) findViewById(R.id.zmxy_fen)).setText(fen + "");
		for (int i = 0; i < LEVELS.length; i++) {
			if (fen >= BOUNDS[i] && fen < BOUNDS[i + 1]) {
				((TextView) findViewById(R.id.zmxy_level)).setText(LEVELS[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
