/*
 * Checks whether a given key is the easter-egg key "wk:web". When it is, the code shows a dialog
 * whose button opens SubjectWapActivity on a page under the server game URL, and it reports the
 * key as handled. The instance is created lazily and holds no state.
 */
package com.solradex.gameplus.core.business;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.ui.subject.SubjectWapActivity;

public class ColorEggManager {

	private static ColorEggManager _inst;
	private static final boolean isUseColorEgg = true;
	public static final String KEY = "wk:web";
	
	public static ColorEggManager getInstance(){
		if(_inst != null){
			return _inst;
		}else{
			_inst =  new ColorEggManager();
			return _inst;
		}
		
	}

	private ColorEggManager(){
		init();
	}

	private void init(){

		
	}
	
	/**
	 * Returns true as soon as the dialog is shown; the page opens only if the user taps the
	 * button.
	 */
	public boolean containColorEgg(String key,final Activity ctx){
		if(KEY.equals(key)){
			Msg.w(ctx, "恭喜您获得了一个彩蛋！", "悟空游戏", "去看看",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoSubjectWeb(ctx);
			}
		});
						return true;
		}
		return false;
	}
	
	private void gotoSubjectWeb(Activity ctx){
		String url = HttpConfigSchema.getServerGameUrl()+"/worldcup/index.htm";
		Intent intent = new Intent();
		intent.setClass(ctx, SubjectWapActivity.class);
		intent.putExtra("linkInfo", url);
		ctx.startActivity(intent);
	}
	
}
