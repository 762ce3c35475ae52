/*
 * Asks for a new six-digit pay password. Once six characters are entered, it clears the field and
 * hands the plain text to TestSetpassworld under extra "passsssss", the same extra ChangePassWorld
 * uses after its server check.
 */
package com.ixvitia.app.mymoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixvitia.schoolunionpurchase.R;

public class SetPassWorld extends Activity {
	private EditPassView etset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassworld);
		etset = (EditPassView) findViewById(R.id.passwordforset);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backsetpassworld:
			finish();
			break;
		case R.id.nextforset:
			String passworld = etset.getText().toString();
			// Shorter entries only get a toast; the field's length filter already blocks longer
			// ones.
			if (passworld.length() != 6) {
				Toast.makeText(SetPassWorld.this, "请输入6位支付密码", 0).show();
				break;
			}
			etset.setText("");
			Intent intent = new Intent(SetPassWorld.this, TestSetpassworld.class);
			intent.putExtra("passsssss", passworld);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
