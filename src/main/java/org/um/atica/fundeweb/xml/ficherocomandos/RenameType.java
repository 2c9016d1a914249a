package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//renombrar un fichero o directorio
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "renameType")
public class RenameType {

    @XmlAttribute(name = "path", required = true)
    protected String path;
    @XmlAttribute(name = "new-path", required = true)
    protected String newPath;
    @XmlAttribute(name = "after-decompress")
    protected Boolean afterDecompress;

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
     * Obtiene el valor de la propiedad newPath.
     */
    public String getNewPath() {
        return newPath;
    }

    /**
     * Define el valor de la propiedad newPath.
     */
    public void setNewPath(String value) {
        this.newPath = value;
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
}
