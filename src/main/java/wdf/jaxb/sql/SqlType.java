package wdf.jaxb.sql;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for one Sql statement of a query set: its id, comment and text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SqlType", propOrder = {"value"})
public class SqlType {

    @XmlValue
    protected String value;

    @XmlAttribute(name = "Id", required = true)
    protected String id;

    @XmlAttribute(name = "Comment")
    protected String comment;

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }
}
