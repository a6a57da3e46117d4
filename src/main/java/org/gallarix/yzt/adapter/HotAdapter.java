/*
 * Binds a list of slideshow image entries into a RecyclerView, showing one rounded-corner image
 * per row. Each image is loaded with Glide from BASE_URL joined with that entry's path. Callers
 * build the adapter with the list and a Context, can swap the list with setStrings, and register a
 * listener that gets the row position and that entry's click value. Glide's disk and memory caches
 * are both turned off, so every bind fetches the image again.
 */
package org.gallarix.yzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.gallarix.yzt.R;
import org.gallarix.yzt.api.NetAPI;
import org.gallarix.yzt.entity.Hot;
import org.gallarix.yzt.network.LogUtils;

public class HotAdapter extends RecyclerView.Adapter<HotAdapter.ImgViewHolde> {
    /**
     * Rounds each image's corners by 15 pixels; built once and applied on every bind.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(15));
    private List<Hot.DataBean.SlideshowBean.ImagesBean> strings;
    private Context context;
    private OnRecyclerItemClickListener itemClickListener;

    public HotAdapter(List<Hot.DataBean.SlideshowBean.ImagesBean> strings, Context context) {
        this.strings = strings;
        this.context = context;
    }

    public void setItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView, so the caller must call
     * a notify method before rows show the new data.
     */
    public void setStrings(List<Hot.DataBean.SlideshowBean.ImagesBean> strings) {
        this.strings = strings;
    }

    /**
     * Scales dp by the screen density and adds 0.5 so the int cast rounds to the nearest pixel;
     * e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @NonNull
    @Override
    public ImgViewHolde onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImgViewHolde(LayoutInflater.from(context).inflate(R.layout.adapter_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImgViewHolde holder, int position) {
        Glide.with(context)
                .load(NetAPI.BASE_URL + strings.get(position).getSiPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.place)
                .error(R.mipmap.error)
                .apply(options)
                .skipMemoryCache(true)
                .into(holder.iv_img);
        LogUtils.isType("图片地址"+position, NetAPI.BASE_URL + strings.get(position).getSiPath());
        // itemClickListener is read only when the row is tapped, so setItemClickListener must be
        // called before any tap; position is the value captured at bind time.
        holder.itemView.setOnClickListener(v -> itemClickListener.click(position, strings.get(position).getSiOnclick()));
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    class ImgViewHolde extends RecyclerView.ViewHolder {

        ImageView iv_img;

        ImgViewHolde(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }


    public interface OnRecyclerItemClickListener {
        void click(int position, String onclick);
    }
}
