/*
 * Last step of a withdrawal: it takes the payment password for the amount passed in the Intent. It
 * then posts that password, with the cached wallet id, account and name, to the cash endpoint. On
 * success it hands the returned amount and user to ZhifuComplate. onClick reads the field before
 * acting on any button, so passworld reflects the entry at the moment of the click. The forgot
 * link opens the same call dialog as the wallet screen.
 */
package com.ixvitia.app.mymoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.extend.library.net.BaseClient;
import com.google.gson.Gson;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.TiXianModle;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.widget.CustomDialog;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WritePassWorld extends Activity {
	private ImageView backss;
	private EditPassView etsforwrite;
	private TextView nexts;
	private String passworld;
	private TextView tv;
	private String money;
	private String zhifubaoId;
	private List<TiXianModle> list;
	private TextView forgetsss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writepassworld);
		init();
		 // After 500 ms a Timer thread toggles the soft keyboard, so the toggle happens once the
		 // password field is on screen.
		 Timer timer = new Timer();  
		    timer.schedule(new TimerTask() {  
		            public void run() {  
		            	InputMethodManager inputManager =  
		                        (InputMethodManager) WritePassWorld.this  
		                        .getSystemService(Context.INPUT_METHOD_SERVICE);  
		                inputManager.toggleSoftInput(0,  
		                        InputMethodManager.HIDE_NOT_ALWAYS);  
		            }  
		    }, 500); 
		Intent intent = getIntent();
		// money comes from the launching screen; it is shown prefixed with ¥ and sent unchanged as
		// the amount parameter.
		money = intent.getStringExtra("amount");
		zhifubaoId = intent.getStringExtra("id");
		tv.setText("¥ " + money);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	public void init() {
		backss = (ImageView) findViewById(R.id.backwritepassworld);
		etsforwrite = (EditPassView) findViewById(R.id.passwordforwrites);
		nexts = (TextView) findViewById(R.id.nextforwrite);
		tv = (TextView) findViewById(R.id.moneyamount);
		forgetsss=(TextView) findViewById(R.id.forgetsss);
	
	}

	public void onClick(View v) {
		// The text is read first for every button, including back, so the value is captured before
		// the next-step branch clears the field.
		try {
			passworld = etsforwrite.getText().toString();
		} catch (Exception e) {

		}
		switch (v.getId()) {
		case R.id.backwritepassworld:
			finish();
			break;
		case R.id.nextforwrite:
			// The field is cleared before the request, so a failed request leaves it empty for a
			// fresh try; the value to send is already held in passworld.
			if (etsforwrite.getText() != null) {
				 etsforwrite.setText("");
				gettixianmessage(passworld);
			}
			break;
		case R.id.forgetsss:
			showdialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the result of MD5Helper.GetMD5Code for the password rather than the typed text, plus
	 * the amount and the account details that LocalCache holds from the wallet screen's balance
	 * call. Success parses the body with Gson into TiXianModle; failure shows the handler's error
	 * text as a toast.
	 */
	public void gettixianmessage(String passworld) {
		String paypasss = MD5Helper.GetMD5Code(passworld);
		XlgRequest request = new XlgRequest("https://api.schoolapp.example/user/v2/wallet_cash",
				BaseClient.Method.POST);
		request.putParam("wid", LocalCache.getInstance(this).getwid());
		Log.e("=====+++++++++++++++++++++++=====",
				LocalCache.getInstance(this).getwid() + "");
		request.putParam("amount", money);
		request.putParam("alipayAccount",
				LocalCache.getInstance(this).getzhifubaoid());

		request.putParam("alipayName", LocalCache.getInstance(this).getname());
		request.putParam("payPass", paypasss);
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String str) {
				Log.e("==========", str);
				Gson gson = new Gson();
				TiXianModle model = gson.fromJson(str, TiXianModle.class);
				Intent intents = new Intent(WritePassWorld.this,
						ZhifuComplate.class);
				intents.putExtra("amount", model.data.amount);
				intents.putExtra("id", model.data.alipayUser);
		        etsforwrite.setText("");
				startActivity(intents);

			}

			@Override
			public void onFailed(int statusCode, String err) {
				Log.e("==========",err + 7 + "");
				Toast.makeText(WritePassWorld.this, err, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onEnd() {
				super.onEnd();
			}

		});

	}

	
	

	/**
	 * Same two-button dialog as in WithdrawalsMyMoney: cancel closes it; confirm closes it and
	 * starts an ACTION_CALL, which needs the call-phone permission.
	 */
	public void showdialog() {
		final CustomDialog dialog = new CustomDialog(this,
				R.layout.forgetpassworldttt,
				com.baidu.navisdk.R.string.nsdk_string_rg_its_history_is_on);
		dialog.show();
		dialog.findViewById(R.id.cancelss).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.determiness).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intentdialog=new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));  
						startActivity(intentdialog);
					}
				});
	}
}
