/*
 * Carries one freight or express order as string fields with getters only. Nothing in the class
 * assigns the fields, so they are filled from outside, by reflection or deserialization. Being
 * Serializable, a whole order can travel in an Intent extra or a Bundle.
 */
package com.raldelix.android.bean;

import java.io.Serializable;

/**
 * 订单实体类（货运、快递）
 */
public class Qmccmeet implements Serializable {
	/** 订单号 */
	private String ordernum;
	/** 下单时间，毫秒 */
	private String createTime;
	/** 金额，分 */
	private String payMoney;
	/** 发货人 */
	private String senderName;
	/** 发货人电话 */
	private String senderTel;
	/** 收货人 */
	private String recipientName;
	/** 收货人电话 */
	private String recipientTel;
	/** 起始地 */
	private String startName;
	/** 起始地纬度 */
	private String startLat;
	/** 起始地经度 */
	private String startLng;
	/** 目的地 */
	private String endName;
	/** 目的地纬度 */
	private String endLat;
	/** 目的地经度 */
	private String endLng;
	/** 全程距离，km */
	private String distance;
	/** 备注 */
	private String note;
	/** 重量，kg（只有快递有） */
	private String weight;
	/** 用车类型 */
	private String models;
	/** 用车时间，毫秒 */
	private String useCarTime;
	/** 额外服务 */
	private String extService;

	public String getOrdernum() {
		return ordernum;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Stored as a string, so callers must parse it before arithmetic or formatting.
	 */
	public String getPayMoney() {
		return payMoney;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderTel() {
		return senderTel;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public String getRecipientTel() {
		return recipientTel;
	}

	public String getStartName() {
		return startName;
	}

	/**
	 * The coordinates are strings too and must be parsed before any distance or map use.
	 */
	public String getStartLat() {
		return startLat;
	}

	public String getStartLng() {
		return startLng;
	}

	public String getEndName() {
		return endName;
	}

	public String getEndLat() {
		return endLat;
	}

	public String getEndLng() {
		return endLng;
	}

	public String getDistance() {
		return distance;
	}

	public String getNote() {
		return note;
	}

	public String getWeight() {
		return weight;
	}

	public String getModels() {
		return models;
	}

	public String getUseCarTime() {
		return useCarTime;
	}

	public String getExtService() {
		return extService;
	}
}
