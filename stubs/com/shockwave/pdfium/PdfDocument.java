// Stand-in for PdfiumAndroid's PdfDocument, whose native code runs on Android alone: an open
// document, held by Apache PDFBox.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
