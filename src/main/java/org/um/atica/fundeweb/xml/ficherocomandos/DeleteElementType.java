package org.um.atica.fundeweb.xml.ficherocomandos;

import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//borrar un elemento xml
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteElementType")
public class DeleteElementType {
	
	/**
	 * One logger shared by all instances.
	 */
	private static Logger log = Logger.getLogger(DeleteElementType.class.getName()); 

    /**
     * The schema requires this attribute. The copy helper also passes it to new String, so it must
     * be non-null there.
     */
    @XmlAttribute(name = "xpath", required = true)
    protected String xpath;

    /**
     * JAXB calls this no-arg constructor for each element it unmarshals. This logs once per
     * delete-element read, and once more for each copy made in CommandsTypeHelper or by the
     * factory.
     */
    public DeleteElementType() {      
    	log.info("Entro en el constructor de DeleteElementType");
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
}
