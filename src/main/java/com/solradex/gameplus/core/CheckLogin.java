package com.solradex.gameplus.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.webservice.Config;

public class CheckLogin {

	/** 免流量环境且未登录 */
	public static boolean isFree(Context ctx) {
		return HttpConfigSchema.isFreeFlowInBusiness()
				&& ContextUtil.getSP(ctx).getString(Config.USER_LOGIN_ID, null) == null;
	}

	public static void showDialog(final Context ctx, String message, String positive, String negative) {
		new AlertDialog.Builder(ctx).setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(ctx, LoginActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(i);
					}
				}).setNegativeButton(negative, null).show();
	}
}
