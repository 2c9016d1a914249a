package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the org.um.atica.fundeweb.xml.ficherocomandos package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace URI is empty, so the root element "commands" is unqualified.
     */
    private final static QName _Commands_QNAME = new QName("", "commands");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: org.um.atica.fundeweb.xml.ficherocomandos
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CommandsType }
     *
     */
    public CommandsType createCommandsType() {
        // JAXB may use these factory methods, and each returns a fresh, empty instance. Its lists
        // are null until their getters are called.
        return new CommandsType();
    }

    /**
     * Create an instance of {@link AddAttributeType }
     *
     */
    public AddAttributeType createAddAttributeType() {
        return new AddAttributeType();
    }

    /**
     * Create an instance of {@link ExecuteType }
     *
     */
    public ExecuteType createExecuteType() {
        return new ExecuteType();
    }

    /**
     * Create an instance of {@link XmlCommandType }
     *
     */
    public XmlCommandType createXmlCommandType() {
        return new XmlCommandType();
    }

    /**
     * Create an instance of {@link AddElementType }
     *
     */
    public AddElementType createAddElementType() {
        return new AddElementType();
    }

    /**
     * Create an instance of {@link ReplaceOnFileType }
     *
     */
    public ReplaceOnFileType createReplaceOnFileType() {
        return new ReplaceOnFileType();
    }

    /**
     * Create an instance of {@link DeleteElementType }
     *
     */
    public DeleteElementType createDeleteElementType() {
        // Creating this type logs a message through its constructor.
        return new DeleteElementType();
    }

    /**
     * Create an instance of {@link DeleteAttributeType }
     *
     */
    public DeleteAttributeType createDeleteAttributeType() {
        return new DeleteAttributeType();
    }

    /**
     * Create an instance of {@link ModifyAttributeType }
     *
     */
    public ModifyAttributeType createModifyAttributeType() {
        return new ModifyAttributeType();
    }

    /**
     * Create an instance of {@link DeleteType }
     *
     */
    public DeleteType createDeleteType() {
        return new DeleteType();
    }

    /**
     * Create an instance of {@link TextOrRegexpType }
     *
     */
    public TextOrRegexpType createTextOrRegexpType() {
        return new TextOrRegexpType();
    }

    /**
     * Create an instance of {@link RenameType }
     *
     */
    public RenameType createRenameType() {
        return new RenameType();
    }

    /**
     * Create an instance of {@link CreateLinkType }
     *
     */
    public CreateLinkType createCreateLinkType() {
        return new CreateLinkType();
    }

    /**
     * Create an instance of {@link ReplaceElementType }
     *
     */
    public ReplaceElementType createReplaceElementType() {
        return new ReplaceElementType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CommandsType }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "", name = "commands")
    public JAXBElement<CommandsType> createCommands(CommandsType value) {
        // CommandsType carries no root element annotation, so it must be wrapped in a JAXBElement
        // named "commands" before being marshalled as a document. The null scope makes this a
        // global element declaration. The value is wrapped, not copied.
        return new JAXBElement<CommandsType>(_Commands_QNAME, CommandsType.class, null, value);
    }

}
