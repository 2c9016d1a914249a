package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//reemplazar un elemento xml
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "replaceElementType", propOrder = {
    "value"
})
public class ReplaceElementType {

    @XmlElement(required = true)
    protected String value;
    @XmlAttribute(name = "xpath", required = true)
    protected String xpath;
    @XmlAttribute(name = "create-if-no-exist")
    protected Boolean createIfNoExist;

    /**
     * Obtiene el valor de la propiedad value (cadena vacía si no se indica).
     */
    public String getValue() {
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Define el valor de la propiedad value.
     */
    public void setValue(String value) {
        this.value = value;
    }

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
     * Obtiene el valor de la propiedad createIfNoExist (false si no se indica).
     */
    public boolean isCreateIfNoExist() {
        if (createIfNoExist == null) {
            return false;
        }
        return createIfNoExist;
    }

    /**
     * Define el valor de la propiedad createIfNoExist.
     */
    public void setCreateIfNoExist(Boolean value) {
        this.createIfNoExist = value;
    }
}
