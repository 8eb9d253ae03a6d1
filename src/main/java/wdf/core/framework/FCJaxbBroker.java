package wdf.core.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Marshalling class of objects and XML files.
 */
public class FCJaxbBroker {

	/**
	 * Unmarshal method to return an object
	 * @param	jaxbcontex			path of schema
	 * @param	xmlpath				path of xml file
	 * @return Object
	 */
	public static Object unMarshalling(String jaxbcontex, String xmlpath){
		Object object = null;

		try (FileInputStream in = new FileInputStream(xmlpath)) {
			JAXBContext jc = JAXBContext.newInstance(jaxbcontex);
			Unmarshaller u = jc.createUnmarshaller();

			// external entities are not resolved
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			object= u.unmarshal(xif.createXMLStreamReader(in));

		} catch (JAXBException je) {
		        je.printStackTrace();
		} catch (XMLStreamException xse) {
			xse.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();

		}
		return object;
	}

	/**
	 * Unmarshal method to return an object
	 * @param	jaxbcontex			path of schema
	 * @param	file					xml file
	 * @return Object
	 */
	public static JAXBElement<?> unMarshalling(String jaxbcontex, File file) {
		JAXBElement<?> element = null;
		try (FileInputStream in = new FileInputStream(file)) {
			JAXBContext jc = JAXBContext.newInstance(jaxbcontex);
			Unmarshaller u = jc.createUnmarshaller();

			// external entities are not resolved
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			element = (JAXBElement<?>) u.unmarshal(xif.createXMLStreamReader(in));
		} catch (JAXBException je) {
		         je.printStackTrace();
		} catch (XMLStreamException xse) {
			xse.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return element;
	}
}
