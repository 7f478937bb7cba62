/*
 * Shows a web page whose address comes in the "linkInfo" extra, inside a WebView that has
 * JavaScript on and a JsObject registered as "wukongClient". Page scripts can use it to read the
 * user id, IMEI and free-flow flag, and to open native screens such as the lottery, game details,
 * login and messages. Links to the game server stay in the WebView, and other links go to an
 * outside viewer. The page title fills the header text. Back, from the button or the key, steps
 * back through the WebView history before it closes the screen, and leaving the screen marks the
 * page for a reload on return.
 */
package com.solradex.gameplus.ui.subject;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.FragmentContainerActivity;
import com.solradex.gameplus.R;
import com.solradex.gameplus.core.business.GiftManager;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.game.GameDetailsActivity;
import com.solradex.gameplus.ui.usercenter.User_Center;
import com.solradex.gameplus.utls.LogUtils;
import com.solradex.gameplus.utls.PhoneMessage;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功 能：展示专题页面(Html)
 */
public class SubjectWapActivity extends BaseActivity {
    private static final String TAG = "ZhuantiWapActivity";
    private WebView wapWebView;
    private ImageButton new_zt_btn_back;
    @ViewInject(id = R.id.subject_wap_client_tv_title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_wap);
        // Binds the @ViewInject field title. This must happen before the WebView is set up,
        // because its title callbacks write into that field.
        FinalActivity.initInjectedView(this);

        wapWebView = (WebView) findViewById(R.id.new_zt_webView1);
        // 'wukongClient' is js bridge object!!
        initWebViewJsBinding(wapWebView);

        Bundle data = getIntent().getExtras();
        // A null link skips loading and the back-button wiring and only shows a toast. The back
        // key still works through onKeyDown.
        String linkInfo = data.getString("linkInfo");

        if (linkInfo != null) {
            wapWebView.loadUrl(linkInfo);
            // Returning true below always keeps the WebView from handling the navigation itself.
            // Because of the trailing "/" in the prefix test, with a server address S, S + "/gift"
            // stays here, while S + "x/gift" or any other site goes to an outside app through
            // ACTION_VIEW.
            wapWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 只有游戏服务器的页面在带 wukongClient 的页面里打开，其他网址交给浏览器
                    if (url.startsWith(HttpConfigSchema.getServerGameUrl() + "/")) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
            });
            //返回按钮
            new_zt_btn_back = (ImageButton) findViewById(R.id.new_zt_btn_back);
            // Follows the same back rule as onKeyDown: one history step per press, closing only
            // once the WebView has nowhere left to go back to.
            new_zt_btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i(TAG, "退出页面");
                    if (wapWebView.canGoBack()) {
                        wapWebView.goBack();
                    } else {
                        finish();
                    }

                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "wap地址错误", Toast.LENGTH_LONG).show();
            LogUtils.i(TAG, "服务器返回的 wap 地址错误 无法打开wap 页面！");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed. Every other key returns false, so the system handles it
        // as usual.
        boolean handled = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wapWebView.canGoBack()) {
            wapWebView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * initWebViewJsBinding runs before the first loadUrl in onCreate, so the bridge and title
     * updates are in place for the first page.
     */
    private void initWebViewJsBinding(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JsObject methods through the global name wukongClient.
        wv.addJavascriptInterface(new JsObject(), "wukongClient");
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("wkclient", "chrome page is init ..title:" + title + "..");
                // Runs whenever the page reports its title, so the header follows the current
                // page, including pages reached through history.
                SubjectWapActivity.this.title.setText(title);
            }
        });
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Passing true also removes the on-disk cache, so each opening of this screen fetches the
        // page's files again.
        wv.clearCache(true);

        // Wide viewport together with overview mode lays pages out at their own width and zooms
        // out to fit the screen.
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);

    }

    /**
     * Sets the header from view.getTitle() as each page starts and passes the same text to Msg.t.
     */
    class WkWebViewJsClient extends WebViewClient {
        WebView wv = null;

        public WkWebViewJsClient(WebView wv) {
            super();
            this.wv = wv;
            Log.d("wkclient", "page is creat ....");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("wkclient", "page is init ....");
            String title = view.getTitle();
            Msg.t(title);
            Log.d("wkclient", "page is init ..title:" + title + "..");
            SubjectWapActivity.this.title.setText(title);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("wkclient", "page is finish ....");
            super.onPageFinished(view, url);
        }
    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread. That is why the
     * methods that touch views or show a dialog post their work through runOnUiThread, while the
     * ones that only start activities call startActivity directly.
     */
    private class JsObject {
        @JavascriptInterface
        public String getInfo() {
            Log.d("system", "onClick in jsobj...");
            return "我是回调！";
        }

        @JavascriptInterface
        public String getInfo(String word) {
            Log.d("system", "onClick in jsobj..." + word);
            return "我是回调！";
        }

        @JavascriptInterface
        public String getUserId() {
            Log.d("js", "getUserId is running.....");
            return GiftManager.getInstance().getMyUserId(SubjectWapActivity.this);
        }

        @JavascriptInterface
        public boolean getIsFreeFlow() {
            return HttpConfigSchema.isFreeFlowInBusiness();
        }

        @JavascriptInterface
        public String getImei() {
            return PhoneMessage.getPhoneIMEI(SubjectWapActivity.this);
        }

        /**
         * 启动Fragment 版抽奖页面
         */
        @JavascriptInterface
        public void gotoLotteryActivity() {
            Log.d("js", "gotoLotteryActivity is running.....");
            Intent gotoLottery = new Intent(SubjectWapActivity.this, FragmentContainerActivity.class);
            // Both lottery overloads send the same FragmentTag extra to FragmentContainerActivity.
            // The one taking a type also passes it on as the "type" extra.
            gotoLottery.putExtra("FragmentTag", FragmentContainerActivity.FragmentTag.LotteryFragment);
            SubjectWapActivity.this.startActivity(gotoLottery);
        }

        @JavascriptInterface
        public void gotoLotteryActivity(String type) {
            Log.d("js", "gotoLotteryActivity type is running.....");
            Intent gotoLottery = new Intent(SubjectWapActivity.this, FragmentContainerActivity.class);
            gotoLottery.putExtra("type", type);
            gotoLottery.putExtra("FragmentTag", FragmentContainerActivity.FragmentTag.LotteryFragment);
            SubjectWapActivity.this.startActivity(gotoLottery);
        }

        @JavascriptInterface
        public void gotoGameDetailActivity(String gameId) {
            Log.d("js", "gotoGameDetailActivity type is running.....");
            Intent intent = new Intent(SubjectWapActivity.this, GameDetailsActivity.class);
            intent.putExtra("gameId", gameId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SubjectWapActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void showLoginDialog() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog's button opens LoginActivity. This screen stays open beneath it,
                    // and onResume reloads the page when the user returns.
                    Msg.w(SubjectWapActivity.this, "该功能需要您先进行登录", "悟空游戏", "去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(SubjectWapActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String titleStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SubjectWapActivity.this.title.setText(titleStr);
                }
            });
        }

        @JavascriptInterface
        public void gotoMessageActivity() {
            String userId = GiftManager.getInstance().getMyUserId(SubjectWapActivity.this);
            // A null id from GiftManager counts as not logged in and sends the user to login.
            // Otherwise User_Center opens with "message" set to true.
            if (userId == null) {
                Intent intent = new Intent(SubjectWapActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SubjectWapActivity.this, User_Center.class);
                intent.putExtra("message", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zhuanti_wap, menu);
        return true;
    }

    /**
     * Set by every onPause and cleared after the reload in onResume. So the first resume after
     * onCreate never reloads, while returning from login, lottery, game details or any other
     * activity does. Reloading runs the page's scripts again, so values they read through the
     * bridge, such as the user id, are fetched afresh.
     */
    private boolean needReload = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (wapWebView != null && needReload) {
            wapWebView.reload();
            needReload = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        needReload = true;
    }

}
