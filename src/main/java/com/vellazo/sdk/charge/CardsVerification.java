package com.vellazo.sdk.charge;

/**
 * 充值卡校验信息: the account and password lengths and the credits of one card type.
 */
public class CardsVerification {
	public String name;
	public String pay_type;
	public int accountNum;
	public int passwordNum;
	public String credit;
}
