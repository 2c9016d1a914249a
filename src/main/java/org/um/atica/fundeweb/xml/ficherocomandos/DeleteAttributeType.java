package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//borrar un atributo de un elemento xml
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteAttributeType")
public class DeleteAttributeType {

    @XmlAttribute(name = "xpath", required = true)
    protected String xpath;
    @XmlAttribute(name = "attribute-name", required = true)
    protected String attributeName;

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
}
