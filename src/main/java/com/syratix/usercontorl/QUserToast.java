/*
 * Shows short toasts built from a custom layout whose text view holds the message. Both showToast
 * overloads pass through showDefaultToast. The resource-id overload first resolves its string from
 * the context.
 */
package com.syratix.usercontorl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenix.customerapp.apquick.R;

public class QUserToast {

	/**
	 * Constructor
	 */
	private QUserToast() {
		//Empty Constructor
	}

	public static void showToast(Context context, int msgResId) {
		showDefaultToast(context, context.getString(msgResId));
	}

	public static void showToast(Context context, String message) {
		showDefaultToast(context, message);
	}

	public static void showDefaultToast(Context context, String message){
		LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the toast, not a view tree, holds this view.
        View v = inflater.inflate(R.layout.toast_default, null);
        TextView tvMsg = (TextView) v.findViewById(R.id.tv_toast_msg);
        tvMsg.setText(message);
        
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
	}
}
