/*
 * Formats times as text. getFormatTime gives a relative label such as minutes or days ago, and the
 * other methods format a millisecond timestamp with a pattern. formatTimeStampGreenwich first
 * shifts the timestamp by the default zone's raw offset.
 */
package com.prirovik.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	 /**
     *获取时间刻度 
     */
	public static String getFormatTime(long currentTime,long postTime){
		// currentTime is in milliseconds and postTime in seconds, so for 1,000,000 ms and 100 s
		// the gap is 900 s, which gives "15分钟前".
		long time=currentTime/1000-postTime;
		StringBuffer timeBuffer=new StringBuffer();
	    // Negative gaps, when the post time is in the future, also fall into "刚刚".
	    if(time<60){
	      timeBuffer.append("刚刚");
	    }else if(time>=60&&time<(60*60)){
	    	timeBuffer.append(time/60).append("分钟前");
	    }else if(time>=(60*60)&&time<(60*60*24)){
	    	timeBuffer.append(time/(60*60)).append("小时前");
	    }else if(time>=(60*60*24)&&time<(60*60*24*30)){
	    	timeBuffer.append(time/(60*60*24)).append("天前");
	    }else if(time>=(60*60*24*30)&&time<(60*60*24*30*6)){
	    	timeBuffer.append(time/(60*60*24*30)).append("个月前");
	    }else if(time>=(60*60*24*30*6)){
	    	SimpleDateFormat format=new SimpleDateFormat("yyyy-M-d HH:mm");
	    	timeBuffer.append(format.format(postTime*1000));
	    }
	    return timeBuffer.toString();
	}
	
	/**
	 * 格式化时间戳
	 * @param timeMillis
	 * @param format
	 * @return
	 */
	public static String formatTimeStamp(long timeMillis,String format){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Date date=new Date(timeMillis);
		return dateFormat.format(date);
	}
	
	/**
	 * 格式化时间戳
	 * @param timeMillis
	 * @param format
	 * @return
	 */
	public static String formatTimeStampGreenwich(long timeMillis,String format){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		
		// Subtracting the raw offset, which ignores daylight saving, makes default-zone formatting
		// show UTC wall time; at UTC+8 that is 28,800,000 ms earlier.
		Date date=new Date(timeMillis - TimeZone.getDefault().getRawOffset());
		return dateFormat.format(date);
	}
}
