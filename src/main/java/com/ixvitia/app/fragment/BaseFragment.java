/*
 * Base for paged fragments that talk to their host activity through OnActionListener. onAttach
 * stores the activity as the listener, and getCurrentShowPage asks it synchronously, with request
 * code -3, which page is showing. onResume and onPause forward to onRealResume and onRealPause
 * only when that page equals getPageNumber. Subclasses supply getPageNumber and override the no-op
 * hooks. mArg and mPreFragment hold the arguments and the previous fragment that the host sets
 * through the final setters.
 */
package com.ixvitia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public abstract class BaseFragment extends Fragment implements FragmentInterface {

    protected OnActionListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnActionListener, or this cast throws
        // ClassCastException on attach.
        mListener = (OnActionListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments that stay in memory off screen still get lifecycle calls. Comparing page
        // numbers limits the real hooks to the visible one: for example, page 2 only resumes when
        // the host answers 2.
        if (getCurrentShowPage() == getPageNumber()) {
            onRealResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getCurrentShowPage() == getPageNumber()) {
            onRealPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRealPause() {
        // 真正的onPause,每次切换动画开始时调用
    }

    @Override
    public void onRealResume() {
        // 真正的onResume,每次切换动画结束时调用
    }

    @Override
    public Bundle getBackArg() {
        // 切换前页面后返回时需要的参数
        return null;
    }

    @Override
    public boolean onReveiveData(Intent data) {
        // 活动页面间传递数据接口返回true表示处理了
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 键盘事件，返回true表示fragment处理了
        return false;
    }

    @Override
    public boolean canBack() {
        // 是否允许物理后退键(按住也不允许)
        return false;
    }

    @Override
    public final void setPreFragment(BaseFragment fragment) {
        mPreFragment = fragment;
    }

    @Override
    public final BaseFragment getPreFragment() {
        return mPreFragment;
    }

    @Override
    public final void setArg(Bundle arg) {
        mArg = arg;
    }

    @Override
    public final Bundle getArg() {
        return mArg;
    }

    @Override
    public final int getCurrentShowPage() {
        // Stays -1 before onAttach has set a listener, so the real hooks are skipped unless a page
        // number is itself -1.
        int currentPage = -1;
        if (mListener != null) {
            // -3: 请求当前显示的页面信息
            Bundle result =
                    mListener.OnSyncAction(getPageNumber(), -3,
                            null);
            currentPage = result.getInt("page");
        }
        return currentPage;
    }

    public interface OnActionListener {

        /**
         * 传输请求
         *
         * @param priority 优先级，小的高
         */
        void OnAction(int thisPage, int priority, int requestCode, Bundle bundle,
                      OnActionResultListener resultListener);

        /**
         * 同步传输请求
         */
        Bundle OnSyncAction(int thisPage, int requestCode, Bundle bundle);
    }

    public interface OnActionResultListener {
        void notifyResult(int resultCode, Bundle arg);
    }

    // 当前Fragment接收到的参数
    private Bundle mArg;

    // 上一个Fragment，用于处理共享数据
    private BaseFragment mPreFragment;
}
