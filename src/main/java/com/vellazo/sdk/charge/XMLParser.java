/*
 * Parses charge-service XML replies with a pull parser. Each public method expects a result root
 * element and walks its direct children. It reads the attributes of the recognised child
 * (pay_result or card) and skips any other child with skipUnknownTag. Empty input returns null or
 * -1 without parsing. The require calls make a reply with a different structure throw instead of
 * being parsed partially.
 */
package com.vellazo.sdk.charge;

import android.text.TextUtils;

import com.vellazo.sdk.util.Utilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML解析类
 */
class XMLParser {
	private static String getAttributeValue(XmlPullParser pullParser,
			String attributeName) {
		// Attributes are looked up with an empty namespace; a missing attribute yields an empty
		// string, and present values are trimmed.
		String attributeValue = pullParser.getAttributeValue("",
				attributeName);
		return attributeValue == null ? "" : attributeValue.trim();
	}

	/**
	 * 解析充值返回的数据
	 * 
	 */
	public static String parseCharge(String xml) throws Exception {

		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(new StringReader(xml));
		String orderId = "";

		pullParser.nextTag();
		pullParser.require(XmlPullParser.START_TAG, "", "result");
		// nextTag skips whitespace and stops at the next tag, so the loop ends at the root's end
		// tag.
		while (pullParser.nextTag() == XmlPullParser.START_TAG) {
			String name = pullParser.getName();

			pullParser.require(XmlPullParser.START_TAG, "", name);

			if ("pay_result".equals(name)) {
				// If several pay_result children appear the last order_id wins; with none the
				// result stays an empty string.
				orderId = getAttributeValue(pullParser,
						"order_id");
				// pay_result must have no content, because nextTag has to land on its own end tag
				// for the require below to pass.
				pullParser.nextTag();
			} else {
				skipUnknownTag(pullParser);
			}
			pullParser.require(XmlPullParser.END_TAG, "", name);
		}

		// After the loop the parser must be on the root's end tag; anything after it is not read.
		pullParser.require(XmlPullParser.END_TAG, "", "result");

		return orderId;
	}

	/**
	 * 解析查询充值记录的返回结果
	 */
	public static List<Order> parseQueryChargeResult(String xml) throws Exception {
		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(new StringReader(xml));
		List<Order> payLogs = new ArrayList<Order>();

		pullParser.nextTag();
		pullParser.require(XmlPullParser.START_TAG, "", "result");
		while (pullParser.nextTag() == XmlPullParser.START_TAG) {
			// A new Order is made for every child, but only pay_result entries reach the list.
			Order payLog = new Order();
			String name = pullParser.getName();

			pullParser.require(XmlPullParser.START_TAG, "", name);

			if ("pay_result".equals(name)) {
				payLog.orderId = getAttributeValue(
						pullParser, "order_id");
				payLog.payType = getAttributeValue(
						pullParser, "pay_type");
				payLog.cardCredit = Utilities
						.getInt(getAttributeValue(pullParser,
								"card_credit"));
				payLog.status = Utilities
						.getInt(getAttributeValue(pullParser,
								"status"));
				payLog.time = Utilities
						.getLong(getAttributeValue(pullParser,
								"time"));
				payLogs.add(payLog);
				pullParser.nextTag();
			} else {
				skipUnknownTag(pullParser);
			}

			pullParser.require(XmlPullParser.END_TAG, "", name);
		}

		pullParser.require(XmlPullParser.END_TAG, "", "result");

		return payLogs;
	}

	/**
	 * 解析查询充值记录的返回结果
	 */
	public static int parseQueryChargeResultByOderID(String xml) throws Exception {
		if (TextUtils.isEmpty(xml)) {
			return -1;
		}

		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(new StringReader(xml));
		// Stays -1 when no pay_result child exists; otherwise the last such child's status is
		// returned.
		int result = -1;

		pullParser.nextTag();
		pullParser.require(XmlPullParser.START_TAG, "", "result");
		while (pullParser.nextTag() == XmlPullParser.START_TAG) {
			String name = pullParser.getName();

			pullParser.require(XmlPullParser.START_TAG, "", name);

			if ("pay_result".equals(name)) {
				result = Utilities
						.getInt(getAttributeValue(pullParser,
								"status"));
				pullParser.nextTag();
			} else {
				skipUnknownTag(pullParser);
			}

			pullParser.require(XmlPullParser.END_TAG, "", name);
		}

		pullParser.require(XmlPullParser.END_TAG, "", "result");

		return result;
	}

	/**
	 * 解析同步卡信息的返回结果
	 */
	public static CardsVerifications parseSyncCardInfoResult(String xml)
			throws Exception {
		if (TextUtils.isEmpty(xml)) {
			return null;
		}

		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(new StringReader(xml));
		CardsVerifications verifications = new CardsVerifications();

		pullParser.nextTag();
		pullParser.require(XmlPullParser.START_TAG, "", "result");
		// remote_version is read from the root element's attributes before its children are
		// visited.
		verifications.version = Utilities
				.getInt(getAttributeValue(pullParser,
						"remote_version"));
		while (pullParser.nextTag() == XmlPullParser.START_TAG) {
			CardsVerification verification = new CardsVerification();
			String name = pullParser.getName();

			pullParser.require(XmlPullParser.START_TAG, "", name);

			if ("card".equals(name)) {
				verification.name = getAttributeValue(pullParser,
						"name");
				verification.pay_type = getAttributeValue(pullParser,
						"pay_type");
				verification.accountNum = Utilities
						.getInt(getAttributeValue(pullParser,
								"account_len"));
				verification.passwordNum = Utilities
						.getInt(getAttributeValue(pullParser,
								"password_len"));
				verification.credit = getAttributeValue(pullParser,
						"credit");

				// Cards are appended in document order.
				verifications.cards.add(verification);

				pullParser.nextTag();
			} else {
				skipUnknownTag(pullParser);
			}

			pullParser.require(XmlPullParser.END_TAG, "", name);
		}

		pullParser.require(XmlPullParser.END_TAG, "", "result");

		return verifications;
	}

	private static void skipUnknownTag(XmlPullParser xpp) throws Exception {
		String name = xpp.getName();
		// Advances past everything inside the element, including nested tags, until its end tag,
		// and leaves the parser there for the caller's require END_TAG check.
		while (xpp.next() > XmlPullParser.START_DOCUMENT) {
			if (xpp.getEventType() == XmlPullParser.END_TAG
					&& xpp.getName().equals(name)) {
				break;
			}
		}
	}

}
