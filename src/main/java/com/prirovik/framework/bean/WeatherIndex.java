/*
 * Gson model of a list of index entries, each Index holding three strings under the keys i1, i4
 * and i5.
 */
package com.prirovik.framework.bean;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 生活指数 index_v：{"i":[{"i1":"ct","i4":"指数","i5":"说明"},...]}
 */
public class WeatherIndex {
	/**
	 * Null when the i key is missing, so callers should check it before iterating.
	 */
	@Expose
	@SerializedName("i")
	private List<Index> i;

	public List<Index> getI() {
		return i;
	}

	public static class Index {
		@Expose
		@SerializedName("i1")
		private String i1;
		@Expose
		@SerializedName("i4")
		private String i4;
		@Expose
		@SerializedName("i5")
		private String i5;

		public String getI1() {
			return i1;
		}

		public String getI4() {
			return i4;
		}

		public String getI5() {
			return i5;
		}
	}
}
