package com.lorratec.tools;

import android.content.Context;
import android.text.TextUtils;

import com.lorratec.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * Pattern used by getDateString for dates outside the current year, passed to
	 * DateUtil.formatDate.
	 */
	public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	/**
	 * True only when the text parses as an int, so "12" gives true, while "12.0", "" and values
	 * beyond the int range give false.
	 */
	public static boolean isNummber(String str) {
		boolean isNummber = false;
		if (!TextUtils.isEmpty(str))
			try {
				Integer.parseInt(str);
				isNummber = true;
			} catch (NumberFormatException e) {
			}
		return isNummber;
	}

	//去掉时间尾部 .00
	public static String formatDurtion(String durtion) {
		// Empty input becomes "00:00". Otherwise any fraction after the first dot is dropped, and
		// for three-part values a leading hour that matches "00" is removed. For example
		// "00:05:10.00" becomes "00:05:10" and then "05:10", while "01:02:03" is kept.
		if (TextUtils.isEmpty(durtion)) {
			durtion = "00:00";
		} else {
			int index = durtion.indexOf(".");
			if (index > 0) {
				durtion = durtion.substring(0, index);
			}
			String[] split = durtion.split(":");
			if (split != null && split.length > 2) {
				if ("00".endsWith(split[0])) {
					durtion = durtion.substring(3);
				}
			}
		}
		return durtion;

	}

	public static String getUserSignature(Context context, String signature) {

		// An empty signature falls back to the sign_tv string resource. Anything else is
		// URL-decoded.
		return TextUtils.isEmpty(signature) ? context
				.getString(R.string.sign_tv) : urlDecode(signature);

	}

	public static String urlDecode(String str) {
		// Null becomes the empty string. If decoding throws, the input is returned unchanged.
		if (str == null) {
			str = "";
		} else {
			try {
				str = URLDecoder.decode(str, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return str;
	}

	public static String getAtAndNickByContent(String content, String nick) {
		// Builds "@nick:content". Empty parts become blank, so ("hi", null) gives "@:hi".
		StringBuilder atAndNick = new StringBuilder()
				.append("@")
				.append(TextUtils.isEmpty(nick) ? "" : nick)
				.append(":")
				.append(TextUtils.isEmpty(content) ? "" : content);

		return atAndNick.toString();
	}

	public static String getFormatPhone(String phone) {

		// Masks the four characters at indexes 3 to 6 with "****" by replacing that substring in
		// the text.
		String formatPhone = phone
				.replace(phone.substring(3, 7), "****");

		return formatPhone;
	}

	// 计算中英混合字符串长度
	public static int calcTextSize(CharSequence text) {
		// Counts each character outside the range 0x00 to 0xff twice, so "ab中" has length 3 and
		// gives 4.
		int textSize = text.length();
		Pattern p = Pattern.compile("[^\\x00-\\xff]");
		Matcher m = p.matcher(text);

		while (m.find())
			textSize++;

		return textSize;
	}

	// 秒、毫秒
	public static String getDateString(long date) {
		String dateStr = null;
		// Values up to Integer.MAX_VALUE are taken as seconds and scaled to milliseconds. For
		// example 1,000,000,000 becomes 1,000,000,000,000.
		if (date <= Integer.MAX_VALUE)
			date *= 1000;

		long now = System.currentTimeMillis();
		long today = now - date;
		// Under one minute shows a fixed "just now" text. Under one hour the elapsed milliseconds
		// are formatted with a minute pattern. Later the same day shows the time, later the same
		// year shows month and day, and anything older shows the full date.
		if (today < 60000) {
			dateStr = "刚刚";
		} else if (today < 3600000) {
			SimpleDateFormat format = new SimpleDateFormat("mm分钟前");
			String fullTime = format.format(today);
			// Strips the leading zero so that "05分钟前" is shown as "5分钟前".
			if (fullTime.startsWith("0"))
				fullTime = fullTime.substring(1);

			dateStr = fullTime;
		} else if (isToday(date, now)) {
			SimpleDateFormat format = new SimpleDateFormat("今天HH:mm");
			dateStr = format.format(date);
		} else if (isThisYear(date, now)) {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
			dateStr = format.format(date);
		} else {
			dateStr = DateUtil.formatDate(date,
					StringUtils.DATE_FORMAT_YMDHM);
		}

		return dateStr;
	}

	/**
	 * Compares only the calendar year of the two millisecond instants, in the default time zone.
	 */
	public static boolean isThisYear(long date1, long date2) {
		Calendar c1 = Calendar.getInstance();
		Date d1 = new Date(date1);
		c1.setTime(d1);

		Calendar c2 = Calendar.getInstance();
		Date d2 = new Date(date2);
		c2.setTime(d2);

		int year1 = c1.get(Calendar.YEAR);
		int year2 = c2.get(Calendar.YEAR);

		return year1 == year2;
	}

	public static boolean isToday(long date1, long date2) {
		Calendar c1 = Calendar.getInstance();
		Date d1 = new Date(date1);
		c1.setTime(d1);

		Calendar c2 = Calendar.getInstance();
		Date d2 = new Date(date2);
		c2.setTime(d2);

		int dayOne = c1.get(Calendar.DAY_OF_YEAR);
		int dayTwo = c2.get(Calendar.DAY_OF_YEAR);

		// The year must match as well as DAY_OF_YEAR, because the same day number repeats every
		// year.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && dayOne == dayTwo;
	}

	@SuppressWarnings("deprecation")
	public static boolean isYesterday(long date) {
		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		Date date1 = new Date(date);
		cal.setTime(date1);

		// Only instants in the current year are compared. diffDay is -1 when the date falls on the
		// calendar day before today.
		if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);

			if (diffDay == -1)
				return true;
		}

		return false;
	}

	public static boolean isBeforeDay(long date1, long date2) {
		Calendar c1 = Calendar.getInstance();
		Date d1 = new Date(date1);
		c1.setTime(d1);

		Calendar c2 = Calendar.getInstance();
		Date d2 = new Date(date2);
		c2.setTime(d2);

		int dayOne = c1.get(Calendar.DAY_OF_YEAR);
		int dayTwo = c2.get(Calendar.DAY_OF_YEAR);

		int yearOne = c1.get(Calendar.YEAR);
		int yearTwo = c2.get(Calendar.YEAR);

		// Compares calendar days, not instants, so two times on the same day give false whatever
		// their order.
		return yearOne < yearTwo || (yearOne == yearTwo && dayOne < dayTwo);
	}

	/**
	 * Empty or unparsable text gives 0. toLong below follows the same rule.
	 */
	public static int toInt(String str) {
		int data = 0;
		if (!TextUtils.isEmpty(str))
			try {
				data = Integer.parseInt(str);
			} catch (Exception e) {
			}

		return data;
	}

	public static long toLong(String string) {
		long data = 0;
		if (!TextUtils.isEmpty(string)) {
			try {
				data = Long.parseLong(string);
			} catch (Exception e) {
			}
		}
		return data;
	}

	public static double toDouble(String string) {
		double result = 0.0;
		if (!TextUtils.isEmpty(string)) {
			// Text with a dot is first cut to one decimal by keepDecimalAfterPoint, so "3.25"
			// parses as 3.2. Text without a dot goes through toInt, so "abc" gives 0.0.
			if (string.contains(".")) {
				String numStr = keepDecimalAfterPoint(string, 1);
				try {
					result = Double.parseDouble(numStr);
				} catch (Exception e) {
				}
			} else {
				result = StringUtils.toInt(string);
			}

		}
		return result;
	}

	/**
	 * 保留n位小数点后
	 *
	 * @param num  原数
	 * @param keep 0：不保留.后 1：保留1位 2：保留2位
	 * @return
	 */
	private static String keepDecimalAfterPoint(String num, int keep) {
		String result;
		if (TextUtils.isEmpty(num)) {
			result = "0";
		} else {
			result = num;
			try {
				if (num.contains(".")) {
					// Uses the last dot. For keep 1, a zero first decimal drops the fraction, so
					// "3.05" becomes "3". When fewer than keep digits follow the dot, the text is
					// returned as is.
					int index = num.lastIndexOf(".");
					if (keep == 0) {
						result = num.substring(0, index);
					} else {
						if (index + keep < num.length()) {
							if (keep == 1) {
								char second = num.charAt(index + 1);
								if (second == '0') {
									result = num.substring(0, index);
								} else {
									result = num.substring(0, index + keep + 1);
								}
							} else {
								result = num.substring(0, index + keep + 1);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			// Decodes the stream as UTF-8 and appends "\n" after every line, so text that is not
			// empty always ends with a newline.
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static boolean isEmpty(String str) {
		// Plain null-or-empty check that needs no Android TextUtils.
		return str == null || str.length() <= 0;
	}

	/**
	 * 浮点数 取出小数点前面的部分
	 *
	 * @param s
	 * @return
	 */
	public static String splitDecimalToInt(String s) {
		// Returns the text before the first dot, so "12.5" gives "12". Text without a dot is
		// returned unchanged.
		String integerPart = s;
		if (s.contains("."))
			integerPart = s.split("\\.")[0];
		return integerPart;
	}
}
