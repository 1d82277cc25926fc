package com.obnonia.agileauthor.slurper.docbook.validator;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.maven.plugin.MojoExecutionException;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.VerifierConfigurationException;
import unnamed.VerifierHandler;

/**
 * Goal which validates the generated docbook
 * 
 * @goal docbook-rng-validator
 * @phase install
 */
public class DocbookRngValidatorMojo extends AbstractValidator { 

	// The Relax NG verifier classes are unresolved, so every entry point fails with an Error.
	public DocbookRngValidatorMojo() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.iso_relax cannot be resolved\n\tThe import org.iso_relax cannot be resolved\n\tThe import org.iso_relax cannot be resolved\n\tThe import org.iso_relax cannot be resolved\n\tThe import com.sun.msv cannot be resolved\n\tVerifierConfigurationException cannot be resolved to a type\n\tVerifierFactory cannot be resolved to a type\n\tTheFactoryImpl cannot be resolved to a type\n\tVerifier cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n");
	}

	@Override
	protected void validate(File docbookFile) throws MojoExecutionException, VerifierConfigurationException, SAXException, IOException, ParserConfigurationException {
		// An Error is not an Exception, so execute does not catch it and dontfail cannot turn it
		// into a logged message.
		throw new Error("Unresolved compilation problems: \n\tVerifierConfigurationException cannot be resolved to a type\n\tVerifierFactory cannot be resolved to a type\n\tTheFactoryImpl cannot be resolved to a type\n\tVerifier cannot be resolved to a type\n");
	}

	static class MyHandler extends DefaultHandler {

		//
		// Private data
		//

		private VerifierHandler verifierHandler;

		//
		// Constructors
		//

		public MyHandler(VerifierHandler verifierHandler) {
			throw new Error("Unresolved compilation problems: \n\tThe import org.iso_relax cannot be resolved\n\tThe import org.iso_relax cannot be resolved\n\tThe import org.iso_relax cannot be resolved\n\tThe import org.iso_relax cannot be resolved\n\tThe import com.sun.msv cannot be resolved\n\tVerifierConfigurationException cannot be resolved to a type\n\tVerifierFactory cannot be resolved to a type\n\tTheFactoryImpl cannot be resolved to a type\n\tVerifier cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n\tVerifierHandler cannot be resolved to a type\n");
		} // <init>(VerifierHandler)

		//
		// ContentHandler methods
		//

		@Override
		public void setDocumentLocator(Locator locator) {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // setDocumentLocator(Locator)

		@Override
		public void startDocument() throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // startDocument()

		@Override
		public void endDocument() throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // endDocument()

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // startPrefixMapping(String,String)

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // endPrefixMapping(String)

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // startElement(String,String,String,Attributes)

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // endElement(String,String,String)

		@Override
		public void characters(char ch[], int start, int length) throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // characters(char[],int,int)

		@Override
		public void ignorableWhitespace(char ch[], int start, int length)
				throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // ignorableWhitespace(char[],int,int)

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
			throw new Error("Unresolved compilation problem: \n\tVerifierHandler cannot be resolved to a type\n");
		} // processingInstruction(String,String)

		@Override
		public void skippedEntity(String name) throws SAXException {
			throw new Error("Unresolved compilation problem: \n");
		} // skippedEntity(String)

	} // class MyHandler
}
