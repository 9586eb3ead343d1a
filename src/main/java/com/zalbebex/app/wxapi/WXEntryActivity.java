/*
 * Declares an empty activity whose behaviour all comes from AbsWXCallbackActivity in the DCloud
 * weixin OAuth package.
 */
package com.zalbebex.app.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
