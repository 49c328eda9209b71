/*
 * Produces PDFs with iText on the caller's thread. One path lays out two images, one above the
 * other, centred on a single A4 page whose white background comes from a page event. The other
 * stamps an existing PDF into a temp file, tiling translucent rotated text over each page. Both
 * pass the finished file's path to the same callback only after closing, and otherwise let iText
 * and I/O errors propagate.
 */
package com.fennemex.struggle.photo.scanner.util;

import android.text.TextUtils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.util2.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfGenerator {
    /**
     * 创建签字PDF
     */
    public void createSignedPdf(String oldPath, String newPath, String outputPath, PdfCallback callback) throws DocumentException, IOException {
        // 创建A4透明页面
        Rectangle pageSize = new Rectangle(PageSize.A4);
        // Alpha 0 leaves the page colour transparent; the white fill is painted by
        // PageBorderHelper as each page ends.
        pageSize.setBackgroundColor(new BaseColor(0, 0, 0, 0));

        // 创建文档
        Document document = new Document(pageSize, 0, 0, 0, 0);

        // 设置PDF写入器
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(new File(outputPath)));

        // 设置页面边框事件处理器
        writer.setPageEvent(new PageBorderHelper());

        document.open();
        document.newPage();

        // 计算图片尺寸
        float width = PageSize.A4.getWidth() * 90.0F / 210.0F;
        // Each image is forced to 90 by 57 mm scaled from A4's 210 by 297 mm: with A4 at 595 by
        // 842 points that is about 255 by 162 points, whatever the source's aspect ratio.
        float height = PageSize.A4.getHeight() * 57.0F / 297.0F;

        // 添加上部图片
        Image topImage = Image.getInstance(ImageUtils.getImageBytes(oldPath));
        topImage.scaleAbsoluteWidth(width);
        topImage.scaleAbsoluteHeight(height);
        // The top image's lower edge sits 30 points above the middle: x ≈ (595 − 255) / 2 = 170, y
        // = 421 + 30 = 451.
        topImage.setAbsolutePosition(
                (PageSize.A4.getWidth() - width) / 2,
                PageSize.A4.getHeight() / 2 + 30
        );
        document.add(topImage);

        // 添加下部图片
        Image bottomImage = Image.getInstance(ImageUtils.getImageBytes(newPath));
        bottomImage.scaleAbsoluteWidth(width);
        bottomImage.scaleAbsoluteHeight(height);
        // Its upper edge sits 30 points below the middle, leaving a 60-point gap: y ≈ 421 − 162 −
        // 30 = 229.
        bottomImage.setAbsolutePosition(
                (PageSize.A4.getWidth() - width) / 2,
                PageSize.A4.getHeight() / 2 - height - 30
        );
        document.add(bottomImage);

        // Closing ends the page, which fires onEndPage, and writes the file; an exception above
        // skips the callback.
        document.close();

        if (callback != null) {
            callback.onComplete(outputPath);
        }
    }

    /**
     * 页面边框事件处理器
     */
    public class PageBorderHelper extends PdfPageEventHelper {
        /**
         * Fills the page white on the layer under the content, then draws the page rectangle with
         * a 15-point white box border on the layer above it.
         */
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // 获取底层内容层
            PdfContentByte cb = writer.getDirectContentUnder();
            Rectangle pageSize = document.getPageSize();

            // 绘制白色背景
            cb.setColorFill(BaseColor.WHITE);
            cb.rectangle(
                    pageSize.getLeft(),
                    pageSize.getBottom(),
                    pageSize.getWidth(),
                    pageSize.getHeight()
            );
            cb.fill();

            // 设置边框
            cb = writer.getDirectContent();
            Rectangle border = document.getPageSize();
            border.setBorder(Rectangle.BOX);
            border.setBorderWidth(15);
            border.setBorderColor(BaseColor.WHITE);
            border.setUseVariableBorders(true);
            cb.rectangle(border);
        }
    }

    public interface PdfCallback {
        void onComplete(String outputPath);
    }


    public void addWatermark(String watermark, String inputPdfPath, PdfCallback callback) throws DocumentException, IOException {

        PdfReader reader = new PdfReader(inputPdfPath);
        String tempPdfPath = StoragePaths.pdfTempFilePath(AppApplication.getContext());
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(new File(tempPdfPath)));

        // The emptiness check also keeps the spacing below from dividing by zero; with no text the
        // pages are copied unchanged.
        if (!TextUtils.isEmpty(watermark)) {

            // Stamper pages are numbered from 1, so the loop runs from 1 through the page count.
            int times = reader.getNumberOfPages();
            // 添加水印文字
            for (int i = 1; i < times + 1; i++) {
                PdfContentByte content = stamper.getOverContent(i);
                content.beginText();

                // 设置水印样式
                PdfGState gstate = new PdfGState();
                gstate.setFillOpacity(0.2f);

                try {
                    // STSong-Light with the UniGB-UCS2-H encoding is an iText CJK font so Chinese
                    // text can render; if it cannot load, the error is printed and that page gets
                    // no text.
                    BaseFont baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
                    content.setFontAndSize(baseFont, 20f);
                    content.setGState(gstate);
                    content.setColorFill(BaseColor.GRAY);
                    // 计算水印平铺的行列数
                    int rows = (int) (PageSize.A4.getHeight() / (watermark.length() * 20)) + 1;
                    // Spacing both ways is the text length times the 20-point font size, measured
                    // against A4 rather than the real page: a 5-character mark steps 100 points,
                    // giving rows = 842 / 100 + 1 = 9 and cols = 595 / 100 + 1 = 6.
                    int cols = (int) (PageSize.A4.getWidth() / (watermark.length() * 20)) + 1;

                    // 平铺水印文字
                    for (int row = 0; row < rows; row++) {
                        for (int col = 0; col < cols; col++) {
                            content.showTextAligned(
                                    PdfContentByte.ALIGN_LEFT,
                                    watermark,
                                    col * (watermark.length() * 20),
                                    row * (watermark.length() * 20),
                                    45
                            );
                        }
                    }

                    content.endText();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }


        // 完成文档
        stamper.close();

        // Reports the temp path, not the input path, once the stamper has written it.
        if (callback != null) {
            callback.onComplete(tempPdfPath);
        }

    }


}
