/*
 * Shows a full-screen popup with four complaint reasons, following the same pattern as
 * ComplainReasonList but with its own layout. Callers set a listener and parent and then call
 * show. Choosing an option sends its tag id and label to the listener and closes the popup;
 * tapping bg or cancel just closes it. The popup is built once in init and reused.
 */
package com.ixvitia.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.ixvitia.schoolunionpurchase.R;

import java.io.IOException;

public class ComplainReasonPractice implements View.OnClickListener {

	private Context context;
	private PopupWindow mPopupWindow;
	private OnComplainReasonClickListener listener;
	private View parent;

	public ComplainReasonPractice(Context context) {
		this.context = context;
		try {
			init();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns this for chaining; with no listener, choosing an option only closes the popup.
	 */
	public ComplainReasonPractice setListener(
			OnComplainReasonClickListener listener) {
		this.listener = listener;
		return this;
	}

	public ComplainReasonPractice setParent(View parent) {
		this.parent = parent;
		return this;
	}

	private View bg;

	@SuppressWarnings("deprecation")
	private void init() throws JsonSyntaxException, IOException {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_complain_reason_practice, null);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.r1).setOnClickListener(this);
		view.findViewById(R.id.r2).setOnClickListener(this);
		view.findViewById(R.id.r3).setOnClickListener(this);
		view.findViewById(R.id.r4).setOnClickListener(this);
		view.findViewById(R.id.r1).setTag(1);
		view.findViewById(R.id.r2).setTag(2);
		view.findViewById(R.id.r3).setTag(3);
		// The fourth option reports id 9, the same id that the last option of ComplainReasonList
		// reports.
		view.findViewById(R.id.r4).setTag(9);
		
		bg = view.findViewById(R.id.bg);
		bg.setOnClickListener(this);
		// Full-screen and focusable, with outside touches off, so the popup keeps input until it
		// is dismissed.
		mPopupWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x99000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow
				.setAnimationStyle(com.baidu.navisdk.R.string.nsdk_string_rg_gps_not_open_and_set);
	}

	public void show() {
		setData();
		// Without a parent view nothing is shown and no animation is attached.
		if (parent != null) {
			mPopupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
			Animation animation = AnimationUtils.loadAnimation(context, 
					com.baidu.navisdk.R.anim.nsdk_anim_rg_desc_win_enter);
			bg.setAnimation(animation);
		}
	}

	private void setData() {
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bg:
		case R.id.cancel:
			dismiss();
			break;
		case R.id.r1: 
		case R.id.r2: 
		case R.id.r3: 
		case R.id.r4: 
			if(listener!=null) {
				// The TextView cast requires every option view to be a TextView; the tag cast
				// unboxes the Integer set in init.
				listener.onClick((int)v.getTag(), ((TextView)v).getText().toString());
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnComplainReasonClickListener {
		void onClick(int reasonId, String reasonText);
	}
}
