/*
 * Shows the signed-in user's profile page (nickname, an id line, portrait and a new-message
 * marker) along with tiles that open other screens. Profile data goes from a POST to the user info
 * endpoint into LocalCache, and setData draws only what it reads back from LocalCache, never the
 * response itself. isDataInited is set after a fetch answers with success, and it decides whether
 * a real resume fetches again or only redraws. The new-message marker comes from a cached flag,
 * and the server is asked only while that flag is false.
 */
package com.ixvitia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.extend.library.net.BaseClient;
import com.extend.library.utils.BitmapLoader;
import com.ixvitia.app.collections.MyCollectionsActivity;
import com.ixvitia.app.collections.PartTimeCollectionsActivity;
import com.ixvitia.app.collections.PracticeCollectionsActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.mymoney.WithdrawalsMyMoney;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.settings.MessageListActivity;
import com.ixvitia.app.settings.SelfInfoActivity;
import com.ixvitia.app.settings.SettingsActivity;
import com.ixvitia.app.zmxy.PostParttime;
import com.ixvitia.app.zmxy.ZmxyShow;
import com.ixvitia.app.zmxy.Zmxyfen;
import com.ixvitia.schoolunionpurchase.R;

/**
 * @ClassName: UserFragment
 * @Description: 个人界面
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_nickname;

    private ImageView img_portrait;

    private TextView tv_userid;

    private View newNotify;

    /**
     * Profile last read from LocalCache by setData. onClick reads the cache again rather than this
     * field.
     */
    private SelfInfo selfinfo;

    private boolean hasPassWorld;

    /**
     * Application context captured in onCreateView. The profile fetch's success callback saves
     * through it instead of getActivity().
     */
    private Context context;

    private TextView versioncoadshow;

    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Taken here, before onViewCreated or any resume, so it is set before getSelfInfo can use
        // it.
        context = getActivity().getApplicationContext();

        // Inflated with a null parent, so the root view's layout_* attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.activity_user, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every tile and the portrait send clicks to onClick, which switches on the view id. A new
        // tile needs both a listener here and a case there.
        view.findViewById(R.id.edit).setOnClickListener(this);
        view.findViewById(R.id.parttime).setOnClickListener(this);
        view.findViewById(R.id.practice).setOnClickListener(this);
        view.findViewById(R.id.collections).setOnClickListener(this);
        view.findViewById(R.id.notify).setOnClickListener(this);
        view.findViewById(R.id.post_parttime).setOnClickListener(this);
        view.findViewById(R.id.settings).setOnClickListener(this);
        view.findViewById(R.id.money).setOnClickListener(this);// 我的钱包
        // 芝麻信用入口
        view.findViewById(R.id.zmxy_rk).setOnClickListener(this);
        img_portrait = (ImageView) view.findViewById(R.id.portrait);
        img_portrait.setOnClickListener(this);
        newNotify = view.findViewById(R.id.newnotify);
        tv_nickname = (TextView) view.findViewById(R.id.nickname);
        tv_userid = (TextView) view.findViewById(R.id.userid);
    }

    /**
     * Set to true only in getSelfInfo's success callback. A failed fetch, or one with no answer
     * yet, leaves it false, so the next resume fetches again.
     */
    private boolean isDataInited = false;

    /**
     * On early resumes it starts a fetch and draws the cached profile straight away, so the page
     * is filled before any answer comes back. The fetch redraws again when it ends. After one
     * successful fetch, later resumes only redraw from the cache.
     */
    @Override
    public void onRealResume() {
        if (isDataInited) {
            setData();
        } else {
            getSelfInfo();
            setData();
        }

    }

    /**
     * Reads the cache on each call, so it works both before and after the network answer. With no
     * cached profile, the nickname falls back to the user_no_name string and the id line and
     * portrait keep what they showed.
     */
    private void setData() {
        selfinfo = LocalCache.getInstance(getActivity()).getSelfInfo();

        if (selfinfo != null && !TextUtils.isEmpty(selfinfo.name))
            tv_nickname.setText(selfinfo.name);
        else
            tv_nickname.setText(getResources().getString(R.string.user_no_name));

        if (selfinfo != null) {
            // The id line is filled from the telephone field and passed through the user_id format
            // string.
            tv_userid.setText(String.format(
                    getResources().getString(R.string.user_id),
                    selfinfo.telephone));
            BitmapLoader.displayImage(getActivity(), selfinfo.head_img,
                    img_portrait, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_turn_inferry);

        }
        // A cached true flag shows both the fragment's marker and the host activity's newmsg view
        // with no request. Only a false flag leads to asking the server. Nothing in this file sets
        // the flag back to false.
        if (LocalCache.getInstance(getActivity()).getNewMsgStatus() == false) {
            getNewMessageStatus();
        } else {
            newNotify.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.newmsg).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case starts one screen. Only the parttime and edit cases add extras.
        switch (v.getId()) {
            case R.id.collections:
                intent = new Intent(getActivity(), MyCollectionsActivity.class);
                startActivity(intent);
                break;
            case R.id.parttime:
                intent = new Intent(getActivity(),PartTimeCollectionsActivity.class);
                intent.putExtra("title", "我的兼职");
                startActivity(intent);
                break;
            case R.id.practice:
                intent = new Intent(getActivity(),PracticeCollectionsActivity.class);
                startActivity(intent);
                break;
            case R.id.settings:
                intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.notify:
                intent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.post_parttime:
                intent = new Intent(getActivity(), PostParttime.class);
                startActivity(intent);
                break;
            case R.id.edit:
                Intent intent_self = new Intent(getActivity(), SelfInfoActivity.class);
                // Status 2 passes both the status and the score. Any other status opens
                // SelfInfoActivity with no extras.
                if( LocalCache.getInstance(getActivity()).getSelfInfo().zmxy_status == 2){
                    // 芝麻信用已经授权的情况
                    intent_self.putExtra("status",  LocalCache.getInstance(getActivity()).getSelfInfo().zmxy_status);
                    intent_self.putExtra("fen", LocalCache.getInstance(getActivity()).getSelfInfo().zmxy_score);

                }
                startActivity(intent_self);
                break;
            case R.id.portrait:
                intent = new Intent(getActivity(), SelfInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.money:  // 我的钱包
                intent = new Intent(getActivity(), WithdrawalsMyMoney.class);
                startActivity(intent);
                break;
            case R.id.zmxy_rk:// 芝麻信用分

                // The refresh starts here, but the branch below reads the cache as it is at this
                // moment. The reply then updates the cache and redraws through onEnd.
                getSelfInfo();
                if( LocalCache.getInstance(getActivity()).getSelfInfo().zmxy_status == 2){
                    // 芝麻信用已经授权的情况
                    Intent intent_show = new Intent(getActivity(), ZmxyShow.class);
                    intent_show.putExtra("fen", LocalCache.getInstance(getActivity()).getSelfInfo().zmxy_score);
                    startActivity(intent_show);
                }else {
                    // 芝麻信用未授权的情况
                    Intent intentforzm = new Intent(getActivity(), Zmxyfen.class);
                    startActivity(intentforzm);
                }


                break;
            default:
                break;
        }
    }

    @Override
    public int getPageNumber() {

        return 3;
    }

    /**
     * Shows or hides the new-message markers from the server's answer. Status 1 stores true and
     * shows both markers. Any other status hides both and leaves the cached flag as it was.
     */
    private void getNewMessageStatus() {
        XlgRequest request = new XlgRequest("https://api.app.example/user/v2/msgnew",
                BaseClient.Method.POST);
        request.putParam("token", LocalCache.getInstance(getActivity())
                .getToken());
        request.request(getActivity(), new XlgRequestHandler(getActivity(),
                false) {
            @Override
            public void onSuccess(String str) {
                AllResponse.NewMessageStatusResponse result = AllResponse.NewMessageStatusResponse
                        .fromJson(str, AllResponse.NewMessageStatusResponse.class);
                // A null body or null data changes nothing, and the markers keep their current
                // visibility.
                if (result != null) {
                    if (null != result.data) {
                        if (1 == result.data.status) {
                            LocalCache.getInstance(getActivity())
                                    .saveNewMsgStatus(true);
                            newNotify.setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.newmsg).setVisibility(View.VISIBLE);
                        } else {
                            newNotify.setVisibility(View.INVISIBLE);
                            getActivity().findViewById(R.id.newmsg).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String err) {
                // On failure both markers are hidden, whatever the cached flag holds.
                newNotify.setVisibility(View.INVISIBLE);
                getActivity().findViewById(R.id.newmsg).setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 获取个人资料界面信息
     */
    private void getSelfInfo() {

        // The token alone identifies the user. The reply's data replaces the whole cached profile.
        XlgRequest request = new XlgRequest("https://api.app.example/user/v2/info",
                BaseClient.Method.POST);
        request.putParam("token",
                LocalCache.getInstance(getActivity()).getToken());
        request.request(getActivity(), new XlgRequestHandler(getActivity(),
                false) {

            @Override
            public void onSuccess(String str) {
                // Only non-null data overwrites the cache, so an empty reply keeps the old
                // profile. isDataInited still becomes true in that case.
                AllResponse.SelfInfoResponse result = AllResponse.SelfInfoResponse.fromJson(str,
                        AllResponse.SelfInfoResponse.class);
                if (result != null) {
                    // 存入个人资料
                    if (null != result.data) {
                        LocalCache.getInstance(context).saveSelfInfo(
                                result.data);
                    }
                }
                isDataInited = true;
            }

            @Override
            public void onFailed(int statusCode, String err) {

            }

            @Override
            public void onEnd() {
                super.onEnd();
                setData();
            }
        });
    }
}
