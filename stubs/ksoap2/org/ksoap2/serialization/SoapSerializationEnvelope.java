// Small working replacement of ksoap2-android's SoapSerializationEnvelope (the library is not served). It writes
// bodyOut as a SOAP 1.1 request (with dotNet, the parameters in the method's namespace, as an .asmx service reads
// them) and parses a reply: bodyIn becomes the response element as a SoapObject of its child elements' texts, or a
// SoapFault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** What an element with neither text nor children reads as. */
	static final String EMPTY = "anyType{}";

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The text of the response's first child element (the method's result); a fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).properties.isEmpty()) {
			return null;
		}
		return ((SoapObject) bodyIn).properties.values().iterator().next();
	}

	public String createRequest() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"").append(ENV)
				.append("\"><v:Body>");
		sb.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\"");
		if (dotNet) {
			sb.append(" xmlns=\"").append(escape(body.namespace)).append("\"");
		}
		sb.append('>');
		for (Map.Entry<String, Object> p : body.properties.entrySet()) {
			sb.append('<').append(p.getKey());
			if (p.getValue() == null) {
				sb.append(" i:nil=\"true\" />");
			} else {
				sb.append('>').append(escape(p.getValue().toString())).append("</").append(p.getKey()).append('>');
			}
		}
		sb.append("</n0:").append(body.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		// Find the Body, then its first child: the Fault or the response element.
		while (!(p.next() == XmlPullParser.START_TAG && "Body".equals(p.getName()))) {
			if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body in the reply");
			}
		}
		p.nextTag();
		if ("Fault".equals(p.getName())) {
			SoapObject fault = readChildren(p);
			bodyIn = new SoapFault(String.valueOf(fault.getProperty("faultcode")),
					String.valueOf(fault.getProperty("faultstring")));
		} else {
			bodyIn = readChildren(p);
		}
	}

	/** Reads the element the parser stands on: each child element's text, or EMPTY when it has none. */
	private static SoapObject readChildren(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject result = new SoapObject(p.getNamespace(), p.getName());
		int depth = p.getDepth();
		while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth)) {
			if (p.getEventType() == XmlPullParser.START_TAG && p.getDepth() == depth + 1) {
				String name = p.getName();
				StringBuilder text = new StringBuilder();
				boolean hasChild = false;
				while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth + 1)) {
					if (p.getEventType() == XmlPullParser.TEXT) {
						text.append(p.getText());
					} else if (p.getEventType() == XmlPullParser.START_TAG) {
						hasChild = true;
					}
				}
				result.addProperty(name, text.length() == 0 && !hasChild ? EMPTY : text.toString());
			}
		}
		return result;
	}
}
