package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//comando sobre un fichero xml (uno solo de sus hijos)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xmlCommandType", propOrder = {
    "addAttribute",
    "addElement",
    "deleteAttribute",
    "deleteElement",
    "modifyAttribute",
    "replaceElement"
})
public class XmlCommandType {

    @XmlElement(name = "add-attribute")
    protected AddAttributeType addAttribute;
    @XmlElement(name = "add-element")
    protected AddElementType addElement;
    @XmlElement(name = "delete-attribute")
    protected DeleteAttributeType deleteAttribute;
    @XmlElement(name = "delete-element")
    protected DeleteElementType deleteElement;
    @XmlElement(name = "modify-attribute")
    protected ModifyAttributeType modifyAttribute;
    @XmlElement(name = "replace-element")
    protected ReplaceElementType replaceElement;
    @XmlAttribute(name = "file", required = true)
    protected String file;
    @XmlAttribute(name = "after-decompress")
    protected Boolean afterDecompress;
    @XmlAttribute(name = "after-renames")
    protected Boolean afterRenames;

    /**
     * Obtiene el valor de la propiedad addAttribute.
     */
    public AddAttributeType getAddAttribute() {
        return addAttribute;
    }

    /**
     * Define el valor de la propiedad addAttribute.
     */
    public void setAddAttribute(AddAttributeType value) {
        this.addAttribute = value;
    }

    /**
     * Obtiene el valor de la propiedad addElement.
     */
    public AddElementType getAddElement() {
        return addElement;
    }

    /**
     * Define el valor de la propiedad addElement.
     */
    public void setAddElement(AddElementType value) {
        this.addElement = value;
    }

    /**
     * Obtiene el valor de la propiedad deleteAttribute.
     */
    public DeleteAttributeType getDeleteAttribute() {
        return deleteAttribute;
    }

    /**
     * Define el valor de la propiedad deleteAttribute.
     */
    public void setDeleteAttribute(DeleteAttributeType value) {
        this.deleteAttribute = value;
    }

    /**
     * Obtiene el valor de la propiedad deleteElement.
     */
    public DeleteElementType getDeleteElement() {
        return deleteElement;
    }

    /**
     * Define el valor de la propiedad deleteElement.
     */
    public void setDeleteElement(DeleteElementType value) {
        this.deleteElement = value;
    }

    /**
     * Obtiene el valor de la propiedad modifyAttribute.
     */
    public ModifyAttributeType getModifyAttribute() {
        return modifyAttribute;
    }

    /**
     * Define el valor de la propiedad modifyAttribute.
     */
    public void setModifyAttribute(ModifyAttributeType value) {
        this.modifyAttribute = value;
    }

    /**
     * Obtiene el valor de la propiedad replaceElement.
     */
    public ReplaceElementType getReplaceElement() {
        return replaceElement;
    }

    /**
     * Define el valor de la propiedad replaceElement.
     */
    public void setReplaceElement(ReplaceElementType value) {
        this.replaceElement = value;
    }

    /**
     * Obtiene el valor de la propiedad file.
     */
    public String getFile() {
        return file;
    }

    /**
     * Define el valor de la propiedad file.
     */
    public void setFile(String value) {
        this.file = value;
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
