/*
 * Four static overloads each build an AlertDialog with a title, a message and a confirm button,
 * then show it at once. Two take string resource ids and two take text directly. One id overload
 * adds an icon, and one text overload adds a cancel button; the text overloads also set whether
 * the dialog can be cancelled.
 */
package com.syratix.usercontorl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QUserAlert {

	private static final String POSITIVE_BUTTON_TEXT = "확인";
	private static final String NEGATIVE_BUTTON_TEXT = "취소";
	/**
	 * Private, so callers cannot create instances and use only the static helpers.
	 */
	private QUserAlert() {
		// Empty Constructor
	}

	public static void showAlert(Context context, int textResId,
	int msgResId, DialogInterface.OnClickListener onclickListener) {
		new AlertDialog.Builder(context).setTitle(textResId)
				.setMessage(msgResId).setPositiveButton(POSITIVE_BUTTON_TEXT,
						onclickListener).create().show();
	}

	/**
	 * setCancelable(false) means the back key and outside touches do not close it, so the user
	 * must press confirm.
	 */
	public static void showAlert(Context context, CharSequence title,
	CharSequence message, DialogInterface.OnClickListener onclickListener) {
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton(POSITIVE_BUTTON_TEXT,
						onclickListener).setCancelable(false).create().show();
	}
	
	public static void showAlert(Context context, int textResId,
			int msgResId, int iconid, DialogInterface.OnClickListener onclickListener) {
				new AlertDialog.Builder(context).setTitle(textResId)
						.setMessage(msgResId).setIcon(iconid).setPositiveButton(POSITIVE_BUTTON_TEXT,
								onclickListener).create().show();
			}
	

	/**
	 * Either button runs its listener and then dismisses the dialog, and back or an outside touch
	 * also closes it.
	 */
	public static void showAlert(Context context, CharSequence title,
	CharSequence message, DialogInterface.OnClickListener onclickListener,
	DialogInterface.OnClickListener onclickListener2) {
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message)
				.setPositiveButton(POSITIVE_BUTTON_TEXT, onclickListener)
				.setNegativeButton(NEGATIVE_BUTTON_TEXT, onclickListener2)
				.setCancelable(true).create().show();
	}

	
}
