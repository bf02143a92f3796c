package com.prirovik.framework.bean;

/**
 * 一周天气（getCurrentWeather_week 的结果，未读取任何字段）
 */
public class WeatherInfoWeeK {
}
