/*
 * Home screen that names the current city and draws four service tiles according to what the
 * server reports for that city. init picks a city name from LocalCache, trying the chosen city,
 * then the located city, then a fixed default. It then asks GetCityIdTask for that city's record
 * and builds currentcity from it, including four tile switches parsed from plate_string. The
 * zjianzhi and qunawan tiles open their screens only when currentcity exists and its switch is 1.
 * Choosing another city goes through SelectOpenCityActivity and comes back through
 * onActivityResult, which runs init again. Back must be pressed twice within two seconds to leave.
 */
package com.ixvitia.app.homepage.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.umeng.update.UmengUpdateAgent;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.homepage.parttime.activity.LookingParttimeActivity;
import com.ixvitia.app.homepage.parttime.activity.PartTimeSearchActivity;
import com.ixvitia.app.homepage.task.GetCityIdTask;
import com.ixvitia.app.homepage.wheretoplay.activity.WhereToPlayActivity;
import com.ixvitia.schoolunionpurchase.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.ixvitia.app.homepage.activity
 * @Description: 兼职主页
 */
public class HomePageActivity extends BaseActivity {
    private TextView tv_location;

    /**
     * The cached city the name came from. It is null when neither cache has one and the default
     * name is shown. It is passed to the city picker.
     */
    private City city;

    /**
     * Built from the server reply and null until a reply carrying data arrives. The tile clicks
     * check it before opening anything.
     */
    private City currentcity;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always warns.
     */
    private long exitTime = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.homepage_activity1);
        UmengUpdateAgent.update(this);
    }

    @Override
    public void init() {
        findViewById(R.id.location).setOnClickListener(this);
        findViewById(R.id.zjianzhi).setOnClickListener(this);
        findViewById(R.id.qunawan).setOnClickListener(this);
        findViewById(R.id.linghuaqian).setOnClickListener(this);
        findViewById(R.id.taoershou).setOnClickListener(this);
        tv_location = (TextView) findViewById(R.id.location);
        tv_location.setOnClickListener(this);
        // The chosen city takes priority over the located one. The literal default is used only
        // when both are null.
        city = LocalCache.getInstance(this).getCurrentCity();
        if (city == null) {
            city = LocalCache.getInstance(this).getLocationCity();
            if (city == null) {
                tv_location.setText("北京");   //默认城市
            } else {
                tv_location.setText(city.getName());
            }
        }
        else {
            tv_location.setText(city.getName());
        }

        // The name is read back from the view, so the default literal is also sent to the server
        // for lookup.
        String cityname = tv_location.getText().toString();
        if (!TextUtils.isEmpty(cityname)) {

            GetCityIdTask task = new GetCityIdTask(cityname) {
                @Override
                protected void onPostExecute(String result) {
                    // A null result is taken as a network problem. currentcity keeps its earlier
                    // value.
                    if (result == null) {
                        Toast.makeText(HomePageActivity.this, "请检查您的网络设置！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        try {
                            JSONObject json = new JSONObject(result);
                            int errorCode = json.optInt("error_code", -1);
                            // A non-zero error_code falls through silently, leaving the tiles and
                            // currentcity as they were.
                            if (errorCode == 0) {
                                JSONObject data = json.optJSONObject("data");
                                // With no data the method returns before currentcity is replaced,
                                // so it keeps any earlier value, or null on the first load.
                                if (data == null) {
                                    // 当前城市服务未开通
                                    Toast.makeText(HomePageActivity.this, "当前城市服务暂未开通！",
                                            Toast.LENGTH_SHORT).show();

                                    return;
                                } else {
                                    // currentcity is replaced before plate_string is parsed, so a
                                    // parse failure still leaves a city whose id and name are set.
                                    currentcity = new City();
                                    currentcity.setId(data.optString("id", ""));
                                    currentcity.setName(data.optString("name", ""));
                                    // plate_string is read as single digits at indices 0, 2, 4 and
                                    // 6, and indices 1, 3 and 5 are skipped. For example "1,0,1,1"
                                    // gives zjz 1, qnw 0, lhq 1 and tes 1. A string shorter than 7
                                    // characters or a non-digit ends the parse in the catch below,
                                    // and the tiles not yet read stay off.
                                    String columnstr = data.optString("plate_string", "");

                                    currentcity.setZjzType(Integer.valueOf(columnstr.substring(0, 1)));
                                    currentcity.setQnwType(Integer.valueOf(columnstr.substring(2, 3)));
                                    currentcity.setLhqType(Integer.valueOf(columnstr.substring(4, 5)));
                                    currentcity.setTesType(Integer.valueOf(columnstr.substring(6, 7)));
                                    // Each tile follows the same rule. A switch of exactly 1 gets
                                    // that tile's own drawable, and any other value gets the one
                                    // drawable shared by all four.
                                    if (currentcity.getZjzType() != 1) {
                                        findViewById(R.id.zjianzhi).setBackgroundResource(
                                                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_main);
                                    } else {
                                        findViewById(R.id.zjianzhi).setBackgroundResource(
                                                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_s);
                                    }
                                    if (currentcity.getQnwType() != 1) {
                                        findViewById(R.id.qunawan).setBackgroundResource(
                                                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_main);
                                    } else {
                                        findViewById(R.id.qunawan).setBackgroundResource(
                                                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
                                    }
                                    if (currentcity.getLhqType() != 1) {
                                        findViewById(R.id.linghuaqian).setBackgroundResource(
                                                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_main);
                                    } else {
                                        findViewById(R.id.linghuaqian).setBackgroundResource(
                                                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right);
                                    }
                                    if (currentcity.getTesType() != 1) {
                                        findViewById(R.id.taoershou).setBackgroundResource(
                                                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_main);
                                    } else {
                                        findViewById(R.id.taoershou).setBackgroundResource(
                                                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring);
                                    }

                                }

                            }
                        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
                            // JSON, substring and number errors all stop the update here. The
                            // failure is logged and nothing is shown to the user.
                            SmartLog.w(TAG, "获取城市服务开通失败", e);
                            e.printStackTrace();
                        }
                    }
                }
            };
            task.run();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
                Intent intent = new Intent(HomePageActivity.this, SelectOpenCityActivity.class);
                // May be null when no city was cached and the default name is on screen.
                intent.putExtra("city", city);
                // Request code 1 is the only code that onActivityResult acts on.
                startActivityForResult(intent, 1);
                break;
            case R.id.zjianzhi:
                // With no currentcity, or a switch other than 1, a tap does nothing.
                if (currentcity != null) {
                    if (currentcity.getZjzType() == 1) {
                        intent = new Intent(HomePageActivity.this, LookingParttimeActivity.class);
                        intent.putExtra("currentcity", currentcity);
                        startActivity(intent);
                    } else {
                        break;
                    }
                }
                break;
            case R.id.qunawan:
                if (currentcity != null) {
                    if (currentcity.getQnwType() == 1) {
                        intent = new Intent(HomePageActivity.this, WhereToPlayActivity.class);
                        intent.putExtra("currentcity", currentcity);
                        startActivity(intent);
                    } else {
                        break;
                    }
                }
                break;
            case R.id.taoershou:
                // Opens the search screen with no check of currentcity or its tes switch.
                intent = new Intent(HomePageActivity.this, PartTimeSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled here. For example, presses 1.5 s apart exit, but
        // presses 2.5 s apart show the toast a second time and reset the timer.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes back, so the default handling that would finish the activity
            // never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the current city stays on screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Rerunning init re-reads the cached city, registers the listeners again and
                    // fetches the new city's tile switches.
                    init();
                    break;

                default:
                    break;
            }
        }
    }

}
