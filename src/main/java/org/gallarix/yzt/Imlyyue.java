/*
 * Makes WebActivity load the fixed page /page/yuyue/index.html#/ under NetAPI.BASE_URL, ignoring
 * any "path" extra.
 */
package org.gallarix.yzt;

import org.gallarix.yzt.activity.WebActivity;
import org.gallarix.yzt.api.NetAPI;

//预约服务页面
public class Imlyyue extends WebActivity {
    @Override
    protected String getPath() {
        return NetAPI.BASE_URL + "/page/yuyue/index.html#/";
    }
}
