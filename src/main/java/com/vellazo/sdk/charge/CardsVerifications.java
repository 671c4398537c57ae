package com.vellazo.sdk.charge;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值卡校验信息列表, with the server's version of it.
 */
public class CardsVerifications {
	public int version;
	public List<CardsVerification> cards = new ArrayList<CardsVerification>();
}
