package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

//acciones que se pueden ejecutar
@XmlType(name = "executeActionsType")
@XmlEnum
public enum ExecuteActionsType {

    @XmlEnumValue("eclipse-clean")
    ECLIPSE_CLEAN("eclipse-clean"),
    @XmlEnumValue("firewall")
    FIREWALL("firewall");

    private final String value;

    ExecuteActionsType(String v) {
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
    public static ExecuteActionsType fromValue(String v) {
        for (ExecuteActionsType c : ExecuteActionsType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
