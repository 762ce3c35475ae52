/*
 * A numeric EditText that masks its digits and accepts at most six characters. Both constructors
 * end in the same setup, so XML-inflated and code-built fields behave alike.
 */
package com.ixvitia.app.mymoney;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** The field for the six-digit pay password. */
public class EditPassView extends EditText {

	public EditPassView(Context context) {
		this(context, null);
	}

	public EditPassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
	}
}
