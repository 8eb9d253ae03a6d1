/*
 * Renders PDFs with BasePDFMaker and reads them back with PDFBox to check text and page size.
 * pages splits a PDF into one text string per page and also asserts that the first page has the A4
 * size. The first test builds long, loosely formed HTML so the output runs over several pages,
 * then checks the header and the default footer on each page. The second test renders from a URL
 * with a custom footer, then uses generatePDFL with no footer and a user number.
 */
package wdf.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import wdf.TestServer;

/** PDFs rendered from HTML text and from a URL, with header and footer on every page. */
public class BasePDFMakerTest {

	static String[] pages(File pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf)) {
			String[] texts = new String[doc.getNumberOfPages()];
			PDFTextStripper stripper = new PDFTextStripper();
			for (int i = 0; i < texts.length; i++) {
				// PDFTextStripper pages are 1-based, so page i + 1 limits the extraction to
				// exactly one page.
				stripper.setStartPage(i + 1);
				stripper.setEndPage(i + 1);
				texts[i] = stripper.getText(doc);
			}
			PDRectangle size = doc.getPage(0).getMediaBox();
			// 595 by 842 points is the A4 page size.
			assertEquals(595, Math.round(size.getWidth()));
			assertEquals(842, Math.round(size.getHeight()));
			return texts;
		}
	}

	@Test
	public void htmlTextWithCustomHeaderAndDefaultFooterOnEveryPage() throws Exception {
		// The first paragraph and its bold tag are left unclosed, so the maker has to accept loose
		// HTML.
		StringBuilder html = new StringBuilder("<p>Loose <b>HTML 계약 조항<p>");
		// 120 clauses are more than fit on one page, which the pages.length > 1 check relies on.
		for (int i = 0; i < 120; i++) {
			html.append("<p>Clause ").append(i).append("</p>");
		}
		BasePDFMaker maker = new BasePDFMaker();
		maker.setHeader("<b>HEADER TEXT</b>");
		maker.setContNo("C100", "1", "R7");
		File dir = new File("target/pdf");
		dir.mkdirs();
		assertTrue(maker.generatePDF(html.toString(), dir.getPath() + "/", "contract.pdf"));
		String[] pages = pages(new File(dir, "contract.pdf"));
		assertTrue(pages.length > 1);
		for (String page : pages) {
			assertTrue(page, page.contains("HEADER TEXT"));
			// The default footer joins the three parts given to setContNo with hyphens.
			assertTrue(page, page.contains("(관리번호:C100-1-R7)"));
		}
		assertTrue(pages[0], pages[0].contains("계약 조항") && pages[0].contains("Clause 0"));
	}

	@Test
	public void urlAndLogisticsFooter() throws Exception {
		BasePDFMaker maker = new BasePDFMaker();
		maker.setFooter("FOOTER TEXT");
		File pdf = new File("target/pdf/url.pdf");
		pdf.getParentFile().mkdirs();
		assertTrue(maker.generatePDF(TestServer.base() + "test/page.html", pdf, null));
		String[] pages = pages(pdf);
		assertTrue(pages[0], pages[0].contains("Contract from URL") && pages[0].contains("전자 계약서") && pages[0].contains("FOOTER TEXT"));

		// The footer set for the URL test is cleared before generatePDFL, so its footer text comes
		// from the maker itself, including the user number set next.
		maker.setFooter(null);
		maker.setUserNo("U-55");
		assertTrue(maker.generatePDFL("<p>Delivery note 배송 확인서</p>", "target/pdf/", "logistics.pdf"));
		String text = pages(new File("target/pdf/logistics.pdf"))[0];
		assertTrue(text, text.contains("Delivery note 배송 확인서") && text.contains("계약번호: U-55") && text.contains("관리번호:"));
	}
}
