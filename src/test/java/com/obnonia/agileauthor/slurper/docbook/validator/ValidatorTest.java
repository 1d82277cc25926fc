/*
 * Runs the two validator goals against a DocBook 5 book with one chapter wrapped around a given
 * body. A valid body is expected to pass and a stray element to fail with exactly one error
 * reported in the exception message. A system property lets an invalid book pass but still makes a
 * missing file fail.
 */
package com.obnonia.agileauthor.slurper.docbook.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.obnonia.agileauthor.slurper.MojoHelper;

public class ValidatorTest {

	/**
	 * The After method clears this property so a test that sets it doesn't change the others.
	 */
	private static final String DONTFAIL = "com.obnonia.agile.docbook.validator.dontfail";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearDontfail() {
		System.clearProperty(DONTFAIL);
	}

	/**
	 * The book is written under the name getDocbook returns, in the folder the validator reads
	 * from, and the same validator is handed back.
	 */
	private AbstractValidator validator(AbstractValidator validator, String body) {
		validator.setOutputDirectory(folder.getRoot());
		MojoHelper.saveFile(new File(folder.getRoot(), validator.getDocbook()).getPath(),
				"<book xmlns=\"http://docbook.org/ns/docbook\" version=\"5.0\"><title>T</title>"
				+ "<chapter><title>C</title>" + body + "</chapter></book>");
		return validator;
	}

	private void assertFailsWithOneError(AbstractValidator validator) throws Exception {
		try {
			validator.execute();
			fail("an invalid docbook passed");
		} catch (MojoExecutionException e) {
			// The count in the message checks that the stray element yields exactly one error, not
			// several.
			assertTrue(e.getMessage(), e.getMessage().contains("1 error(s)"));
		}
	}

	@Test
	public void xmlSchemaGoalPassesValidAndFailsStrayElement() throws Exception {
		validator(new DocbookValidatorMojo(), "<para>Fine</para>").execute();
		assertFailsWithOneError(validator(new DocbookValidatorMojo(), "<para>Fine</para><stray/>"));
	}

	@Test
	public void rngGoalPassesValidAndFailsStrayElement() throws Exception {
		validator(new DocbookRngValidatorMojo(), "<para>Fine</para>").execute();
		// For this goal the stray element sits inside para rather than beside it; either way one
		// error is expected.
		assertFailsWithOneError(validator(new DocbookRngValidatorMojo(), "<para>Fine<stray/></para>"));
	}

	@Test
	public void dontfailLogsInvalidButNotMissingFile() throws Exception {
		System.setProperty(DONTFAIL, "true");
		// With the property set to true an invalid book is expected to get through execute without
		// an exception.
		validator(new DocbookValidatorMojo(), "<stray/>").execute();

		DocbookValidatorMojo missing = new DocbookValidatorMojo();
		missing.setOutputDirectory(folder.getRoot());
		missing.setDocbook("missing.docbook");
		try {
			missing.execute();
			fail("a missing docbook passed");
		} catch (MojoExecutionException e) {
			// A missing file still throws even with the property set.
			assertTrue(e.getMessage().startsWith("Can't validate docbook. File doesn't exist"));
		}
	}
}
