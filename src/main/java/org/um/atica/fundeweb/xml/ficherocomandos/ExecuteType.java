package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//ejecutar una acción
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "executeType")
public class ExecuteType {

    @XmlAttribute(name = "action", required = true)
    protected ExecuteActionsType action;
    @XmlAttribute(name = "wait")
    protected Boolean wait;
    @XmlAttribute(name = "when-execute")
    protected WhenExecuteType whenExecute;

    /**
     * Obtiene el valor de la propiedad action.
     */
    public ExecuteActionsType getAction() {
        return action;
    }

    /**
     * Define el valor de la propiedad action.
     */
    public void setAction(ExecuteActionsType value) {
        this.action = value;
    }

    /**
     * Obtiene el valor de la propiedad wait (false si no se indica).
     */
    public boolean isWait() {
        if (wait == null) {
            return false;
        }
        return wait;
    }

    /**
     * Define el valor de la propiedad wait.
     */
    public void setWait(Boolean value) {
        this.wait = value;
    }

    /**
     * Obtiene el valor de la propiedad whenExecute (END si no se indica).
     */
    public WhenExecuteType getWhenExecute() {
        if (whenExecute == null) {
            return WhenExecuteType.END;
        }
        return whenExecute;
    }

    /**
     * Define el valor de la propiedad whenExecute.
     */
    public void setWhenExecute(WhenExecuteType value) {
        this.whenExecute = value;
    }
}
