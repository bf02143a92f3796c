/*
 * Gson model of a current-weather reply: the object under weatherinfo becomes a Weather with six
 * read-only strings.
 */
package com.prirovik.framework.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 当天天气 {"weatherinfo":{...}}
 */
public class WeatherInfo {
	@Expose
	@SerializedName("weatherinfo")
	private Weather weather;

	public Weather getWeather() {
		return weather;
	}

	public static class Weather {
		@Expose
		@SerializedName("cityid")
		private String cityid;
		/**
		 * temp1 and temp2, like img1 and img2, arrive as strings and are not converted or ordered
		 * here.
		 */
		@Expose
		@SerializedName("temp1")
		private String temp1;
		@Expose
		@SerializedName("temp2")
		private String temp2;
		@Expose
		@SerializedName("weather")
		private String weather;
		@Expose
		@SerializedName("img1")
		private String img1;
		@Expose
		@SerializedName("img2")
		private String img2;

		public String getCityid() {
			return cityid;
		}

		public String getTemp1() {
			return temp1;
		}

		public String getTemp2() {
			return temp2;
		}

		public String getWeather() {
			return weather;
		}

		public String getImg1() {
			return img1;
		}

		public String getImg2() {
			return img2;
		}
	}
}
