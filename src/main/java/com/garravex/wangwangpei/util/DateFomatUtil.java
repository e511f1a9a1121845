/*
 * Converts Unix time in seconds to formatted date strings or to a rough "time ago" label in
 * Chinese.
 */
package com.garravex.wangwangpei.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFomatUtil {
	/**
	 * The pattern ends with a space, so every formatted timestamp carries a trailing space.
	 */
	static SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
	static SimpleDateFormat riFmt=new SimpleDateFormat("yyyy-MM-dd");
	public static long getTime() {
		// Seconds, not milliseconds, matching what the format methods below expect.
		return System.currentTimeMillis() / 1000;
		
	}
	public static String simpleDateFormat(Long time ){
		
		// Input is seconds, so it is scaled by 1000 for Date; a null time throws on unboxing.
		return myFmt.format(new Date(time*1000));
		
	
	}
	public static String riFormat(Long time ){
		
		return riFmt.format(new Date(time*1000));
		
	
	}
	public static String timeToText(Long time ){
		 //转文本，多久前：分钟、小时、天
		String  text="刚刚";
		long current=System.currentTimeMillis() / 1000;
		long spance= current-time;
		// Gaps under 60 s, including future times, stay "刚刚"; e.g. 7200 s gives 7200/3600 =
		// "2小时前", and 90000 s gives 1 day.
		if(spance>=60&&spance>0){
			if(spance<3600)
				text=""+(int)(spance/60)+"分钟前";
			else if(spance<3600*24)
			  text=""+(int)(spance/60/60)+"小时前";
			 else
				 text=""+(int)(spance/60/60/24)+"天前";
			
		}
		return text;
	}

}
