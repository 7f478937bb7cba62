/*
 * Gift state codes, plus a helper that colors a label's text after its first three characters.
 */
package com.solradex.gameplus.utls;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class GiftState {
	
	public final static int GET_GIFT = 1;
	public final static int CHECK_GIFT = 2;
	public final static int CHECK_NO_GIFT = 0;
	public final static int NO_GIFT = 3;
	
	/**
	 * Characters from index 3 to the end turn gray when num is 0 and blue otherwise. Strings of
	 * three or fewer characters are shown plain.
	 */
	public static void getNum(String str ,TextView tv,int num){
		if(str.length()> 3){
			SpannableString sp = new SpannableString(str);
			if(num == 0){
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#0881f2")), 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(sp);
		}else{
			tv.setText(str);
		}
	}
}
