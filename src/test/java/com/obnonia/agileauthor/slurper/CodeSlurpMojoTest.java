/*
 * Tests that the code slurper replaces each codelink in a manuscript with the lines of a source
 * file between a named start and end marker, escaped as XML text, that a link to an absent file
 * leaves a message in its place, and that execute looks up link paths from the project's base
 * directory. Each test writes its files into a JUnit temporary folder, runs the mojo, then reads
 * the rewritten manuscript back as a string.
 */
package com.obnonia.agileauthor.slurper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.maven.model.Model;
import org.apache.maven.project.MavenProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.obnonia.agileauthor.utility.Utility;

public class CodeSlurpMojoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The marked region holds one line with <, >, && and a Java string escape, so the assertions
	 * can check escaping, and it ends in a //<co id="c1"/> comment that the first test expects
	 * back as a co element.
	 */
	private static final String SOURCE = "class Hello {\n//<start id=\"main\"/>\nif (a < b && c > d) { s = \"x\\n\"; } //<co id=\"c1\"/>\n//<end id=\"main\"/>\n}\n";

	@Test
	public void replacesCodelinkWithMarkedSourceAndMovesCalloutlistOut() throws Exception {
		File src = folder.newFile("Hello.java");
		MojoHelper.saveFile(src.getPath(), SOURCE);
		File manuscript = folder.newFile("book.docbook");
		// The calloutlist is placed inside the programlisting here; the test expects it moved to
		// follow the closing programlisting tag.
		MojoHelper.saveFile(manuscript.getPath(), "<book><chapter><programlisting><codelink file=\"/Hello.java\" linkend=\"main\"/>"
				+ "<calloutlist><callout arearefs=\"c1\"><para>Compares</para></callout></calloutlist></programlisting></chapter></book>");

		// The file attribute /Hello.java is looked up under the folder root given as the second
		// argument.
		new CodeSlurpMojo().processManuscript(manuscript, folder.getRoot().getPath());

		String result = MojoHelper.loadFile(manuscript);
		// The operators come back as entity references while the two characters of the Java escape
		// \n stay as written.
		assertTrue(result, result.contains("if (a &lt; b &amp;&amp; c &gt; d) { s = \"x\\n\"; } <co id=\"c1\"/>"));
		assertTrue(result, result.contains("</programlisting><calloutlist>"));
		// Parsing the result again shows it is still well-formed XML and that no codelink
		// survives.
		assertEquals(0, Utility.getDocument(manuscript.getPath()).getElementsByTagName("codelink").getLength());
	}

	@Test
	public void codelinkToMissingFileLeavesMessage() throws Exception {
		File manuscript = folder.newFile("book.docbook");
		MojoHelper.saveFile(manuscript.getPath(), "<book><programlisting><codelink file=\"/Nope.java\" linkend=\"main\"/></programlisting></book>");

		new CodeSlurpMojo().processManuscript(manuscript, folder.getRoot().getPath());

		// The manuscript is still written when the source is missing, with the message in place of
		// the code.
		assertTrue(MojoHelper.loadFile(manuscript).contains("Source does NOT exist"));
	}

	@Test
	public void executeReadsCodeFromProjectBasedir() throws Exception {
		File basedir = folder.newFolder("project");
		new File(basedir, "src").mkdir();
		MojoHelper.saveFile(new File(basedir, "src/Hello.java").getPath(), SOURCE);
		File target = folder.newFolder("target");
		MojoHelper.saveFile(new File(target, "book.docbook").getPath(),
				"<book><programlisting><codelink file=\"/src/Hello.java\" linkend=\"main\"/></programlisting></book>");
		MavenProject project = new MavenProject(new Model());
		project.setFile(new File(basedir, "pom.xml"));

		CodeSlurpMojo mojo = new CodeSlurpMojo();
		mojo.setProject(project);
		// The manuscript lives only in this output directory, so the final check shows execute
		// rewrote it there in place.
		mojo.setOutputDirectory(target);
		mojo.execute();

		assertTrue(MojoHelper.loadFile(new File(target, "book.docbook")).contains("if (a &lt; b"));
	}
}
