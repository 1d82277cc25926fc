/*
 * Checks a DocBook file against a RELAX NG schema bundled on the classpath, using the MSV
 * verifier. validate builds a verifier whose errors go to a SaxErrorHandler. It then streams the
 * file through a namespace- and XInclude-aware SAX parser, and VerifierForwardingHandler passes
 * each parser event to the verifier's handler. After parsing, the handler's validity decides
 * between logging success and throwing with the error count, which AbstractValidator.execute turns
 * into a build failure or a logged error.
 */
package com.obnonia.agileauthor.slurper.docbook.validator;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.maven.plugin.MojoExecutionException;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import org.iso_relax.verifier.Verifier;
import org.iso_relax.verifier.VerifierConfigurationException;
import org.iso_relax.verifier.VerifierFactory;
import org.iso_relax.verifier.VerifierHandler;

import com.sun.msv.verifier.jarv.TheFactoryImpl;

/**
 * Goal which validates the generated docbook
 * 
 * @goal docbook-rng-validator
 * @phase install
 */
public class DocbookRngValidatorMojo extends AbstractValidator { 

	public DocbookRngValidatorMojo() {
	}

	/**
	 * Malformed XML does not reach errorHandler: the parser reports it to the forwarding handler,
	 * whose inherited DefaultHandler.fatalError rethrows the SAXParseException, so execute reports
	 * it with its line and column.
	 */
	@Override
	protected void validate(File docbookFile) throws MojoExecutionException, VerifierConfigurationException, SAXException, IOException, ParserConfigurationException {
		getLog().info("Validating using RELAX NG: "+ docbookFile);

		VerifierFactory factory = new TheFactoryImpl();
		// Spaces in the resource URL, as when the classpath lies under a directory with a space in
		// its name, are escaped as %20 so the verifier can read the string as a URI.
		String schemaUrl = getClass().getResource("/docbook.rng").toString().replaceAll(" ", "%20");
		getLog().debug("Using schema: "+schemaUrl);
		Verifier verifier = factory.newVerifier(schemaUrl);

		//Set the error handler
		SaxErrorHandler errorHandler = new SaxErrorHandler();
		verifier.setErrorHandler(errorHandler);
		VerifierHandler verifierHandler = verifier.getVerifierHandler();

		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// Without namespace awareness startElement would receive empty namespace URIs, and no
		// DocBook element could match the schema's namespaced patterns.
		parserFactory.setNamespaceAware(true);
		parserFactory.setXIncludeAware(true);

		//Start validation
		parserFactory.newSAXParser().parse(docbookFile, new VerifierForwardingHandler(verifierHandler));

		// Checked only after parse has returned, so the whole document, including endDocument, has
		// been passed to the verifier.
		if(verifierHandler.isValid()) {
			getLog().info("Document valid");
		}
		else {
			getLog().error("Found "+errorHandler.getErrorsCount()+" validation error(s). See details below:");
			errorHandler.printErrors(getLog());
			throw new MojoExecutionException(errorHandler.getErrorsCount()+" error(s)" );
		}
	}

	/**
	 * Adapts the verifier's ContentHandler to the DefaultHandler that SAXParser.parse(File, ...)
	 * requires; every content event is passed on unchanged, while warning and error callbacks keep
	 * DefaultHandler's behaviour.
	 */
	static class VerifierForwardingHandler extends DefaultHandler {

		//
		// Private data
		//

		private VerifierHandler verifierHandler;

		//
		// Constructors
		//

		public VerifierForwardingHandler(VerifierHandler verifierHandler) {
			this.verifierHandler = verifierHandler;
		} // <init>(VerifierHandler)

		//
		// ContentHandler methods
		//

		@Override
		public void setDocumentLocator(Locator locator) {
			verifierHandler.setDocumentLocator(locator);
		} // setDocumentLocator(Locator)

		@Override
		public void startDocument() throws SAXException {
			verifierHandler.startDocument();
		} // startDocument()

		@Override
		public void endDocument() throws SAXException {
			verifierHandler.endDocument();
		} // endDocument()

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			verifierHandler.startPrefixMapping(prefix, uri);
		} // startPrefixMapping(String,String)

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
			verifierHandler.endPrefixMapping(prefix);
		} // endPrefixMapping(String)

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			verifierHandler.startElement(uri, localName, qName, atts);
		} // startElement(String,String,String,Attributes)

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			verifierHandler.endElement(uri, localName, qName);
		} // endElement(String,String,String)

		@Override
		public void characters(char ch[], int start, int length) throws SAXException {
			verifierHandler.characters(ch, start, length);
		} // characters(char[],int,int)

		@Override
		public void ignorableWhitespace(char ch[], int start, int length)
				throws SAXException {
			verifierHandler.ignorableWhitespace(ch, start, length);
		} // ignorableWhitespace(char[],int,int)

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
			verifierHandler.processingInstruction(target, data);
		} // processingInstruction(String,String)

		@Override
		public void skippedEntity(String name) throws SAXException {
			verifierHandler.skippedEntity(name);
		} // skippedEntity(String)

	} // class VerifierForwardingHandler
}
