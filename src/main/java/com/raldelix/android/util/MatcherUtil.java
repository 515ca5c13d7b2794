/*
 * Checks input formats with full-string regex matches, returning false rather than throwing for
 * null input.
 */
package com.raldelix.android.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class MatcherUtil {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean MatcherPhone(String phone) {
		return phone != null && Pattern.matches("1\\d{10}", phone);
	}

	/**
	 * 支付密码：6位数字
	 */
	public static boolean MatcherQmpawd(String pwd) {
		return pwd != null && Pattern.matches("\\d{6}", pwd);
	}
}
