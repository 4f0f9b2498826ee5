/*
 * RecyclerView adapter over the share screen's DataBeanMany list, toggling the select flags in
 * that list in place. A tap on any item after the first flips its flag. When the item is newly
 * selected, the tap also starts an asynchronous Glide download that writes the picture to external
 * storage. The tap then redraws that cell and calls ShareProductActivity.upData so the screen
 * recounts. The constructor calls upData once, so the screen reflects the flags the list arrives
 * with.
 */
package com.zalvemex.cms_app.ui.share_product;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.bean.share_product.DataBeanMany;
import com.zalvemex.cms_app.ui.home.ProductQuickAdapter;
import com.zalvemex.cms_app.utils.FileUtils;
import com.zalvemex.cms_app.utils.MD5;
import com.zalvemex.cms_app.utils.PicUtil;

import java.io.IOException;
import java.util.List;

/**
 * Picture strip of the share screen. A tap selects or unselects a picture and refreshes the
 * screen's count. A picture is saved when it is selected, as youhuiquan/&lt;md5 of its
 * address&gt;.jpg on external storage, where the share buttons pick it up. The first one is the
 * product logo, which the share poster always stands for: a tap on it changes nothing.
 */
public class ManyPicAdapter extends RecyclerView.Adapter<ManyPicAdapter.ViewHolder> {
    private final List<DataBeanMany> many;
    private final Context context;
    /**
     * The screen whose upData runs after each change.
     */
    private final ShareProductActivity activity;

    public ManyPicAdapter(List<DataBeanMany> many, Context context, ShareProductActivity activity) {
        this.many = many;
        this.context = context;
        this.activity = activity;
        // Runs before any cell is bound, so the count shown matches the list's starting flags.
        activity.upData();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is set once per holder rather than on each bind. It reads the position at
        // tap time, so it stays correct after items move.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_pic, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder is not bound to an item at the moment, as during a
                // removal. Position 0 is the logo, whose state never changes.
                if (position == RecyclerView.NO_POSITION || position == 0) {
                    return;
                }
                DataBeanMany item = many.get(position);
                item.setSelect(!item.isSelect());
                // Only the switch to selected saves a file, and unselecting leaves any saved file
                // where it is. Selecting the same picture again writes it again under the same
                // name.
                if (item.isSelect()) {
                    savePic(item.getPicUrl());
                }
                // Rebinds only this cell so that its mark follows the new flag.
                notifyItemChanged(position);
                activity.upData();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataBeanMany item = many.get(position);
        // The address is prefixed by picUrl for loading, the same way savePic fetches it, while
        // the saved file's name hashes the raw address.
        Glide.with(context).load(ProductQuickAdapter.picUrl(item.getPicUrl())).placeholder(R.mipmap.place_holder_product).into(holder.ivPic);
        // The mark's selected state is set on every bind, so it overrides whatever a recycled
        // holder showed.
        holder.ivSelect.setSelected(item.isSelect());
    }

    @Override
    public int getItemCount() {
        return many.size();
    }

    private void savePic(final String picUrl) {
        // The file is written only once the download finishes, so a share started right after a
        // tap can run before the file exists.
        Glide.with(context).load(ProductQuickAdapter.picUrl(picUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The directory is created before writing. For example, a picture whose address
                // has MD5 h is written as youhuiquan/h.jpg under external storage.
                String dir = Environment.getExternalStorageDirectory() + "/youhuiquan";
                FileUtils.createDirFile(dir);
                try {
                    PicUtil.saveFile(dir, resource, MD5.getMd5(picUrl) + ".jpg");
                } catch (IOException e) {
                    // A failed write is only printed, and the item stays selected.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds both image views so that each bind skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final ImageView ivSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
