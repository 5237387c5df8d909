/*
 * Runs the VIP purchase screen. On create, a worker thread loads the product details. Any
 * exception falls back to a built-in product, and message 1 then dismisses the loading dialog and
 * refreshes the views. pay() asks the server for prepay parameters and hands a PayReq to the
 * WeChat SDK. Failures store text in message and post message 2, which shows a toast. While the
 * user is not VIP, every resume runs QuavotiaUtils.checkVip on a thread and gives it hd. Worker
 * threads reach the UI thread through hd.
 */
package com.brinotia.english.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobInstallation;
import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.model.Product;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.english.R;
import com.brinotia.english.utils.QuavotiaUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {
	/**
	 * Created and registered in onCreate, before pay() can call sendReq.
	 */
	private IWXAPI api;
	/**
	 * Set on the worker thread in initProduct and null until that finishes, so pay and showProduct
	 * both check it.
	 */
	private Product product;
	protected ProgressDialog dialog;

	// 提示信息
	private String message = "";
	@SuppressLint("HandlerLeak")
	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showProduct();
				initVipStatus();
				break;
			case 2:
				Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_SHORT)
					.show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		initProduct();
		TextView title = (TextView)findViewById(R.id.titleTextView);
		title.setText(R.string.setting_vip);
		initVipStatus();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_payment;
	}
	
	private void initProduct(){
		// This indeterminate dialog stays up until message 1 arrives from the worker.
		dialog = ProgressDialog.show(PaymentActivity.this, "", super
			.getString(R.string.system_loading), true);
		new Thread() {
			@Override
			public void run() {
				try {
					String strProduct = HttpUtils.httpGet("http://api.example/data/english//product/1");
					product = Constant.gson.fromJson(strProduct, Product.class);
				} catch (Exception e) {
					// Any exception, from the network or from parsing, replaces the product with
					// this built-in one with id 1 and price 4.99.
					product = new Product();
					product.setId(1);
					product.setName("宝宝学英语 - 终身会员");
					product.setPrice(4.99f);
					product.setDescription("升级成为《宝宝学英语》会员后，终身不显示任何广告。");
				}
				// Message 1 is sent on both the success and the fallback path, so the loading
				// dialog is dismissed either way.
				hd.sendEmptyMessage(1);
			}
		}.start();
	}
	
	private void showProduct(){
		if(product != null){
			TextView tvName = (TextView)findViewById(R.id.tv_product_name);
			TextView tvPrice = (TextView)findViewById(R.id.tv_product_price);
			TextView tvDesc= (TextView)findViewById(R.id.tv_product_description);
			tvName.setText(product.getName());
			// The float price is shown as text; for example, 4.99f displays as 4.99.
			tvPrice.setText(product.getPrice()+"");
			tvDesc.setText(product.getDescription());
		}
	}
	
	private void initVipStatus(){
		View ibPay = findViewById(R.id.ib_pay);
		LinearLayout llVipDesc = (LinearLayout) findViewById(R.id.ll_vip_status);
		// The method only switches to the VIP view. If the user is not VIP, the views are left as
		// they already are.
		if(Constant.vip){
			ibPay.setVisibility(View.GONE);
			llVipDesc.setVisibility(View.VISIBLE);
		}
	}
	
	public void pay(View v) {
		// Taps before the product has loaded do nothing.
		if(product != null){
			dialog = ProgressDialog.show(PaymentActivity.this, "", super
				.getString(R.string.info_create_order), true);
			prepay();
		}
	}
	
	private void prepay(){
		new Thread() {
			@Override
			public void run() {
				try {
					String content = HttpUtils.httpGet("http://api.example/v2/english/weixin/topay?description=VIP&userIp="+NetworkUtils.getIPAddress(PaymentActivity.this)+"&price="+product.getPrice()+"&installationId="+BmobInstallation.getInstallationId(PaymentActivity.this));
					// A null or empty body counts as a failure and becomes a toast.
					if(content == null || content.length() <= 0){
						Log.d("PAY_GET", "Request error");
						message = getString(R.string.info_payment_failed);
						hd.sendEmptyMessage(2);
					}else{
						Log.e("get server pay params:",content);
						JSONObject json = new JSONObject(content);
						// A "retcode" key in the reply marks a server-side error whose text is in
						// "retmsg". Without that key, the reply carries the signed payment fields.
						if(null != json && !json.has("retcode")){
							PayReq req = new PayReq();
							req.appId			= json.getString("appid");
							req.partnerId		= json.getString("partnerid");
							req.prepayId		= json.getString("prepayid");
							req.nonceStr		= json.getString("noncestr");
							req.timeStamp		= json.getString("timestamp");
							req.packageValue	= json.getString("packageValue");
							req.sign			= json.getString("sign");
							req.extData		= "app data"; // optional
							// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
							api.sendReq(req);
						}else{
							Log.d("PAY_GET", "Response error:" + json.getString("retmsg"));
							message = getString(R.string.info_payment_failed)+json.getString("retmsg");
							hd.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					Log.e("PAY_GET", "Error" + e.getMessage());
					message = getString(R.string.info_payment_failed)+e.getMessage();
					hd.sendEmptyMessage(2);
				}
				// Message 1 follows every outcome and dismisses the order dialog. On failure it is
				// queued after message 2, so the toast is posted first.
				hd.sendEmptyMessage(1);
			}
		}.start();
	}
	
	public void score(View view){
		startActivity(new Intent(this, ScoreActivity.class));
	}

	public void openQQ(View view) {
		// Any exception, such as no installed app being able to open this URI, is swallowed, so
		// the tap does nothing.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
		} catch (Exception e) {
		}
	}

	public void showPrivacyPolicy(View view){
		AboutActivity.showPolicy(this, "privacy");
	}

	public void showVipService(View view){
		AboutActivity.showPolicy(this, "vip");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		//检查支付结果
		if(!Constant.vip){
			new Thread() {
				@Override
				public void run() {
					QuavotiaUtils.checkVip(PaymentActivity.this, hd);
				}
			}.start();
		}
	}
}
