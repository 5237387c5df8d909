/*
 * Reads package metadata (channel, version name, version code) and syncs server-driven flags into
 * Constant. checkVip queries an HTTP endpoint keyed by the Bmob installation id; a non-empty JSON
 * array sets Constant.vip and persists it. Any exception in that path falls back to checkBmobVip,
 * which looks up Order records for the same installation. checkOnlineControl fetches switches for
 * this channel and version and turns off the listed features. Callers are notified with empty
 * message 1.
 */
package com.brinotia.english.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.bmob.Order;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuavotiaUtils {

	public static String getChannel(Context mContext) {
		// The "official" default is kept only when the package lookup throws
		// NameNotFoundException.
		String msg = "official";
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.get("UMENG_CHANNEL").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	public static String getVersionName(Context context){
		String s = "";
		try {
			PackageManager manager = context.getPackageManager();    
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);    
			s = info.versionName;
		} catch (Exception e) {
		}
		return s;
	}
	
	public static int getVersionNumber(Context context){
		int i = 0;
		try {
			PackageManager manager = context.getPackageManager();   
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);    
			i = info.versionCode;
		} catch (Exception e) {
		}
		return i;
	}

	public static void checkVip(final Context context, final Handler hd){
		try {
			String url = "http://www.vocab-service.example/english/vip/" + BmobInstallation.getInstallationId(context);
			String strVip = HttpUtils.httpGet(url);
			if(StringUtils.isEmpty(strVip)){
				if(hd != null)
					hd.sendEmptyMessage(1);
				return;
			}
			
			JSONArray array = new JSONArray(strVip);
			// An empty array leaves Constant.vip unchanged and saves nothing, falling through to
			// the final message.
			if(array.length() > 0){
				Constant.vip = true;
				SettingDao dao = new SettingDao(context);
				dao.saveSetting("key_status_vip", ""+Constant.vip);
				if(hd != null)
					hd.sendEmptyMessage(1);
				return;
			}
		} catch (Exception e) {
			// Only failures reach the Bmob lookup. Its callback sends message 1 later, in addition
			// to the one sent just below.
			checkBmobVip(context,hd);
		}
		
		if(hd != null)
			hd.sendEmptyMessage(1);
	}
	
	public static void checkBmobVip(final Context context,final Handler hd){
		BmobQuery<Order> query = new BmobQuery<Order>();
		query.addWhereEqualTo("installationId", BmobInstallation.getInstallationId(context));
		query.findObjects(context, new FindListener<Order>() {
			@Override
			public void onSuccess(List<Order> orders) {
				Constant.vip = Constant.vip;
				// Any order with status above 0 sets vip. Nothing here clears an earlier true
				// value, and the resulting flag is saved as "true" or "false" either way.
				if(orders != null && orders.size() > 0){
					for(Order order : orders){
						if(order.getStatus() > 0)
							Constant.vip = true;
					}
				}
				
				SettingDao dao = new SettingDao(context);
				dao.saveSetting("key_status_vip", ""+Constant.vip);
				
				if(hd != null)
					hd.sendEmptyMessage(1);
			}

			@Override
			public void onError(int arg0, String arg1) {
				// On a query error the flag is neither changed nor saved; only the handler is
				// notified.
				if(hd != null)
					hd.sendEmptyMessage(1);
			}
		});
	}
	
	public static void checkOnlineControl(final Context context,final Handler hd){
		try {
			String url = "http://www.vocab-service.example/english/switcher/list?" + "channel="+QuavotiaUtils.getChannel(context)+"&version="+QuavotiaUtils.getVersionName(context);
			String strSwitchers = HttpUtils.httpGet(url);
			if(StringUtils.isEmpty(strSwitchers)){
				hd.sendEmptyMessage(1);
				return;
			}
			
			JSONArray array = new JSONArray(strSwitchers);
			if(array.length() <= 0){
				hd.sendEmptyMessage(1);
				return;
			}

			for(int i = 0; i < array.length(); i++){
				JSONObject item = array.getJSONObject(i);
				// getString throws when an item lacks "feature", which ends the loop; flags
				// switched off by earlier items stay off.
				String feature = item.getString("feature");
				// Only listed features are switched off; unlisted ones keep whatever value
				// Constant already holds.
				if("ad".equals(feature)){
					Constant.showAd = false;
				}else if("pay".equals(feature)){
					Constant.showPayment = false;
				}else if("promote".equals(feature)){
					Constant.showPromote = false;
				}
			}
		} catch (Exception e) {
		}
		hd.sendEmptyMessage(1);
	}
}
