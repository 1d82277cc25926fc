package com.obnonia.agileauthor.slurper.docbook.validator;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.maven.plugin.MojoExecutionException;
import org.xml.sax.SAXException;

/**
 * Goal which validates the generated docbook
 * 
 * @goal docbook-validator
 * @phase install
 */
public class DocbookValidatorMojo extends AbstractValidator { 

	@Override
	protected void validate(File docbookFile) throws ParserConfigurationException, SAXException, IOException, MojoExecutionException {
		getLog().info("Validating using XML Schema: "+ docbookFile);

		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		getLog().debug("SAXParserFactory:\t"+parserFactory.getClass().getName());

		parserFactory.setNamespaceAware(true);
		// XInclude processing only works on a namespace aware parser, which is set just above.
		parserFactory.setXIncludeAware(true);
		// Without the schemaLanguage property below, this flag alone would validate against a DTD.
		parserFactory.setValidating(true);

		//Enable the Namespace feature of SAX parsing
		parserFactory.setFeature("http://xml.org/sax/features/namespaces", true);
		//Report errors during parsing
		parserFactory.setFeature("http://xml.org/sax/features/validation", true);
		//Adds validation using XML Schema
		parserFactory.setFeature("http://apache.org/xml/features/validation/schema", true);


		SAXParser parser = parserFactory.newSAXParser();
		getLog().debug("SAXParser:\t"+parser.getClass().getName());

		//Set the schemaLanguage for requiring an XML Schema
		parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");

		// Spaces in the resource path are escaped so the location is a valid URI. When docbook.xsd
		// is not on the classpath, getResource returns null and this line throws
		// NullPointerException, which execute reports as a failure.
		String schemaUrl = getClass().getResource("/docbook.xsd").toString().replaceAll(" ", "%20");
		getLog().debug("Using schema: "+schemaUrl);

		//Map the docbook namespace to the bundled xml schema
		parser.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", "http://docbook.org/ns/docbook "+schemaUrl);

		//Set the error handler
		SaxErrorHandler errorHandler = new SaxErrorHandler();

		//Start validation
		parser.parse(docbookFile, errorHandler);

		if(errorHandler.getErrorsCount()==0) {
			getLog().info("Document valid");
		}
		else {
			getLog().error("Found "+errorHandler.getErrorsCount()+" validation error(s). See details below:");
			errorHandler.printErrors(getLog());
			// execute catches this in its general branch, so with dontfail set only this count is
			// logged as an error.
			throw new MojoExecutionException(errorHandler.getErrorsCount()+" error(s)" );
		}
	}

}
