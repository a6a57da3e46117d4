/*
 * Makes WebActivity load the fixed page /page/vrzv/index.html#/ under NetAPI.BASE_URL, ignoring
 * any "path" extra.
 */
package org.gallarix.yzt;

import org.gallarix.yzt.activity.WebActivity;
import org.gallarix.yzt.api.NetAPI;

//VR政务服务页面
public class ImlVrzv extends WebActivity {
    @Override
    protected String getPath() {
        return NetAPI.BASE_URL + "/page/vrzv/index.html#/";
    }
}
