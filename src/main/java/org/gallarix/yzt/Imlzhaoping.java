/*
 * Makes WebActivity load the fixed page /page/zhaoping/index.html#/ under NetAPI.BASE_URL,
 * ignoring any "path" extra.
 */
package org.gallarix.yzt;

import org.gallarix.yzt.activity.WebActivity;
import org.gallarix.yzt.api.NetAPI;

//招聘服务页面
public class Imlzhaoping extends WebActivity {
    @Override
    protected String getPath() {
        return NetAPI.BASE_URL + "/page/zhaoping/index.html#/";
    }
}
