package com.oblalio.holachat.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.pay.bean.OrderInfoBean;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.pay.db.OrderDao;
import com.oblalio.holachat.pay.money.PriceFormat;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import org.json.JSONObject;

/**
 * Shows one order. typeFrom 1 is a coin order and typeFrom 4 is a withdrawal order.
 */
public class PayDetailActivity extends BaseActivity {

	private int typeFrom;
	private String orderUuid = "";
	private OrderInfoBean orderInfo;
    
	private ImageButton backButton;
    private TextView titleText;
    private FrameLayout optionsLayout;
    
	private ImageView statusImage;
	private TextView statusText;
	private TextView nameLabel;
	private TextView nameText;
	private TextView orderUuidLabel;
	private TextView orderUuidText;
	private TextView typeLabel;
	private TextView typeText;
	private RelativeLayout orderTimeLayout;
	private TextView orderTimeLabel;
	private TextView orderTimeText;
	private RelativeLayout priceLayout;
	private TextView priceLabel;
	private TextView priceText;
	private TextView copyText;
	private Button sureButton;
	private StatusView statusView;

	private void bindListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Copies whatever the uuid row shows. For withdrawal orders this button is hidden.
		copyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.copyToClipboard(currentActivity, orderUuidText.getText().toString());
				ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7, getResources().getString(R.string.show_copy_success));
			}
		});
	}

	/**
	 * On success the order is rendered and saved locally in the background. A null result shows
	 * empty. A failure shows error or no network depending on current connectivity.
	 */
	private void loadOrderInfo(){
		PayApi.getOrderInfo(currentActivity, orderUuid, new Callback() {
			@Override
			public void onSuccess(Object result) {
				orderInfo = (OrderInfoBean) result;
				if(orderInfo != null){
					statusView.setVisibility(View.GONE);
					refreshOrderView();
					PayUtils.saveOrderInBackground(currentActivity, orderInfo);
				}else{
					showStatus(1);
				}
			}

			@Override
			public void onFailure(Object error) {
				if(DeviceUtils.isNetworkConnected(currentActivity)){
					showStatus(2);
				}else{
					showStatus(3);
				}
			}
			
		});
	}

	private void loadWithdrawInfo(){
		PayApi.getOrderDetail(currentActivity, orderUuid, new Callback() {
			@Override
			public void onSuccess(Object result) {
				OrderInfoBean loaded = (OrderInfoBean) result;
				if(loaded != null){
					orderInfo = loaded;
					statusView.setVisibility(View.GONE);
					refreshOrderView();
					PayUtils.saveOrderInBackground(currentActivity, orderInfo);
				}else{
					showStatus(1);
				}
			}

			@Override
			public void onFailure(Object error) {
				if(DeviceUtils.isNetworkConnected(currentActivity)){
					showStatus(2);
				}else{
					showStatus(3);
				}
			}
		});
	}

	/**
	 * Status codes are 0 loading, 1 empty, 2 error and 3 no network. Once an order is loaded, any
	 * status call only hides the view, so a late failure never covers shown data.
	 */
	private void showStatus(int status){
		if(orderInfo != null){
			statusView.setVisibility(View.GONE);
			return;
		}
		statusView.setVisibility(View.VISIBLE);
		switch (status) {
		case 0:
			statusView.showLoading();
			break;
		case 1:
			statusView.showEmpty();
			break;
		case 2:
			statusView.showError();
			break;
		case 3:
			statusView.showNoNetwork();
			break;
		default:
			break;
		}
	}

	/**
	 * For coin orders, status "1" shows as paid and any other value shows as closed. Pay type 3
	 * sets the type text; other types keep the layout default.
	 */
	private void refreshOrderView(){
		if(orderInfo != null){
			if (typeFrom == 1){//金币订单
				if("1".equals(orderInfo.getOrderStatus())){
					statusImage.setImageResource(R.drawable.pay_success_icon);
					statusText.setText(R.string.pay_success);
				}else{
					statusImage.setImageResource(R.drawable.pay_close_icon);
					statusText.setText(R.string.pay_close);
				}
				orderInfo.getOrderName();
				String coinLabel = getResources().getString(R.string.gudacoin_tv);
				coinLabel = " " + coinLabel;
				nameText.setText(orderInfo.getGoldCoin()+coinLabel);
				orderUuidText.setText(orderInfo.getOrderUuid());
				if(orderInfo.getOrderPayType() == 3){
					typeText.setText(R.string.pay_type_ios);
				}
				orderTimeText.setText(orderInfo.getOrderTime());

				// Integer.parseInt throws if the price is not an integer string.
				priceText.setText(PriceFormat.formatPrice(ChatUtils.formatRatio(Integer.parseInt(orderInfo.getOrderPrice() + ""))));
			}else if (typeFrom == 4){//提现订单
				// Withdrawal data is read from the JSON in orderParam. The name and uuid rows are
				// reused for amount and account. Status 1 hides the time and price rows. Status 2
				// shows the end time. Status 3 shows the end time and puts the failure reason in
				// the price row. Any exception leaves the view partly filled.
				try {
					JSONObject object = new JSONObject(orderInfo.getOrderParam());
					int status = object.optInt("status");
					String cash = object.optString("cash");//提现金额
					String account = object.optString("account");
					String cashStartTime = object.optString("cash_start_time");
					String cashEndTime = object.optString("cash_end_time");
					String reason = object.optString("reason"); //提现失败原因
					nameLabel.setText(" ");
					nameText.setText(cash + "$");
					orderUuidLabel.setText(" ");
					orderUuidText.setText(account);
					typeLabel.setText(R.string.withdrawals_pay_detail_starttime);
					typeText.setText(cashStartTime);
					copyText.setVisibility(View.GONE);
					switch (status) {
					case 1:
						statusImage.setImageResource(R.drawable.pay_loading_icon);
						statusText.setText(R.string.pay_loading);
						orderTimeLayout.setVisibility(View.GONE);
						priceLayout.setVisibility(View.GONE);
						break;
					case 2:
						statusImage.setImageResource(R.drawable.pay_success_icon);
						statusText.setText(R.string.withdrawals_money_title_success);
						orderTimeLabel.setText(R.string.withdrawals_pay_detail_endtime);
						orderTimeText.setText(cashEndTime);
						priceLayout.setVisibility(View.GONE);
						break;
					case 3:
						statusImage.setImageResource(R.drawable.pay_close_icon);
						statusText.setText(R.string.withdrawals_money_fail);
						orderTimeLabel.setText(R.string.withdrawals_pay_detail_endtime);
						orderTimeText.setText(cashEndTime);
						priceLabel.setText(R.string.withdrawals_pay_detail_reason);
						priceText.setText(reason + "");
						break;
					default:break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void initViews(){
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.GONE);
		
		statusImage = (ImageView) findViewById(R.id.pay_detial_img);
		statusText = (TextView) findViewById(R.id.pay_detail_status);
		nameLabel = (TextView) findViewById(R.id.pay_deatil_name_call_tv);
		nameText = (TextView) findViewById(R.id.pay_deatil_name_tv);
		orderUuidLabel = (TextView) findViewById(R.id.pay_deatil_orderuuid_call_tv);
		orderUuidText = (TextView) findViewById(R.id.pay_deatil_orderuuid_tv);
		typeLabel = (TextView) findViewById(R.id.pay_deatil_type_call_tv);
		typeText = (TextView) findViewById(R.id.pay_deatil_type_tv);
		orderTimeLayout = (RelativeLayout) findViewById(R.id.pay_deatil_ordertime_relat);
		orderTimeLabel = (TextView) findViewById(R.id.pay_deatil_ordertime_call_tv);
		orderTimeText = (TextView) findViewById(R.id.pay_deatil_ordertime_tv);
		//价格
		priceLayout = (RelativeLayout) findViewById(R.id.pay_deatil_price_relat);
		priceLabel = (TextView) findViewById(R.id.pay_deatil_price_call_tv);
		priceText = (TextView) findViewById(R.id.pay_deatil_price_tv);
		//复制
		copyText = (TextView) findViewById(R.id.pay_deatil_copy_tv);
		//确定
		sureButton = (Button) findViewById(R.id.pay_detail_sure_btn);
		//状态展示
		statusView = (StatusView) findViewById(R.id.paydetail_loading_status_view);
	}

	/**
	 * The order is looked up in this order: the bean passed in the intent, then the local database
	 * by orderUuid, then the network for coin orders. Withdrawal orders are always fetched again,
	 * even when found locally.
	 */
	public void initData(){
		titleText.setText(R.string.pay_detail_title);
		Intent intent = getIntent();
		if(intent != null){
			orderUuid = intent.getStringExtra("orderUuId");
			typeFrom = intent.getIntExtra("typeFrom", 1);
			orderInfo = (OrderInfoBean) intent.getSerializableExtra("orderInfoBean");

			if (TextUtils.isEmpty(orderUuid) && (orderInfo == null)) {
				finish();
				return;
			}

			if(orderInfo == null){
				orderInfo = OrderDao.findByOrderUuid(currentActivity, orderUuid);	
			}

			if(orderInfo == null){
				showStatus(0);
				if (typeFrom == 1) {
					loadOrderInfo();
				} 
			}else{
				statusView.setVisibility(View.GONE);
				refreshOrderView();
			}

			if(typeFrom == 4){
				loadWithdrawInfo();
			}
		}
	}

	/**
	 * initData writes to views, so initViews must run first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paydetail_activity);
		initViews();
		initData();
		bindListeners();
	}
}
