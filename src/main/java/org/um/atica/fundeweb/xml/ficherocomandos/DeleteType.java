package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//borrar un fichero o directorio
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteType")
public class DeleteType {

    @XmlAttribute(name = "path", required = true)
    protected String path;
    @XmlAttribute(name = "recreate")
    protected Boolean recreate;
    @XmlAttribute(name = "after-decompress")
    protected Boolean afterDecompress;
    @XmlAttribute(name = "after-renames")
    protected Boolean afterRenames;

    /**
     * Obtiene el valor de la propiedad path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Define el valor de la propiedad path.
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Obtiene el valor de la propiedad recreate (false si no se indica).
     */
    public boolean isRecreate() {
        if (recreate == null) {
            return false;
        }
        return recreate;
    }

    /**
     * Define el valor de la propiedad recreate.
     */
    public void setRecreate(Boolean value) {
        this.recreate = value;
    }

    /**
     * Obtiene el valor de la propiedad afterDecompress (false si no se indica).
     */
    public boolean isAfterDecompress() {
        if (afterDecompress == null) {
            return false;
        }
        return afterDecompress;
    }

    /**
     * Define el valor de la propiedad afterDecompress.
     */
    public void setAfterDecompress(Boolean value) {
        this.afterDecompress = value;
    }

    /**
     * Obtiene el valor de la propiedad afterRenames (false si no se indica).
     */
    public boolean isAfterRenames() {
        if (afterRenames == null) {
            return false;
        }
        return afterRenames;
    }

    /**
     * Define el valor de la propiedad afterRenames.
     */
    public void setAfterRenames(Boolean value) {
        this.afterRenames = value;
    }
}
