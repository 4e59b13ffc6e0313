/*
 * Turns XML into objects of a given class, and objects back into XML, by matching element names to
 * bean methods through reflection. parse reads a URL, file or stream with the SAX handler
 * xmlHandler. The handler creates one object per item element and, for every other element, calls
 * set<Name> with its text, typed by getKeyType and converted by getValueObject. serialize writes a
 * root element that holds one item element per object, with one child per declared field filled
 * from get<Name>. Call setKeyTypeMap before parse when values are not strings, and setRoot before
 * serialize to replace the default Root.
 */
package com.lanvitia.imos.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUtils {
	/**
	 * A list of name-to-type tables: getKeyType uses the first table that holds a name, and a name
	 * found in none is treated as String.
	 */
	private ArrayList<HashMap<String, Class<?>>> keyTypeMap;
	private String root;

	public XmlUtils(Context context) {
		setRoot("Root");
	}

	public void setKeyTypeMap(ArrayList<HashMap<String, Class<?>>> keyTypeMap) {
		this.keyTypeMap = keyTypeMap;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	private Class<?> getKeyType(String key) {
		Class<?> keyType = String.class;
		if (keyTypeMap == null) {
			return keyType;
		}
		for (HashMap<String, Class<?>> i : keyTypeMap) {
			if (i.get(key) != null) {
				keyType = i.get(key);
				break;
			}
		}
		return keyType;
	}

	/**
	 * Capitalises the first character to build accessor names, so userName gives UserName.
	 * replaceFirst matches at the first character itself, and an empty name makes substring throw.
	 */
	private String getFirstUpperString(String s) {
		String s1 = s.substring(0, 1);
		return s.replaceFirst(s1, s1.toUpperCase(Locale.getDefault()));
	}

	private class xmlHandler extends DefaultHandler {
		private Class<?> fieldClass;
		private List<Object> list;
		private StringBuilder builder;
		/**
		 * The object being filled, replaced at each item start tag, so setters always apply to the
		 * most recent item.
		 */
		private Object item;
		private String itemElement;

		public xmlHandler(Class<?> fclass, String element) {
			fieldClass = fclass;
			itemElement = element;
		}

		public List<Object> getLists() {
			return list;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			list = new ArrayList<Object>();
			builder = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// localName is filled because the factory is namespace-aware, so a prefixed tag
			// matches by its local part.
			if (localName.equals(itemElement)) {
				try {
					item = fieldClass.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Clearing at every start tag means the text seen at an end tag is only what followed
			// the latest start tag, which for a leaf element is its own value.
			builder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			builder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals(itemElement))
				list.add(item);
			else {
				// Every end tag other than the item tag is tried as a setter, the root and wrapper
				// tags included; when no such method exists, the exception is caught and the tag
				// is skipped.
				String setter = "set" + getFirstUpperString(localName);
				Class<?> cls = getKeyType(localName);
				Class<?>[] para = {cls};
				// Conversion runs outside the try, so text that is not a number under an Integer
				// or Double key ends parse with a NumberFormatException.
				Object value = getValueObject(cls, builder.toString());
				try {
					// getMethod needs the exact parameter type: an Integer entry finds
					// setAge(Integer) but not setAge(int).
					Method method = fieldClass.getMethod(setter, para);
					method.invoke(item, value);
				} catch (Exception e) {
				}
			}
		}
	}

	private Object getValueObject(Class<?> cls, String value) {
		// Only Integer, Double and Boolean are converted, and Boolean gives false for any text
		// other than true in any case. Other types get the raw string, which then matches only a
		// setter that takes String.
		if (cls.equals(Integer.class))
			return Integer.parseInt(value);
		else if (cls.equals(Double.class))
			return Double.parseDouble(value);
		else if (cls.equals(Boolean.class))
			return Boolean.parseBoolean(value);
		return value;
	}

	public List<Object> parse(Class<?> fieldclass, String url, String itemElement) throws Exception {
		URL u = new URL(url);
		HttpURLConnection urlConn = (HttpURLConnection) u.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return parse(fieldclass, inputStream, itemElement);
	}

	public List<Object> parse(Class<?> fieldclass, File file, String itemElement) throws Exception {
		FileInputStream inputStream = new FileInputStream(file);
		return parse(fieldclass, inputStream, itemElement);
	}

	public List<Object> parse(Class<?> fieldclass, InputStream is, String itemElement) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		xmlHandler handler = new xmlHandler(fieldclass, itemElement);
		// startDocument rebuilds the handler's list, so each parse returns its own list of items
		// in document order.
		parser.parse(is, handler);
		return handler.getLists();
	}

	public String serialize(List<Object> lists, String itemElement) throws Exception {
		SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
		TransformerHandler handler = factory.newTransformerHandler();
		Transformer transformer = handler.getTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		StringWriter writer = new StringWriter();
		Result result = new StreamResult(writer);
		handler.setResult(result);
		String uri = "";
		String localName = "";
		handler.startDocument();
		handler.startElement(uri, localName, root, null);
		AttributesImpl attrs = new AttributesImpl();
		for (Object item : lists) {
			attrs.clear();
			// getDeclaredFields includes private fields but not inherited ones, and every field it
			// returns needs a public get<Name>() method, or getMethod throws and serialize fails.
			Field[] fields = item.getClass().getDeclaredFields();
			handler.startElement(uri, localName, itemElement, attrs);
			for (Field field : fields) {
				String key = field.getName();
				String methodName = "get" + getFirstUpperString(key);
				Method method = item.getClass().getMethod(methodName);
				Object res = method.invoke(item);

				handler.startElement(uri, localName, key, null);
				// A null value gives an empty element, which parse later reads back as an empty
				// string or, under a numeric key, turns into a NumberFormatException.
				if (res != null) {
					char[] ch = res.toString().toCharArray();
					handler.characters(ch, 0, ch.length);
				}

				handler.endElement(uri, localName, key);
			}
			handler.endElement(uri, localName, itemElement);
		}
		handler.endElement(uri, localName, root);
		handler.endDocument();
		return writer.toString();
	}
}
