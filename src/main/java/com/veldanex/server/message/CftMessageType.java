/*
 * Maps each transaction kind to the fixed type code that the trans-line queries filter on.
 */
package com.veldanex.server.message;

/**
 * 交易类型，typeCode 即交易流水表中记录的类型编码
 */
public enum CftMessageType {
	/** 充值 */
	CHARGE("01"),
	/** 刷卡消费 */
	SALE("02"),
	/** 现金消费 */
	CASHSALE("03"),
	/** 撤销消费 */
	VOID_SALE("04"),
	/** 积分消费 */
	REWARDS_SALE("05");

	private final String typeCode;

	private CftMessageType(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeCode() {
		return typeCode;
	}
}
