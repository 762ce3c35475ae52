/*
 * Retained fragment without a view that fetches user, experience, city and collection data one
 * request at a time and writes each result into LocalCache. Each request's onEnd posts a message
 * to infoHandler, and the handler starts the next request. The chain therefore keeps a fixed order
 * even when a step fails or returns nothing. checkUpdate runs outside the chain and reports
 * through the same handler with GET_UPDATE_VERSION. The requests read the token from LocalCache,
 * so it must be saved before the chain starts.
 */
package com.ixvitia.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.extend.library.net.BaseClient;
import com.umeng.analytics.AnalyticsConfig;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.MyCollection;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.utils.UpdateManager;
import com.ixvitia.app.utils.XlgUtils;

import java.util.HashMap;
import java.util.Map;

public class DataFragment extends Fragment {

    /**
     * Message codes for infoHandler. Each names the step that just finished, not the one to start.
     * The codes 1 to 3 line up with the experience types in getExperence's doc, because
     * getExperence posts its type as the message code.
     */
    private static final int GET_INFO_EXPERENCE_CAMPUS = 1;
    private static final int GET_INFO_EXPERENCE_PARTTIME = 2;
    private static final int GET_INFO_EXPERENCE_PRACTICE = 3;
    private static final int GET_INFO_USERINFO = 4;
    private static final int GET_INFO_CITY = 5;
    private static final int GET_INFO_MYCOLLECTIONS = 6;
    private static final int GET_UPDATE_VERSION = 7;
    private UpdateManager updateMan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment, and its infoHandler, across configuration changes, so callbacks
        // from requests still running reach the same handler.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // 任务
    private int getInfoCount = 0;
    /**
     * Drives the chain in this order: self info, campus, part-time, practice, city, collections,
     * provided the EXPERENCE_* constants equal the matching codes. For example, getExperence with
     * the campus type ends by posting that type; if it is 1, case GET_INFO_EXPERENCE_CAMPUS starts
     * the part-time request.
     */
    Handler infoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_INFO_EXPERENCE_CAMPUS:
                    getExperence(Constants.EXPERENCE_PARTTIME);//兼职体验
                    break;
                case GET_INFO_EXPERENCE_PARTTIME:
                    getExperence(Constants.EXPERENCE_PRACTICE);//实习体验
                    break;
                case GET_INFO_EXPERENCE_PRACTICE:
                    getCity();//获取城市数据
                    break;
                case GET_INFO_USERINFO:
                    getExperence(Constants.EXPERENCE_CAMPUS);//校园体验
                    break;
                case GET_INFO_CITY:
                    getCollection();//获取个人收藏
                    break;
                // Both codes end a sequence: nothing more is requested after collections or after
                // the update check.
                case GET_INFO_MYCOLLECTIONS:
                    break;
                case GET_UPDATE_VERSION:
                    break;
            }
        }
    };

    /**
     * 获取个人信息
     */
    private void getSelfInfo() {
        XlgRequest request = new XlgRequest("https://api.jobboard.example/user/v2/info", BaseClient.Method.POST);
        request.putParam("token", LocalCache.getInstance(getActivity()).getToken());
        request.request(getActivity(), new XlgRequestHandler(getActivity(), false) {

            @Override
            public void onSuccess(String content) {
                AllResponse.SelfInfoResponse result =
                        AllResponse.SelfInfoResponse.fromJson(content,
                                AllResponse.SelfInfoResponse.class);
                // A parse failure or missing data skips saving, but onEnd still posts, so the
                // chain goes on with whatever was cached before.
                if (result == null || result.data == null) {
                    return;
                }
                LocalCache.getInstance(context).saveSelfInfo(result.data);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // onEnd runs after success or failure, so GET_INFO_USERINFO always leads to the
                // campus experience request.
                infoHandler.obtainMessage(GET_INFO_USERINFO).sendToTarget();
            }
        });
    }

    /**
     * 获取城市兼职、实习、校园体验信息（type 1校园体验 2兼职体验 3实习体验）
     */
    public void getExperence(final int type) {
        XlgRequest request = new XlgRequest("https://api.jobboard.example/user/v2/live", BaseClient.Method.POST);
        request.putParam("token", LocalCache.getInstance(getActivity()).getToken());
        // The same type is later posted as the message code, which is how the handler knows which
        // experience step finished.
        request.putParam("type", type);//1校园体验 2兼职体验 3实习体验
        request.request(getActivity(), new XlgRequestHandler(getActivity(), false) {

            @Override
            public void onSuccess(String content) {
                AllResponse.ExperenceListResponse result = AllResponse.ExperenceListResponse.fromJson(content, AllResponse.ExperenceListResponse.class);
                if (result == null || result.data == null) {
                    return;
                }
                LocalCache.getInstance(context).saveExperence(type, result.data.list);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                infoHandler.obtainMessage(type).sendToTarget();
            }
        });
    }

    /**
     * 获取城市列表
     */
    public void getCity() {
        XlgRequest request = new XlgRequest("https://api.jobboard.example/basic/v2/city", BaseClient.Method.POST);
        request.putParam("version", LocalCache.getInstance(getActivity()).getCityListVersion());
        request.request(getActivity(), new XlgRequestHandler(getActivity(), false) {
            @Override
            public void onSuccess(String content) {
                AllResponse.CityListResponse result = AllResponse.CityListResponse.fromJson(content, AllResponse.CityListResponse.class);
                // The list and version are rewritten only when the returned version differs from
                // the cached one. For example, cached "3" and returned "3" leaves the stored list
                // untouched.
                if (result != null && result.data != null
                        && !LocalCache.getInstance(context).getCityListVersion().equals(result.data.version)) {
                    LocalCache.getInstance(context).saveCityList(result.data.list);
                    LocalCache.getInstance(context).saveCityListVersion(result.data.version);
                }
                // Runs on every successful response, whether or not the list changed, but not on
                // failure.
                XlgUtils.isLocCityOK(context);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                Log.e("TAG", "getCity:onEnd");
                // Posted after success or failure, so collections are fetched even when the city
                // request fails.
                infoHandler.obtainMessage(GET_INFO_CITY).sendToTarget();
            }
        });
    }

    /**
     * 我的收藏列表
     */
    private void getCollection() {
        //获取收藏列表
        XlgRequest request = new XlgRequest("https://api.jobboard.example/user/v2/collect", BaseClient.Method.POST);
        // Fixed pageNum and pageSize mean only this one page is ever requested here.
        request.putParam("pageNum", 0);
        request.putParam("pageSize", 20);

        request.putParam("token", LocalCache.getInstance(getActivity()).getToken());
        request.request(getActivity(), new XlgRequestHandler(getActivity(), false) {

            @Override
            public void onSuccess(String content) {
                AllResponse.CollectionsListResponse result =
                        BaseModel.fromJson(content, AllResponse.CollectionsListResponse.class);
                if (result == null || result.data == null || result.data.list == null) {
                    return;
                }
                //按收藏类型分组：partTimeCollections保存类型1，practiceCollections保存类型2
                Map<String, MyCollection> partTimeCollections = new HashMap<>(), practiceCollections = new HashMap<>();
                for (MyCollection item : result.data.list) {
                    if (Constants.TYPE_PARTTIME == item.type) {
                        // Keyed by linkid, so a repeated linkid keeps the later item; items of any
                        // other type are dropped.
                        partTimeCollections.put(item.linkid, item);
                    } else if (Constants.TYPE_PRACTICE == item.type) {
                        practiceCollections.put(item.linkid, item);
                    }
                }
                //保存最新的收藏列表
                LocalCache.getInstance(context).saveCollection(Constants.TYPE_PARTTIME, partTimeCollections);
                // Both maps are saved even when empty, so a type with no collections is stored as
                // an empty map.
                LocalCache.getInstance(context).saveCollection(Constants.TYPE_PRACTICE, practiceCollections);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                infoHandler.obtainMessage(GET_INFO_MYCOLLECTIONS).sendToTarget();
            }
        });
    }


    /**
     * 检查更新版本
     */
    public void checkUpdate(Context context) {
        XlgRequest request = new XlgRequest("https://api.jobboard.example/basic/v2/update_version", BaseClient.Method.POST);
        // The channel name from the analytics config goes to the server as the from parameter.
        String from = AnalyticsConfig.getChannel(context);
        request.putParam("from", from);
        request.request(context, new XlgRequestHandler(context, false) {

            @Override
            public void onSuccess(String content) {
                AllResponse.UpdateVersionResponse result = AllResponse.UpdateVersionResponse.fromJson(content, AllResponse.UpdateVersionResponse.class);
                // The message is always posted; msg.obj carries the update data, or stays null
                // when parsing fails or data is missing.
                Message msg = infoHandler.obtainMessage(GET_UPDATE_VERSION);

                if (result != null && result.data != null) {
                    msg.obj = result.data;
                }
                msg.sendToTarget();
            }

            @Override
            public void onFailed(int statusCode, String err) {
                // Failures post the same code with obj null, so a receiver sees them the same as a
                // success without data.
                infoHandler.obtainMessage(GET_UPDATE_VERSION).sendToTarget();
            }
        });
    }
}
