/*
 * Command-line entry point that passes an input and an output path to PDFMaker.
 */
package unnamed;

import com.obnonia.agileauthor.transform.PDFMaker;

public class AAPDFMaker {

	public static void main(String[] args) {
		PDFMaker pdf = new PDFMaker();
		// With fewer than two arguments it prints usage and exits with status 0. A third argument
		// selects the overload that also takes a home path.
		if (args.length <2) {
			System.out.println("Usage: AAPDFMaker [filepathin] [filepathout] [pdfmakerhome]");
			System.exit(0);
		}
		else if (args.length >= 3) {
			pdf.makePdfLocal(args[0], args[1],  args[2]);
		} else {
			pdf.makePdfLocal(args[0], args[1]);
		}
	}

}
