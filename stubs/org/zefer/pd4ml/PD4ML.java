/*
 * Stand-in for the PD4ML HTML-to-PDF library (not served by any registry).
 * Written for this project from its callers. Loose HTML is read with jsoup and rendered by
 * openhtmltopdf; page size, insets (millimetres) and the header and footer apply to every page.
 * The TTFs of the useTTF folder are registered under their own family names; the default TTFs,
 * then those families, are the document's fonts. The HTML is laid out at the page width
 * rather than at the HTML width.
 */
package org.zefer.pd4ml;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

public class PD4ML {

	private static final double POINTS_PER_MM = 72 / 25.4;
	private static final double POINTS_PER_PIXEL = 0.75;

	private PD4PageMark header = new PD4PageMark();
	private PD4PageMark footer = new PD4PageMark();
	private Insets insets = new Insets(0, 0, 0, 0);
	private Dimension pageSize = PD4Constants.A4;
	private boolean debug = false;
	private String fontsDir;
	private String defaultFamilies = "";

	public void setPageHeader(PD4PageMark header) {
		this.header = header;
	}

	public void setPageFooter(PD4PageMark footer) {
		this.footer = footer;
	}

	public void setPageInsets(Insets insets) {
		this.insets = insets;
	}

	/** Not used: the HTML is laid out at the page width. */
	public void setHtmlWidth(int htmlWidth) {
	}

	public void setPageSize(Dimension pageSize) {
		this.pageSize = pageSize;
	}

	/** The folder of the TTFs to use; "java:" names a class-path folder. Fonts are always embedded. */
	public void useTTF(String fontsDir, boolean embed) {
		this.fontsDir = fontsDir;
	}

	public void setDefaultTTFs(String serif, String sansSerif, String monospace) {
		defaultFamilies = "'" + serif + "', '" + sansSerif + "', '" + monospace + "'";
	}

	public void enableDebugInfo() {
		debug = true;
	}

	public void render(URL url, OutputStream out) throws IOException {
		render(Jsoup.parse(url, 30000), url.toExternalForm(), out);
	}

	public void render(Reader html, OutputStream out) throws IOException {
		StringWriter text = new StringWriter();
		char[] buffer = new char[8192];
		for (int n; (n = html.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		render(Jsoup.parse(text.toString()), null, out);
	}

	private void render(Document doc, String baseUri, OutputStream out) throws IOException {
		PdfRendererBuilder builder = new PdfRendererBuilder();
		String families = useFonts(builder);
		String css = (families.isEmpty() ? "" : "body { font-family: " + families + "; } ")
				+ "@page { size: " + pageSize.width + "pt " + pageSize.height + "pt; margin: "
				+ pt(insets.top * POINTS_PER_MM + header.getAreaHeight() * POINTS_PER_PIXEL) + " "
				+ pt(insets.right * POINTS_PER_MM) + " "
				+ pt(insets.bottom * POINTS_PER_MM + footer.getAreaHeight() * POINTS_PER_PIXEL) + " "
				+ pt(insets.left * POINTS_PER_MM) + ";"
				+ " @top-center { content: element(pd4header); width: 100%; vertical-align: bottom; }"
				+ " @bottom-center { content: element(pd4footer); width: 100%; vertical-align: top; } }"
				+ " #pd4header { position: running(pd4header); } #pd4footer { position: running(pd4footer); }";
		doc.head().appendElement("style").appendText(css);
		doc.body().prependElement("div").attr("id", "pd4footer").html(footer.getHtmlTemplate());
		doc.body().prependElement("div").attr("id", "pd4header").html(header.getHtmlTemplate());
		builder.withW3cDocument(new W3CDom().fromJsoup(doc), baseUri);
		builder.toStream(out);
		try {
			builder.run();
		} catch (Exception e) {
			throw new IOException("cannot render PDF", e);
		}
		if (debug) {
			System.err.println("PD4ML: rendered " + (baseUri == null ? "HTML text" : baseUri));
		}
	}

	/** Registers the TTFs of the useTTF folder under their family names; answers the default families, then theirs. */
	private String useFonts(PdfRendererBuilder builder) throws IOException {
		String families = defaultFamilies;
		File dir = null;
		if (fontsDir != null && fontsDir.startsWith("java:")) {
			URL url = getClass().getClassLoader().getResource(fontsDir.substring(5));
			try {
				dir = url == null ? null : new File(url.toURI());
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
		} else if (fontsDir != null) {
			dir = new File(fontsDir);
		}
		File[] files = dir == null ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().toLowerCase().endsWith(".ttf")) {
				TrueTypeFont ttf = new TTFParser().parse(files[i]);
				String family = ttf.getNaming().getFontFamily();
				ttf.close();
				builder.useFont(files[i], family);
				families += (families.isEmpty() ? "'" : ", '") + family + "'";
			}
		}
		return families;
	}

	private static String pt(double points) {
		return Math.round(points) + "pt";
	}
}
