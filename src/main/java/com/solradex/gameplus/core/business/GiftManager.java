/*
 * Tracks which gifts the signed-in user owns and marks them in the gift center list. getAllGift
 * first asks the server for the user's personal gifts. When that answers resCode "1", it reloads
 * the owned-gift map from the gift list DataBackupManager keeps for that user, then fetches the
 * gift center and sets isHas on each listed gift. Redeem codes found in that backup are stored in
 * preferences under REDEEMCODES plus the gift id, where getSpree reads them.
 */
package com.solradex.gameplus.core.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GiftManager {

    private static GiftManager _inst;

    public static GiftManager getInstance() {
        if (_inst != null) {
            return _inst;
        } else {
            _inst = new GiftManager();
            return _inst;
        }
    }

    private GiftManager() {

    }

    private ConcurrentHashMap<String, UserGift> giftMap;

    private void checkDataInit() {
        if (giftMap == null) {
            giftMap = new ConcurrentHashMap<String, UserGift>(); // 让其支持并发
        }
    }

    private boolean checkDataBackup(String userid) {

        List<UserGift> gifts = DataBackupManager.getInstance().getGiftListData(userid);

        checkDataInit();
        // Cleared before refilling so gifts of a previously loaded user do not stay marked as
        // owned.
        clearGift();

        if (gifts != null && gifts.size() > 0) {
            Log.d("test", "my gifts:" + gifts.toString());
            for (UserGift uf : gifts) {
                giftMap.put(uf.id, uf);
                if (!StringUtils.isEmpty(uf.redeemCodes)) {
                    saveSpree(uf.id, uf.redeemCodes);
                }
            }
            return true;
        } else if (gifts != null && gifts.size() == 0) {
            Log.d("test", "my gifts is none:");
            return true;
        }
        Log.d("test", "my gifts is null:");
        return false;

    }

    public String getMyUserId(Context ctn) {
        String userid = ContextUtil.getSP(ctn).getString("USER_LOGIN_ID", null);
        return userid;
    }

    private boolean hasThisGift(String giftId) {
        if (giftMap != null && giftMap.size() > 0) {
            return giftMap.containsKey(giftId);
        }
        return false;
    }

    public void clearGift() {
        if (giftMap != null && giftMap.size() > 0) {
            giftMap.clear();
        }
    }

    public void getAllGift(final String userId, final IConnectResultListener icr) {

        if (!StringUtils.isEmpty(userId)) {
            ConnectManager.getInstance().getPersonalGiftInfo(userId, new IConnectResultListener() {

                @Override
                public void onResultData(HashMap<String, Object> mapData) {

                    String code = (String) mapData.get("resCode");
                    if ("1".equals(code)) {

                        // Refills giftMap from the gift_list backup saved for this user, not from
                        // mapData, before the gift center is fetched so isHas can be set from it.
                        checkDataBackup(userId);

                        getAllGiftInner(icr);

                    } else {

                        // Any other code passes the personal-gift response to the listener, and
                        // the gift center is not fetched.
                        icr.onResultData(mapData);
                    }

                }
            });
        } else {
            // Without a user id, owned gifts are cleared and the listener receives null, so it
            // must handle a null map.
            clearGift();

            icr.onResultData(null);
        }

    }

    private void getAllGiftInner(final IConnectResultListener icr) {

        ConnectManager.getInstance().getGiftCenter(new IConnectResultListener() {

            @Override
            public void onResultData(HashMap<String, Object>  mapData) {

                try {
                    String code = (String) mapData.get("resCode");

                    if ("1".equals(code)) {
                       checkAndFilledUserGiftInfo(mapData);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called whether or not marking succeeded; if mapData is null the lookup above
                // throws, the exception is printed and null is passed on.
                icr.onResultData(mapData);

            }
        });

    }

    @SuppressWarnings("unchecked")
    protected void checkAndFilledUserGiftInfo(HashMap<String, Object> mapData) {

        ArrayList<UserGift> items_l = (ArrayList<UserGift>) mapData
                .get("items_l");

        if(items_l!=null && items_l.size() != 0){
            for (UserGift ug : items_l) {
                boolean isMine = hasThisGift(ug.id);
                // Set on every listed gift, so a gift no longer owned is reset to false.
                ug.isHas = isMine;
            }
        }

    }

    /**
     * 保存兑换码
     * 
     * @param giftId
     * @param spree
     */
    public void saveSpree(String giftId, String spree) {
        // An empty code or gift id is ignored so no empty key or value is written.
        if (StringUtils.isEmpty(spree) || StringUtils.isEmpty(giftId)) {
            return;
        }

        SharedPreferences sp = WK.getSharedPreferences();
        // commit writes synchronously before returning.
        sp.edit().putString("REDEEMCODES" + giftId, spree).commit();
    }

    public String getSpree(String giftId) {
        SharedPreferences sp = WK.getSharedPreferences();

        // Null when no code was stored for this gift.
        return sp.getString("REDEEMCODES" + giftId, null);
    }

}
