/*
 * A two-step pay-password change screen. The first six-digit entry is MD5-hashed and checked by
 * the server. After the server accepts it, the prompt changes and the next six-digit entry goes to
 * TestSetpassworld under extra "passsssss". The checked flag carries the state between two clicks
 * of the same button. The field is cleared after each accepted entry, so the second entry starts
 * empty.
 */
package com.ixvitia.app.mymoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.extend.library.net.BaseClient;
import com.google.gson.Gson;
import com.ixvitia.app.model.CheckPassWorld;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

public class ChangePassWorld extends Activity {
	private EditPassView etchange;
	private TextView tips;
	/**
	 * False until the server accepts the current password. Only onSuccess sets it, and nothing in
	 * this class resets it.
	 */
	private boolean checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassworld);
		etchange = (EditPassView) findViewById(R.id.passwordforchange);
		tips = (TextView) findViewById(R.id.tipsforchange);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backchangepassworld:
			finish();
			break;
		case R.id.nextforchange:
			String passworld = etchange.getText().toString();
			// EditPassView caps input at six characters, so this rejects only shorter entries,
			// such as an empty field.
			if (passworld.length() != 6) {
				Toast.makeText(ChangePassWorld.this, "请输入6位支付密码", 0).show();
				break;
			}
			etchange.setText("");
			if (checked) {
				Intent intent = new Intent(ChangePassWorld.this, TestSetpassworld.class);
				intent.putExtra("passsssss", passworld);
				startActivity(intent);
			} else {
				checkpassworld(passworld);
			}
			break;
		default:
			break;
		}
	}

	public void checkpassworld(String passworld) {
		XlgRequest request = new XlgRequest("https://api.schoolapp.example/user/v2/checkpaypass",
				BaseClient.Method.POST);
		request.putParam("payPass", MD5Helper.GetMD5Code(passworld));
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String str) {
				CheckPassWorld model = new Gson().fromJson(str, CheckPassWorld.class);
				// Any other error_code leaves checked false and the tip unchanged, so the next
				// click sends a new check.
				if (model.error_code == 0) {
					checked = true;
					tips.setText("请输入新的支付密码");
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(ChangePassWorld.this, err, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
