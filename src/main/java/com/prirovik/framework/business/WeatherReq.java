/*
 * Fetches weather data and turns weather code strings into display text. The first two getters
 * pass DownloadType constants to doGet. The forecast and index getters first ask the backend for a
 * data URL and then fetch that URL, so both requests must return text. getWeatherUrl builds a URL
 * signed with HMAC-SHA1 over a per-minute timestamp. The remaining static helpers format dates and
 * map codes to Chinese names for weather, wind direction and wind force, returning an empty string
 * for unknown or null codes.
 */
package com.prirovik.framework.business;

import com.prirovik.framework.common.CommonUrlParams;
import android.text.TextUtils;

import com.prirovik.framework.bean.WeatherForecast;
import com.prirovik.framework.bean.WeatherIndex;
import com.prirovik.framework.bean.WeatherInfo;
import com.prirovik.framework.bean.WeatherInfoWeeK;
import com.prirovik.framework.common.DownloadType;
import com.prirovik.framework.util.Base64;
import com.prirovik.framework.util.GsonTools;
import com.prirovik.framework.util.HttpClientUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WeatherReq {
	/**
	 * Shared by all the static methods; taken once when the class loads.
	 */
	static HttpClientUtil httpClientUtil = HttpClientUtil.getInstance();
	/**
	 * 城市天气
	 * @return
	 */
	public static WeatherInfo getCurrentWeather() {
		// An empty reply or a failed parse both end in null.
		String weatherjson = httpClientUtil.doGet(DownloadType.WEATHER);
        if (!TextUtils.isEmpty(weatherjson)) {
        	WeatherInfo weatherInfo= GsonTools.getObject(weatherjson, WeatherInfo.class);
        	if (weatherInfo != null) {
        		return weatherInfo;
        	}
        }
		return null;
	}
	/**
	 * 一周天气
	 * @return
	 */
	public static WeatherInfoWeeK getCurrentWeather_week() {
		String weatherjson = httpClientUtil.doGet(DownloadType.WEATHER_WEEK);
        if (!TextUtils.isEmpty(weatherjson)) {
        	WeatherInfoWeeK weatherInfo= GsonTools.getObject(weatherjson, WeatherInfoWeeK.class);
        	if (weatherInfo != null) {
        		return weatherInfo;
        	}
        }
		return null;
	}
	/**
	 * 天气预报
	 * @return
	 * @throws InvalidKeyException
	 * @throws UnsupportedEncodingException
	 */
	public static WeatherForecast getWeatherForecast() throws InvalidKeyException, UnsupportedEncodingException {
		// Two-step fetch: the backend reply is used as the URL of the second request. An empty
		// first reply, or an empty second reply, gives null.
		String weatherUrl = httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action?opID=getWeatherUrl&areaId=101280301&type=forecast_v");
		if (!TextUtils.isEmpty(weatherUrl)) {
			String resultJson = httpClientUtil.doGet(weatherUrl);
	        if (!TextUtils.isEmpty(resultJson)) {
	        	WeatherForecast weatherForecast= GsonTools.getObject(resultJson, WeatherForecast.class);
	        	if (weatherForecast != null) {
	        		return weatherForecast;
	        	}
	        }
		}
		return null;
	}
	/**
	 * 生活指数
	 * @return
	 * @throws InvalidKeyException
	 * @throws UnsupportedEncodingException
	 */
	public static WeatherIndex getWeatherIndex() throws InvalidKeyException, UnsupportedEncodingException {
		// Same two-step fetch as getWeatherForecast, but with type index_v, parsed into
		// WeatherIndex.
		String weatherUrl = httpClientUtil.doGet(CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action?opID=getWeatherUrl&areaId=101280301&type=index_v");
		if (!TextUtils.isEmpty(weatherUrl)) {
			String resultJson = httpClientUtil.doGet(weatherUrl);
	        if (!TextUtils.isEmpty(resultJson)) {
	        	WeatherIndex weatherIndex= GsonTools.getObject(resultJson, WeatherIndex.class);
	        	if (weatherIndex != null) {
	        		return weatherIndex;
	        	}
	        }
		}
		return null;
	}
	/**
	 * Builds a signed data URL for the given area and type. The HMAC-SHA1 signature covers the URL
	 * with the long appid, but the returned URL carries shortAppid plus the signature as key, so
	 * the two URLs must keep the same parameters in the same order.
	 */
	public static String getWeatherUrl(String type,String areaid) throws InvalidKeyException, UnsupportedEncodingException{
		SecretKeySpec signingKey = new SecretKeySpec("YOUR_WEATHER_API_SECRET".getBytes(), "HmacSHA1");
		Mac mac;
		String appid = "YOUR_WEATHER_APP_ID", shortAppid = "YOUR_WEATHER_APP_ID_SHORT", key ="", date;
		String url = "";
		try {
			mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			// Minute precision, a 12-digit yyyyMMddHHmm string, so a signed URL built now carries
			// the current minute.
			date = getDate(new Date(), "yyyyMMddHHmm");
			String unsignedUrl = "http://open.weather.com.cn/data/?areaid=" + areaid + "&type=" + type + "&date=" + date + "&appid=" + appid;
			byte[] signature = mac.doFinal(unsignedUrl.getBytes());
			// The raw HMAC bytes are Base64-encoded and then URL-encoded so that characters such
			// as + and / survive in the query string.
			key = URLEncoder.encode(Base64.encode(signature, signature.length).toString(), "utf-8");
			url = "http://open.weather.com.cn/data/?areaid=" + areaid + "&type=" + type + "&date=" + date + "&appid=" + shortAppid+ "&key="+key;
		} catch (NoSuchAlgorithmException e) {
			// Only a missing algorithm is caught here, and it leaves url as the empty string; an
			// InvalidKeyException from init propagates to the caller.
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * A null date gives "" instead of throwing; otherwise the pattern is applied with the default
	 * locale and time zone.
	 */
	public static String getDate(Date date, String format) {
		if (date == null)
			return "";
		SimpleDateFormat sdFormat = new SimpleDateFormat(format);
		return sdFormat.format(date);
	}
	public static String getWeekDay(Date date) {
		// The full weekday name follows the default locale, so the text changes with the device
		// language.
		SimpleDateFormat sdFormat = new SimpleDateFormat("EEEE");
		return sdFormat.format(date);
	}
	/**
	 * Maps two-digit codes "00" through "31" and "53" to weather names, for example "07" to 小雨.
	 * Codes must match exactly, so "7" without the leading zero, any other code, or null gives "".
	 */
	public static String getWeatherName(String value) {

		return value != null && value.equals("00") ? "晴" : value != null
				&& value.equals("01") ? "多云" : value != null
				&& value.equals("02") ? "阴" : value != null
				&& value.equals("03") ? "阵雨"
				: value != null && value.equals("04") ? "雷阵雨" : value != null
						&& value.equals("05") ? "雷阵雨伴有冰雹"
						: value != null && value.equals("06") ? "雨夹雪"
								: value != null && value.equals("07") ? "小雨"
										: value != null && value.equals("08") ? "中雨"
												: value != null
														&& value.equals("09") ? "大雨"
														: value != null
																&& value.equals("10") ? "暴雨"
																: value != null
																		&& value.equals("11") ? "大暴雨"
																		: value != null
																				&& value.equals("12") ? "特大暴雨"
																				: value != null
																						&& value.equals("13") ? "阵雪"
																						: value != null
																								&& value.equals("14") ? "小雪"
																								: value != null
																										&& value.equals("15") ? "中雪"
																										: value != null
																												&& value.equals("16") ? "大雪"
																												: value != null
																														&& value.equals("17") ? "暴雪"
																														: value != null
																																&& value.equals("18") ? "雾"
																																: value != null
																																		&& value.equals("19") ? "冻雨"
																																		: value != null
																																				&& value.equals("20") ? "沙尘暴"
																																				: value != null
																																						&& value.equals("21") ? "小到中雨"
																																						: value != null
																																								&& value.equals("22") ? "中到大雨"
																																								: value != null
																																										&& value.equals("23") ? "大到暴雨"
																																										: value != null
																																												&& value.equals("24") ? "暴雨到大暴雨"
																																												: value != null
																																														&& value.equals("25") ? "大暴雨到特大暴雨"
																																														: value != null
																																																&& value.equals("26") ? "小到中雪"
																																																: value != null
																																																		&& value.equals("27") ? "中到大雪"
																																																		: value != null
																																																				&& value.equals("28") ? "大到暴雪"
																																																				: value != null
																																																						&& value.equals("29") ? "浮尘"
																																																						: value != null
																																																								&& value.equals("30") ? "扬沙"
																																																								: value != null
																																																										&& value.equals("31") ? "强沙尘暴"
																																																										: value != null
																																																												&& value.equals("53") ? "霾"
																																																												: "";
	}

	// 风向0-9
	public static String getWindDirection(String value) {
		// Single-digit codes "0" to "9" map to a wind direction; anything else, including null,
		// gives "".
		return value != null && value.equals("0") ? "无持续风向" : value != null
				&& value.equals("1") ? "东北风" : value != null
				&& value.equals("2") ? "东风" : value != null
				&& value.equals("3") ? "东南风" : value != null
				&& value.equals("4") ? "南风" : value != null
				&& value.equals("5") ? "西南风" : value != null
				&& value.equals("6") ? "西风" : value != null
				&& value.equals("7") ? "西北风" : value != null
				&& value.equals("8") ? "北风" : value != null
				&& value.equals("9") ? "旋转风" : "";
	}

	// 风力0-9
	public static String getWindLevel(String value) {

		// Code "0" means light wind and codes "1" to "9" map to force ranges, for example "3" to
		// 5-6 级; other values and null give "".
		return value != null && value.equals("0") ? "微风" : value != null
				&& value.equals("1") ? "3-4 级" : value != null
				&& value.equals("2") ? "4-5 级" : value != null
				&& value.equals("3") ? "5-6 级" : value != null
				&& value.equals("4") ? "6-7 级" : value != null
				&& value.equals("5") ? "7-8 级" : value != null
				&& value.equals("6") ? "8-9 级" : value != null
				&& value.equals("7") ? "9-10 级" : value != null
				&& value.equals("8") ? "10-11 级" : value != null
				&& value.equals("9") ? "11-12 级" : "";
	}
}
