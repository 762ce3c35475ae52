/*
 * A Dialog styled by the given theme, whose content view is set from the given layout resource
 * during construction.
 */
package com.ixvitia.app.widget;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int theme) {
		super(context, theme);
		setContentView(layout);
	}
}
