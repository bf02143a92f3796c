/*
 * Maps a Chinese weekday name to the next day or the day after, wrapping from Sunday back to
 * Monday through a fixed Monday-first array.
 */
package com.prirovik.framework.util;

public class WeekTools {
	
	 private static WeekTools instance = new WeekTools();  
	 
	 public static WeekTools getInstance( ) {  
	  return instance;  
	 }  
	
	private static String[] weeks = { "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六", "星期日" };

		public WeekTools() {
			super();
		}
		
		public String getNextDay(String week){
			int i=indexOf(week);
			// Sunday becomes -1, so the index wraps to weeks[0]. An unknown name also yields
			// weeks[0].
			if(i==6){
				i=-1;
			}
			return weeks[i+1];
		}
		
		public String getDayAfterNext(String week){
			int i=indexOf(week);
			if(i==6){
				i=-1;
			}
			// Saturday becomes -2, giving weeks[0], and Sunday gives weeks[1]. An unknown name
			// gives weeks[1].
			if(i==5){
				i=-2;
			}
			return weeks[i+2];
		}
		

		private int indexOf(String week){
			for(int i=0;i<weeks.length;i++){
				// A null week throws NullPointerException here.
				if(week.equals(weeks[i])){
					return i;
				}
			}
			
			return -1;
		}
}
