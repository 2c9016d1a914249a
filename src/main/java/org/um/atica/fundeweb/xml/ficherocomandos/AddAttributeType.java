package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//añadir un atributo a un elemento xml
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addAttributeType")
public class AddAttributeType {

    @XmlAttribute(name = "xpath", required = true)
    protected String xpath;
    @XmlAttribute(name = "attribute-name", required = true)
    protected String attributeName;
    @XmlAttribute(name = "attribute-value", required = true)
    protected String attributeValue;
    @XmlAttribute(name = "ignore-if-exist")
    protected Boolean ignoreIfExist;

    /**
     * Obtiene el valor de la propiedad xpath.
     */
    public String getXpath() {
        return xpath;
    }

    /**
     * Define el valor de la propiedad xpath.
     */
    public void setXpath(String value) {
        this.xpath = value;
    }

    /**
     * Obtiene el valor de la propiedad attributeName.
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Define el valor de la propiedad attributeName.
     */
    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    /**
     * Obtiene el valor de la propiedad attributeValue.
     */
    public String getAttributeValue() {
        return attributeValue;
    }

    /**
     * Define el valor de la propiedad attributeValue.
     */
    public void setAttributeValue(String value) {
        this.attributeValue = value;
    }

    /**
     * Obtiene el valor de la propiedad ignoreIfExist (false si no se indica).
     */
    public boolean isIgnoreIfExist() {
        if (ignoreIfExist == null) {
            return false;
        }
        return ignoreIfExist;
    }

    /**
     * Define el valor de la propiedad ignoreIfExist.
     */
    public void setIgnoreIfExist(Boolean value) {
        this.ignoreIfExist = value;
    }
}
