package wdf.jaxb.sql;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the Query root: a query set with its data source and its Sql children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QyeryType", propOrder = {"sql"})
public class QyeryType {

    @XmlElement(name = "Sql")
    protected List<SqlType> sql;

    @XmlAttribute(name = "Id", required = true)
    protected String id;

    @XmlAttribute(name = "DataSource")
    protected String dataSource;

    public List<SqlType> getSql() {
        if (sql == null) {
            sql = new ArrayList<SqlType>();
        }
        return this.sql;
    }

    public String getId() {
        return id;
    }

    public String getDataSource() {
        return dataSource;
    }
}
