/*
 * Shows an about screen with the app's version name and number from the package, plus the text
 * from HttpConfigSchema.getUpdate(), and a back button that closes it.
 */
package com.solradex.gameplus.ui.usercenter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.utls.ContextUtil;

public class AboutActivity extends Activity {
    private ImageButton new_zt_btn_back;
    private String AppVersion = "";
    private int AppVersionCode = 1;
    private TextView tv_about_version;
    private TextView tv_about_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        AppVersion = ContextUtil.getAppVersion(getApplicationContext());
        AppVersionCode = getVersion();
        //返回按钮
        new_zt_btn_back = (ImageButton) findViewById(R.id.new_zt_btn_back);
        new_zt_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        tv_about_time = (TextView) findViewById(R.id.tv_about_time);
        // With a version name of 2.1 and a code of 15, the label reads V2.1(15) after the app
        // name.
        tv_about_version.setText("悟空游戏： V" + AppVersion + "(" + AppVersionCode + ")");
        tv_about_time.setText(HttpConfigSchema.getUpdate());

    }

    /**
     * 返回当前程序版本号
     */
    private int getVersion() {
        // Returns 0 when the package lookup fails, so the label then shows (0). The field's
        // starting value of 1 is always replaced.
        int versionCode = 0;
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前程序的包名
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
