/*
 * Applies one XML edit, read from a command file, to an XML file under the FundeWeb home folder,
 * and saves the file only when the edit changed something. executeXmlCommand parses the target,
 * sends the command to a private helper for its kind, and writes the document back when that
 * helper returns true. The helpers check whether the attribute or element exists before calling
 * Dom4jUtil, so an edit that would do nothing returns false and leaves the file untouched. Parse
 * and write errors are logged and not rethrown, so one failing command does not stop the caller.
 */
package org.um.atica.fundeweb.commands.xml;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.util.Dom4jUtil;
import org.um.atica.fundeweb.xml.ficherocomandos.AddAttributeType;
import org.um.atica.fundeweb.xml.ficherocomandos.AddElementType;
import org.um.atica.fundeweb.xml.ficherocomandos.DeleteAttributeType;
import org.um.atica.fundeweb.xml.ficherocomandos.ModifyAttributeType;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceElementType;
import org.um.atica.fundeweb.xml.ficherocomandos.XmlCommandType;

/**
 * Aplica los comandos XML del fichero de operaciones sobre los ficheros XML de la instalación.
 */
public class XmlCommandHelper {

    private static Logger log = Logger.getLogger(XmlCommandHelper.class.getName());

    /**
     * Aplica el comando XML (el único hijo indicado) al fichero que indica, relativo a la ruta de FundeWeb, y lo guarda.
     *
     * @param xmlCommand comando a aplicar.
     * @param rutaFundeWebHome ruta de FundeWeb.
     * @param eventListener notifica los eventos.
     */
    public static void executeXmlCommand(XmlCommandType xmlCommand, String rutaFundeWebHome, EventListener eventListener) {
        // The command's file is relative to the home folder, joined with the system separator; for
        // example "C:\FW" and "conf/x.xml" give "C:\FW\conf/x.xml".
        String fichero = rutaFundeWebHome + File.separatorChar + xmlCommand.getFile();

        try {
            Document document = Dom4jUtil.parse(fichero);

            // A null document is treated as a missing file: only a warning is logged, and nothing
            // is written.
            if (document == null) {
                log.warning("No existe el fichero XML [" + fichero + "].");
                return;
            }

            boolean modificado = false;

            // Only the first non-null operation is applied, in this order: add attribute, add
            // element, delete attribute, delete element, modify attribute, replace element. A
            // command with none of them leaves modificado false.
            if (xmlCommand.getAddAttribute() != null) {
                modificado = addAttribute(document, xmlCommand.getAddAttribute());
            } else if (xmlCommand.getAddElement() != null) {
                modificado = addElement(document, xmlCommand.getAddElement());
            } else if (xmlCommand.getDeleteAttribute() != null) {
                modificado = deleteAttribute(document, xmlCommand.getDeleteAttribute());
            } else if (xmlCommand.getDeleteElement() != null) {
                String xpath = xmlCommand.getDeleteElement().getXpath();
                // The && makes the removal run only when the element exists, so a missing element
                // gives false and the file is not rewritten.
                modificado = Dom4jUtil.existElement(document, xpath) && Dom4jUtil.removeElementNode(document, xpath);
            } else if (xmlCommand.getModifyAttribute() != null) {
                modificado = modifyAttribute(document, xmlCommand.getModifyAttribute());
            } else if (xmlCommand.getReplaceElement() != null) {
                modificado = replaceElement(document, xmlCommand.getReplaceElement());
            }

            // Writing only on change keeps files that are already up to date untouched.
            if (modificado) {
                Dom4jUtil.write(document, fichero);
                log.info("Aplicado el comando XML sobre el fichero [" + fichero + "].");
            } else {
                log.info("El comando XML no ha modificado el fichero [" + fichero + "].");
            }
        } catch (DocumentException | IOException e) {
            log.log(Level.SEVERE, "Error al aplicar el comando XML sobre el fichero [" + fichero + "]: " + e.getMessage(), e);
        }
    }

    private static boolean addAttribute(Document document, AddAttributeType addAttribute) {
        // With ignoreIfExist set, an existing attribute counts as no change. Without it, the add
        // goes to Dom4jUtil even if the attribute is already there.
        if (addAttribute.isIgnoreIfExist() && existeAtributo(document, addAttribute.getXpath(), addAttribute.getAttributeName())) {
            log.info("El atributo [" + addAttribute.getAttributeName() + "] ya existe en [" + addAttribute.getXpath() + "], no se añade.");
            return false;
        }
        return Dom4jUtil.addAttributeNode(document, addAttribute.getXpath(), addAttribute.getAttributeName(), addAttribute.getAttributeValue());
    }

    private static boolean modifyAttribute(Document document, ModifyAttributeType modifyAttribute) {
        if (existeAtributo(document, modifyAttribute.getXpath(), modifyAttribute.getAttributeName())) {
            return Dom4jUtil.modifyAttributeNode(document, modifyAttribute.getXpath(), modifyAttribute.getAttributeName(), modifyAttribute.getAttributeValue());
        }
        // When the attribute is missing, createIfNoExist turns the modify into an add with the
        // same XPath, name and value.
        if (modifyAttribute.isCreateIfNoExist()) {
            return Dom4jUtil.addAttributeNode(document, modifyAttribute.getXpath(), modifyAttribute.getAttributeName(), modifyAttribute.getAttributeValue());
        }
        log.info("No existe el atributo [" + modifyAttribute.getAttributeName() + "] en [" + modifyAttribute.getXpath() + "], no se modifica.");
        return false;
    }

    private static boolean deleteAttribute(Document document, DeleteAttributeType deleteAttribute) {
        // Deleting an absent attribute returns false without calling Dom4jUtil.
        return existeAtributo(document, deleteAttribute.getXpath(), deleteAttribute.getAttributeName())
                && Dom4jUtil.removeAttributeNode(document, deleteAttribute.getXpath(), deleteAttribute.getAttributeName());
    }

    private static boolean addElement(Document document, AddElementType addElement) {
        // The override removes the element at overrideXpath before the new one is added. The file
        // is saved only if the add that follows returns true.
        if (addElement.isOverride() && Dom4jUtil.existElement(document, addElement.getOverrideXpath())) {
            Dom4jUtil.removeElementNode(document, addElement.getOverrideXpath());
        }
        // before takes precedence over after, and plain append is the fallback. Both getters must
        // be non-null, because isEmpty is called on them.
        if (!addElement.getBefore().isEmpty()) {
            return Dom4jUtil.addElementNodeBefore(document, addElement.getParentXpath(), addElement.getValue(), addElement.getBefore());
        }
        if (!addElement.getAfter().isEmpty()) {
            return Dom4jUtil.addElementNodeAfter(document, addElement.getParentXpath(), addElement.getValue(), addElement.getAfter());
        }
        return Dom4jUtil.addElementNode(document, addElement.getParentXpath(), addElement.getValue());
    }

    private static boolean replaceElement(Document document, ReplaceElementType replaceElement) {
        if (Dom4jUtil.existElement(document, replaceElement.getXpath())) {
            return Dom4jUtil.replaceElementNode(document, replaceElement.getXpath(), replaceElement.getValue());
        }
        if (replaceElement.isCreateIfNoExist()) {
            // The parent is the XPath cut at its last '/'; for example "/a/b/c" adds the value
            // under "/a/b".
            return Dom4jUtil.addElementNode(document,
                    replaceElement.getXpath().substring(0, replaceElement.getXpath().lastIndexOf('/')), replaceElement.getValue());
        }
        log.info("No existe el elemento [" + replaceElement.getXpath() + "], no se reemplaza.");
        return false;
    }

    /**
     * Indica si el primer elemento que coincide con la expresión XPath tiene el atributo indicado.
     */
    private static boolean existeAtributo(Document document, String xpath, String nombre) {
        // searchNode's result is cast to Element and may be null when nothing matches, which
        // counts as "attribute absent".
        Element elemento = (Element) Dom4jUtil.searchNode(document, xpath);
        return elemento != null && elemento.attribute(nombre) != null;
    }
}
