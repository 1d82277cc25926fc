package com.obnonia.agileauthor.slurper;

import com.obnonia.agileauthor.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;
import org.codehaus.plexus.util.DirectoryScanner;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Goal which replaces codelink elements with the linked source code.
 *
 * @goal slurpcode
 * 
 * @phase init
 */
public class CodeSlurpMojo extends AbstractMojo {

	public static void main(String[] args) {
		CodeSlurpMojo slurper = new CodeSlurpMojo();

		try {
			slurper.setOutputDirectory(new File(
			"C:\\Users\\writer\\Documents\\Book, Round 2\\temo\\"));

			slurper.processManuscript(
			new File(
			"C:\\Users\\writer\\Documents\\Book, Round 2\\test.xml"),
			"C:\\Users\\writer\\Documents\\Book, Round 2",
			true, "++");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private final static String LINE_SEP = System
	.getProperty("line.separator");

	/**
	 * The maven project.
	 * 
	 * @parameter expression="${project}"
	 * @required
	 * @readonly
	 */
	private MavenProject project;

	/**
	 * The output directory to write the file to.
	 * 
	 * @parameter default-value="${project.build.directory}"
	 */
	private File outputDirectory;

	/**
	 * The wildcard pattern of files to be processed.
	 * 
	 * @parameter expression=""
	 * @readonly
	 */
	private String includes = "**" + File.separator + "*.docbook";

	/**
	 * Execute the plugin.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		try {
			this.processManuscripts();
		} catch (IOException ioe) {
			throw new MojoExecutionException ("Failed to process manuscripts", ioe);
		}
	}

	/**
	 * Manuscripts are found under outputDirectory and rewritten in place there.
	 */
	private void processManuscripts () throws IOException {
		project.getBuild();
		DirectoryScanner scanner = new DirectoryScanner();
		scanner.setBasedir(outputDirectory);
		scanner.setIncludes(new String[] { includes });
		
		scanner.addDefaultExcludes();
		scanner.scan();
		String[] results = scanner.getIncludedFiles();
		for (int i = 0; i < results.length; i++) {
			String result = results[i];

			File docbook = new File(outputDirectory, result);
			this.processManuscript(docbook);
		}
	}

	/**
	 * The lazy match ends at the first "/>", so attribute values must not contain it. Surrounding
	 * whitespace, line breaks included, is consumed with the element.
	 */
	public static Pattern CODELINK = Pattern.compile("\\s*\\<codelink((.|\\n|\\r)*?)\\/\\>\\s*");

	private void processManuscript(File manuscript)
	throws IOException {
		processManuscript(manuscript, project.getBasedir().getAbsolutePath());
	}

	public void processManuscript(File manuscript, String basedir)
	throws IOException {
		processManuscript(manuscript, basedir, false, "");
	}

	public void processManuscript(File manuscript, String basedir,
	boolean isLocal, String idBase) throws IOException {
		Utility.logMessage("Manuscript: " + manuscript, "SLURPER: ");
		Utility.logMessage("Basedir: " + basedir, "SLURPER: ");
		// Forward slashes also keep basedir usable as the replaceAll replacement below, where a
		// backslash would be read as an escape.
		basedir = basedir.replaceAll("\\\\", "/");
		String manuscriptText = MojoHelper.loadFile(manuscript);

		// Replace any ${basedir}/'s with the actual basedir
		manuscriptText = manuscriptText.replaceAll("\\$\\{basedir\\}", basedir);
		String source = "";
		Matcher matcher = CODELINK.matcher(manuscriptText);
		StringBuffer output = new StringBuffer(manuscriptText.length());



		while (matcher.find()) {
			String parameters = matcher.group(1);

			// Get file
			Pattern filePattern = 
				Pattern.compile("file\\=\\\"(.*?)\\\"");
			Matcher fileMatcher = filePattern.matcher(parameters);
			String fileInformation = "";
			if (fileMatcher.find() ) {
				// We have a file value. Not sure what to do in the
				// absence of a fileMatcher.group(1)
				if (!isLocal) {
					// This is plain concatenation, so the attribute must begin with a separator
					// unless basedir ends with one. Without a file attribute the path stays empty
					// and the "does not exist" text is inserted.
					fileInformation = basedir + fileMatcher.group(1);
				} else {
					fileInformation = fileMatcher.group(1);
				}
			}


			File srcFile = new File(fileInformation);

			// Get the linkend value
			String linkend = "";
			Pattern linkendPattern = Pattern.compile("linkend\\=\\\"(.*?)\\\"");
			Matcher linkendMatcher = linkendPattern.matcher(parameters);
			if (linkendMatcher.find()) {
				linkend = linkendMatcher.group(1);
			}

			// Get leadingChars
			String leadingCharsStr = "2";
			Pattern leadingCharsPattern = Pattern.compile("leadingChars\\=\\\"(.*?)\\\"");
			Matcher leadingCharsMatcher = leadingCharsPattern.matcher(parameters);
			if (leadingCharsMatcher.find()) {
				leadingCharsStr = leadingCharsMatcher.group(1);
			}
			// A non-numeric value throws NumberFormatException, which is not caught here.
			int leadingChars = new Integer(leadingCharsStr);

			// Get trailingChars
			String trailingCharsStr = "0";
			Pattern trailingCharsPattern = Pattern.compile("trailingChars\\=\\\"(.*?)\\\"");
			Matcher trailingCharsMatcher = trailingCharsPattern.matcher(parameters);
			if (trailingCharsMatcher.find()) {
				trailingCharsStr = trailingCharsMatcher.group(1);
			}
			int trailingChars = new Integer(trailingCharsStr);

			// Get commentStyle
			String commentStyle = "JAVA";
			Pattern commentStylePattern = Pattern.compile("commentStyle\\=\\\"(.*?)\\\"");
			Matcher commentStyleMatcher = commentStylePattern.matcher(parameters);
			if (commentStyleMatcher.find()) {
				commentStyle = commentStyleMatcher.group(1);
			}

			// If we have XML style comments, make sure that we
			// have at least 4 leading and 3 trailing characters
			if (commentStyle.equals("XML")) {
				if (leadingChars < 4) {
					leadingChars = 4;
				}
				if (trailingChars < 3) {
					trailingChars = 3;
				}
			}

			source = "";
			if (srcFile.exists()) {
				// We have the file!
				source = MojoHelper.loadFile(srcFile);

				// Look for linked data
				Pattern startPattern = 
					Pattern.compile("\\<start\\s+id\\=\\\"(" + 
					linkend + ")\\\"\\s*/*>");
				Pattern endPattern = 
					Pattern.compile("\\<end\\s+id\\=\\\"(" + 
					linkend + ")\\\"\\s*/*>");

				Matcher startMatcher = startPattern.matcher(source);
				Matcher endMatcher = endPattern.matcher(source);

				if (startMatcher.find() && endMatcher.find()) {
					// We have the start and end indices of this
					// code segment. Load it.
					int contentStart = startMatcher.end() + 
						trailingChars;
					int contentEnd = endMatcher.start() - 
					leadingChars;
					String content = source.substring(contentStart, 
					contentEnd);

					// Preprocess the incoming content.
					content = this.processContent(content, 2, commentStyle);

					try {
						// Add this to output
						matcher.appendReplacement(output, Matcher.quoteReplacement(content.replaceAll("\\$", "MANNINGDOLLAR")));
					} catch (IllegalArgumentException iae) {
						Utility.logMessage("IllegalArgumentException!!!!" + iae.getMessage());
						Utility.logMessage("Output = " + output);
						Utility.logMessage("Content = " + content);
					}
				} else {
					// We do NOT have this start and end
					// segment. Output the entire file.
					try {
						source = this.processContent(source, 2, commentStyle);
						matcher.appendReplacement(output, Matcher.quoteReplacement(source.replaceAll("\\$", "MANNINGDOLLAR")));
					} catch (IllegalArgumentException iae) {
						Utility.logMessage("IllegalArgumentException!!!!" + iae.getMessage());
						Utility.logMessage("Output = " + output);
						Utility.logMessage("Content = " + source);
					}
				}
			} else {
				// Source does NOT exist.
				Utility.logMessage("Source does NOT exist: " + srcFile.getAbsolutePath(), "SLURPER: ");
				source = "Source does NOT exist: " + srcFile.getAbsolutePath();
				// The message holds a file path, which may contain backslashes or $;
				// quoteReplacement keeps them literal.
				matcher.appendReplacement(output, Matcher.quoteReplacement(source));
			}
		}
		matcher.appendTail(output);

		// Got the data. Need to set everything back
		String finalOutput = output.toString().replaceAll("MANNINGDOLLAR", "\\$");
		// The substituted text goes to disk first because the callout pass below re-parses the
		// manuscript from that file.
		FileOutputStream fos = new FileOutputStream(manuscript, false);
		fos.write(finalOutput.getBytes("UTF8"));
		fos.close();

		// Load the document and fix the callouts
		Document thisDoc = Utility.getDocument(manuscript.getAbsolutePath());
		NodeList programlistings = 
			thisDoc.getDocumentElement().getElementsByTagName("programlisting");
		for (int i = 0; i < programlistings.getLength(); i++) {
			Element thisProgramListing = (Element) programlistings.item(i);

			// Move the first callout list out of the program listing
			NodeList calloutlists = thisProgramListing.getElementsByTagName("calloutlist");

			// getElementsByTagName matches any descendant, but removeChild needs the first
			// calloutlist to be a direct child of the listing. The copy lands as the parent's last
			// child, not right after the listing.
			if (calloutlists.getLength() > 0) {
				// Append a copy to the end of the listing's parent,
				// then remove the original from the listing
				Node parentNode = thisProgramListing.getParentNode();
				DocumentFragment theFrag = thisDoc.createDocumentFragment();
				theFrag.appendChild(calloutlists.item(0).cloneNode(true));
				parentNode.appendChild(theFrag);
				thisProgramListing.removeChild(calloutlists.item(0));
			}

		}

		// Save the processed XML to the filesystem
		if (!isLocal) {
			Utility.saveXMLToFile(thisDoc, manuscript.getAbsolutePath());
		} else {
			// Write the document out again using the identity XSLT
			// found under idBase.
			try {
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = 
					tFactory.newTransformer(new StreamSource(idBase + "/Identity.xsl"));
				fos = new FileOutputStream(manuscript.getAbsolutePath());
				transformer.transform(new DOMSource(thisDoc), new StreamResult(fos));
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String unCommentCallouts(String content, int leadingChars, int trailingChars) {
		Pattern calloutPattern = Pattern.compile("<co (.*?)/>");
		Matcher calloutMatcher = calloutPattern.matcher(content);
		while (calloutMatcher.find()) {
			content = content.substring(0, calloutMatcher.start() - leadingChars) +
			content.substring(calloutMatcher.start(), calloutMatcher.end()) +
			content.substring(calloutMatcher.end() + trailingChars, content.length());
		}

		return content + "\n";
	}
	private static String[] metaChars = {"&", "\\<", "\\>", "\"", "'"};
	private static String[] metaCharExpansions = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};
	private static Pattern BLOCK_COMMENT =
		Pattern.compile("\\/\\*.*?\\*\\/", Pattern.DOTALL);

	/**
	 * This turns raw source into listing text. The first block comment moves to the end, XML
	 * metacharacters are escaped, and commented callouts become live <co/> elements.
	 */
	protected String processContent(String content, 
	int leadingWhitespaceCount,
	String commentStyle) {
		String startComment = "\\/\\/";
		String endComment = "";
		// Markers are matched after escaping, hence the &lt; and &gt; forms. A marker is stripped
		// only when it directly touches the callout, as in //<co id="c1"/>.
		if (commentStyle.equals("XML")) {
			startComment = "\\&lt;!--";
			endComment = "--\\&gt;";
		}

		String result = content;

		// Take out the first block comment; it is appended at the end
		Matcher matcher = BLOCK_COMMENT.matcher(content);
		String commentSection = "";
		if (matcher.find()) {
			commentSection = matcher.group();
			// replace removes every copy of that exact comment text, not only the first.
			result = result.replace(commentSection, "");
		}

		// Replace each metacharacter

		for (int i = 0; i < metaChars.length; i++) {
			// & must be escaped first; otherwise the &lt; produced for < would turn into &amp;lt;.
			result = result.replaceAll(metaChars[i], metaCharExpansions[i]);
		}

		// Turn commented, escaped callouts back into <co .../> elements
		result = result.replaceAll("(" + startComment + ")?\\&lt;co\\s+" +
		"(.*?)\\/\\&gt;(" + endComment + ")?",
		"<co $2/>");

		// Restore the quotes inside the callout elements
		result = result.replaceAll("<co(.*?)&quot;(.*?)/>", "<co$1\"$2/>");
		// Each pass restores one &quot; per callout, so these passes and the one above cover at
		// most three quoted attributes.
		result = result.replaceAll("<co(.*?)&quot;(.*?)/>", "<co$1\"$2/>");
		result = result.replaceAll("<co(.*?)&quot;(.*?)/>", "<co$1\"$2/>");
		result = result.replaceAll("<co(.*?)&quot;(.*?)/>", "<co$1\"$2/>");
		result = result.replaceAll("<co(.*?)&quot;(.*?)/>", "<co$1\"$2/>");
		result = result.replaceAll("<co(.*?)&quot;(.*?)/>", "<co$1\"$2/>");

		// Pull in the commentSection
		result += LINE_SEP + commentSection;

		return result;
	}

	/**
	 * @return Returns the project.
	 */
	public MavenProject getProject() {
		return project;
	}

	/**
	 * @param project The project to set.
	 */
	public void setProject(MavenProject project) {
		this.project = project;
	}

	/**
	 * @return Returns the includes.
	 */
	public String getIncludes() {
		return includes;
	}

	/**
	 * @param includes The includes to set.
	 */
	public void setIncludes(String includes) {
		this.includes = includes;
	}

	/**
	 * @return Returns the outputDirectory.
	 */
	public File getOutputDirectory() {
		return outputDirectory;
	}

	/**
	 * @param outputDirectory The outputDirectory to set.
	 */
	public void setOutputDirectory(File outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

}
