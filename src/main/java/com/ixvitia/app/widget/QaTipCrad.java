/*
 * Shows a full-screen tip popup over a darker translucent backdrop and closes it when the close
 * control or bg is tapped. The popup is built once in the constructor; setParent must be called
 * first, or show does nothing.
 */
package com.ixvitia.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonSyntaxException;
import com.ixvitia.schoolunionpurchase.R;

import java.io.IOException;

public class QaTipCrad implements View.OnClickListener {

	private Context context;
	private PopupWindow mPopupWindow;
	private View parent;

	public QaTipCrad(Context context) {
		this.context = context;
		try {
			init();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public QaTipCrad setParent(View parent) {
		this.parent = parent;
		return this;
	}

	private View bg;

	@SuppressWarnings("deprecation")
	private void init() throws JsonSyntaxException, IOException {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_qa_tip, null);
		view.findViewById(R.id.close).setOnClickListener(this);
		
		bg = view.findViewById(R.id.bg);
		bg.setOnClickListener(this);
		// Focusable and full-screen with outside touches off, so the popup keeps input until one
		// of the two handled views closes it.
		mPopupWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0xb4000000);
		mPopupWindow.setBackgroundDrawable(dw);
	}

	public void show() {
		if (parent != null) {
			mPopupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
		}
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view are ignored.
		switch (v.getId()) {
		case R.id.bg:
		case R.id.close:
			dismiss();
			break;
		default:
			break;
		}
	}
}
