/*
 * Shows the VIP purchase screen: the signed-in user's name and avatar, the product fetched from
 * the config server, and the current VIP state. onCreate fills the user view, requests the product
 * and applies the VIP state. The product callback and the VIP check in onResume both post message
 * 201 to hd, and handleMsg then closes the progress dialog, shows the product and refreshes the
 * VIP views. pay() needs a loaded product and a stored union id before prepay() asks the server
 * for signed order fields and hands them to the Weixin API.
 */
package com.brinotia.english.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.EmptyWebviewActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.PrepayResponse;
import cn.quavotia.model.Product;
import cn.quavotia.model.config.BaseOrder;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.utils.NetworkUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.english.R;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;

public class PaymentActivity extends BaseActivity {
	
	/**
	 * Null until the product request returns; pay() and showProduct() return early while it is
	 * null.
	 */
	private Product product;
	
	/**
	 * Text shown as a toast when message 202 is handled.
	 */
	private String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.setting_vip);
		
		initUserView();
		initProduct();
		initVipStatus();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_payment;
	}
	 
	
	private void initProduct(){
		RetrofitUtils.buildConfigServer(getApplicationContext())
		.create(ConfigInterface.class)
		.getVipProduct()
		.enqueue(new QuavotiaCallback<Product>() {

			@Override
			public void onSuccess(Product product) {
				PaymentActivity.this.product = product;
				hd.sendEmptyMessage(201);
			}

			@Override
			public void onFailed(String errorMsg) {
				// On failure a local product is built with price 10.0 and a fixed name and
				// description, so the screen still shows an offer.
				PaymentActivity.this.product = new Product();
				product.setPrice(10.0F);
				product.setName("VIP会员(终身有效)");
				product.setDescription("升级会员，享受三大特权：去除广告，高速下载，终身有效。");
				hd.sendEmptyMessage(201);
			}
		});
	}
	
	protected void initUserView() {
		String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
		// No stored union id means the user is treated as not signed in, and the name view shows
		// Build.BRAND and Build.MODEL joined by a space.
		if(StringUtils.isEmpty(unionId)){
			TextView tvUserName = (TextView) findViewById(R.id.tv_user_name);
			if(tvUserName != null){
				tvUserName.setText(Build.BRAND + " " + Build.MODEL);
			}
			return;
		}
		String nickName = settingDao.getValue("KEY_LOGIN_USER_NAME");
		String headImgUrl = settingDao.getValue("KEY_LOGIN_USER_AVATAR");
		ImageView ivUserAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
		// Each view is updated only when both its stored value and the view exist; otherwise the
		// layout default stays.
		if(!StringUtils.isEmpty(headImgUrl) && ivUserAvatar != null){
			Glide.with(getApplicationContext()).load(headImgUrl).into(ivUserAvatar);
		}
		TextView tvUserName = (TextView) findViewById(R.id.tv_user_name);
		if(!StringUtils.isEmpty(nickName) && tvUserName != null){
			tvUserName.setText(nickName);
		}
	}
	
	private void showProduct(){
		if(product == null) return;
		TextView tvName = (TextView) findViewById(R.id.tv_product_name);
		TextView tvPrice = (TextView) findViewById(R.id.tv_product_price);
		tvName.setText(product.getName());
		// The price is shown by float-to-string concatenation, so 10.0F appears as "10.0".
		tvPrice.setText(product.getPrice()+"");
	}
	
	private void initVipStatus(){
		Button iBPay = (Button) findViewById(R.id.ib_pay);
		TextView tv = (TextView) findViewById(R.id.tv_vip_status);
		LinearLayout llVip = (LinearLayout) findViewById(R.id.ll_vip_price);
		// For VIPs this hides the pay button and the price row and shows the status text; for
		// others it changes nothing.
		if(QuavotiaSDK.getInstance().isVip()){
			iBPay.setVisibility(View.GONE);
			llVip.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	public void pay(View view){
		if(product == null) return;
		String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
		// A signed-in user is required because prepay() sends the union id as the order's user id.
		if(StringUtils.isEmpty(unionId)){
			ToastUtils.showSystemLongToast(getApplicationContext(), "请先登录。");
			return;
		}
		// The progress dialog opened here is closed in both prepay callbacks.
		showDialog(getString(R.string.info_create_order));
		prepay();
	}
	
	public void score(View view){
		 startActivity(new Intent(this, ScoreActivity.class));
	}
	
	private void prepay(){
		// The order description joins the app name and the product name with "-".
		String desc = getResources().getString(R.string.app_name) + "-" + product.getName();
		float money = product.getPrice();
		String userId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
		RetrofitUtils.buildConfigServer(getApplicationContext())
		.create(ConfigInterface.class)
		.prepayWechat(desc, NetworkUtils.getIPAddress(getApplicationContext()), money, product.getId(), UniqueIDUtils.getUniqueId(getApplicationContext()), userId)
		.enqueue(new QuavotiaCallback<PrepayResponse>(){

			@Override
			public void onSuccess(PrepayResponse prepay) {
				// A null response body is treated as a failed payment.
				if(prepay != null){
					PayReq req = new PayReq();
					req.appId			= prepay.getAppid();
					req.partnerId		= prepay.getPartnerid();	
					req.prepayId		= prepay.getPrepayid();
					req.nonceStr		= prepay.getNoncestr();
					req.timeStamp		= prepay.getTimestamp();
					req.packageValue	= prepay.getPackageValue();
					req.sign			= prepay.getSign();
					req.extData			= "app data";
					// The payment outcome is not read here; VIP state is checked again in onResume
					// when the activity comes back to the foreground.
					WeixinManager.getWXAPI(getApplicationContext()).sendReq(req);
				} else {
					ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_payment_failed);
				}
				closeDialog();
			}

			@Override
			public void onFailed(String errorMsg) {
				closeDialog();
				ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_payment_failed);
			}
			
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Known VIPs only refresh the views. Other users get a fresh SettingDao and a server check
		// keyed by the device unique id and the stored union id.
		if(QuavotiaSDK.getInstance().isVip()) {
			showProduct();
			initVipStatus();
			return;
		} else {
			settingDao = SettingDao.getInstance(getApplicationContext());
		}
		String kUnionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
		RetrofitUtils.buildConfigServer(getApplicationContext())
		.create(ConfigInterface.class)
		.checkVip(UniqueIDUtils.getUniqueId(getApplicationContext()), kUnionId)
		.enqueue(new QuavotiaCallback<List<BaseOrder>>(){

			@Override
			public void onSuccess(List<BaseOrder> order) {
				// Any non-empty order list saves "key_status_vip" as "true", and message 201 then
				// refreshes the screen; an empty or null list leaves everything as it was.
				if(order != null && order.size() > 0){
					SettingDao.getInstance(getApplicationContext()).saveSetting("key_status_vip", "true");
					hd.sendEmptyMessage(201);
				}
			}
		});
	}
	
	@Override
	public void handleMsg(Message msg) {
		switch(msg.what){
			case 201:
				closeDialog();
				showProduct();
				initVipStatus();
				break;
			case 202:
				ToastUtils.showSystemLongToast(getApplicationContext(), message);
				break;
		}
	}

	public void openQQ(View view) {
		// Exceptions from startActivity, for example when no app handles the mqqwpa scheme, are
		// caught, so the tap just does nothing.
		try {
			String url="mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";
			Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
		} catch (Exception e) {
			
		}
	}
	
	public void showPrivacyPolicy(View view){
		// The privacy and VIP-service pages differ only in the path segment; both pass their URL
		// to EmptyWebviewActivity as extra "param_1_".
		String url = "http://config.example/" + getString(R.string.config_app_key)
				+ "/policy/privacy?name=" + getString(R.string.app_name);
		Intent intent = new Intent(this, EmptyWebviewActivity.class);
		intent.putExtra("param_1_", url);
		startActivity(intent);
	}
	
	public void showVipService(View view){
		String url = "http://config.example/" + getString(R.string.config_app_key)
				+ "/policy/vip?name=" + getString(R.string.app_name);
		Intent intent = new Intent(this, EmptyWebviewActivity.class);
		intent.putExtra("param_1_", url);
		startActivity(intent);
	}
	
}
