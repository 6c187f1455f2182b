package com.pelrotia.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat through its open SDK.
 */
public class WxShareUtils {
    /** The app's WeChat id, given when the app is registered with WeChat. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Shares a web page to the given scene (SendMessageToWX.Req.WXSceneSession = 0). Returns false
     * when WeChat is not installed or does not take the request.
     */
    public boolean shareWebPage(Context context, int scene, Bitmap thumb, String url, String title,
                                String description) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        api.registerApp(APP_ID);
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }
}
