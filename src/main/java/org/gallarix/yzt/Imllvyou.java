/*
 * Makes WebActivity load the fixed page /page/lvyou/index.html#/ under NetAPI.BASE_URL, ignoring
 * any "path" extra.
 */
package org.gallarix.yzt;

import org.gallarix.yzt.activity.WebActivity;
import org.gallarix.yzt.api.NetAPI;

//旅游服务页面
public class Imllvyou extends WebActivity {
    @Override
    protected String getPath() {
        return NetAPI.BASE_URL + "/page/lvyou/index.html#/";
    }
}
