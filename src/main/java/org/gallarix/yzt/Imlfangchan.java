/*
 * Makes WebActivity load the fixed page /page/fangchan/index.html#/ under NetAPI.BASE_URL,
 * ignoring any "path" extra.
 */
package org.gallarix.yzt;

import org.gallarix.yzt.activity.WebActivity;
import org.gallarix.yzt.api.NetAPI;

//房产服务页面
public class Imlfangchan extends WebActivity {
    @Override
    protected String getPath() {
        return NetAPI.BASE_URL + "/page/fangchan/index.html#/";
    }
}
