/*
 * Settings screen that shows the installed version name and code and links to the about page,
 * password change and feedback. Logout posts the cached token to the server. On success it clears
 * application state and restarts at LoginActivity in a fresh task; on failure it only shows a
 * toast and the user stays where they are.
 */
package com.ixvitia.app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.WebActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.personalcenter.activity.ChangePasswordActivity;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.schoolunionpurchase.R;

public class SettingsActivity extends BaseActivity {

    private TextView versionNameshow;
    private String versionName;
    private Long versioncoad;
    private TextView versioncoadshow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // versionNameshow must already be assigned by init at this point; otherwise the setText
        // below would throw.
        getVersion(this);
        versionNameshow.setText("当前版本号:" + versionName + " Build:" + versioncoad);
        // Left empty because the build number is already part of the versionNameshow text.
        versioncoadshow.setText("");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_settings);
    }

    /**
     * Reads versionName and versionCode for this app's own package. On any exception it only logs,
     * and the fields keep their previous values.
     */
    public void getVersion(Context c) {
        try {
            PackageManager manager = c.getPackageManager();
            PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
            versionName = info.versionName;
            versioncoad = (long) info.versionCode;
            // When versionName is missing, the build number shown is forced to 0; versionName
            // itself stays null.
            if (versionName == null || versioncoad == null) {
                versioncoad = 0L;
            }

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
    }

    @Override
    public void init() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.changepwd).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        versionNameshow = (TextView) findViewById(R.id.versionname);
        versioncoadshow = (TextView) findViewById(R.id.versioncoad);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.about:
                // Opens the about page in the in-app WebActivity with "关于" as the title.
                WebActivity.open(this, "https://www.sample-campus.example/about/wap_index.html", "关于");
                break;
            case R.id.changepwd: {
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.feedback: {
                Intent intent = new Intent(this, SuggestActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.logout:
                logout();
                break;
        }
    }

    private void logout() {
        String token = LocalCache.getInstance(this).getToken();
        XlgRequest request = new XlgRequest("https://api.sample-campus.example/user/v2/loginout", BaseClient.Method.POST);
        request.putParam("token", token);
        request.request(this, new XlgRequestHandler(this, false) {
            @Override
            public void onSuccess(String responseString) {
                // Application-wide state is cleared before LoginActivity is started.
                XLGApplication.getInstance().clear();

                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK makes LoginActivity the root of a new task and removes
                // every existing activity, this one included, so Back cannot return to logged-in
                // screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SettingsActivity.this.startActivity(intent);
            }


            @Override
            public void onFailed(int error_code, String errormsg) {
                // On failure nothing is cleared, and the user stays logged in on this screen.
                Toast.makeText(context, "登出失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
