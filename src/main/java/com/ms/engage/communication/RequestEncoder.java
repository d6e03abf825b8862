package com.ms.engage.communication;

/**
 * Builds the legacy XML request bodies: the packet type and the request's parameters in their
 * order, for example {@code <ms_request type="12"><param>a</param><param>b</param></ms_request>}.
 * A null parameter is written as an empty element marked null="true". The HTTP messaging calls
 * wrap this text in their JSON body, and requests sent in format 0 post it as it is.
 */
public class RequestEncoder {

	private static RequestEncoder _instance;

	public static synchronized RequestEncoder getInstance() {
		if (_instance == null) {
			_instance = new RequestEncoder();
		}
		return _instance;
	}

	public String encode(int packetType, String[] data) {
		StringBuilder xml = new StringBuilder("<ms_request type=\"").append(packetType).append("\">");
		if (data != null) {
			for (String value : data) {
				if (value == null) {
					xml.append("<param null=\"true\"/>");
				} else {
					xml.append("<param>").append(escape(value)).append("</param>");
				}
			}
		}
		return xml.append("</ms_request>").toString();
	}

	static String escape(String value) {
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '&':
				escaped.append("&amp;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
