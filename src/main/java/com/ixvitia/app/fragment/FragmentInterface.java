/*
 * Contract between paged fragments and their host: page numbering, pause and resume hooks timed to
 * switch animations, arguments passed forward and back, key and back-button handling, and a link
 * to the previous fragment.
 */
package com.ixvitia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * getPageNumber is the only method BaseFragment leaves abstract; it is compared with
 * getCurrentShowPage to gate the real pause and resume hooks.
 */
public interface FragmentInterface {

    /**
     * 获取页面序号
     */
    int getPageNumber();

    /**
     * 真正的onPause,每次切换动画开始时调用
     */
    void onRealPause();

    /**
     * 真正的onResume,每次切换动画结束时调用
     */
    void onRealResume();

    /**
     * 获取传入参数
     */
    Bundle getArg();

    /**
     * 获取切换前页面后返回时需要的参数
     */
    Bundle getBackArg();

    /**
     * 获取当前显示的页面序号
     */
    int getCurrentShowPage();

    /**
     * 接收返回数据，返回true表示处理了
     */
    boolean onReveiveData(Intent data);

    /**
     * 当按键松开时的监听,返回true表示fragment处理了
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    /**
     * 是否允许物理后退键(按住也不允许)
     */
    boolean canBack();

    /**
     * 设置前一个Fragment
     */
    void setPreFragment(BaseFragment fragment);

    /**
     * 获取前一个fragment
     */
    BaseFragment getPreFragment();

    /**
     * 设置参数
     */
    void setArg(Bundle arg);
}
