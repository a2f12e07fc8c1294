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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.pay.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值页面 item 信息展示布局
 */
public class PayInfoAdapter extends RecyclerView.Adapter<PayInfoAdapter.PayInfoHolder> {
	/**
	 * 上下文
	 */
	private Activity activity;
	/**
	 * 加载器
	 */
	private LayoutInflater inflater;
	/**
	 * 适配器数据
	 */
	private List<ProductBean> items = new ArrayList<ProductBean>();
	/**
	 * 金额前缀
	 */
	private String moneyFormat ="";
	/**
	 * item的点击事件
	 */
	private OnItemClickListener listener;
	
	private	int itemWidth;
	
	private	int itemHeight;
	/*** 图片加载器 */
	private ImageLoader imageLoader;
	/*** 图片显示配置 */
	private DisplayImageOptions displayOptions;
	public interface OnItemClickListener {
		void onItemClick(ProductBean info , int position);
	}
	
	
	public PayInfoAdapter(Activity activity,List<ProductBean> payInfos,int itemSpace,int lineSpace,int columSpace){
		this.activity = activity;
		this.items = payInfos;
		inflater = LayoutInflater.from(activity);
		// Example: screenWidth 1080, itemSpace 30 and columSpace 3 give (1080 - 120) / 3 = 320. A
		// columSpace of 0 throws ArithmeticException.
		itemWidth = (ImageUtils.screenWidth-itemSpace*(columSpace+1))/columSpace;
		// Must be set before any holder is created, because the PayInfoHolder constructor reads
		// itemHeight.
		itemHeight = DensityUtil.dpToPx(199);
		itemHeight = DensityUtil.dpToPx(199);
		moneyFormat = activity.getResources().getString(R.string.pay_company_money);
		imageLoader = ImageLoader.getInstance();
		// Loading, empty and failed images all show white. Results are cached in memory and on
		// disk and drawn with 8dp rounded corners.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.color.white);
		builder.showImageForEmptyUri(R.color.white);
		builder.showImageOnFail(R.color.white);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.displayer(new RoundedBitmapDisplayer(DensityUtil.dpToPx(8)));
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		displayOptions = builder.build();
	}
	
	
	@Override
	public void onBindViewHolder(PayInfoHolder holder, int position) {
		ProductBean payInfo = items.get(position);
		// The desc value selects the style. Recommended items get a white fee, the big icon and a
		// hidden save text.
		boolean isReco = isRecommended(payInfo.getDesc());
		// Every property changed in one branch is reset in the other, because holders are recycled
		// between products.
		if(isReco){
			holder.itemRelative.setBackgroundResource(R.drawable.payinfo_item_recomme_bg);
			holder.feeText.setTextColor(activity.getResources().getColor(R.color.white));
			holder.saveText.setVisibility(View.INVISIBLE);
		}else{
			holder.itemRelative.setBackgroundResource(R.drawable.payinfo_item_bg);
			holder.feeText.setTextColor(activity.getResources().getColor(R.color.color_333333));
			// The unit doubles as the save hint and is shown only for non-recommended items with a
			// non-empty unit.
			if(!TextUtils.isEmpty(payInfo.getUnit())){
				holder.saveText.setText(payInfo.getUnit());
				holder.saveText.setVisibility(View.VISIBLE);
			}else{
				holder.saveText.setVisibility(View.INVISIBLE);
			}
		}
		if(isReco){
			holder.bigIcon.setVisibility(View.VISIBLE);
			holder.smallIcon.setVisibility(View.GONE);
			imageLoader.displayImage(payInfo.getIconBig(), holder.bigIcon, displayOptions);
		}else{
			holder.bigIcon.setVisibility(View.GONE);
			holder.smallIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(payInfo.getIcon(), holder.smallIcon, displayOptions);
		}
		holder.feeText.setText(payInfo.getFeeYuan() +"");
		holder.moneyText.setText(moneyFormat+payInfo.getCoin());
		// Tips are hidden when empty. Otherwise the colour is set on every bind to match the
		// style.
		if(TextUtils.isEmpty(payInfo.getTopTips())){
			holder.tipsText.setVisibility(View.GONE);
		}else{
			if(isReco){
				holder.tipsText.setTextColor(activity.getResources().getColor(R.color.white));
			}else{
				holder.tipsText.setTextColor(activity.getResources().getColor(R.color.color_818181));
			}
			holder.tipsText.setVisibility(View.VISIBLE);
			holder.tipsText.setText(payInfo.getTopTips());
		}
		// A new handler is attached on each bind, capturing the product and position current at
		// that moment.
		holder.itemLinear.setOnClickListener(new ItemClickHandler(payInfo, position)); 

	}

	class ItemClickHandler implements View.OnClickListener{
		ProductBean payInfo;
		int position;
		public ItemClickHandler(ProductBean payInfo,int position){
			this.payInfo = payInfo;
			this.position = position;
		}
		@Override
		public void onClick(View view) {
			// Clicks before setItemClickListener is called are ignored.
			if(listener!=null){
				listener.onItemClick(payInfo,position);
			}
		}
	}

	@Override
	public PayInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PayInfoHolder(inflater.inflate(R.layout.payinfo_item, parent,false));
	}
	
	class PayInfoHolder extends RecyclerView.ViewHolder {
		/**
		 * 根布局
		 */
		private View itemRelative;
		/**
		 * 点击区域布局
		 */
		private View itemLinear;
		/**
		 * 价格
		 */
		private TextView feeText;
		/**
		 * 余额
		 */
		private TextView moneyText;
		/**
		 * 提示
		 */
		private TextView  tipsText;
		/**
		 * 小图标
		 */
		private ImageView smallIcon;
		
		
		/**
		 * 大图标
		 */
		private ImageView bigIcon;
		/**
		 * 节省提示
		 */
		private TextView saveText;
		/**
		 * Width wraps content while the height is fixed to itemHeight taken from the enclosing
		 * adapter.
		 */
		public PayInfoHolder(View view){
			super(view);
			itemRelative =  view.findViewById(R.id.payinfo_item_relat);
			itemLinear =  view.findViewById(R.id.payinfo_item_linear);
			feeText =  (TextView) view.findViewById(R.id.payinfo_lajia_tv);
			moneyText =  (TextView) view.findViewById(R.id.payinfo_money_tv);
			tipsText =  (TextView) view.findViewById(R.id.payinfo_tips_tv);
			smallIcon =  (ImageView) view.findViewById(R.id.payinfo_samllicon_img);
			bigIcon=  (ImageView) view.findViewById(R.id.payinfo_biglicon_img);
			saveText =  (TextView) view.findViewById(R.id.payinfo_save_tv);
			// 设置item尺寸
			 ViewGroup.LayoutParams parms = itemRelative.getLayoutParams();
			parms.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			parms.height = itemHeight;
			itemRelative.setLayoutParams(parms);
		}
		
	}
	/**
	 * 设置item的点击监听
	 */
	public void setItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	public void setCurrentPosition(int currentPosition){
		
	}
	
	/**
	 * Only value 3 marks a product as recommended. Every other value, including 1 and 2, does not.
	 */
	private boolean isRecommended(String payType) {
		if (payType == null) { // coin products (ProductBean(JSONObject)) carry no desc
			return false;
		}
		switch (payType) {
		case "1":
			return false;
		case "2":
			return false;
		case "3":
			return true;
		default:
			return false;
		}
	}

	
	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		if(items == null){
			return 0;
		}
		return items.size();
	}

}
