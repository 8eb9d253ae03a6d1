package wdf.jaxb.sql;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the wdf.jaxb.sql package. 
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
	 * The root element is unqualified; a Query element in any namespace will not match this
	 * declaration.
	 */
	private final static QName _Query_QNAME = new QName("", "Query");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: wdf.jaxb.sql
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link QyeryType }
	 * 
	 */
	public QyeryType createQyeryType() {
		return new QyeryType();
	}

	/**
	 * Create an instance of {@link SqlType }
	 * 
	 */
	public SqlType createSqlType() {
		return new SqlType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link QyeryType }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Query")
	public JAXBElement<QyeryType> createQuery(QyeryType value) {
		// Binds QyeryType to the root element Query. Unmarshalling such a document through this
		// registry yields a JAXBElement, and getValue() returns the QyeryType.
		return new JAXBElement<QyeryType>(_Query_QNAME, QyeryType.class, null, value);
	}

}
