package org.um.atica.fundeweb.xml.ficherocomandos;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//comando de ejecucion de acciones
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "commandsType", propOrder = {
    "delete",
    "rename",
    "replaceOnFile",
    "createLink",
    "execute",
    "xmlCommand"
})
public class CommandsType {

    // The lists stay null until their getter is first called, so read them only through the
    // getters, which never return null. The propOrder above fixes the order in which these groups
    // are written when marshalling.
    protected List<DeleteType> delete;
    protected List<RenameType> rename;
    // The XML element name differs from the field name, so the schema's "replace-on-file" binds
    // here.
    @XmlElement(name = "replace-on-file")
    protected List<ReplaceOnFileType> replaceOnFile;
    @XmlElement(name = "create-link")
    protected List<CreateLinkType> createLink;
    protected List<ExecuteType> execute;
    @XmlElement(name = "xml-command")
    protected List<XmlCommandType> xmlCommand;

    /**
     * Gets the value of the delete property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object.</p>
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getDelete().add(newItem);</pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DeleteType}</p>
     */
    public List<DeleteType> getDelete() {
        // An element that is absent from the XML leaves the field null. Creating the list here
        // lets callers add to it without a null check, and the list they get back is the one
        // stored in the object.
        if (delete == null) {
            delete = new ArrayList<DeleteType>();
        }
        return this.delete;
    }

    /**
     * Gets the value of the rename property. <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. <p> For example, to add a new item, do as follows: <pre> getRename().add(newItem); </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RenameType } <p>
     *
     */
    public List<RenameType> getRename() {
        if (rename == null) {
            rename = new ArrayList<RenameType>();
        }
        return this.rename;
    }

    /**
     * Gets the value of the replaceOnFile property. <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. <p> For example, to add a new item, do as follows:
     * <pre>
     * getReplaceOnFile().add(newItem); </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ReplaceOnFileType }
     * <p>
     *
     */
    public List<ReplaceOnFileType> getReplaceOnFile() {
        if (replaceOnFile == null) {
            replaceOnFile = new ArrayList<ReplaceOnFileType>();
        }
        return this.replaceOnFile;
    }

    /**
     * Gets the value of the createLink property. <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
     * make to the returned list will be present inside the JAXB object. <p> For example, to add a new item, do as follows:
     * <pre>
     * getCreateLink().add(newItem); </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CreateLinkType }
     * <p>
     *
     */
    public List<CreateLinkType> getCreateLink() {
        if (createLink == null) {
            createLink = new ArrayList<CreateLinkType>();
        }
        return this.createLink;
    }

    /**
     * Gets the value of the execute property. <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
     * make to the returned list will be present inside the JAXB object. <p> For example, to add a new item, do as follows:
     * <pre>
     * getExecute().add(newItem); </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ExecuteType }
     * <p>
     *
     */
    public List<ExecuteType> getExecute() {
        if (execute == null) {
            execute = new ArrayList<ExecuteType>();
        }
        return this.execute;
    }

    /**
     * Gets the value of the xmlCommand property. <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
     * you make to the returned list will be present inside the JAXB object. <p> For example, to add a new item, do as follows:
     * <pre>
     * getXmlCommand().add(newItem); </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlCommandType }
     * <p>
     *
     */
    public List<XmlCommandType> getXmlCommand() {
        if (xmlCommand == null) {
            xmlCommand = new ArrayList<XmlCommandType>();
        }
        return this.xmlCommand;
    }
}
