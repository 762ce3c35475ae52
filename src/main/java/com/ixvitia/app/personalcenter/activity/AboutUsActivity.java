/*
 * Screen that shows a fixed layout and closes when the back view is tapped.
 */
package com.ixvitia.app.personalcenter.activity;

import android.view.View;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;

// 关于我们
public class AboutUsActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_common_dialog);
	}

	@Override
	public void init() {
		// The layout must contain the back id, otherwise findViewById returns null and this call
		// throws.
		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		}
	}

}
