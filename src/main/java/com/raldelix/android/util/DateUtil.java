package com.raldelix.android.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换类
 * 
 * @ClassName: DateUtil
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * Input needs the same shape as for Tdate; where Tdate gives null, so does this.
	 */
	public String Tstr(String sqlDate) {
		Log.e("test", String.valueOf(sqlDate));
		Date date = Tdate(sqlDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = date == null ? null : sdf.format(date);
		return str;

	}

	public Date Tdate(String sqlDate) {
		Date date = null;
		if (sqlDate != null) {
			// Input must hold a "T", or dates[1] does not exist. "2016-05-01T12:30:00.000" becomes
			// "2016-05-01 12:30:00", and parse ignores the trailing ".000".
			String[] dates = sqlDate.split("T");
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(dates[0] + " " + dates[1]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * <p>
	 * Title: DateToStr
	 * </p>
	 * <p>
	 * Description: 日期转String，如：yyyy-MM-dd HH:mm
	 * </p>
	 * 
	 * @param date
	 *            日期
	 * @param dateFormat
	 *            时间格式
	 * @return String 返回类型
	 */
	public static String DateToStr(Date date, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		String str = formatter.format(date);
		return str;
	}

	/**
	 * <p>
	 * Title: TimeMillisToStr
	 * </p>
	 * <p>
	 * Description: 毫秒转String，如：yyyy-MM-dd HH:mm
	 * </p>
	 * 
	 * @param TimeMillis
	 *            毫秒
	 * @param dateFormat
	 *            时间格式
	 * @return String 返回类型
	 */
	public static String TimeMillisToStr(String TimeMillis, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		// Non-numeric text throws NumberFormatException; format reads the boxed Long as epoch
		// milliseconds.
		Long timestamp = Long.parseLong(TimeMillis);
		String date = formatter.format(timestamp);
		return date;
	}

	/**
	 * 
	 * <p>
	 * Title: StrToTimeMillis
	 * </p>
	 * <p>
	 * Description: 把符合格式的String转为毫秒值
	 * </p>
	 * 
	 * @param time
	 *            输入的时间字符串
	 * @param dateFormat
	 *            时间格式
	 * @return long 返回类型
	 */
	public static long StrToTimeMillis(String time, String dateFormat) {
		// 0 is also the result when parsing fails, so it cannot be told apart from the epoch
		// itself.
		long re_time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date d;
		try {
			d = sdf.parse(time);
			re_time = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * 
	 * <p>
	 * Title: StrToDate
	 * </p>
	 * <p>
	 * Description: 将有格式的String 转Date
	 * </p>
	 * 
	 * @param str
	 *            传入的字符串 ：
	 * @param dateFormat
	 *            ：格式
	 * @return Date 返回类型
	 */

	public static Date StrToDate(String str, String dateFormat) {
		// Null gives null without parsing; a parse failure also gives null.
		if (str == null) {
			return null;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Date date = null;
		try {
			date = formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 获取当前时间
	 * 
	 * @Title: getTimeMillis
	 * @return
	 */
	public static long getTimeMillis() {
		long time = System.currentTimeMillis();
		return time;
	}

	/**
	 * 获取 day 天后的时间
	 * 
	 * @Title: getTimeMillis
	 * @param day
	 * @return
	 */
	public static long getTimeMillis(int day) {
		// 60L keeps the product in long. One day is 86,400,000 ms, so an int product would
		// overflow from day 25 on. A negative day gives an earlier time.
		long time = System.currentTimeMillis() + 60L * 60 * 24 * 1000 * day;
		return time;
	}

}
