package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//crear un enlace simbólico
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createLinkType")
public class CreateLinkType {

    @XmlAttribute(name = "source-path", required = true)
    protected String sourcePath;
    @XmlAttribute(name = "target-path", required = true)
    protected String targetPath;
    @XmlAttribute(name = "after-decompress")
    protected Boolean afterDecompress;
    @XmlAttribute(name = "after-renames")
    protected Boolean afterRenames;

    /**
     * Obtiene el valor de la propiedad sourcePath.
     */
    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Define el valor de la propiedad sourcePath.
     */
    public void setSourcePath(String value) {
        this.sourcePath = value;
    }

    /**
     * Obtiene el valor de la propiedad targetPath.
     */
    public String getTargetPath() {
        return targetPath;
    }

    /**
     * Define el valor de la propiedad targetPath.
     */
    public void setTargetPath(String value) {
        this.targetPath = value;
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
