/*
 * Unit tests for two Utility DOM helpers, each on a document parsed from a string by a default
 * builder that is not namespace-aware.
 */
package com.obnonia.agileauthor.utility;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UtilityTest {

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void unindentRemovesSharedIndentAndKeepsCallouts() throws Exception {
		// The non-blank lines are indented 4, 8 and 4 spaces, so 4 are shared; the blank line
		// plays no part, the inner line keeps 4, and the co element stays the second child.
		Document doc = parse("<book><programlisting>\n    if (a) {\n        b(); <co id=\"c1\"/>\n\n    }\n</programlisting></book>");

		Element listing = (Element) Utility.unindentProgramlistings(doc).getElementsByTagName("programlisting").item(0);

		assertEquals("\nif (a) {\n    b(); \n\n}\n", listing.getTextContent());
		assertEquals("co", listing.getChildNodes().item(1).getNodeName());
	}

	@Test
	public void checkForIdKeepsIdsAndAddsUniqueOnes() throws Exception {
		Document doc = parse("<book id=\"b\"><chapter/><chapter id=\"PDF_1_1\"><para/></chapter></book>");

		// Passing -1 makes the root index 0. All ids are gathered first, so the first chapter
		// (depth 1, index 1) finds PDF_1_1 taken by its later sibling and gets PDF_1_1_, while the
		// para (depth 2, index 3) gets PDF_2_3.
		Utility.checkForId("PDF_", doc, doc.getDocumentElement(), -1, 0);

		Element book = doc.getDocumentElement();
		assertEquals("b", book.getAttribute("id"));
		assertEquals("PDF_1_1_", ((Element) book.getFirstChild()).getAttribute("id"));
		assertEquals("PDF_1_1", ((Element) book.getLastChild()).getAttribute("id"));
		assertEquals("PDF_2_3", ((Element) book.getLastChild().getFirstChild()).getAttribute("id"));
	}
}
