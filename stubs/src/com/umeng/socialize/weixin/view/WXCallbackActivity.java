// Stand-in for UMeng share SDK (not served here): the activity WeChat opens to hand back a login or share result; without the WeChat SDK no result can be read, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
