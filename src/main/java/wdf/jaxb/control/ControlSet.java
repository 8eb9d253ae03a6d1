package wdf.jaxb.control;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ControlSet complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ControlSet">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="ControlId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Comment" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ClassName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MethodName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="IsPublic" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ForwardPage" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Redirect" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="IsLog" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ActionType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ControlSet")
public class ControlSet {

    /**
     * Every attribute binds to a plain String, including flag-like ones such as IsPublic and
     * IsLog. No conversion or default is applied, so a missing attribute reads as null and an
     * empty one as "".
     */
    @XmlAttribute(name = "ControlId")
    protected String controlId;

    @XmlAttribute(name = "Comment")
    protected String comment;

    /**
     * Path and ForwardPage are the only attributes the schema marks required. Without schema
     * validation, a document lacking either still unmarshals, and a null value is simply left out
     * when marshalling.
     */
    @XmlAttribute(name = "Path", required = true)
    protected String path;

    /**
     * ClassName and MethodName are kept as text only; nothing here checks that they name an
     * existing class or method.
     */
    @XmlAttribute(name = "ClassName")
    protected String className;

    @XmlAttribute(name = "MethodName")
    protected String methodName;

    /**
     * Stored as text; whatever values count as true are decided by the code reading this object,
     * not here.
     */
    @XmlAttribute(name = "IsPublic")
    protected String isPublic;

    @XmlAttribute(name = "ForwardPage", required = true)
    protected String forwardPage;

    /**
     * A missing Redirect gives null and an empty one gives "", so a caller testing for "no
     * redirect" has to allow for both.
     */
    @XmlAttribute(name = "Redirect")
    protected String redirect;

    /**
     * Like IsPublic, this is never parsed here; any value is accepted.
     */
    @XmlAttribute(name = "IsLog")
    protected String isLog;

    /**
     * Free text with no fixed set of values enforced by this class.
     */
    @XmlAttribute(name = "ActionType")
    protected String actionType;

    /**
     * Gets the value of the controlId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getControlId() {
        return controlId;
    }

    /**
     * Sets the value of the controlId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setControlId(String value) {
        this.controlId = value;
    }

    /**
     * Gets the value of the comment property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the path property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPath(String value) {
        // Stored exactly as given, with no trimming or validation, and the same holds for every
        // setter in this class.
        this.path = value;
    }

    /**
     * Gets the value of the className property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets the value of the methodName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Sets the value of the methodName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMethodName(String value) {
        this.methodName = value;
    }

    /**
     * Gets the value of the isPublic property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIsPublic() {
        return isPublic;
    }

    /**
     * Sets the value of the isPublic property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIsPublic(String value) {
        this.isPublic = value;
    }

    /**
     * Gets the value of the forwardPage property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getForwardPage() {
        return forwardPage;
    }

    /**
     * Sets the value of the forwardPage property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setForwardPage(String value) {
        this.forwardPage = value;
    }

    /**
     * Gets the value of the redirect property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRedirect() {
        return redirect;
    }

    /**
     * Sets the value of the redirect property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRedirect(String value) {
        this.redirect = value;
    }

    /**
     * Gets the value of the isLog property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIsLog() {
        return isLog;
    }

    /**
     * Sets the value of the isLog property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIsLog(String value) {
        this.isLog = value;
    }

    /**
     * Gets the value of the actionType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * Sets the value of the actionType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setActionType(String value) {
        this.actionType = value;
    }

}
