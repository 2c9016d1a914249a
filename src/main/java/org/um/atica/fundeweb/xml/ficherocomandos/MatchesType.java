package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

//coincidencia de una lista de textos: cualquiera o todos
@XmlType(name = "matchesType")
@XmlEnum
public enum MatchesType {

    @XmlEnumValue("any")
    ANY("any"),
    @XmlEnumValue("all")
    ALL("all");

    private final String value;

    MatchesType(String v) {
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
    public static MatchesType fromValue(String v) {
        for (MatchesType c : MatchesType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
