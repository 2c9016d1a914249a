package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//añadir un elemento xml
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addElementType", propOrder = {
    "value"
})
public class AddElementType {

    @XmlElement(required = true)
    protected String value;
    @XmlAttribute(name = "parent-xpath", required = true)
    protected String parentXpath;
    @XmlAttribute(name = "before")
    protected String before;
    @XmlAttribute(name = "after")
    protected String after;
    @XmlAttribute(name = "override")
    protected Boolean override;
    @XmlAttribute(name = "override-xpath")
    protected String overrideXpath;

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
     * Obtiene el valor de la propiedad parentXpath.
     */
    public String getParentXpath() {
        return parentXpath;
    }

    /**
     * Define el valor de la propiedad parentXpath.
     */
    public void setParentXpath(String value) {
        this.parentXpath = value;
    }

    /**
     * Obtiene el valor de la propiedad before (cadena vacía si no se indica).
     */
    public String getBefore() {
        if (before == null) {
            return "";
        }
        return before;
    }

    /**
     * Define el valor de la propiedad before.
     */
    public void setBefore(String value) {
        this.before = value;
    }

    /**
     * Obtiene el valor de la propiedad after (cadena vacía si no se indica).
     */
    public String getAfter() {
        if (after == null) {
            return "";
        }
        return after;
    }

    /**
     * Define el valor de la propiedad after.
     */
    public void setAfter(String value) {
        this.after = value;
    }

    /**
     * Obtiene el valor de la propiedad override (false si no se indica).
     */
    public boolean isOverride() {
        if (override == null) {
            return false;
        }
        return override;
    }

    /**
     * Define el valor de la propiedad override.
     */
    public void setOverride(Boolean value) {
        this.override = value;
    }

    /**
     * Obtiene el valor de la propiedad overrideXpath (cadena vacía si no se indica).
     */
    public String getOverrideXpath() {
        if (overrideXpath == null) {
            return "";
        }
        return overrideXpath;
    }

    /**
     * Define el valor de la propiedad overrideXpath.
     */
    public void setOverrideXpath(String value) {
        this.overrideXpath = value;
    }
}
