package wdf.jaxb.control;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ControlList complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ControlList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Control" type="{}ControlSet" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ModuleId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ModuleName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ControlList", propOrder = {"control"})
public class ControlList {

    // Holds each repeated Control child in document order. The schema requires at least one, but
    // the field stays null until getControl() is first called or an unmarshalled document fills
    // it.
    @XmlElement(name = "Control", required = true)
    protected List<ControlSet> control;

    // The required flag is not checked when unmarshalling without schema validation, so a document
    // missing ModuleId still binds, with this field left null.
    @XmlAttribute(name = "ModuleId", required = true)
    protected String moduleId;

    // Optional attribute: null when absent, while an empty attribute gives "".
    @XmlAttribute(name = "ModuleName")
    protected String moduleName;

    /**
     * Gets the value of the control property.
     * <p>
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the control property.
     *
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getControl().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list
     * {@link ControlSet }
     */
    public List<ControlSet> getControl() {
        // Created lazily so callers never receive null. The list is live, so items added to it are
        // marshalled with this object.
        if (control == null) {
            control = new ArrayList<ControlSet>();
        }
        return this.control;
    }

    /**
     * Gets the value of the moduleId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModuleId() {
        return moduleId;
    }

    /**
     * Sets the value of the moduleId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setModuleId(String value) {
        this.moduleId = value;
    }

    /**
     * Gets the value of the moduleName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Sets the value of the moduleName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setModuleName(String value) {
        this.moduleName = value;
    }

}
