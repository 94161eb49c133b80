/*
 * Builds a cancelable AlertDialog with a single positive button labelled from resources, whose
 * null listener only dismisses it.
 */
package com.syratix.customerapp;

import android.app.AlertDialog;
import android.content.Context;

import com.obdenix.customerapp.apquick.R;

public class CustomizeDialog extends AlertDialog {

	// 안내 창: 확인 버튼이나 뒤로 가기로 닫는다.
	public CustomizeDialog(Context context) {
		super(context);
		setButton(BUTTON_POSITIVE, context.getString(R.string.alert_ok), (OnClickListener) null);
		setCancelable(true);
	}
}
