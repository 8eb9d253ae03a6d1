/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform.data;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Variables and datasets, exchanged in this XML form:
 * <pre>
 * &lt;PlatformData&gt;
 *   &lt;Variable id="name"&gt;value&lt;/Variable&gt;
 *   &lt;Dataset id="ds"&gt;
 *     &lt;Column id="col" type="1" size="10"/&gt;
 *     &lt;Row status="normal|insert|update"&gt;&lt;Col id="col" org="original"&gt;value&lt;/Col&gt;&lt;/Row&gt;
 *     &lt;Deleted&gt;&lt;Col id="col"&gt;value&lt;/Col&gt;&lt;/Deleted&gt;
 *   &lt;/Dataset&gt;
 * &lt;/PlatformData&gt;
 * </pre>
 * A Col element that is absent is a null value; the org attribute is there only for a changed value.
 */
public class PlatformData {

	private final String charset;
	private VariableList variableList = new VariableList();
	private DatasetList datasetList = new DatasetList();

	public PlatformData(String charset) {
		this.charset = charset;
	}

	public VariableList getVariableList() {
		return variableList;
	}

	public void setVariableList(VariableList variableList) {
		this.variableList = variableList;
	}

	public DatasetList getDatasetList() {
		return datasetList;
	}

	public void setDatasetList(DatasetList datasetList) {
		this.datasetList = datasetList;
	}

	public void clear() {
		variableList.clear();
		datasetList.clear();
	}

	/** Reads variables and datasets from the XML form. */
	public void read(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Element root = builder.parse(in).getDocumentElement();
		for (Element variable : children(root, "Variable")) {
			variableList.addVariable(variable.getAttribute("id"), variable.getTextContent());
		}
		for (Element ds : children(root, "Dataset")) {
			Dataset dataset = new Dataset(ds.getAttribute("id"), charset);
			for (Element column : children(ds, "Column")) {
				dataset.addColumn(column.getAttribute("id"), (short) toInt(column.getAttribute("type"), 1),
						toInt(column.getAttribute("size"), 255));
			}
			for (Element r : children(ds, "Row")) {
				Dataset.Row row = readValues(r, new Dataset.Row());
				row.status = r.hasAttribute("status") ? r.getAttribute("status") : "normal";
				dataset.rows.add(row);
			}
			for (Element r : children(ds, "Deleted")) {
				dataset.deletedRows.add(readValues(r, new Dataset.Row()));
			}
			datasetList.addDataset(dataset.getId(), dataset);
		}
	}

	private static Dataset.Row readValues(Element r, Dataset.Row row) {
		for (Element col : children(r, "Col")) {
			row.values.put(col.getAttribute("id"), new Variant(col.getTextContent()));
			if (col.hasAttribute("org")) {
				row.originals.put(col.getAttribute("id"), new Variant(col.getAttribute("org")));
			}
		}
		return row;
	}

	/** Writes variables and datasets in the XML form. */
	public void write(OutputStream out) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) doc.appendChild(doc.createElement("PlatformData"));
		for (int i = 0; i < variableList.size(); i++) {
			Variable variable = variableList.getVariable(i);
			Element e = element(root, "Variable", variable.getId());
			e.setTextContent(variable.getValue() == null ? "" : variable.getValue().getString());
		}
		for (int i = 0; i < datasetList.size(); i++) {
			Dataset dataset = datasetList.get(i);
			Element ds = element(root, "Dataset", dataset.getId());
			for (Dataset.Column column : dataset.columns) {
				Element c = element(ds, "Column", column.id);
				c.setAttribute("type", String.valueOf(column.type));
				c.setAttribute("size", String.valueOf(column.size));
			}
			for (Dataset.Row row : dataset.rows) {
				element(ds, "Row", null).setAttribute("status", row.status);
				writeValues((Element) ds.getLastChild(), dataset, row);
			}
			for (Dataset.Row row : dataset.deletedRows) {
				writeValues(element(ds, "Deleted", null), dataset, row);
			}
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, charset);
		transformer.transform(new DOMSource(doc), new StreamResult(out));
	}

	private static void writeValues(Element parent, Dataset dataset, Dataset.Row row) {
		for (Dataset.Column column : dataset.columns) {
			Variant value = row.values.get(column.id);
			if (value != null && value.getString() != null) {
				element(parent, "Col", column.id).setTextContent(value.getString());
				Variant org = row.originals.get(column.id);
				if (org != null && org.getString() != null) {
					((Element) parent.getLastChild()).setAttribute("org", org.getString());
				}
			}
		}
	}

	private static Element element(Element parent, String name, String id) {
		Element e = parent.getOwnerDocument().createElement(name);
		if (id != null) {
			e.setAttribute("id", id);
		}
		parent.appendChild(e);
		return e;
	}

	private static java.util.List<Element> children(Element parent, String name) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
				list.add((Element) node);
			}
		}
		return list;
	}

	private static int toInt(String text, int def) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
