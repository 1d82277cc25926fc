/*
 * End-to-end tests of three ways of making a PDF from one small manuscript: AAPDFMaker's main with
 * stylesheets under pdfmaker/, PDFMaker's chapter call with Utility.BASESTATIC pointed at that
 * folder, and PDFMaker's servlet call, which also writes an HTML page through the response's
 * writer. Each test builds the manuscript in a temporary folder, runs the maker, and reads the
 * PDF's text with PDFBox to find the chapter heading and the code line pulled in by codelink.
 */
package com.obnonia.agileauthor.transform;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.obnonia.agileauthor.slurper.MojoHelper;
import com.obnonia.agileauthor.utility.Utility;

import unnamed.AAPDFMaker;

public class PDFMakerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes Hello.java, a 40 by 20 PNG, an SVG sized in points and book.xml, whose root gets
	 * rootAttributes and whose codelink names codeFile; the book adds a calloutlist, a table with
	 * renderWidth and renderHeight, and a mediaobject with both images. newFile throws if the file
	 * already exists, so each test calls this once.
	 */
	private File manuscript(String rootAttributes, String codeFile) throws Exception {
		MojoHelper.saveFile(folder.newFile("Hello.java").getPath(),
				"class Hello {\n\t//<start id=\"main\"/>\n\tint answer = 42; //<co id=\"c1\"/>\n\t//<end id=\"main\"/>\n}\n");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("dot.png"));
		MojoHelper.saveFile(folder.newFile("shape.svg").getPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"30pt\" height=\"20pt\"/>");
		File book = folder.newFile("book.xml");
		MojoHelper.saveFile(book.getPath(), "<book " + rootAttributes + "><title>Sample Book</title><chapter><title>First Steps</title>"
				+ "<programlisting><codelink file=\"" + codeFile + "\" linkend=\"main\"/></programlisting>"
				+ "<calloutlist><callout arearefs=\"c1\"><para>The answer</para></callout></calloutlist>"
				+ "<table renderWidth=\"200\" renderHeight=\"40px\"><title>Sizes</title><tgroup cols=\"1\"><tbody><row><entry>Small</entry></row></tbody></tgroup></table>"
				+ "<mediaobject><imageobject><imagedata fileref=\"dot.png\"/></imageobject><imageobject><imagedata fileref=\"shape.svg\"/></imageobject></mediaobject></chapter></book>");
		return book;
	}

	/**
	 * The document is closed in finally so the PDF file is released even when text extraction
	 * throws.
	 */
	private static String pdfText(File pdf) throws Exception {
		PDDocument document = PDDocument.load(pdf);
		try {
			return new PDFTextStripper().getText(document);
		} finally {
			document.close();
		}
	}

	@Test
	public void aapdfMakerTurnsManuscriptIntoPdf() throws Exception {
		// A DocBook 5 root and a ${basedir} prefix on the code path; the checks expect the callout
		// as (1) after the code line, the table rendered to table1.jpg and the SVG converted to
		// shape.svg.png beside the book.
		File book = manuscript("xmlns=\"http://docbook.org/ns/docbook\" version=\"5.0\"", "${basedir}Hello.java");
		File pdf = new File(folder.getRoot(), "book.pdf");

		// Arguments are the manuscript, the output PDF and the stylesheet folder, relative to the
		// working directory.
		AAPDFMaker.main(new String[] { book.getPath(), pdf.getPath(), "pdfmaker/" });

		String text = pdfText(pdf);
		assertTrue(text, text.contains("Chapter 1. First Steps"));
		assertTrue(text, text.contains("int answer = 42; (1)"));
		assertTrue(new File(folder.getRoot(), "table1.jpg").exists());
		assertTrue(new File(folder.getRoot(), "shape.svg.png").exists());
	}

	@Test
	public void serverChapterCallTakesStylesheetsFromBaseStatic() throws Exception {
		// BASESTATIC is a static field seen by every test in the JVM, so its old value is kept and
		// put back in finally.
		String baseStatic = Utility.BASESTATIC;
		Utility.BASESTATIC = new File("pdfmaker").getAbsolutePath();
		try {
			// This run uses a different root namespace and a plain code path with no ${basedir}
			// prefix.
			File book = manuscript("xmlns=\"http://www.obnonia.com/schemas/book\"", "Hello.java");
			File pdf = new File(folder.getRoot(), "book.pdf");

			// The String third argument picks this overload over the one that takes a response.
			new PDFMaker().makePdf(book.getPath(), pdf.getPath(), "1");

			String text = pdfText(pdf);
			assertTrue(text, text.contains("Chapter 1. First Steps"));
			assertTrue(text, text.contains("int answer = 42;"));
		} finally {
			Utility.BASESTATIC = baseStatic;
		}
	}

	@Test
	public void servletCallWritesPdfThroughFop() throws Exception {
		Utility.BASEINCLUDE = new File("target/webcontent").getAbsolutePath() + "/";
		File book = manuscript("xmlns=\"http://docbook.org/ns/docbook\" version=\"5.0\"", "Hello.java");
		File pdf = new File(folder.getRoot(), "book.pdf");
		StringWriter page = new StringWriter();
		PrintWriter writer = new PrintWriter(page);
		// The proxy returns writer from every call, so getWriter hands back the
		// StringWriter-backed writer; void methods ignore the value, and a method with any other
		// return type would throw ClassCastException.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> writer);

		new PDFMaker().makePdf(book.getPath(), pdf.getPath(), response);

		// Flushed so all that makePdf wrote reaches page before it is read.
		writer.flush();
		// The page is expected to echo the input and output paths in p elements.
		assertTrue(page.toString(), page.toString().contains("<p>In: " + book.getPath() + "</p>"));
		assertTrue(page.toString(), page.toString().contains("<p>Out: " + pdf.getPath() + "</p>"));
		assertTrue(pdfText(pdf).contains("First Steps"));
	}
}
