package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

//texto o expresión regular
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "textOrRegexpType", propOrder = {
    "value"
})
public class TextOrRegexpType {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "regexp")
    protected Boolean regexp;

    /**
     * Obtiene el valor de la propiedad value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Define el valor de la propiedad value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Obtiene el valor de la propiedad regexp (false si no se indica).
     */
    public boolean isRegexp() {
        if (regexp == null) {
            return false;
        }
        return regexp;
    }

    /**
     * Define el valor de la propiedad regexp.
     */
    public void setRegexp(Boolean value) {
        this.regexp = value;
    }
}
