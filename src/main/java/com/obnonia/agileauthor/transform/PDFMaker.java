/*
 * Builds a PDF from an XML book manuscript, by one of two routes. The main route, doMakePdf, works
 * in order: it resolves includes, adds IDs and chapter labels, and writes a temporary copy. It
 * then pulls in program code, numbers callouts, renders fixed-width tables to images, converts SVG
 * images to PNG and sizes raster images. Next it applies the pdfmaker stylesheet, and Flying
 * Saucer's ITextRenderer renders that output to PDF. The older overload that takes a servlet
 * response streams a DocBook-to-FO transform into Apache FOP instead. DOCBOOKSTYLESHEET is
 * instance state that doMakePdf overwrites, so calls on one object affect each other.
 */
package com.obnonia.agileauthor.transform;

import com.lowagie.text.DocumentException;
import com.obnonia.agileauthor.slurper.CodeSlurpMojo;
import com.obnonia.agileauthor.slurper.MojoHelper;
import com.obnonia.agileauthor.utility.Utility;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.simple.Graphics2DRenderer;
import org.xhtmlrenderer.util.FSImageWriter;

public class PDFMaker {
	
	/**
	 * Default stylesheet for the FOP route; doMakePdf replaces it with a pdfmaker.xsl path, so on
	 * a reused instance the response overload uses whatever the last doMakePdf call left here.
	 */
	String DOCBOOKSTYLESHEET = Utility.BASEINCLUDE + "transformation/docbookxsl/fo/docbook.xsl";
	String TGROUPSTYLESHEET = Utility.BASEINCLUDE + "transformation/docbookxsl/fo/tgroupfix.xsl";
	
    // Shared FopFactory (reuse if you plan to render multiple documents!)
    static FopFactory fopFactory = FopFactory.newInstance();
	
    /**
     * Writes progress as HTML paragraphs to the response and runs the XSLT output straight into
     * FOP, which writes the PDF file. Any exception is printed, with its stack trace, to the
     * response, and 1 is returned in every case.
     */
    public int makePdf (String inFile, String outFile, HttpServletResponse response){
    	try {
    		// Parsing with includes comes before any output, so a malformed input fails here and
    		// its message goes to the response.
    		Document doc = Utility.getDocumentWithIncludes(inFile, true);
    		doc.getDocumentElement();
    		response.getWriter().println("<p>" + DOCBOOKSTYLESHEET + "</p>");
    		response.getWriter().println("<p>In: " + inFile + "</p>");
    		response.getWriter().println("<p>Out: " + outFile + "</p>");
    		    // Converts Windows backslashes to forward slashes before the paths are used to
    		    // open files.
    		    inFile = inFile.replace('\\', '/');
    		    outFile = outFile.replace('\\', '/');
    		    
    	      FopFactory fopFactory = FopFactory.newInstance();

    	      // Step 2: Set up output stream.
    	      // Note: Using BufferedOutputStream for performance reasons (helpful with FileOutputStreams).
    	      OutputStream out = new BufferedOutputStream(new FileOutputStream (new File(outFile)));

    	      // Step 3: Construct fop with desired output format
    	      Fop fop = fopFactory.newFop("application/pdf", out);
    	      response.getWriter().println(fop.toString());

    	      // Step 4: Setup JAXP using the DocBook stylesheet
    	      TransformerFactory factory = TransformerFactory.newInstance();
    	      // The stylesheet is compiled from the field's value at call time, not at
    	      // construction.
    	      Transformer transformer = factory.newTransformer(new StreamSource(new File(DOCBOOKSTYLESHEET)));

    	      transformer.setParameter("chapterId", "1");	  

    	      // Step 5: Setup input and output for XSLT transformation
    	      // Setup input stream
    	      Source src = new StreamSource(new File(inFile));
    	      response.getWriter().println("SRC = " + src.toString());

    	      // A SAXResult feeds the transform's events directly into FOP's handler, so no
    	      // intermediate FO file is written.
    	      Result res = new SAXResult(fop.getDefaultHandler());
    	      
    	      // Step 6: Start XSLT transformation
    	      transformer.transform(src, res);
    	      
    	      out.close();
    	    } catch (Exception e) {
    	    	// Writing the error needs its own try because getWriter can itself throw; in that
    	    	// case only the utility log gets the message.
    	    	try { 
    	      response.getWriter().println(e.toString());
    	      e.printStackTrace(response.getWriter());
    	    	} catch (Exception e1) {
    	    		Utility.logMessage("PDF MAKER ERROR:  " + e1.getMessage());
    	    	}
    	    }
    	    return 1;
    }
    
    /**
     * Removes the default book namespace declaration from the raw text, saves the result as inFile
     * + "_temp.xml", and runs the server-mode pipeline on that copy. For example, `<book
     * xmlns="...book">` becomes `<book >`, so the later un-prefixed XPath `//table` can match
     * elements that would otherwise sit in a namespace.
     */
    public int makePdf (String inFile, String outFile, String chapterNumber){
    	// Remove the book namespace before processing
    	try {
    	String content = MojoHelper.loadFile(inFile);
    	content = content.replaceAll("xmlns=\"http://www.obnonia.com/schemas/book\"", "");
    	Utility.saveFile(content, inFile + "_temp.xml");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	// Pass in the cleaned copy's location
    	return this.makePdf(inFile + "_temp.xml", outFile);
    }
    
    /**
     * Returns 1 whether it succeeds or ends in one of the caught exceptions, which are only
     * printed. In local mode the base is joined to file names directly, so it must end with a
     * separator: "tools" would give "toolspdfmaker.xsl".
     */
    public int doMakePdf (String inFile, String outFile, boolean isLocal, String PDFMAKERBASE){
    	// The base must not be null, since equals is called on it; an empty base means the current
    	// directory.
    	if (PDFMAKERBASE.equals(""))
    		PDFMAKERBASE="./";
    	if (isLocal)
    		DOCBOOKSTYLESHEET = PDFMAKERBASE + "pdfmaker.xsl";
    	else {
    		// In server mode the caller's base is ignored, and both the stylesheet and the base
    		// come from BASESTATIC with "/" appended.
    		DOCBOOKSTYLESHEET = Utility.BASESTATIC + "/pdfmaker.xsl";
    		PDFMAKERBASE=Utility.BASESTATIC + "/";
    	}
    	OutputStream os = null;
    	Utility.logMessage("* PDFMakerBase = " + PDFMAKERBASE);
    	try {

    		Utility.logMessage("In: " + inFile);
    		Utility.logMessage("Out: " + outFile);
    		    inFile = inFile.replace('\\', '/');
    		    outFile = outFile.replace('\\', '/');
    		    Utility.logMessage(inFile, ">>>>>>>>>>>>>>");
    		    Utility.logMessage(inFile + ".clean.xml", ">>>>>>>>>>>>>>");
		  
    		  // Loads the manuscript with includes resolved, so chapters from included files are
    		  // labelled and numbered too.
    		  Document tempDoc = Utility.getDocumentWithIncludes(inFile, true);
    		  
    		  // Add in ID values
    		  Utility.checkForId("PDF_", tempDoc, tempDoc.getDocumentElement(), -1, 0);
    		  
    		  // Number the chapters that have no label
    		  NodeList chapters = tempDoc.getElementsByTagName("chapter");
    		  
    		  // Labels come from each chapter's position among all chapters, including labelled
    		  // ones. If only the third chapter lacks a label, it gets "3".
    		  for (int i = 0; i < chapters.getLength(); i++) {
    			  Element thisChapter = (Element) chapters.item(i);
    			  if (!thisChapter.hasAttribute("label"))
    				  thisChapter.setAttribute("label", new Integer(i+1).toString());
    		  }
    		  
    		  // The temporary copy is written in one of two ways: through Utility in server mode,
    		  // or through Identity.xsl from the base directory in local mode.
    		  if (!isLocal)
    			  Utility.saveXMLToFile(tempDoc, inFile + ".temp.xml");
    		  else {
    		   try {
    			TransformerFactory tFactory = TransformerFactory.newInstance();
    		   Transformer transformer = tFactory.newTransformer(new StreamSource(PDFMAKERBASE + "/Identity.xsl"));
    		        // Always write UTF-8
    			  FileOutputStream fos = new FileOutputStream(inFile + ".temp.xml");
    			  // The explicit UTF-8 writer fixes the encoding regardless of the platform
    			  // default.
    			  OutputStreamWriter fosWriter = new OutputStreamWriter(fos, "UTF-8");
    		        transformer.transform(new DOMSource(tempDoc) , new StreamResult (fosWriter ));
    		        fos.close();
    		      } catch (Exception e) {
    		    	  e.printStackTrace();
    		      }
    		   }
    		  
    		  // Reloads the copy just written, this time without include processing, and then
    		  // writes it out again in the same two ways.
    		  tempDoc = Utility.getDocument(inFile + ".temp.xml", false);

    		   if (!isLocal)
         			  Utility.saveXMLToFile(tempDoc, inFile + ".temp.xml");
         		  else {
         		   try {
         			TransformerFactory tFactory = TransformerFactory.newInstance();
         		   Transformer transformer = tFactory.newTransformer(new StreamSource(PDFMAKERBASE + "/Identity.xsl"));
         			  FileOutputStream fos = new FileOutputStream(inFile + ".temp.xml");
         		        // This second local write goes to a byte stream, so its encoding comes
         		        // from Identity.xsl's output settings.
         		        transformer.transform(new DOMSource(tempDoc) , new StreamResult (fos));
         		        fos.close();
         		      } catch (Exception e) {
         		    	  e.printStackTrace();
         		      }
         		   }
    		  
    		  // This working file is rewritten by the slurper and finally overwritten by the
    		  // namespace-free save before the last transform.
    		  File tempFile = new File (inFile + ".temp.xml");
    		  
    		   String docBase = tempFile.getAbsolutePath();
    		   // docBase is the temp file's directory with a trailing slash:
    		   // C:\books\ms\ch.xml.temp.xml gives "C:/books/ms/". Relative filerefs and table
    		   // files are resolved against it.
    		   docBase = docBase.substring(0,docBase.lastIndexOf(File.separator) + 1);
    		  docBase = docBase.replaceAll("\\\\", "/");
    		  Utility.logMessage("DOCBASE -- " + docBase);
    		  Utility.logMessage("INSTANCE -- " + Utility.INSTANCE);
              // Pull in the code for the manuscript
              CodeSlurpMojo slurper = new CodeSlurpMojo();
              System.out.println("Slurping code...");
              // The slurper changes the file on disk, so the DOM is re-read from the file
              // afterwards; the earlier DOM edits survive only because they were saved first.
              slurper.processManuscript(tempFile, docBase, isLocal, PDFMAKERBASE);
              tempDoc = Utility.getDocument(tempFile.getAbsolutePath());
              System.out.println("UNINDENTING");
              // Later steps use the returned document, not the one passed in.
              tempDoc = Utility.unindentProgramlistings(tempDoc);
              // Number the callouts within each calloutlist
              NodeList calloutlists = tempDoc.getElementsByTagName("calloutlist");
              
              // Numbering restarts at 1 in each calloutlist. Lists of three and two callouts get
              // 1,2,3 and 1,2.
              for (int i = 0; i < calloutlists.getLength(); i++) {
            	  Element thisList = (Element) calloutlists.item(i);
            	  NodeList callouts = thisList.getElementsByTagName("callout");
            	  for (int j = 0; j < callouts.getLength(); j++) {
            		  Element thisCallout = (Element) callouts.item(j);
        
            		  thisCallout.setAttribute("bugNumber", new Integer(j+1).toString());
            		  
            	  }
              }
              
              // Now we will extract as images the tables
              
              Utility.logMessage("/* *************************************************************");
              Utility.logMessage("*  PDF Maker: Exract tables and convert into images     ");
              Utility.logMessage("/* *************************************************************");
              TransformerFactory tFactory = TransformerFactory.newInstance();
    		  // Compiled once and reused for every table; its parameters are set again on each
    		  // pass.
    		  Transformer transformer = tFactory.newTransformer(new StreamSource(PDFMAKERBASE + "innerCommentsTable.xsl"));
    		  // Feed each table through this
    		  NodeList tables = null;
              // The XPATH way
              try {
  			  XPathFactory xpathfactory = XPathFactory.newInstance();
  			  XPath xpath = xpathfactory.newXPath();
  			  // In XPath, `!=` is false when the attribute is missing, so only tables with an
  			  // explicit renderWidth other than 'auto' are selected.
  			  XPathExpression expr = xpath.compile("//table[@renderWidth!='auto']");
  			 tables = (NodeList) expr.evaluate(tempDoc, XPathConstants.NODESET);
              } catch (XPathExpressionException e) {
            	  e.printStackTrace();
              }
  		
  		  for (int i=0; i<tables.getLength(); i++) {
  			   Utility.logMessage("Rendering table number " + i);
  			   transformer.setParameter("basedir", "file:///" + PDFMAKERBASE);
  			   transformer.setParameter("docBase", "file:///" + docBase);
  			   // Table i becomes docBase/table(i+1).html, which is then rendered to table(i+1).jpg
  			   // at the same location.
  			   transformer.transform(new DOMSource( tables.item(i)), new StreamResult(docBase + "/table" + (i+1) + ".html"));
  			   
  			   String address = "file:///" +docBase +"/table" + (i+1) + ".html";
  			   if (Utility.INSTANCE.equals("production"))
  				   address = "file://" +docBase +"/table" + (i+1) + ".html";
  			   
  			   Element thisTable = (Element) tables.item(i);
  			   String tableWidthStr = thisTable.getAttribute("renderWidth");
  			   String tableHeightStr = thisTable.getAttribute("renderHeight");
  			   // Points the table at the JPEG that is about to be written, at the same URL with
  			   // .html replaced by .jpg.
  			   thisTable.setAttribute("tableLocation", address.replace(".html",".jpg"));
  			   // An empty, 'auto' or unparsable width keeps the WEBIMAGEWIDTH default.
  			   int tableWidth = Utility.WEBIMAGEWIDTH;
  			   if (!tableWidthStr.equals("") && !tableWidthStr.equals("auto")) {
  				   try {
  					   tableWidth = new Integer(tableWidthStr);
  				   } catch (Exception e) {
  					   
  				   }
  			   }
  			   // Widths above WEBIMAGEWIDTH are capped in the resizeTo and width attributes, but
  			   // the image is still rendered at tableWidth.
  			   if (tableWidth > Utility.WEBIMAGEWIDTH) {
  				   System.out.println("Resizing to webimagewidth.  TableWidth = " + tableWidth);
  				   thisTable.setAttribute("resizeTo", new Integer(Utility.WEBIMAGEWIDTH).toString());
  				   thisTable.setAttribute("width", new Integer(Utility.WEBIMAGEWIDTH).toString());
  			   } else {
  				   System.out.println("Resizing to " + tableWidth);
  				   thisTable.setAttribute("resizeTo", new Integer(tableWidth).toString());
  				   thisTable.setAttribute("width", new Integer(tableWidth).toString());
  			   }
  			   
  			   // Render the table to an image
  			   int tableHeight = -1;
			   if (!tableHeightStr.equals("") && !tableHeightStr.equals("auto")) {
				   try {
					   tableHeight = new Integer(tableHeightStr);
				   } catch (Exception e) {
					   
				   }
			   } else {
				   tableHeight = -1;
			   }
  			   
  	 		try {
  	 			BufferedImage buff = null;
  	 			// The auto-size call measures the content height; otherwise the given height is
  	 			// used.
  	 			if (tableHeight==-1)
  	 				buff = Graphics2DRenderer.renderToImageAutoSize(address, tableWidth, 1);
  	 			else 
  	 				buff = Graphics2DRenderer.renderToImage(address, tableWidth, tableHeight, 1);
			 
			  FSImageWriter imageWriter = new FSImageWriter();
			    imageWriter.write(buff, docBase + "/table" + (i+1) + ".jpg");
			} catch (IOException e) {
				Utility.logMessage("Fourth exception");
				Utility.logMessage("Can't create table image: " + e.getMessage());
			    e.printStackTrace();

			}
  		  }
  		
  		 // One transcoder serves every SVG. Both size hints are set again for each image, so
  		 // earlier values never carry over.
  		 PNGTranscoder transcoder = new PNGTranscoder();
  		 
  		NodeList images = tempDoc.getElementsByTagName("imagedata");
       
         for (int i = 0; i < images.getLength(); i++) {
      	   Element thisImage = (Element) images.item(i);
      	   String imageUrl = thisImage.getAttribute("fileref");
      	    if (imageUrl.endsWith(".svg")) {
         		  // Convert SVG images to PNG, sized from the SVG dimensions
         		  Document svgDoc = Utility.getDocument(docBase + imageUrl);
         		
         		  if (svgDoc != null) {
         			  String height= svgDoc.getDocumentElement().getAttribute("height");
         			  String width= svgDoc.getDocumentElement().getAttribute("width");
         			  
         			  float finalHeight = Utility.IMAGEHEIGHT; 

        				// Empty or percentage sizes keep the default. cm is divided by 2.54 and in
        				// is multiplied by IMAGERESOLUTION, so 2in and 5.08cm both give 2 ×
        				// IMAGERESOLUTION. Any other unit has its trailing letters stripped and
        				// the number is taken as pixels: "300px" gives 300, and "12pt" gives 12.
        				if (height == null || height.equals("") || height.contains("%")) {
        					// We leave it as default
        				} else if (height.contains("cm")) {
        					Float rawHeight = new Float(height.replaceAll("cm", ""));
        					finalHeight = new Float(rawHeight / 2.54 * Utility.IMAGERESOLUTION);
        				} else if (height.contains("in")) {
        					Float rawHeight = new Float(height.replaceAll("in", ""));
        					finalHeight = new Float(rawHeight * Utility.IMAGERESOLUTION);
        				} else { // Assuming that it's px
        					finalHeight = new Float(height.replaceAll("[a-z]+$", ""));
        				}
        				transcoder.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, new Float(finalHeight));
         			  
         				// Width follows the same rules as height, with IMAGEWIDTH as the default.
         				float finalWidth = Utility.IMAGEWIDTH; 
        				if (width == null || width.equals("") || width.contains("%")) {
        					// We leave it as default
        				} else if (width.contains("cm")) {
        					Float rawWidth = new Float(width.replaceAll("cm", ""));
        					finalWidth = new Float(rawWidth / 2.54 * Utility.IMAGERESOLUTION);
        				} else if (width.contains("in")) {
        					Float rawWidth = new Float(width.replaceAll("in", ""));
        					finalWidth = new Float(rawWidth * Utility.IMAGERESOLUTION);
        				} else { // Assuming that it's px
        					finalWidth = new Float(width.replaceAll("[a-z]+$", ""));
        				}
        				transcoder.addTranscodingHint(PNGTranscoder.KEY_WIDTH, new Float(finalWidth));
  
        	    try {
           	      // Uses the same rule for the production prefix as the table URLs.
           	      String svgURI = "file:///" + docBase + imageUrl; 
           	      if (Utility.INSTANCE.equals("production"))
           	    	  svgURI = "file://" + docBase + imageUrl; 
           	      TranscoderInput input = new TranscoderInput(svgURI); 
           	      OutputStream ostream =  new FileOutputStream (docBase + imageUrl + ".png"); 
           	      TranscoderOutput output = new TranscoderOutput(ostream); 
           	      transcoder.transcode(input, output); 
           	      ostream.flush(); 
           	      ostream.close();
           	      // The fileref is switched to the absolute PNG path only when transcoding
           	      // succeeds; after a failure it stays relative.
           	      thisImage.setAttribute("fileref", docBase + imageUrl + ".png");
        	    } catch (Exception e) {
        	    	System.out.println("The exception is " + e.getMessage());
        	    	e.printStackTrace();
        	    }
         		  }
      	   } else {
      		   // Raster images without a width are measured. Wider ones are capped at IMAGEWIDTH
      		   // and also marked with resizeTo; others get their own pixel width.
      		   if ("".equals(thisImage.getAttribute("width"))) {
      			 String fileref = thisImage.getAttribute("fileref");
      			 File imageToConvert = new File(docBase + fileref);
      			   
      			   Utility.logMessage("Checking file " + docBase + fileref);
      			  
      			   try {
      				   if (imageToConvert.exists()) {
      					   // ImageIO.read returns null for formats it cannot read; the catch below
      					   // then logs the resulting exception.
      					   BufferedImage image = ImageIO.read(imageToConvert);
      					   if (image.getWidth() > Utility.IMAGEWIDTH) {
      						   thisImage.setAttribute("resizeTo", new Integer(Utility.IMAGEWIDTH).toString());
      						   thisImage.setAttribute("width", new Integer(Utility.IMAGEWIDTH).toString());
      					   } else {
      						   thisImage.setAttribute("width", new Integer(image.getWidth()).toString());
      					   }
      				   } else {
      					   Utility.logMessage("FILE DOES NOT EXIST: " + docBase + fileref);
      				   }
      			     
      			   } catch (Exception e) {
      				   Utility.logMessage("Image size checker: " + e.toString());
      			   }
      		   }
      		   // Every non-SVG fileref gets docBase prepended, whether or not it was measured or
      		   // exists: "img/a.png" becomes "C:/books/ms/img/a.png".
      		   thisImage.setAttribute("fileref", docBase + thisImage.getAttribute("fileref"));
      	   }
         }
    		  
    		    Utility.logMessage("Saving to " + tempFile.getAbsolutePath());
    		    // Overwrites the working file, so the final transform reads the fully processed
    		    // manuscript.
    		    Utility.saveXMLToFileNoNamespace(tempDoc, tempFile.getAbsolutePath(), PDFMAKERBASE);
    		    
    		    tFactory = TransformerFactory.newInstance();
    		    // The docBase parameter is only a scheme prefix here, because filerefs already
    		    // hold absolute paths by this point.
    		    transformer = tFactory.newTransformer(new StreamSource(DOCBOOKSTYLESHEET));
    		    transformer.setParameter("basedir", "file:///" + PDFMAKERBASE);
    		    if (Utility.INSTANCE.equals("production")) {
    		    	transformer.setParameter("docBase", "file://");
    		    	transformer.setParameter("coverImage", "file://" + docBase + "/cover.jpg");
    		    } else {
    		    	transformer.setParameter("docBase", "file:///");
    		    	transformer.setParameter("coverImage", "file:///" + docBase + "/cover.jpg");
    		    }
        		// The intermediate file goes into the base directory, not beside the manuscript,
        		// so every run with the same base writes the same temp.xml.
        		transformer.transform(new StreamSource("file:///" +tempFile.getAbsolutePath()), 
        				new StreamResult(PDFMAKERBASE + "temp.xml"));
        		
        		 File inputFile = new File(PDFMAKERBASE + "temp.xml");

                 // A file URI gives ITextRenderer a well-formed URL, against which relative
                 // references are resolved.
                 String url = inputFile.toURI().toURL().toString();
                 
                 Utility.logMessage(url + " -- " + outFile, ">>>>>>>>>>>>");
                  os = new FileOutputStream(outFile);
                 
                 // Render the transformed document to PDF
                 ITextRenderer renderer = new ITextRenderer();
                 // The renderer requires this order: set the document, lay it out, then create the
                 // PDF.
                 renderer.setDocument(url);
                 renderer.layout();
                 renderer.createPDF(os);
                 os.close();
  			  
    	    return 1;
    	    } catch (MalformedURLException e) {
      	      e.printStackTrace();
      	    } catch (FileNotFoundException e) {
        	      e.printStackTrace();
        	    } catch (DocumentException e) {
          	      e.printStackTrace();
          	    } catch (IOException e) {
            	      e.printStackTrace();
            	    } catch (TransformerConfigurationException e) {
              	      e.printStackTrace();
              	    } catch (TransformerException e) {
              	    	e.printStackTrace();
    	    }
    	// Reached only after one of the caught exceptions, and it returns the same value as
    	// success.
    	return 1;
    }
    
    /**
     * Local mode with an explicit stylesheet directory.
     */
    public int makePdfLocal(String inFile, String outFile, String pdfMakerHome) {
    	return doMakePdf(inFile, outFile, true, pdfMakerHome);
    }
    
    /**
     * Local mode with an empty base, which doMakePdf turns into "./".
     */
    public int makePdfLocal(String inFile, String outFile) {
    	return doMakePdf(inFile, outFile, true, "");
    }
    
    /**
     * Server mode: stylesheets and base come from BASESTATIC.
     */
    public int makePdf(String inFile, String outFile) {
    	return doMakePdf(inFile, outFile, false, "");
    }
}
