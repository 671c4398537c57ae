/*
 * Parses an ad-server XML reply with SAX into MMAd objects that are appended to the caller's list.
 * The inner handler tracks element depth in the outer fields. A match element at itemLevel starts
 * a new MMAd bound to the given placeholder, and its direct children at itemLevel + 1 fill the
 * ad's fields from buffered text. The match element's end tag adds the ad to the list.
 */
package com.melvafen.client.android;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class MMAdsParser {
	private ArrayList<MMAd> ads;
	private MMPlaceHolder parent;
	private MMAd currentAd;
	private int currentDepth = 0;
	private int itemLevel = 1;

	public void parse(InputStream stream, ArrayList<MMAd> ads,
			MMPlaceHolder parent, int multiMatch) throws Exception {
		// Reset so that a parser instance can be reused for another stream.
		currentDepth = 0;

		this.ads = ads;
		this.parent = parent;
		// With multiMatch above 1, match elements sit one level below the root (depth 2). Otherwise
		// the root element itself is the match (depth 1).
		this.itemLevel = (multiMatch > 1 ? 2 : 1);
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			DefaultHandler dh = new DataHandler();
			sp.parse(stream, dh);
		} catch (Exception e) {
			throw e;
		}
	}

	private class DataHandler extends DefaultHandler {
		/**
		 * Collects element text since the last reset; it is reset only at the start of match-level
		 * and field-level elements.
		 */
		StringBuffer value = new StringBuffer();

		// external entities are never loaded
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		public void characters(char[] ch, int start, int length) {
			this.value.append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) {
			// currentDepth still holds the ending element's own depth here, because it is
			// decremented only at the end of this method.
			if ((MMAdsParser.this.currentDepth == MMAdsParser.this.itemLevel)
					&& (localName.equals("match"))) {
				if (MMAdsParser.this.currentAd != null) {
					MMAdsParser.this.ads.add(MMAdsParser.this.currentAd);
				}
			}
			if (MMAdsParser.this.currentDepth == MMAdsParser.this.itemLevel + 1) {
				if (localName.equals("flightId")) {
					// For multiMatch 2 and <r><match><adId>7</adId></match></r>, adId ends at
					// depth 3, which is itemLevel + 1, so the ad gets adId "7".
					MMAdsParser.this.currentAd.setFlightId(new String(value));
				}
				if (localName.equals("adId")) {
					MMAdsParser.this.currentAd.setAdId(new String(value));
				}
				if (localName.equals("creativeUrl")) {
					// Only the escapes %3A and %2F are decoded, so x%3A%2Fy becomes x:/y; any
					// other percent escape stays as it is.
					MMAdsParser.this.currentAd.setCreativeURL(new String(value)
							.replace("%3A", ":").replace("%2F", "/"));
				}
				if (localName.equals("eventName")) {
					MMAdsParser.this.currentAd.setActionName(new String(value));
				}
				if (localName.equals("interactionUrl")) {
					MMAdsParser.this.currentAd.setInteractionUrl(new String(
							value).replace("%3A", ":").replace("%2F", "/"));
				}
			}
			MMAdsParser.this.currentDepth -= 1;
		}

		public void endDocument() {
			System.out.println("End Doc");
		}

		public void startDocument() {
			System.out.println("Start Doc");
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			MMAdsParser.this.currentDepth += 1;

			if ((MMAdsParser.this.currentDepth == MMAdsParser.this.itemLevel)
					&& (localName.equals("match"))) {
				MMAdsParser.this.currentAd = new MMAd(parent);
			}
			if ((MMAdsParser.this.currentDepth == MMAdsParser.this.itemLevel || MMAdsParser.this.currentDepth == MMAdsParser.this.itemLevel + 1)) {
				this.value.setLength(0);
			}
		}

		public void warning(SAXParseException exception) {
			System.out.println(exception.getMessage());
		}

		public void error(SAXParseException exception) {
			System.out.println(exception.getMessage());
		}

		public void fatalError(SAXParseException exception) {
			System.out.println(exception.getMessage());
		}
	}
}
