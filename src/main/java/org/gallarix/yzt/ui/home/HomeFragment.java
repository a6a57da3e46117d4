/*
 * Builds the home screen: a horizontal list of slideshow images fetched from the server, a local
 * three-page banner, four rounded ad images and several shortcut entries. The fetch runs on a
 * background thread and reports back through mHandler, which parses the JSON reply and swaps the
 * adapter's data. Most shortcuts first read "Username" from the "UserInfo" preferences and send
 * the user to LoginActivity when it is empty, or to the feature screen otherwise. Taps on list
 * items and on the three ll_ rows open WebActivity with the target address in the "path" extra.
 */
package org.gallarix.yzt.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.gallarix.yzt.ImlVrzv;
import org.gallarix.yzt.Imlfangchan;
import org.gallarix.yzt.Imllvyou;
import org.gallarix.yzt.Imlyyue;
import org.gallarix.yzt.Imlzhaoping;
import org.gallarix.yzt.ImpZhy;
import org.gallarix.yzt.LoginActivity;
import org.gallarix.yzt.R;
import org.gallarix.yzt.activity.WebActivity;
import org.gallarix.yzt.adapter.HotAdapter;
import org.gallarix.yzt.entity.Hot;
import org.gallarix.yzt.network.HttpUtil;
import org.gallarix.yzt.network.LogUtils;
import org.gallarix.yzt.util.RoundRectImageView;

public class HomeFragment extends Fragment implements HotAdapter.OnRecyclerItemClickListener, View.OnClickListener {

    private HomeViewModel homeViewModel;
    private RecyclerView rv_hot;
    private HotAdapter adapter;
    /**
     * Starts as the empty list given to the adapter and is reassigned to the server's image list
     * when a reply arrives.
     */
    private List<Hot.DataBean.SlideshowBean.ImagesBean> list;
    private LinearLayout ll_00, ll_01, ll_02;
    private static final String URL0 = "http://services.example:8083/new/index.html#/?index=0";
    private static final String URL1 = "http://services.example:8083/new/index.html#/?index=1";
    private static final String URL2 = "http://services.example:8083/new/index.html#/?index=2";
    private XBanner xBanner;
    private String username;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // The observer does nothing, so text changes from the view model have no effect on this
        // screen.
        homeViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
            }
        });

        rv_hot = root.findViewById(R.id.rv_hot);
        ll_00 = root.findViewById(R.id.ll_00);
        ll_01 = root.findViewById(R.id.ll_01);
        ll_02 = root.findViewById(R.id.ll_02);

        ll_00.setOnClickListener(this);
        ll_01.setOnClickListener(this);
        ll_02.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_hot.setLayoutManager(manager);
        list = new ArrayList<>();//轮播图网络链接集合
        adapter = new HotAdapter(list, getActivity());
        rv_hot.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // The fetch waits 2000 ms on a plain thread and then passes mHandler with code 0, which
        // handleMessage checks for. An interrupt during the wait skips the request entirely.
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);

                    HttpUtil.httpGet(root.getContext(), "http://services.example:8083/image/getSlideshowById?ssId=2", mHandler, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        ImageView lb01Ad = root.findViewById(R.id.lb01_ad);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.zhengwu);
        // Each of the four ads is decoded from a resource, given rounded corners and set on its
        // ImageView in the same way.
        Bitmap round = RoundRectImageView.getRoundBitmapByShader(bitmap, 420, 200, 25, 0);
        lb01Ad.setImageBitmap(round);

        ImageView lb02Ad = root.findViewById(R.id.lb02_ad);
        Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.yuyue);
        Bitmap round1 = RoundRectImageView.getRoundBitmapByShader(bitmap1, 420, 200, 25, 0);
        lb02Ad.setImageBitmap(round1);

        ImageView lb03Ad = root.findViewById(R.id.lb03_ad);
        Bitmap bitmap3 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.shangjia);
        Bitmap round3 = RoundRectImageView.getRoundBitmapByShader(bitmap3, 420, 200, 25, 0);
        lb03Ad.setImageBitmap(round3);

        ImageView lb04Ad = root.findViewById(R.id.lb04_ad);
        Bitmap bitmap4 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.weizhang);
        Bitmap round4 = RoundRectImageView.getRoundBitmapByShader(bitmap4, 420, 200, 25, 0);
        lb04Ad.setImageBitmap(round4);

        // Reads the user name again on every tap, so a login or logout done elsewhere takes effect
        // without rebuilding the fragment.
        root.findViewById(R.id.lb01_ad).setOnClickListener(view -> {
            username = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Username", "");
            if (username.isEmpty()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), ImpZhy.class));
            }
        });

        // Same login gate as above, leading to ImlVrzv.
        root.findViewById(R.id.zw_ico_w).setOnClickListener(view -> {
            username = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Username", "");
            if (username.isEmpty()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), ImlVrzv.class));
            }
        });


        // Same login gate, leading to Imlyyue, with two console prints before the check.
        root.findViewById(R.id.lb02_ad).setOnClickListener(view -> {
            System.out.println("NENGJINGLAI++++++++++++++++");
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            username = sharedPreferences.getString("Username", "");
            System.out.println("woyaoceshishifouweikong======hhhhh+" + sharedPreferences.edit().toString());
            if (username.isEmpty()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));

            } else {
                getActivity().startActivity(new Intent(getActivity(), Imlyyue.class));

            }
        });

        // Same login gate, leading to Imlfangchan.
        root.findViewById(R.id.fangchang_w).setOnClickListener(view -> {
            username = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Username", "");
            if (username.isEmpty()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), Imlfangchan.class));
            }

        });
        // Same login gate, leading to Imlzhaoping.
        root.findViewById(R.id.zhaop_my).setOnClickListener(view -> {
            username = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Username", "");
            if (username.isEmpty()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), Imlzhaoping.class));
            }
        });
        // Same login gate, leading to Imllvyou.
        root.findViewById(R.id.lvyou_my).setOnClickListener(view -> {
            username = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Username", "");
            if (username.isEmpty()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), Imllvyou.class));
            }
        });

        initXBanner(root);
        return root;
    }

    private void initXBanner(View root) {
        // The three entries only set the banner's page count; the image shown comes from the
        // position switch in loadImage, not from getXBannerUrl.
        List<SimpleBannerInfo> list = new ArrayList<>();
        SimpleBannerInfo simpleBannerInfo = new SimpleBannerInfo() {
            @Override
            public Object getXBannerUrl() {
                return R.mipmap.banner;
            }
        };
        list.add(0, simpleBannerInfo);
        list.add(1, simpleBannerInfo);
        list.add(2, simpleBannerInfo);
        xBanner = root.findViewById(R.id.xbanner);
        xBanner.loadImage((banner, model, view, position) -> {

            // Only positions 0 to 2 occur with three entries; any other position would leave id at
            // 0.
            int id = 0;
            switch (position) {
                case 0:
                    id = R.mipmap.banner02;
                    break;
                case 1:
                    id = R.mipmap.banner01;
                    break;
                case 2:
                    id = R.mipmap.banner;
                    break;
            }
            // requireNonNull throws if the fragment is no longer attached when a page loads.
            Glide.with(Objects.requireNonNull(getActivity()))
                    .load(id)
                    .into((ImageView) view);
        });

        xBanner.setBannerData(list);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and can touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LogUtils.isType("轮播图片返回--", (String) msg.obj);
                Hot hot;
                try {
                    // A reply that is not valid JSON is dropped silently and the list keeps its
                    // old contents.
                    hot = new Gson().fromJson((String) msg.obj, Hot.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                // Stops when any level of data, slideshow or the object itself is missing, so the
                // image list is never read from a partial reply.
                if (hot == null || hot.getData() == null || hot.getData().getSlideshow() == null) {
                    return;
                }
                if (list == null) {
                    list = new ArrayList<>();
                } else {
                    // Clearing empties the old list before the field is pointed at the new one.
                    list.clear();
                }
                // After this, list and the adapter both refer to the image list from the parsed
                // reply.
                list = hot.getData().getSlideshow().getImages();
                adapter.setStrings(list);
                // A full refresh redraws every item, since the list may differ in both size and
                // content.
                adapter.notifyDataSetChanged();

            }

        }
    };

    @Override
    public void click(int position, String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("path", url);
        startActivity(intent);
        LogUtils.isType("Item__" + position, url);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // Views other than the three rows fall through with the intent built but never started.
        switch (view.getId()) {
            case R.id.ll_00:
                intent.putExtra("path", URL0);
                startActivity(intent);
                break;
            case R.id.ll_01:
                intent.putExtra("path", URL1);
                startActivity(intent);
                break;
            case R.id.ll_02:
                intent.putExtra("path", URL2);
                startActivity(intent);
                break;
        }
    }
}
