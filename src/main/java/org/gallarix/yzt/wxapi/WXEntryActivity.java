/*
 * Receives WeChat SDK callbacks: the launching intent goes to the SDK with this activity as
 * handler, then the activity closes.
 */
package org.gallarix.yzt.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this activity as the handler lets the SDK route the intent's request or response
        // to onReq or onResp.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // Finishing right away keeps this screen from staying open, since it shows nothing itself.
        finish();
    }
    @Override
    public void onReq(BaseReq req) {
        Log.e("wechat - basereq","onReq"+req.getType());
    }
    @Override
    public void onResp(BaseResp resp) {
        // The type check guards the cast below, which only holds for mini-program launch
        // responses.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            Log.e("miniProgram", "Ready to Rredirect to MiniProgram");
            String extraData =((WXLaunchMiniProgram.Resp) resp).extMsg;
        }

    }
}
