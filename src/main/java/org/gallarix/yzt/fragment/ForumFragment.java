/*
 * Shows a forum web page in a WebView under a title bar. The left icon opens the main screen, and
 * the right icon only shows an "in development" toast. onCreateView inflates the layout and finds
 * the views before calling init, which sets up the WebView and starts loading the page. onClick
 * dispatches on the tapped view's id.
 */
package org.gallarix.yzt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.gallarix.yzt.MainActivity;
import org.gallarix.yzt.R;

public class ForumFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_title, iv_title_right;
    private TextView tv_title;
    private WebView wv_hot;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        tv_title = view.findViewById(R.id.tv_title);
        iv_title = view.findViewById(R.id.iv_title);
        iv_title_right = view.findViewById(R.id.iv_title_right);
        iv_title_right.setImageResource(R.mipmap.write);
        iv_title_right.setOnClickListener(this);
        tv_title.setText("论坛");
        wv_hot = view.findViewById(R.id.wv_hot);
        // init uses iv_title and wv_hot, so it must run after the findViewById calls above.
        init();
        return view;
    }

    private void init() {
        iv_title.setImageResource(R.mipmap.back);
        iv_title.setOnClickListener(this);
        WebSettings webSettings = wv_hot.getSettings();
        // Uses cached pages when they exist, even expired ones, and goes to the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Together with overview mode, the wide viewport makes the page zoom out to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);// 设置js是否可用
        // Lets page scripts use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        wv_hot.loadUrl("http://portal.example:8083/page/forum/index.html#/");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title:
                // Opens MainActivity without finishing the hosting activity.
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;

            case R.id.iv_title_right:
                Toast.makeText(getActivity(), "功能开发中...", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
