/*
 * Formats timestamps, durations and amounts into display strings, plus a month-and-day lookup into
 * a name table. Several methods treat any value up to Integer.MAX_VALUE as seconds and multiply it
 * by 1000, so callers may pass seconds or milliseconds. The relative-time methods compare against
 * System.currentTimeMillis, use StringUtils for the today, this-year and yesterday checks, and
 * fall back to formatDate with a full date and time. Every call builds its own SimpleDateFormat,
 * so no formatter is shared between calls.
 */
package com.lorratec.tools;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期与时间的格式化
 */
public final class DateUtil {
	
	public static final String YMD_FORMAT = "yyyy-MM-dd";
	
	public static final String YMDHMS_FORMAT_KEY = "yyyy-MM-dd_HH-mm-ss";
	
	public static final String YMDHMS_FORMAT = "yyyy-MM-dd_HHmmss";
	
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getDateFormat(final long milliseconds, String format) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public static String formatDate(long time, String format) {
		if (format == null || format.length() <= 0) {
			format = DEFAULT_FORMAT;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Example: 1500000000 is at most 2147483647, so it is read as seconds and becomes
		// 1500000000000 ms; current millisecond timestamps are far above that bound and pass
		// unchanged.
		if (time <= Integer.MAX_VALUE) {
			time = time * 1000;
		}
		return sdf.format(Long.valueOf(time));
	}
	
	public static String formatDateExactMinute(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (time <= Integer.MAX_VALUE) {
			time = time * 1000;
		}
		return sdf.format(Long.valueOf(time));
	}
	
	private static final int[] dayArr = new int[]{20,19,21,20,21,22,23,23,23,24,23,22}; 
	private static final String[] constellationArr = new String[]{"摩羯座", "水瓶座","双鱼座","白羊座",
		"金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座"};
	public static String getStarByMonthAndDay(int month, int day) {
		String star = "";
		// dayArr holds, per month, the first day that maps to the next entry of constellationArr,
		// which has 13 entries so month 12 can index one past it. Example: month 1, day 25 is not
		// below dayArr[0]=20, so constellationArr[1] is returned; month must be 1 to 12.
		if (day < dayArr[month-1]) {
			star = constellationArr[month-1];
		} else {
			star = constellationArr[month];
		}
		return star;
	}
	
	/**
	 * 根据毫秒数返回时间显示，视时间长度显示不同结果，长度小于一个小时，返回00:00形式，长度大于一个小时，返回00:00:00形式
	 * @param time 毫秒数
	 * @return
	 */
	public static String formatDate(long time){
		String format ="";
		// Only durations longer than 3600000 ms add the hour field; exactly one hour still uses
		// mm:ss.
		if(time>3600000)
			format ="HH:mm:ss";
		else
			format ="mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(time);
		return sdf.format(date);
	} 
	
	/**
	 * 毫秒时间格式转为 00:00:00 用于倒计时和计时器
	 * @param time
	 * @return
	 */
	public static String showTimeCount(long time) {
		
		String timeCount = "";
		// 360000000 ms is 100 hours, the first value whose hour count needs three digits, so it
		// collapses to zeros instead.
		if (time >= 360000000) {
			return "00:00:00";
		}
		
		long minuec = 0;
		long hourc = 0; 
		long secc = 0;
		String hour = "";
		String minue = "";
		String sec = "";
		// Each unit is subtracted before the next is computed, and prefixing "0" then keeping the
		// last two characters pads to two digits. Example: 3725000 ms gives 1 h, 2 min, 5 s,
		// printed as "01:02:05".
		hourc = time/(60*60*1000);
		hour = "0" + hourc;
		hour = hour.substring(hour.length()-2, hour.length());
		
		minuec = (time - hourc * (60 *60 * 1000)) / (60 * 1000);
		minue = "0" + minuec;
		minue = minue.substring(minue.length()-2, minue.length());
		
		secc = (time - hourc * (60 *60 * 1000) - minuec * (60 * 1000)) / 1000;
		sec = "0" + secc;
		sec = sec.substring(sec.length()-2, sec.length());
		timeCount = hour+":" + minue + ":" + sec;
		return timeCount;
	}
	
	/**
	 * 返回时间戳
	 * @return
	 */
	public static long getDateTime(String dateTime) {
		
		SimpleDateFormat sdf = new SimpleDateFormat(YMD_FORMAT); 
		long timeStamp = 0L;
		try {
			// Expects yyyy-MM-dd; a string that fails to parse is logged and 0 is returned.
			Date date = sdf.parse(dateTime);
			timeStamp = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStamp;
	}
	
	/**
	 * 根据时间戳返回格式化后的日期
	 * @param dateTime
	 * @return
	 */
	public static String getDateTime(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date(dateTime));
		return date;
	}
	
	/**
	 * 处理金额格式
	 * @param money
	 * @return
	 */
	public static String getLargeDate(String money) {
		if (StringUtils.isEmpty(money)) {
			return "0";
		}
		// A decimal string is truncated toward zero, so "9999.9" becomes 9999 and stays below the
		// 10000 threshold.
		long money_long = money.contains(".") ? (long)Double.parseDouble(money) : Long.parseLong(money);
		if (money_long < 10000) {
			return money_long + "";
		} else if (money_long >= 10000 && money_long < 100000000) {
			DecimalFormat df = new DecimalFormat("0.0");
			// Example: 12345 / 10000 = 1.2345, printed with one decimal as "1.2万"; 123456789
			// likewise gives "1.2亿+".
			return df.format(money_long * 1f / 10000) + "万";
		} else {
			DecimalFormat df = new DecimalFormat("0.0");
			return df.format(money_long * 1f / 100000000) + "亿+";
		}
	}
	
	/**
	 * 返回日期格式化
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateString(long time) {
		if(time<=Integer.MAX_VALUE){
			time*=1000;
		}
		long currentTime = System.currentTimeMillis();
		String dateStr;
		long difference = currentTime - time;
		// Differences under a minute show "刚刚"; a time in the future gives a negative difference
		// and lands here too.
		if (difference < 60000) {
			dateStr = "刚刚";
		} else if (difference < 60000 * 60) {
			SimpleDateFormat sdf = new SimpleDateFormat("mm");
			// Formatting the difference with the "mm" pattern yields its minute count, and the
			// leading zero is dropped, so 300000 ms becomes "5分钟".
			dateStr = sdf.format(Long.valueOf(difference)) + "分钟";
			if (dateStr.startsWith("0")) {
				dateStr = dateStr.substring(1);
			}
		} else if (StringUtils.isToday(time, currentTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			dateStr = "今天" + sdf.format(Long.valueOf(time));
		} else if (StringUtils.isThisYear(time, currentTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
			dateStr = sdf.format(Long.valueOf(time));
			sdf = new SimpleDateFormat("HH:mm");
			dateStr += " " + sdf.format(Long.valueOf(time));
		} else {
			dateStr = formatDate(time, "yyyy-MM-dd HH:mm");
		}
		return dateStr;
	}
	
	/**
	 * 返回日期格式化----论文
	 * 
	 * @param time
	 * @return
	 */
	public static String getPaperDateString(long time) {
		if(time<=Integer.MAX_VALUE){
			time*=1000;
		}
		long currentTime = System.currentTimeMillis();
		String dateStr;
		long difference = currentTime - time;
		if (difference < 60000) {
			dateStr = "刚刚";
		} else if (difference < 60000 * 60) {
			// Same branches as getDateString, but the suffix and prefix text are built into the
			// patterns, and the month-day form puts the time on a new line.
			SimpleDateFormat sdf = new SimpleDateFormat("mm分钟前");
			dateStr = sdf.format(Long.valueOf(difference));
			if (dateStr.startsWith("0")) {
				dateStr = dateStr.substring(1);
			}
		} else if (StringUtils.isToday(time, currentTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("今天HH:mm");
			dateStr = sdf.format(Long.valueOf(time));
		} else if (StringUtils.isThisYear(time, currentTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			dateStr = sdf.format(Long.valueOf(time));
			sdf = new SimpleDateFormat("HH:mm");
			dateStr += "\n" + sdf.format(Long.valueOf(time));
		} else {
			dateStr = formatDate(time, "yyyy-MM-dd HH:mm");
		}
		return dateStr;
	}
	
	public static String getChatDateString(long time) {
		if(time<=Integer.MAX_VALUE){
			time*=1000;
		}
		long currentTime = System.currentTimeMillis();
		String dateStr = null;
		if(StringUtils.isToday(time, currentTime)){
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			// AM_PM is 0 before noon, choosing the first prefix; the time itself is still printed
			// in 24-hour HH:mm.
			int hour = mCalendar.get(Calendar.AM_PM);
			if(hour == 0){
				dateStr = "上午 ";
			}else{
				dateStr = "下午 ";
			}
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			dateStr +=sdf.format(Long.valueOf(time));
		}else if(StringUtils.isYesterday(time)){
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			dateStr ="昨天"+" " + sdf.format(Long.valueOf(time));
		}else{
			dateStr = formatDate(time, "yyyy-MM-dd HH:mm");
		}
		return dateStr;
	}
	
}
