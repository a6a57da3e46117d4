/*
 * Runs one screen that switches between login, registration and password change by toggling view
 * visibility and rewriting the labels of the submit button and the user_regist view. onClick later
 * reads those labels back to decide which request to send. Each request builds a JSON body from
 * values that onClick first copies into loginAccount, npwd, confirmPwd and nwrite_yzm. It posts
 * that body through HttpUtil with an OkHttp Callback, and the callback passes the raw response
 * text to a handle*JSON method on the UI thread. The login, register and change-password handlers
 * store loginAccount as "Username" in the "UserInfo" preferences and finish the activity when
 * "status" is "1"; otherwise they show a toast.
 */
package org.gallarix.yzt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.gallarix.yzt.activity.WebActivity;
import org.gallarix.yzt.api.NetAPI;
import org.gallarix.yzt.entity.Login;
import org.gallarix.yzt.network.LogUtils;
import org.gallarix.yzt.network.HttpUtil;
import org.gallarix.yzt.util.TimeUtil;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Input widgets read in onClick; their text is copied into the String fields below rather than
     * passed as arguments, so the request methods depend on onClick having run first.
     */
    private EditText phone, pwd, pwdn,write_yzm;
    private Button getyzm, login_user;
    private ImageView regist_xiahuax_re, login_xiahxie_re;
    private RelativeLayout regist_pwd_re, regix_ralative_re;
    private TextView foget_pwd_re, user_regist, user_login,tv_tcp;
    private LinearLayout login_lnew_n;
    /**
     * loginAccount is read again inside the response handlers, so it must still hold the phone
     * number used for the request when the response arrives.
     */
    private String loginAccount, npwd;
    private Boolean isLogin = true;
    private String confirmPwd,nwrite_yzm,buttonText;
    /**
     * Content type given to every RequestBody built in this activity.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone = (EditText) findViewById(R.id.getPhone);
        getyzm = (Button) findViewById(R.id.getyzm);
        pwd = (EditText) findViewById(R.id.user_pwd);
        pwdn = (EditText) findViewById(R.id.user_pwd_new);
        login_user = (Button) findViewById(R.id.login_user);
        write_yzm = (EditText) findViewById(R.id.write_yzm);
        regist_xiahuax_re = (ImageView) findViewById(R.id.regist_xiahuax);
        login_xiahxie_re = (ImageView) findViewById(R.id.login_xiahxie);
        foget_pwd_re = (TextView) findViewById(R.id.foget_pwd);
        tv_tcp = (TextView) findViewById(R.id.tv_tcp);
        // The appended anchor only makes the text look like a link; the actual navigation happens
        // in onClick's tv_tcp case because tv_tcp has this activity as its click listener.
        tv_tcp.append(Html.fromHtml("<a href=\"#\">《用户隐私政策》</a> "));
        tv_tcp.setOnClickListener(this);
        tv_tcp.setMovementMethod(LinkMovementMethod.getInstance());
        login_lnew_n = (LinearLayout) findViewById(R.id.login_linear);
        foget_pwd_re.setOnClickListener(this);
        regix_ralative_re = (RelativeLayout) findViewById(R.id.regix_ralative);
        regist_pwd_re = (RelativeLayout) findViewById(R.id.regist_pwd);
        user_regist = (TextView) findViewById(R.id.user_regist);
        user_login = (TextView) findViewById(R.id.user_login);
        getyzm.setOnClickListener(this);
        login_user.setOnClickListener(this);
        user_regist.setOnClickListener(this);
        user_login.setOnClickListener(this);
        //进来的时候
        regist_xiahuax_re.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; the mode (login, register, change password) is never stored
        // separately and is recovered from button and view labels.
        switch (view.getId()) {
            // Switches to password-change mode: it shows both password fields and the code row and
            // renames user_regist so that its label no longer ends with the registration suffix,
            // which the getyzm branch relies on.
            case R.id.foget_pwd:
                login_lnew_n.setVisibility(View.GONE);
                pwd.setVisibility(View.VISIBLE);
                pwdn.setVisibility(View.VISIBLE);
                regix_ralative_re.setVisibility(View.VISIBLE);
                regist_pwd_re.setVisibility(View.VISIBLE);
                user_regist.setText("修改密码");
                login_user.setText("确认修改");
                break;
            case R.id.getyzm:
                loginAccount = phone.getText().toString();
                // TimeUtil.onTime receives the code button and the phone number before either code
                // request is sent.
                TimeUtil.onTime(getyzm, LoginActivity.this, loginAccount);
                // The code endpoint is chosen from user_regist's label, not from isLogin: if the
                // label ends with the registration suffix, a register code is requested; after the
                // forgot-password branch it does not, so a change-password code is requested.
                if (user_regist.getText().toString().endsWith("注册")){
                    sendRegisterCode(view);
                }else{//短息验证（修改密码）
                    sendChangePasswordCode(view);
                }
                break;
            case R.id.login_user://存在登录，注册和登录再回来的情况

                regist_xiahuax_re.setVisibility(View.GONE);
                login_xiahxie_re.setVisibility(View.VISIBLE);
                // The submit button's label selects the action: the login label calls toLogin, the
                // register label calls register, and any other label, such as the one set by the
                // forgot-password branch, falls through to the password change.
                buttonText = login_user.getText().toString();
                System.out.println(login_user.getText().toString()+"======="+login_user.getText().toString().equals("1")+"====="+login_user.getText().toString().endsWith("登陆")+"====="+"11111==="+login_user.getText().hashCode()+"999+++++");
                if (buttonText.equals("登录")){
                    loginAccount = phone.getText().toString();//电话
                    npwd = pwd.getText().toString();//密码
                    toLogin(view);
                }else if (buttonText.equals("注册")){
                    loginAccount = phone.getText().toString();
                    npwd = pwd.getText().toString();
                    nwrite_yzm =write_yzm.getText().toString();
                    confirmPwd = pwdn.getText().toString();
                    register(view);
                }else { //修改密码
                    // In password-change mode an empty code field is rejected with a toast before
                    // any request is built.
                    LogUtils.isType("点击——————",buttonText);
                    confirmPwd = pwdn.getText().toString();
                    loginAccount = phone.getText().toString();
                    npwd = pwd.getText().toString();
                    nwrite_yzm = write_yzm.getText().toString();
                    if(nwrite_yzm.equals("")){
                        Toast.makeText(LoginActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                    }else {//修改密码
                        changePassword(view);
                    }
                }
                break;
            case R.id.tv_tcp://协议
                LogUtils.isType("——————————","点击协议");
                // Opens WebActivity with the policy page address under the "path" extra.
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("path","http://portal.example:8083/page/userxieyi/AndroidPrivacy.html#/");

                startActivity(intent);

                break;

            case R.id.user_login://登录

                // Login tab: relabels the submit button so the next submit takes the login branch,
                // and hides the confirm-password field and code row.
                isLogin = true;
                login_user.setText("登录");
                regist_xiahuax_re.setVisibility(View.GONE);
                login_xiahxie_re.setVisibility(View.VISIBLE);
                pwd.setVisibility(View.VISIBLE);
                pwdn.setVisibility(View.GONE);
                regist_pwd_re.setVisibility(View.GONE);
                regix_ralative_re.setVisibility(View.GONE);
                break;
            case R.id.user_regist://注册
                // Register tab: relabels the submit button to the register label and shows the
                // confirm-password field and code row.
                isLogin = false;
                login_user.setText("注册");
                regist_xiahuax_re.setVisibility(View.VISIBLE);
                login_xiahxie_re.setVisibility(View.GONE);
                pwd.setVisibility(View.VISIBLE);
                pwdn.setVisibility(View.VISIBLE);
                regist_pwd_re.setVisibility(View.VISIBLE);
                regix_ralative_re.setVisibility(View.VISIBLE);
                break;
        }
    }
     //修改密码
    public void changePassword(View view) {
        // Sends a password change only when a code was entered and both password fields match; a
        // mismatch shows a toast and sends nothing.
        if (!nwrite_yzm.equals("")) {
            if (nwrite_yzm!=null) {
                    String json = "";
                   try {
                       // getJson is built before the password comparison; any exception from it or
                       // from the comparison lands in the catch below and only prints a stack
                       // trace.
                       json = getJson(loginAccount,npwd,nwrite_yzm);
                       if (npwd.equals(confirmPwd)){
                           // Unlike the other requests, this endpoint is formed by appending a
                           // path to NetAPI.BASE_URL.
                           HttpUtil.postOkHttpResponse(NetAPI.BASE_URL + "/user/userUpdatePassword", RequestBody.create(JSON, json), new Callback() {
                               @Override
                               public void onResponse(Call call, Response response) throws IOException {
                                   // The body is read on OkHttp's callback thread; the handler is
                                   // posted to the UI thread because it shows toasts and finishes
                                   // the activity.
                                   String responsegg = response.body().string();
                                   LogUtils.isType("chulifanhuishuj++++++=====",responsegg);
                                   runOnUiThread(() -> LoginActivity.this.handleChangePasswordJSON(responsegg));

                               }

                               @Override
                               public void onFailure(Call call, IOException e) {

                               }
                           });

                       }else {
                           Toast.makeText(getApplicationContext(),"两次密码不同",Toast.LENGTH_SHORT).show();
                       }

                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                 }

        }
    }

    //登录
    public void toLogin(View view) {

        // If getLoginJson throws, json stays empty and that empty body is still posted.
        String json = "";
        try {
            json = getLoginJson(loginAccount,npwd);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The response text goes to handleLoginJSON on the UI thread, while a network failure is
        // only logged, so the user sees nothing in that case.
        HttpUtil.postOkHttpResponse(NetAPI.USER_LOGIN, RequestBody.create(JSON, json), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responsegg = response.body().string();
                Log.e("登录返回数据---", responsegg);
                runOnUiThread(() -> LoginActivity.this.handleLoginJSON(responsegg));

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.isType("登录错误信息——————",e.getMessage());
            }
        });


    }


    //注册
    public void register(View view) {
        System.out.println("zhuce++++======");
        try {
            System.out.println("erjindong====="+loginAccount+"===nwri"+nwrite_yzm);
            // The body carries phone, password and code; the confirm field is only compared
            // locally and is never sent.
            String json = getJson(loginAccount,npwd,nwrite_yzm);
            if (npwd.equals(confirmPwd)){//账户密码

                HttpUtil.postOkHttpResponse(NetAPI.USER_REGISTER, RequestBody.create(JSON, json), new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responsegg = response.body().string();
                        System.out.println("chulifanhuishuj++++++=====" + responsegg);
                        runOnUiThread(() -> LoginActivity.this.handleRegisterJSON(responsegg));

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures show the exception message in a long toast, posted to
                        // the UI thread because the callback runs off it.
                        runOnUiThread(() -> Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show());
                    }
                });

            }else {
                Toast.makeText(LoginActivity.this, "两次输入密码不同", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //修改密码的短信验证码
    public void sendChangePasswordCode(View view) {

        // Apart from the endpoint and log tag, this method is identical to sendRegisterCode: both
        // send only the phone number and both route the response to handleCodeJSON.
        String json = "";
        try {
            json = getCodeJson(loginAccount);
        } catch (Exception e) {
            e.printStackTrace();

        }
        HttpUtil.postOkHttpResponse(NetAPI.GET_CHANGE_PASSWORD_CODE, RequestBody.create(JSON, json), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responsegg = response.body().string();
                runOnUiThread(() -> LoginActivity.this.handleCodeJSON(responsegg));

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.isType("修改密码获取验证码异常___",e.getMessage());
            }
        });

    }

    /**
     * Requests a registration code for loginAccount; the getyzm case calls it when user_regist's
     * label ends with the registration suffix.
     */
    public void sendRegisterCode(View view) {

        String json = "";
        try {
            json = getCodeJson(loginAccount);
        } catch (Exception e) {
            e.printStackTrace();

        }
        HttpUtil.postOkHttpResponse(NetAPI.GET_REGISTER_CODE, RequestBody.create(JSON, json), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responsegg = response.body().string();
                runOnUiThread(() -> LoginActivity.this.handleCodeJSON(responsegg));

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.isType("获取验证码错误————",e.getMessage());
            }
        });

    }


    public void handleLoginJSON(String responsegg) {
        Gson gson = new Gson();

        try {
            // The Gson parse and the JSONObject parse both read the same text; a malformed
            // response throws from one of them and is caught below, so no toast appears.
            Login login = gson.fromJson(responsegg, Login.class);
            JSONObject jsonobject = new JSONObject(responsegg);
            // toString on the raw value makes a numeric 1 and a string "1" compare equal, since
            // both produce "1".
            String Str_status = jsonobject.get("status").toString();
            if (Str_status.equals("1")) {
                // On success, the phone number typed for this login is saved as "Username" in the
                // private "UserInfo" preferences before the activity closes.
                SharedPreferences.Editor writeuserInfo = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                writeuserInfo.putString("Username", loginAccount);
                writeuserInfo.apply();

                LoginActivity.this.finish();
            }else if (Str_status.equals("0")){
                System.out.println("code+++++++");
                String str_msg = jsonobject.get("msg").toString();
                Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();
            } else {
               Toast.makeText(getApplicationContext(), "稍后再试", Toast.LENGTH_LONG).show();

            }


        } catch (JSONException | JsonSyntaxException e) {


            e.printStackTrace();
        }


    }

    public void handleRegisterJSON(String responsegg) {
        try {
            JSONObject jsonobject = new JSONObject(responsegg);
            String Str_status = jsonobject.get("status").toString();
            // "msg" is read before status is checked, and JSONObject.get throws when a key is
            // absent, so a response without "msg" ends in the catch even when status is "1".
            String str_msg = jsonobject.get("msg").toString();

            if (Str_status.equals("1")) {
                System.out.println("success+++++++");
                // Registration success is handled like login success: the account is stored under
                // the same key and the activity finishes.
                SharedPreferences.Editor writeuserInfo = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                writeuserInfo.putString("Username", loginAccount);
                writeuserInfo.apply();

                LoginActivity.this.finish();
            } else {

                Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();

            }


        } catch (JSONException e) {


            e.printStackTrace();
        }


    }

    /**
     * Only reports whether a code was sent; it leaves the screen and preferences untouched on
     * every outcome.
     */
    public void handleCodeJSON(String responsegg) {
        try {
            JSONObject jsonobject = new JSONObject(responsegg);
            String Str_status = jsonobject.get("status").toString();
            String str_msg = jsonobject.get("msg").toString();

            if (Str_status.equals("1")) {
                Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();

            }


        } catch (JSONException e) {


            e.printStackTrace();
        }


    }

    /**
     * A successful password change stores the account and finishes the activity exactly as a login
     * does, so the user does not have to log in again with the new password.
     */
    public void handleChangePasswordJSON(String responsegg) {
        try {
            JSONObject jsonobject = new JSONObject(responsegg);
            String Str_status = jsonobject.get("status").toString();
            String str_msg = jsonobject.get("msg").toString();

            if (Str_status.equals("1")) {
                SharedPreferences.Editor writeuserInfo = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                writeuserInfo.putString("Username", loginAccount);
                writeuserInfo.apply();
                LoginActivity.this.finish();

            } else {

                Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();

            }


        } catch (JSONException e) {


            e.printStackTrace();
        }

    }

    /***
     * 注册、修改密码
     */
    public String getJson(String tel,String password,String code) throws Exception {
        // Builds the body for registration and password change; for example, getJson("123", "pw",
        // "9") yields an object with userTel "123", userPassword "pw" and code "9".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userTel", tel);
        jsonObject.put("userPassword", password);
        jsonObject.put("code",code);
        return jsonObject.toString();
    }
    //获取验证码
    public String getCodeJson(String tel) throws Exception {
        // Body for both code requests, carrying only the phone number.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userTel", tel);
        return jsonObject.toString();
    }

    //登录
    public String getLoginJson(String tel, String password) throws Exception {
        // Same keys as getJson without "code"; for example, getLoginJson("123", "pw") yields
        // userTel "123" and userPassword "pw".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userTel", tel);
        jsonObject.put("userPassword", password);
        return jsonObject.toString();
    }

}
