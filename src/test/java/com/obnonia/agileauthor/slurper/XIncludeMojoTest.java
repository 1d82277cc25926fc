/*
 * Checks that the include mojo inlines each xi:include into the file that names it, rebases image
 * file references onto the included file's folder, drops the DOCTYPE of included files, and
 * carries on when one include names a file that doesn't exist. The mojo's private fields are set
 * by reflection.
 */
package com.obnonia.agileauthor.slurper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.maven.project.MavenProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XIncludeMojoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void inlinesIncludesAndGoesOnPastAMissingFile() throws Exception {
		File out = folder.getRoot();
		new File(out, "ch01").mkdir();
		// intro.xml begins with the mojo's own DTD_DECL and sits in ch01, so its ./fig.png is
		// expected back as ./ch01/fig.png.
		MojoHelper.saveFile(new File(out, "ch01/intro.xml").getPath(), XIncludeMojo.DTD_DECL + "\n"
				+ "<chapter><para>Costs $5</para><imagedata fileref=\"./fig.png\"/></chapter>");
		// The $ in intro.xml and the backslash here are characters that text replacement can treat
		// specially; the expected output keeps both as written.
		MojoHelper.saveFile(new File(out, "side.xml").getPath(), "<!DOCTYPE book PUBLIC \"-//OASIS//DTD DocBook XML V4.5//EN\" \"docbookx.dtd\">\n"
				+ "<chapter><para>C:\\temp</para><imagedata fileref=\"side.png\"/></chapter>");
		// This include names no file; a.docbook is expected still to mention missing.xml while
		// b.docbook is still processed.
		MojoHelper.saveFile(new File(out, "a.docbook").getPath(), "<book><xi:include href=\"missing.xml\"/></book>");
		MojoHelper.saveFile(new File(out, "b.docbook").getPath(), "<book><xi:include href=\"ch01/intro.xml\"/><xi:include href=\"side.xml\"/></book>");

		XIncludeMojo mojo = new XIncludeMojo();
		set(mojo, "project", new MavenProject());
		set(mojo, "outputDirectory", out);
		mojo.execute();

		String book = MojoHelper.loadFile(new File(out, "b.docbook"));
		assertEquals("<book><chapter><para>Costs $5</para><imagedata fileref=\"./ch01/fig.png\"/></chapter>"
				+ "<chapter><para>C:\\temp</para><imagedata fileref=\"./side.png\"/></chapter></book>", book);
		assertFalse(book.contains("DOCTYPE"));
		assertTrue(MojoHelper.loadFile(new File(out, "a.docbook")).contains("missing.xml"));
	}

	/**
	 * getDeclaredField finds only fields declared on the target's own class, not inherited ones,
	 * and setAccessible lets private ones be written.
	 */
	static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
