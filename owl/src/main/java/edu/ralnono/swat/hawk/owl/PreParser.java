package edu.ralnono.swat.hawk.owl;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Scans the root element of an XML document for its namespace declarations and its xml:base,
 * before the document itself is parsed. A document that cannot be read gives no namespaces and an
 * empty base.
 */
public class PreParser extends DefaultHandler {

	/** namespace URI to prefix; the default namespace has the prefix "" */
	private HashMap namespaces = new HashMap();

	private String xmlBase = "";

	public PreParser(String uri) {
		try {
			InputStream in = new URL(uri).openStream();
			try {
				parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PreParser(InputStream in) {
		if (in == null)
			return;
		try {
			parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parse(InputStream in) throws Exception {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} catch (RootRead done) {
			// the root element has been read; the rest of the document is left to Jena
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		for (int i = 0; i < atts.getLength(); i++) {
			String name = atts.getQName(i);
			if (name.equals("xmlns"))
				namespaces.put(atts.getValue(i), "");
			else if (name.startsWith("xmlns:"))
				namespaces.put(atts.getValue(i), name.substring(6));
			else if (name.equals("xml:base"))
				xmlBase = atts.getValue(i);
		}
		throw new RootRead();
	}

	public HashMap getNamespaces() {
		return namespaces;
	}

	public String getXMLBase() {
		return xmlBase;
	}

	private static class RootRead extends SAXException {
		private static final long serialVersionUID = 1L;
	}
}
