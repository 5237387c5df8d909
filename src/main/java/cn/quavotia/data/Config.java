/*
 * Holds one shared set of server base addresses and ad identifiers and builds resource URLs from
 * them. initServer and initAd overwrite a setting only when the supplied value is non-empty, so
 * any missing entry keeps its built-in default. getDataServer switches to the VIP server whenever
 * Data.vip is true, and the static ad fields and showAd are plain shared globals set from outside.
 */
package cn.quavotia.data;

import cn.quavotia.model.QuavotiaAd;
import cn.quavotia.model.QuavotiaServer;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.data.Data;

public class Config {

	public final static String CONFIG_SERVER = "https://config.vendor.example/english/";
	public final static String COMMON_API = "http://www.portal.example/";
	public final static String APP_NAME = "english";
	private String courseApi = "http://data.vendor.example/";
	private String dataServer = "http://download.vendor.example/";
	private String vipServer = "http://vip.vendor.example/";
	private String imageServer = "http://data.vendor.example/image/";

	private String adAppId = "YOUR_AD_APP_ID";
	private String adSpace = "YOUR_AD_SPACE_ID";
	private String adChannel = "baidu";
	private static Config instance = new Config();

	public static QuavotiaAd main;
	
	public static QuavotiaAd banner;
	public static QuavotiaAd exit;

	public static int showAd = 0;
	
	public static void initDefaultAd() {

		String aId = "YOUR_AD_APP_ID";
		String space = "YOUR_AD_SPACE_ID";
		String channel = "baidu";
		initAd(aId, space, channel);
	}
	/**
	 * A null or empty argument leaves the current value unchanged, so passing only a channel keeps
	 * the existing app id and space.
	 */
	public static void initAd(String aId, String space, String channel) {
		if (instance == null)
			instance = new Config();
		if (!StringUtils.isEmpty(aId))
			instance.setAdAppId(aId);
		if (!StringUtils.isEmpty(space))
			instance.setAdSpace(space);
		if (!StringUtils.isEmpty(channel))
			instance.setAdChannel(channel);
	}

	/**
	 * A null server object changes nothing; otherwise each non-empty address replaces its
	 * counterpart, with the API server going into courseApi.
	 */
	public static void initServer(QuavotiaServer s) {
		if (instance == null)
			instance = new Config();
		if (s != null) {
			if (!StringUtils.isEmpty(s.getApiServer())) {
				instance.setCourseApi(s.getApiServer());
			}
			if (!StringUtils.isEmpty(s.getDataServer())) {
				instance.setDataServer(s.getDataServer());
			}
			if (!StringUtils.isEmpty(s.getImageServer())) {
				instance.setImageServer(s.getImageServer());
			}
			if (!StringUtils.isEmpty(s.getVipServer())) {
				instance.setVipServer(s.getVipServer());
			}
		}
	}

	public String getAudioFile(long cid) {

		return courseApi + "course/" + cid + ".mp3";
	}

	/**
	 * For cid 42 this yields imageServer followed by C42.jpg.
	 */
	public String getThumb(long cid) {
		return imageServer + "C" + cid + ".jpg";
	}

	/**
	 * For cid 7 the URL is courseApi followed by english/course/show/7, so courseApi needs a
	 * trailing slash.
	 */
	public String getCourseUrl(long cid) {
		return courseApi + "english/course/show/" + cid;
	}
	
	public String getCommonApi() {
		return COMMON_API + "english/";
	}

	public static Config getInstance() {

		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/**
	 * Checked on every call, so toggling Data.vip switches the download base without touching the
	 * stored addresses.
	 */
	public String getDataServer() {
		if (Data.vip) {
			return vipServer;
		}
		return dataServer;
	}

	public void setDataServer(String dataServer) {
		this.dataServer = dataServer;
	}

	public String getImageServer() {
		return imageServer;
	}

	public void setImageServer(String imageServer) {
		this.imageServer = imageServer;
	}

	public String getCourseApi() {
		return courseApi;
	}

	public void setCourseApi(String courseApi) {
		this.courseApi = courseApi;
	}

	public String getAdAppId() {
		return adAppId;
	}

	public void setAdAppId(String adAppId) {
		this.adAppId = adAppId;
	}

	public String getAdSpace() {
		return adSpace;
	}

	public void setAdSpace(String adSpace) {
		this.adSpace = adSpace;
	}

	public String getAdChannel() {
		return adChannel;
	}

	public void setAdChannel(String adChannel) {
		this.adChannel = adChannel;
	}

	public String getVipServer() {
		return vipServer;
	}

	public void setVipServer(String vipServer) {
		this.vipServer = vipServer;
	}

}
