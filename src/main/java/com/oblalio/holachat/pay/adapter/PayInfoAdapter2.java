package com.oblalio.holachat.pay.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.pay.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the product grid. Each item shows a coin count, a price after a
 * currency prefix and an optional tip, and forwards clicks to the registered listener.
 */
public class PayInfoAdapter2 extends RecyclerView.Adapter<PayInfoAdapter2.PayInfoViewHolder> {

    private int itemHeight;
    private List<ProductBean> items = new ArrayList<ProductBean>();
    private String moneyPrefix = "";
    private LayoutInflater inflater;
    private Activity activity;
    private OnPayItemClickListener itemClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private int itemWidth;

    /**
     * The list is kept by reference, not copied, so later changes to it show up after a notify
     * call. columnCount must not be zero, because it is the divisor below.
     */
    public PayInfoAdapter2(Activity activity, List<ProductBean> items, int pixels, int verticalSpacing, int columnCount) {
        super();
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        // The screen width, less columnCount + 1 gaps of `pixels`, is split across columnCount columns with
        // integer division. Example: (1080 - 20 * 4) / 3 = 333.
        itemWidth = (ImageUtils.screenWidth - (pixels * (columnCount + 1))) / columnCount;
        // Every item gets this fixed 149dp height, which the view holder applies.
        itemHeight = DensityUtil.dpToPx(149.0F);
        DensityUtil.dpToPx(149.0F);
        moneyPrefix = activity.getResources().getString(R.string.pay_company_money);

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.white);
        builder.showImageForEmptyUri(R.color.white);
        builder.showImageOnFail(R.color.white);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtil.dpToPx(8.0F)));
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        // The options are built once and shared by every bind.
        imageOptions = builder.build();
    }

    @Override
    public void onBindViewHolder(PayInfoViewHolder holder, int position) {

        ProductBean info = items.get(position);
        // Colour and visibility are set again on every bind, because a recycled holder may carry
        // another row's state.
        holder.lajiaText.setTextColor(activity.getResources().getColor(R.color.color_333333));

        holder.iconImage.setVisibility(View.VISIBLE);

        // With an empty icon URL no load starts, and the view shows the empty-URI placeholder.
        if (!TextUtils.isEmpty(info.getIcon())) {
            imageLoader.displayImage(info.getIcon(), holder.iconImage, imageOptions);
        } else {
            imageLoader.displayImage(null, holder.iconImage, imageOptions);
        }

        // Joining with "" makes this the text overload of setText, never the resource-id one.
        holder.lajiaText.setText("" + info.getCoin());
        holder.moneyText.setText(moneyPrefix + info.getFeeYuan());

        // A null or empty tip hides the view, so a recycled row never shows an old tip.
        if (TextUtils.isEmpty(info.getTopTips())) {
            holder.tipsText.setVisibility(View.GONE);
        } else {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(items.get(position).getTopTips());
        }

        // The callback gets the position from bind time, not the holder's current position.
        holder.itemLinear.setOnClickListener(new PayItemClickListener(info, position));
    }

    @Override
    public PayInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.payinfo_dialog_item, parent, false);
        return new PayInfoViewHolder(view);
    }

    public void setOnItemClickListener(OnPayItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void onPositionChanged(int position) {

    }

    class PayItemClickListener implements View.OnClickListener {

        ProductBean payInfo;
        int position;

        public PayItemClickListener(ProductBean payInfo, int position) {
            this.payInfo = payInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no listener is set.
            if (PayInfoAdapter2.this.itemClickListener != null) {
                PayInfoAdapter2.this.itemClickListener.onItemClick(payInfo, position);
            }
        }
    }

    class PayInfoViewHolder extends RecyclerView.ViewHolder {

        private View itemLayout;
        private View itemLinear;
        private TextView lajiaText;
        private TextView moneyText;
        private TextView tipsText;
        private ImageView iconImage;

        public PayInfoViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.payinfo_item_relat);
            itemLinear = itemView.findViewById(R.id.payinfo_item_linear);
            lajiaText = (TextView) itemView.findViewById(R.id.payinfo_lajia_tv);
            moneyText = (TextView) itemView.findViewById(R.id.payinfo_money_tv);
            tipsText = (TextView) itemView.findViewById(R.id.payinfo_tips_tv);
            iconImage = (ImageView) itemView.findViewById(R.id.payinfo_samllicon_img);

            // The layout params exist because the view was inflated against its parent. Width
            // wraps the content and height comes from itemHeight.
            ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = itemHeight;
            itemLayout.setLayoutParams(params);
        }

    }

    public interface OnPayItemClickListener {
        public void onItemClick(ProductBean payInfo, int position);
    }
}
