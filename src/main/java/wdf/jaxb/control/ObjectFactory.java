package wdf.jaxb.control;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the wdf.jaxb.control package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Empty namespace: only an unqualified Controllers element matches this declaration, and a
	 * namespaced one will not bind to it.
	 */
	private final static QName _Controllers_QNAME = new QName("", "Controllers");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: wdf.jaxb.control
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ControlList }
	 * 
	 */
	public ControlList createControlList() {
		return new ControlList();
	}

	/**
	 * Create an instance of {@link ControlSet }
	 * 
	 */
	public ControlSet createControlSet() {
		return new ControlSet();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ControlList }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Controllers")
	public JAXBElement<ControlList> createControllers(ControlList value) {
		// Wraps a ControlList as the Controllers root element. A null scope makes it a global
		// declaration, so unmarshalling a Controllers document returns a JAXBElement whose
		// getValue() is the ControlList.
		return new JAXBElement<ControlList>(_Controllers_QNAME, ControlList.class, null, value);
	}

}
