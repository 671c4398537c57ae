package com.vellazo.sdk.charge;

/**
 * 充值记录: one pay_result of a charge query.
 */
public class Order {
	public String orderId;
	public String payType;
	public int cardCredit;
	public int status;
	public long time;
}
