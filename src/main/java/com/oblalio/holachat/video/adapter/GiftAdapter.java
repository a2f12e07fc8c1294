package com.oblalio.holachat.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.model.GiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    private LayoutInflater inflater;
    private List<GiftInfo> gifts;
    /**
     * Static, so the first constructed adapter builds it and every later instance shares it
     * unchanged.
     */
    private static DisplayImageOptions displayOptions;

    private OnGiftItemClickListener listener;

    public GiftAdapter(Context context, List<GiftInfo> gifts) {
        this.gifts = gifts;
        inflater = LayoutInflater.from(context);

        if (displayOptions == null){
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.color.uil_failure);
            builder.showImageForEmptyUri(R.color.uil_failure);
            builder.showImageOnFail(R.color.uil_failure);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.imageScaleType(ImageScaleType.EXACTLY);
            builder.considerExifParams(true);
            // ARGB_8888 keeps alpha at four bytes per pixel.
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            displayOptions = builder.build();
        }
    }

    /**
     * The position and the listener field are both read at click time, not at bind time, so moves
     * after binding are reflected.
     */
    private void bindClickListener(final RecyclerView.ViewHolder holder){
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getLayoutPosition();
                listener.onItemClick(holder.itemView, pos);
            }
        });
    }

    private void bindLongClickListener(final RecyclerView.ViewHolder holder){
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int pos = holder.getLayoutPosition();
                listener.onItemLongClick(holder.itemView, pos);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int pos) {
        if (holder == null){
            return;
        }

        // Listeners are attached only if one is set when the row binds; rows bound earlier get
        // none until they bind again.
        if (listener != null){
            bindClickListener(holder);
            bindLongClickListener(holder);
        }

        GiftInfo info = gifts.get(pos);
        if (info != null){
            if (!TextUtils.isEmpty(info.getName())){
                holder.name.setText(info.getName());
            }else{
                holder.name.setText("");
            }

            // Type 1 shows the coin count; any other type clears the price.
            if (info.getType() == 0){
                holder.price.setText("");
            }else if (info.getType() == 1){
                holder.price.setText(info.getCoin() + "");
            }else{
                holder.price.setText("");
            }

            // Icons that are not http URLs clear the image view.
            if (UrlBuilder.isHttpUrl(info.getIcon())){
                String url = ImageUtils.buildResizedUrlWithMode(info.getIcon(), ImageUtils.iconSize, ImageUtils.iconSize, 4);
                // The tag holds the URL already shown, so rebinding the same gift does not reload
                // the image.
                if (!url.equals(holder.icon.getTag())){
                    ImageLoader.getInstance().displayImage(url, holder.icon, displayOptions);
                    holder.icon.setTag(url);
                }
            }else{
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageDrawable(null);
                holder.icon.setTag(null);
            }
        }
    }


    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.gift_item, parent, false);
        return new GiftViewHolder(itemView);
    }

    public void setGifts(List<GiftInfo> gifts) {
        this.gifts = gifts;
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView price;
        ImageView icon;

        public GiftViewHolder(View itemView) {
            super(itemView);

            this.name = (TextView) itemView.findViewById(R.id.gift_item_name_textV);
            this.price = (TextView) itemView.findViewById(R.id.gift_item_price_textV);
            this.icon = (ImageView) itemView.findViewById(R.id.gift_item_imageV);

            // The cast requires the icon's parent in gift_item to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params.width = params.height = ImageUtils.iconSize;
            icon.setLayoutParams(params);

            itemView.getLayoutParams().height = (int) (ImageUtils.screenWidth / 4f);

            // The final item height is 9/28 of the screen width; for example, 1080 px gives 347
            // px.
            ViewGroup.LayoutParams linearParams = itemView.getLayoutParams();
            linearParams.height = (int) (ImageUtils.screenWidth * 9 / 28f);
            itemView.setLayoutParams(linearParams);

        }
    }

    public interface OnGiftItemClickListener{
        public void onItemClick(View view, int pos);

        public void onItemLongClick(View view, int pos);
    }
}
