package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

//momento en que se ejecuta una acción
@XmlType(name = "whenExecuteType")
@XmlEnum
public enum WhenExecuteType {

    @XmlEnumValue("inline")
    INLINE("inline"),
    @XmlEnumValue("end")
    END("end");

    private final String value;

    WhenExecuteType(String v) {
        value = v;
    }

    /**
     * Devuelve el valor XML de la constante.
     */
    public String value() {
        return value;
    }

    /**
     * Obtiene la constante correspondiente al valor XML indicado.
     */
    public static WhenExecuteType fromValue(String v) {
        for (WhenExecuteType c : WhenExecuteType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
