package com.zalbebex.app.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信支付结果回调类
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
