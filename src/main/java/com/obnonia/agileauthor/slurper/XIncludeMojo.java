package com.obnonia.agileauthor.slurper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;
import org.codehaus.plexus.util.DirectoryScanner;

/**
 * Goal which inlines xi:include elements into the manuscripts.
 *
 * @goal xinclude
 * 
 * @phase init
 */
public class XIncludeMojo
	 extends AbstractMojo
{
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
		 * Only a self-closing element whose first attribute is href matches; other forms stay in
		 * the text.
		 */
		public static final Pattern X_INCLUDE = Pattern.compile("<xi:include\\s+href=\"(.*?)\"\\s*/>");

		/**
		 * Execute the plugin.
		 */
		public void execute() throws MojoExecutionException, MojoFailureException {
			project.getBuild();
			DirectoryScanner scanner = new DirectoryScanner();
			scanner.setBasedir(outputDirectory);	
			scanner.setIncludes(new String[] { includes});
			scanner.addDefaultExcludes();
			scanner.scan();
			String[] results = scanner.getIncludedFiles();
			getLog().info("Results: " + results.length);
			for (int i = 0; i < results.length; i++) {
				String result = results[i];
				getLog().info("Result: " + result);
				File docbook = new File(outputDirectory, result);
		        // A failing manuscript is logged and the scan goes on.
		        try {
					processManuscript(docbook);
				} catch (IOException e) {
					getLog().error("Exception", e);
				}
			}
		}

		public static final String DTD_DECL = "<!DOCTYPE book PUBLIC \"-//OASIS//DTD DocBook XML V4.5//EN\" \"http://www.oasis-open.org/docbook/xml/4.5/docbookx.dtd\">";
		public static final Pattern IMAGE_DATA = Pattern.compile("<imagedata fileref=\"(.*?)\"/>");
		private void processManuscript(File manuscript) throws IOException {
			String manuscriptText = MojoHelper.loadFile(manuscript);
			Matcher matcher = X_INCLUDE.matcher (manuscriptText);
			StringBuffer output = new StringBuffer(manuscriptText.length());
			String source = "";
			while (matcher.find ()) {
				String match = manuscriptText.substring (matcher.start (), matcher.end ());
				if (getLog().isInfoEnabled())
				{
					getLog().info ("Match: " + match);
				}
				String file = matcher.group (1);
				File srcFile = new File(file);
				if (srcFile.isAbsolute() == false)
				{
				    // Relative hrefs resolve against the manuscript's folder, not the working
				    // directory.
				    srcFile = new File(manuscript.getParentFile(), file);
				}
				
				// Only the immediate folder name is kept. An href of ch01/intro.xml gives dir
				// ch01/, so fileref ./fig.png becomes ./ch01/fig.png; a file beside the manuscript
				// gives no dir.
				String dir = srcFile.getAbsoluteFile().getParentFile().equals(manuscript.getAbsoluteFile().getParentFile()) ? "" : srcFile.getParentFile().getName() + "/";
				
				source = MojoHelper.loadFile(srcFile);
				if (source.startsWith("<!DOCTYPE book PUBLIC \"-//OASIS//DTD DocBook XML V4.5//EN\""))
				{
					// The declaration ends at its first '>', whatever its system identifier; the one
					// line-break character assumed to follow it is dropped too.
					source = source.substring(source.indexOf('>')+2);
				}
				// Escape any $ signs and backslashes for appendReplacement
				source = Matcher.quoteReplacement(source);
				source = source.replaceAll("<imagedata\\s+fileref=\"(\\./)?(.*?)\"\\s*/>", "<imagedata fileref=\"./" + dir + "$2\"/>");
				
				// Inserted text is not rescanned, so xi:include elements inside an included file
				// stay as they are.
				matcher.appendReplacement(output, source);
			}
			matcher.appendTail (output);
			FileOutputStream fos = new FileOutputStream(manuscript, false);
			fos.write(output.toString().getBytes("UTF8"));
			fos.close();
		}
		
}
