/*
 * Shared Maven goal logic for checking a DocBook file: execute finds the file named by docbook
 * inside outputDirectory and fails early if it is absent. It then hands the file to the subclass's
 * validate and turns any exception into a build failure. A system property, read again on each
 * run, decides whether that failure stops the build or is only logged as an error.
 */
package com.obnonia.agileauthor.slurper.docbook.validator;

import java.io.File;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;
import org.xml.sax.SAXParseException;

public abstract class AbstractValidator extends AbstractMojo {

	/**
	 * Read with Boolean.parseBoolean, so only a case-insensitive "true" turns failures into log
	 * entries; an unset property or any other value keeps failing the build.
	 */
	private static final String PARAMETER_NAME_DONTFAIL = "com.obnonia.agile.docbook.validator.dontfail";

	/**
     * @parameter default-value="${project}"
     */
	protected MavenProject project;

	/**
	 * @parameter
	 */
	protected File outputDirectory;

	/**
	 * @parameter default-value="manuscript.docbook"
	 */
	protected String docbook = "manuscript.docbook";

	protected boolean dontfail;

	public void setProject(final MavenProject project) {
		this.project = project;
	}

	public MavenProject getProject() {
		return project;
	}

	public void setOutputDirectory(final File outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	public File getOutputDirectory() {
		return outputDirectory;
	}

	public void setDocbook(final String docbook) {
		this.docbook = docbook;
	}

	public String getDocbook() {
		return docbook;
	}

	/**
	 * Both catch blocks also receive a MojoExecutionException thrown inside validate, so with
	 * dontfail set even a reported validation failure is only logged and the goal completes.
	 */
	public final void execute() throws MojoExecutionException, MojoFailureException {
		dontfail = Boolean.parseBoolean(System.getProperty(PARAMETER_NAME_DONTFAIL));
		getLog().debug("dontfail="+dontfail);

		File docbookFile = new File(outputDirectory, docbook);
		if(!docbookFile.exists()) {
			throw new MojoExecutionException("Can't validate docbook. File doesn't exist: "+docbookFile.getAbsolutePath());
		}

		try {
			validate(docbookFile);
		}
		catch (SAXParseException e) {
			String msg = "Failed to validate docbook: "+e.getMessage()+" at line: " +e.getLineNumber()+". column: " +e.getColumnNumber();

			if(!dontfail) {
				throw new MojoExecutionException(msg, e);
			}
			else {
				getLog().error(msg);
			}
		}
		catch (Exception e) {
			String msg = "Failed to validate docbook: "+e.getMessage();

			if(!dontfail) {
				throw new MojoExecutionException(msg, e);
			}
			else {
				getLog().error(msg);
			}
		}
	}

	protected abstract void validate(File docbookFile) throws Exception;

}
