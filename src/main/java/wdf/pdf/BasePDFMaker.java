/*
 * Renders HTML into an A4 PDF file with PD4ML and adds a page header and footer built from this
 * object's fields. Callers set the contract number parts, the user number, an optional header or
 * footer and the HTML width through the setters before generating, because each generate method
 * reads those fields when it builds the page marks. The three generate methods run the same steps:
 * open the output file, build the header and footer marks, set insets, width, page size and fonts,
 * render, then close the stream in finally. They differ in where the HTML comes from (a URL or a
 * string). generatePDFL also uses its own fixed footer text and the Gulim font for all text.
 */
package wdf.pdf;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import org.zefer.pd4ml.PD4Constants;
import org.zefer.pd4ml.PD4ML;
import org.zefer.pd4ml.PD4PageMark;

public class BasePDFMaker {

	/**
	 * Passed to PD4ML as the HTML layout width on each render; 750 unless setHtmlWidth is called
	 * first.
	 */
	private int htmlWidth = 750;

	/**
	 * When null, every generate method builds the header from cont_userno; otherwise this HTML
	 * becomes the header unchanged.
	 */
	private String header = null;
	/**
	 * When null, both generatePDF methods use footerDefault followed by the management number;
	 * otherwise this text is wrapped in small grey font. generatePDFL never reads it.
	 */
	private String footer = null;

	private String footerDefault = "*본 계약서는 상기업체 간에 전자서명법  등 관련법령에 근거하여 전자서명으로 체결한 전자계약서입니다." +
			"<br>&nbsp;&nbsp;전자계약 진위여부는 비건설 전자문서센터(http://www.e-contract.example)에서 확인하실 수 있습니다.";

	/**
	 * The three parts of the management number joined by getContNo; they start empty so an unset
	 * number prints as "--".
	 */
	private String cont_no = "";
	private String cont_chasu = "";
	private String random_no = "";
	/**
	 * An empty value gives an empty header; a null value set through setUserNo makes the equals
	 * check in the generate methods throw, which they report as false.
	 */
	private String cont_userno = "";

	public BasePDFMaker() {

	}

	/**
	 * Joins the parts with hyphens, e.g. "C100", "2" and "7" give "C100-2-7".
	 */
	public String getContNo() {
		return cont_no + "-" + cont_chasu + "-" + random_no;
	}

	public void setContNo(String cont_no, String cont_chasu, String random_no) {
		this.cont_no = cont_no;
		this.cont_chasu = cont_chasu;
		this.random_no = random_no;
	}

	private String getUserContNo() {
		return this.cont_userno;
	}

	public void setUserNo(String cont_userno) {
		this.cont_userno = cont_userno;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public int getHtmlWidth() {
		return htmlWidth;
	}

	public void setHtmlWidth(int htmlWidth) {
		this.htmlWidth = htmlWidth;
	}

	/**
	 * PDF 생성 함수
	 * 
	 * @param url
	 *            HTML파일 경로(URL)
	 * @param outputPDFFile
	 *            PDF 출력 파일
	 * @param format
	 *            페이지 사이즈 (사용하지 않음, 항상 A4)
	 * 
	 */
	public boolean generatePDF(String url, File outputPDFFile, Dimension format) {

		// Declared outside try so finally can close it whichever later step fails; it stays null
		// if the file cannot be opened.
		FileOutputStream fos = null;

		try {
			// Opening the stream creates or truncates the file before rendering, so a failed
			// render can leave an empty or partial PDF behind.
			fos = new FileOutputStream(outputPDFFile);
			PD4ML pd4ml = new PD4ML();

			PD4PageMark headerMark = new PD4PageMark();
			// Reserves 30 for the header here and 40 for the footer below on each page; the footer
			// table height of 35 fits inside its 40.
			headerMark.setAreaHeight(30);

			// A set header takes precedence; without one, a right-aligned contract number is shown
			// only when a user number is set.
			if (header == null){
				if (!getUserContNo().equals("")){
					headerMark.setHtmlTemplate("<table border=0 width=100%><tr><td align=\"right\" valign=\"top\" >"
						+ "<font size=1 color=\"#5B5B5B\">* 계약번호: "+ getUserContNo() + "</font>"
						+ "</td></tr></table>");	
				} else {
					headerMark.setHtmlTemplate("");				
				}
			}else {
				headerMark.setHtmlTemplate(header);
			}

			pd4ml.setPageHeader(headerMark);
			PD4PageMark footerMark = new PD4PageMark();

			footerMark.setAreaHeight(40);
			if(footer==null) {
				footerMark.setHtmlTemplate("<table width='100%' height='35' border='0'><tr>" +
						"<td valign='bottom'>" +
						"<font size=1 color=\"#5B5B5B\">"+footerDefault+" (관리번호:"+getContNo()+")</font>" +
						"</td></tr></table>");
			}else {
				footerMark.setHtmlTemplate("<span><font size=1 color=\"#5B5B5B\">"+getFooter()+"</font></span>");
			}
			pd4ml.setPageFooter(footerMark);
			// Insets are top, left, bottom, right: 10, 20, 5, 20.
			pd4ml.setPageInsets(new Insets(10, 20, 5, 20));
			pd4ml.setHtmlWidth(getHtmlWidth());
			pd4ml.setPageSize(PD4Constants.A4);

			// Loads TrueType fonts from the fonts location on the classpath so Korean text in the
			// header, footer and body can be drawn with the defaults set next.
			pd4ml.useTTF("java:fonts", true);
			pd4ml.setDefaultTTFs("Nanum Gothic", "Times New Roman", "Arial");

			// Makes PD4ML print diagnostic output while rendering.
			pd4ml.enableDebugInfo();
			// PD4ML fetches the HTML from the URL itself; a malformed URL throws inside try and
			// leads to false.
			pd4ml.render(new URL(url), fos);
		} catch (Exception e) {
			// Every failure, including opening the file, is printed and turned into false instead
			// of being thrown to the caller.
			e.printStackTrace();
			return false;
		} finally {
			// A failed close is only printed, so the method can still return true afterwards.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * PDF 생성 함수 (물류용 꼬리말, 굴림체)
	 * 
	 * @param html
	 *            HTML소스
	 * @param outputDir
	 *            PDF 실제경로
	 * @param outputFileName
	 *            pdf파일명
	 * 
	 */
	public boolean generatePDFL(String html, String outputDir, String outputFileName) {

		FileOutputStream fos = null;

		try {

			File file = new File(outputDir);

			// Directory and file name are joined as plain strings, so outputDir must end with a
			// separator, e.g. "/out/" and "a.pdf" give "/out/a.pdf".
			fos = new FileOutputStream(new File(outputDir + outputFileName));

			PD4ML pd4ml = new PD4ML();

			PD4PageMark headerMark = new PD4PageMark();
			headerMark.setAreaHeight(30);

			if (header == null){
				if (!getUserContNo().equals("")){
					// Same header rule as generatePDF, but with the Gulim face.
					headerMark.setHtmlTemplate("<table border=0 width=100%><tr><td align=\"right\" valign=\"top\" >"
						+ "<font face='굴림체' size=1 color=\"#5B5B5B\">* 계약번호: "+ getUserContNo() + "</font>"
						+ "</td></tr></table>");
				} else {
					headerMark.setHtmlTemplate("");
				}
					
			}else {
				headerMark.setHtmlTemplate(header);
			}

			pd4ml.setPageHeader(headerMark);
			PD4PageMark footerMark = new PD4PageMark();

			footerMark.setAreaHeight(40);
			// This local variable hides the footer field, so setFooter has no effect here; the
			// footer is always this notice plus the management number.
			String footer	= "*본 문서의 작성방식은 전자서명법등 관련법령에 근거하였으며,"
					+ "<br>&nbsp;&nbsp;전자계약 진위여부는 물류 전자문서센터(http://logis.e-contract.example)에서 확인하실 수 있습니다.";

			footerMark.setHtmlTemplate("<table width='100%' height='35' border='0'><tr>" +
					"<td valign='bottom'>" +
					"<font face='굴림체' size=1 color=\"#5B5B5B\">"+footer+" (관리번호:"+getContNo()+")</font>" +
					"</td></tr></table>");

			pd4ml.setPageFooter(footerMark);
			pd4ml.setPageInsets(new Insets(10, 20, 5, 20));
			pd4ml.setHtmlWidth(getHtmlWidth());
			pd4ml.setPageSize(PD4Constants.A4);

			pd4ml.useTTF("java:fonts", true);
			// All three default faces are Gulim, so serif and sans-serif text render alike.
			pd4ml.setDefaultTTFs("gulim", "gulim", "gulim");

			pd4ml.enableDebugInfo();
			// Renders from the HTML string, so relative links in it have no base URL to resolve
			// against.
			pd4ml.render(new StringReader(html), fos);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * PDF 생성 함수
	 * 
	 * @param html
	 *            HTML소스
	 * @param outputDir
	 *            PDF 실제경로
	 * @param outputFileName
	 *            pdf파일명
	 * 
	 */
	public boolean generatePDF(String html, String outputDir, String outputFileName) {

		FileOutputStream fos = null;

		try {

			// Prints the full output path to standard output before the file is opened.
			System.out.println(outputDir +  outputFileName);
			File file = new File(outputDir);

			fos = new FileOutputStream(new File(outputDir + outputFileName));

			PD4ML pd4ml = new PD4ML();

			PD4PageMark headerMark = new PD4PageMark();
			headerMark.setAreaHeight(30);

			if (header == null){
				if (!getUserContNo().equals("")){
					headerMark.setHtmlTemplate("<table border=0 width=100%><tr><td align=\"right\" valign=\"top\" >"
						+ "<font size=1 color=\"#5B5B5B\">* 계약번호: "+ getUserContNo() + "</font>"
						+ "</td></tr></table>");
				} else {
					headerMark.setHtmlTemplate("");
				}				
			}else {
				headerMark.setHtmlTemplate(header);
			}

			pd4ml.setPageHeader(headerMark);
			PD4PageMark footerMark = new PD4PageMark();

			footerMark.setAreaHeight(40);
			if(footer==null) {
				footerMark.setHtmlTemplate("<table width='100%' height='35' border='0'><tr>" +
						"<td valign='bottom'>" +
						"<font size=1 color=\"#5B5B5B\">"+footerDefault+" (관리번호:"+getContNo()+")</font>" +
						"</td></tr></table>");
			}else {
				footerMark.setHtmlTemplate("<span><font size=1 color=\"#5B5B5B\">"+getFooter()+"</font></span>");
			}
			pd4ml.setPageFooter(footerMark);
			pd4ml.setPageInsets(new Insets(10, 20, 5, 20));
			pd4ml.setHtmlWidth(getHtmlWidth());
			pd4ml.setPageSize(PD4Constants.A4);

			pd4ml.useTTF("java:fonts", true);
			pd4ml.setDefaultTTFs("Nanum Gothic", "Times New Roman", "Arial");

			pd4ml.enableDebugInfo();
			// Same settings as the URL variant; only the HTML source differs.
			pd4ml.render(new StringReader(html), fos);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

}
