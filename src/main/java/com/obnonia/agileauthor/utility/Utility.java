package com.obnonia.agileauthor.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Logging, XML and file helpers shared by the slurper and the PDF maker. Its callers read the
 * settings of SystemVariables through it.
 */
public class Utility extends SystemVariables {

	public static void logMessage(String message) {
		logMessage(message, "");
	}

	public static void logMessage(String message, String prefix) {
		System.out.println(prefix + message);
	}

	/**
	 * Parses without namespaces, so that element names are matched as they are written.
	 */
	public static Document getDocument(String path) {
		return getDocument(path, false);
	}

	public static Document getDocument(String path, boolean namespaceAware) {
		return parse(path, namespaceAware, false);
	}

	/**
	 * Parses with each xi:include replaced by the file it names.
	 */
	public static Document getDocumentWithIncludes(String path, boolean namespaceAware) {
		return parse(path, namespaceAware, true);
	}

	/**
	 * Logs a failure and returns null.
	 */
	private static Document parse(String path, boolean namespaceAware, boolean xincludeAware) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			factory.setXIncludeAware(xincludeAware);
			// A DOCTYPE's DTD is not fetched: nothing here validates against it
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			logMessage("Can't read " + path + ": " + e.getMessage(), "UTILITY: ");
			return null;
		}
	}

	public static void saveXMLToFile(Document doc, String path) {
		try {
			write(TransformerFactory.newInstance().newTransformer(), doc, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes through a stream: a File's file: URL is not opened by every TrAX implementation.
	 */
	private static void write(Transformer transformer, Document doc, String path) throws Exception {
		try (OutputStream out = new FileOutputStream(path)) {
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		}
	}

	/**
	 * Writes the document through base's Identity.xsl with every xmlns declaration removed.
	 */
	public static void saveXMLToFileNoNamespace(Document doc, String path, String base) {
		removeNamespaces(doc.getDocumentElement());
		try {
			write(TransformerFactory.newInstance().newTransformer(new StreamSource(base + "/Identity.xsl")), doc, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without their declarations, prefixes other than xml: are unbound, so the names lose them.
	 */
	private static void removeNamespaces(Element element) {
		if (element.getTagName().indexOf(':') > 0) {
			element = (Element) element.getOwnerDocument().renameNode(element, null, localPart(element.getTagName()));
		}
		for (Attr attribute : attributeList(element.getAttributes())) {
			String name = attribute.getName();
			if (name.equals("xmlns") || name.indexOf(':') > 0 && !name.startsWith("xml:")) {
				element.removeAttribute(name);
				if (!name.startsWith("xmlns")) {
					element.setAttribute(localPart(name), attribute.getValue());
				}
			}
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				removeNamespaces((Element) child);
			}
		}
	}

	private static List<Attr> attributeList(NamedNodeMap attributes) {
		List<Attr> list = new ArrayList<Attr>();
		for (int i = 0; i < attributes.getLength(); i++) {
			list.add((Attr) attributes.item(i));
		}
		return list;
	}

	private static String localPart(String name) {
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * Gives every element from element down that has no id one that starts with prefix and is
	 * unique in the document. index counts the elements passed in document order and depth is the
	 * nesting level; both are part of the new id.
	 */
	public static void checkForId(String prefix, Document doc, Element element, int index, int depth) {
		Set<String> ids = new HashSet<String>();
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			ids.add(((Element) all.item(i)).getAttribute("id"));
		}
		addIds(prefix, element, new int[] { index }, depth, ids);
	}

	private static void addIds(String prefix, Element element, int[] index, int depth, Set<String> ids) {
		index[0]++;
		if (!element.hasAttribute("id")) {
			String id = prefix + depth + "_" + index[0];
			while (!ids.add(id)) {
				id += "_";
			}
			element.setAttribute("id", id);
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				addIds(prefix, (Element) child, index, depth + 1, ids);
			}
		}
	}

	/**
	 * Moves each programlisting's lines left by the leading whitespace that all its non-blank
	 * lines share. Child elements such as co stay where they are and end a line's indent.
	 */
	public static Document unindentProgramlistings(Document doc) {
		NodeList listings = doc.getElementsByTagName("programlisting");
		for (int i = 0; i < listings.getLength(); i++) {
			Element listing = (Element) listings.item(i);
			String indent = null;
			StringBuilder lead = new StringBuilder();
			boolean inLead = true;
			for (Node child = listing.getFirstChild(); child != null; child = child.getNextSibling()) {
				String text = child instanceof Text ? child.getNodeValue() : "\u0000";
				for (char c : text.toCharArray()) {
					if (c == '\n') {
						inLead = true;
						lead.setLength(0);
					} else if (inLead && (c == ' ' || c == '\t')) {
						lead.append(c);
					} else if (inLead) {
						inLead = false;
						indent = indent == null ? lead.toString() : commonPrefix(indent, lead.toString());
					}
				}
			}
			if (indent == null || indent.isEmpty()) {
				continue;
			}
			int toRemove = indent.length();
			for (Node child = listing.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (!(child instanceof Text)) {
					toRemove = 0;
					continue;
				}
				StringBuilder result = new StringBuilder();
				for (char c : child.getNodeValue().toCharArray()) {
					if (c == '\n') {
						toRemove = indent.length();
					} else if (toRemove > 0 && (c == ' ' || c == '\t')) {
						toRemove--;
						continue;
					} else {
						toRemove = 0;
					}
					result.append(c);
				}
				child.setNodeValue(result.toString());
			}
		}
		return doc;
	}

	private static String commonPrefix(String a, String b) {
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
			i++;
		}
		return a.substring(0, i);
	}

	public static void saveFile(String content, String path) {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
