// Stand-in for PdfiumAndroid's PdfiumCore, whose native code runs on Android alone: it hands on
// to Apache PDFBox for the page size and the rendering of a page.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(PDDocument.load(new FileInputStream(fd.getFileDescriptor())));
    }

    /**
     * The page handle here is just the page index, where PdfiumAndroid returns a pointer to a
     * native page.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) box(doc, index).getWidth();
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) box(doc, index).getHeight();
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) throws IOException {
        BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, drawSizeX, drawSizeY);
        new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, graphics,
                drawSizeX / box(doc, pageIndex).getWidth(), drawSizeY / box(doc, pageIndex).getHeight());
        graphics.dispose();
        int[] pixels = image.getRGB(0, 0, drawSizeX, drawSizeY, null, 0, drawSizeX);
        bitmap.setPixels(pixels, 0, drawSizeX, startX, startY, drawSizeX, drawSizeY);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private PDRectangle box(PdfDocument doc, int index) {
        return doc.document.getPage(index).getCropBox();
    }
}
