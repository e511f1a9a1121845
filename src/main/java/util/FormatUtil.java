/*
 * Formats a timestamp given in seconds as a relative label, or as a full date-time once it is more
 * than a day old.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
	public static String timeFormat(long time){
		long curTime=System.currentTimeMillis();//ms
		// The input is in seconds, so it is scaled to ms to match the clock: 90 s ago gives a gap
		// of 90, shown as 1分钟前.
		long gap=(curTime-time*1000)/1000;//s
		String result;
		if(gap<=60){//1分钟内
			result="刚刚";
		}else if(gap<=60*60){//1小时内
			result=(int)(gap/60)+"分钟前";
		}else if(gap<=60*60*24){//1天内
			result=(int)(gap/60/60)+"小时前";
		}else{
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date date=new Date(time*1000);//ms
			result=sdf.format(date);
		}
		return result;
	}
}
