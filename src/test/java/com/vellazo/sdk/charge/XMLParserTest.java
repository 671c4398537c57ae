/*
 * Checks the charge parser's four entry points on small XML replies: the order id from a
 * pay_result, the order list of a query, the status of one order, and the card list with its
 * version. Unrelated elements are mixed in to show they are skipped. The empty and null inputs
 * show which result each method gives when nothing is parsed.
 */
package com.vellazo.sdk.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {
	@Test
	public void chargeGivesTheOrderId() throws Exception {
		// The id is trimmed of its spaces, and the text and nested element inside notice are
		// skipped.
		assertEquals("A17", XMLParser.parseCharge("<result><notice><x/>text</notice><pay_result order_id=\" A17 \"/></result>"));
		// A pay_result without order_id gives an empty string, while an empty document gives null.
		assertEquals("", XMLParser.parseCharge("<result><pay_result/></result>"));
		assertNull(XMLParser.parseCharge(""));
	}

	@Test
	public void queryGivesTheOrdersAndMissingNumbersAreZero() throws Exception {
		// The page element between the two pay_result elements does not become an order.
		List<Order> orders = XMLParser.parseQueryChargeResult("<result>"
				+ "<pay_result order_id=\"A1\" pay_type=\"szx\" card_credit=\"30\" status=\"2\" time=\"1300000000000\"/>"
				+ "<page n=\"1\"/>"
				+ "<pay_result order_id=\"A2\" pay_type=\"unicom\"/>"
				+ "</result>");
		assertEquals(2, orders.size());
		Order a = orders.get(0), b = orders.get(1);
		assertEquals("A1 szx 30 2 1300000000000", a.orderId + " " + a.payType + " " + a.cardCredit + " " + a.status + " " + a.time);
		// Numeric attributes that are left out read as 0.
		assertEquals("A2 unicom 0 0 0", b.orderId + " " + b.payType + " " + b.cardCredit + " " + b.status + " " + b.time);
		// null input gives null, not an empty list.
		assertNull(XMLParser.parseQueryChargeResult(null));
	}

	@Test
	public void queryByOrderIdGivesTheStatusOrMinusOne() throws Exception {
		assertEquals(3, XMLParser.parseQueryChargeResultByOderID("<result><info/><pay_result order_id=\"A1\" status=\"3\"/></result>"));
		// Gives -1 both when no pay_result is present and when the input is empty.
		assertEquals(-1, XMLParser.parseQueryChargeResultByOderID("<result><info/></result>"));
		assertEquals(-1, XMLParser.parseQueryChargeResultByOderID(""));
	}

	@Test
	public void cardSyncGivesTheCardsWithTheirVersion() throws Exception {
		CardsVerifications v = XMLParser.parseSyncCardInfoResult("<result remote_version=\"3\">"
				+ "<card name=\"SZX\" pay_type=\"szx\" account_len=\"17\" password_len=\"18\" credit=\"10,30,50\"/>"
				+ "<bank/>"
				+ "<card name=\"JW\" pay_type=\"jw\" credit=\"5\"/>"
				+ "</result>");
		assertEquals(3, v.version);
		assertEquals(2, v.cards.size());
		CardsVerification a = v.cards.get(0), b = v.cards.get(1);
		// account_len and password_len land in accountNum and passwordNum, and credit stays the
		// raw comma-separated string.
		assertEquals("SZX szx 17 18 10,30,50", a.name + " " + a.pay_type + " " + a.accountNum + " " + a.passwordNum + " " + a.credit);
		assertEquals("JW jw 0 0 5", b.name + " " + b.pay_type + " " + b.accountNum + " " + b.passwordNum + " " + b.credit);
		// Without remote_version the version is 0.
		assertEquals(0, XMLParser.parseSyncCardInfoResult("<result/>").version);
		assertNull(XMLParser.parseSyncCardInfoResult(""));
	}
}
