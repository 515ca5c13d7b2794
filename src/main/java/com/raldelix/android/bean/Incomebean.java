/*
 * Holds one income entry with getters only; all four values, the amount and time included, are
 * stored as strings and must be parsed before any arithmetic.
 */
package com.raldelix.android.bean;

/**
 * 收入明细实体类
 */
public class Incomebean {
	/** 来源 */
	private String desc;
	/** 金额，分 */
	private String num;
	/** 时间，毫秒 */
	private String createtime;
	/** 状态 */
	private String type;

	public String getDesc() {
		return desc;
	}

	public String getNum() {
		return num;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getType() {
		return type;
	}
}
