/*
 * Gson model of a nested forecast reply. The top-level f object holds list f1, whose Day entries
 * each carry four strings: fa, fb, fc and fd.
 */
package com.prirovik.framework.bean;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 天气预报 forecast_v：{"f":{"f1":[{"fa","fb","fc","fd"},...]}}，fa/fb 为白天/夜间天气编码，fc/fd 为温度
 */
public class WeatherForecast {
	@Expose
	@SerializedName("f")
	private Forecast f;

	public Forecast getF() {
		return f;
	}

	public static class Forecast {
		@Expose
		@SerializedName("f1")
		private List<Day> f1;

		public List<Day> getF1() {
			return f1;
		}
	}

	/**
	 * Day values stay as strings, so the caller must convert codes and temperatures before doing
	 * any arithmetic.
	 */
	public static class Day {
		@Expose
		@SerializedName("fa")
		private String fa;
		@Expose
		@SerializedName("fb")
		private String fb;
		@Expose
		@SerializedName("fc")
		private String fc;
		@Expose
		@SerializedName("fd")
		private String fd;

		public String getFa() {
			return fa;
		}

		public String getFb() {
			return fb;
		}

		public String getFc() {
			return fc;
		}

		public String getFd() {
			return fd;
		}
	}
}
