/*
 * Second entry of a password: it compares what the user types into the EditPassView with the value
 * the launching Intent passed under "passsssss". When the two match, it posts the value to the
 * update endpoint and returns to WithdrawalsMyMoney. onCreate must run first, because onClick
 * reads both tv and passworld, which onCreate fills. The click handlers are bound from the layout
 * by view id.
 */
package com.ixvitia.app.mymoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.schoolunionpurchase.R;

import java.util.Timer;
import java.util.TimerTask;

public class TestSetpassworld  extends Activity{
	private EditPassView tv;
	private String passworld;
	private String localpassworld;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testsetpassworld);
		// Half a second after creation the timer thread toggles the soft keyboard, so the toggle
		// happens once the layout is on screen.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {  
            public void run() {  
                InputMethodManager inputManager =  
                        (InputMethodManager) TestSetpassworld.this  
                        .getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.toggleSoftInput(0,  
                        InputMethodManager.HIDE_NOT_ALWAYS);  
                  
            }  
          
        }, 500); 
		// tv is the entry field read on each tsestsfornext click.
		tv=(EditPassView) findViewById(R.id.passwsord_test);
		Intent intent=getIntent();
		// passworld holds the value chosen on the previous screen, and a typed entry must equal it
		// exactly.
		passworld=intent.getStringExtra("passsssss");
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.testset:
			Intent intent = new Intent(TestSetpassworld.this,
					WithdrawalsMyMoney.class);
			startActivity(intent);
			break;
		case R.id.tsestsfornext:
			try {
				localpassworld=tv.getText().toString();
			} catch (Exception e) {
				
			}
		   // Matching is exact, case-sensitive String equality. On a match the field is cleared
		   // before the upload, so the entry is not left on screen.
		   if (localpassworld.equals(passworld)) {
			   tv.setText("");
			   upload(TestSetpassworld.this,localpassworld);
			 
		    }else{
		    Toast.makeText(TestSetpassworld.this, "验证密码错误", 0).show();
		    }
		break;
		default:
			break;
		}
	}
	

	/**
	 * Posts a form-encoded request with the paypass value from MD5Helper.GetMD5Code and the cached
	 * token. The response body is only logged, and any successful response, whatever it holds,
	 * opens WithdrawalsMyMoney. The parameter shadows the field of the same name.
	 */
	public void upload(Context context,String passworld) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/x-www-form-urlencoded");
		params.addBodyParameter("paypass", MD5Helper.GetMD5Code(passworld));
		params.addBodyParameter("token", LocalCache.getToken());
		http.send(HttpRequest.HttpMethod.POST, "https://api.schoolapp.example/user/v2/update", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("====", "=====" + responseInfo.result);
					
							Intent intent=new Intent(TestSetpassworld.this,WithdrawalsMyMoney.class);
							startActivity(intent);
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
	}
}
