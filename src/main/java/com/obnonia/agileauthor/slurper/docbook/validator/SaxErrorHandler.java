package com.obnonia.agileauthor.slurper.docbook.validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.logging.Log;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Records each error that a validating parser reports, with its line and column, so that the
 * parse goes on and every error can be logged at the end.
 */
public class SaxErrorHandler extends DefaultHandler {

	private final List<String> errors = new ArrayList<String>();

	@Override
	public void error(SAXParseException e) {
		errors.add("line: " + e.getLineNumber() + ". column: " + e.getColumnNumber() + ": " + e.getMessage());
	}

	public int getErrorsCount() {
		return errors.size();
	}

	public void printErrors(Log log) {
		for (String error : errors) {
			log.error(error);
		}
	}
}
