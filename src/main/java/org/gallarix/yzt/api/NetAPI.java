/*
 * Holds the server addresses used by network code; most endpoints append a path to BASE_URL, while
 * the two app-update addresses name a fixed host directly.
 */
package org.gallarix.yzt.api;

public class NetAPI {

    /**
     * Has no trailing slash, so every path appended to it must start with "/".
     */
    public static final String BASE_URL = "http://portal.example:8083";
    //获取新版本接口
    public static final String GET_APP = "http://203.0.113.10:8083/app/getNewAppVersion";
    //获取apk接口
    public static final String UPDATE_APP = "http://203.0.113.10:8083/download/autoUpdateApp";
    //获取验证码
    public static final String GET_REGISTER_CODE = BASE_URL + "/user/sendRegisterCode";
    //获取修改密码验证码
    public static final String GET_CHANGE_PASSWORD_CODE = BASE_URL + "/user/sendChangePasswordCode";
    //注册
    public static final String USER_REGISTER = BASE_URL + "/user/userRegister";
    //登陆
    public static final String USER_LOGIN = BASE_URL + "/user/userLogin";
    //获取首页轮播图slideshow_id = 2
    public static final String GET_SLIDESHOW = BASE_URL + "/image/getSlideshowById"+"?ssId=2";


}
