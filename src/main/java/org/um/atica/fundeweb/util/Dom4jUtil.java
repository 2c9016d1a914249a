package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Clase que contiene métodos útiles para trabajar con ficheros XML con la librería dom4j.
 */
public class Dom4jUtil {
    /**
     * Shared by every static method here. The modifying methods catch their own exceptions, log
     * them at SEVERE and return false, so callers only ever see the boolean. Methods that target
     * one node use selectSingleNode and touch only the first match in document order.
     * removeElementNode(Document, String) is the exception and removes every match.
     */
    private static Logger log = Logger.getLogger(Dom4jUtil.class.getName());

    /**
     * Parsea el documento XML que se encuentra en el fichero indicado utilizando la implementación SAX de la librería dom4j.
     * Si el parámetro fichero es una cadena vacía, se devolverá nulo.
     * Si el documento indicado no existe, se devolverá nulo.
     * 
     * @param fichero Nombre del fichero que contiene el documento que queremos parsear.
     * @return Objeto Document con la información parseada.
     * @throws DocumentException Excepción producida al parsear el documento.
     */
    public static Document parse(String fichero) throws DocumentException {
        // Stays null when StringUtil.esCadenaVacia reports the name as empty. In that case no File
        // is created and nothing is read.
        Document document = null;

        if (StringUtil.esCadenaVacia(fichero) == false) {
            // Goes through the File overload, so a name pointing to a file that does not exist
            // also gives null rather than an exception.
            document = parse(new File(fichero));
        }

        return document;
    }

    /**
     * Parsea el documento XML que se encuentra en el fichero indicado utilizando la implementación SAX de la librería dom4j.
     * Si el parámetro fichero es nulo, se devolverá nulo.
     * Si el documento indicado no existe, se devolverá nulo.
     * 
     * @param fichero Fichero URI al documento que queremos parsear.
     * @return Objeto Document con la información parseada.
     * @throws DocumentException Excepción producida al parsear el documento.
     * @throws MalformedURLException Excepción producida al convertir una URI a una URL.
     */
    public static Document parse(URI fichero) throws DocumentException, MalformedURLException {
        Document document = null;

        if (fichero != null) {
            // URI.toURL needs an absolute URI with a known scheme, otherwise it throws before
            // anything is read. rutaFichero then decodes escaped characters, for example
            // "file:/tmp/mi%20dir/a.xml" becomes "/tmp/mi dir/a.xml".
            document = parse(rutaFichero(fichero.toURL()));
        }

        return document;
    }

    /**
     * Parsea el documento XML que se encuentra en el fichero indicado utilizando la implementación SAX de la librería dom4j.
     * Si el parámetro fichero es nulo, se devolverá nulo.
     * Si el documento indicado no existe, se devolverá nulo.
     * 
     * @param fichero Fichero URL al documento que queremos parsear.
     * @return Objeto Document con la información parseada.
     * @throws DocumentException Excepción producida al parsear el documento.
     */
    public static Document parse(URL fichero) throws DocumentException {
        Document document = null;

        if (fichero != null) {
            // The URL is turned into a plain decoded path and read as a File. This means only file
            // URLs give a usable result here.
            document = parse(rutaFichero(fichero));
        }

        return document;
    }

    /**
     * Parsea el documento XML que se encuentra en el fichero indicado utilizando la implementación SAX de la librería dom4j.
     * Si el parámetro fichero es nulo, se devolverá nulo.
     * Si el documento indicado no existe, se devolverá nulo.
     * 
     * @param fichero Fichero con la ruta del documento que vamos a parsear
     * @return Objeto Document con la información parseada.
     * @throws DocumentException Excepción producida al parsear el documento.
     */
    public static Document parse(Path fichero) throws DocumentException {
        Document document = null;

        if (fichero != null) {
            // A Path that does not exist follows the same rule as a missing File and returns null.
            document = parse(fichero.toFile());
        }

        return document;
    }

    /**
     * Parsea el documento XML que se encuentra en el fichero indicado utilizando la implementación SAX de la librería dom4j.
     * Si el parámetro fichero es nulo, se devolverá nulo.
     * Si el documento indicado no existe, se devolverá nulo.
     * 
     * @param fichero Objeto File con la ruta del documento que vamos a parsear
     * @return Objeto Document con la información parseada.
     * @throws DocumentException Excepción producida al parsear el documento.
     */
    public static Document parse(File fichero) throws DocumentException {
        Document document = null;

        // A missing file gives null instead of a DocumentException. Only content that cannot be
        // read or parsed reaches the caller as an exception.
        if ((fichero != null) && (fichero.exists() == true)) {
            // Creamos el objeto SAXReader encargado de parsear el documento.
            SAXReader saxReader = new SAXReader();
            // Desactivamos la resolución de entidades externas
            try {
                // Both features must be set before read is called. Setting them afterwards would
                // not affect the parse that has already happened.
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // If the parser rejects either feature, the document is still parsed with the
                // parser's defaults. Only this warning records that the features were not applied.
                log.log(Level.WARNING, "No se han podido desactivar las entidades externas del parser.", e);
            }
            // Parseamos el documento y obtenemos el DOM
            document = saxReader.read(fichero);
        }

        return document;
    }

    /**
     * Busca nodos dentro del documento por medio de una expresión XPath, devolviendo la lista de nodos que coinciden con la expresión.
     * Si el parámetro document es nulo, se devolverá una lista vacía.
     * 
     * @param document Objeto Document en el que se buscan los nodos.
     * @param xpathNodes Expresión XPath para buscar los nodos.
     * @return Lista con los nodos encontrados.
     */
    @SuppressWarnings("unchecked")
    public static List<Node> searchNodes(Document document, String xpathNodes) {
        // Collections.EMPTY_LIST cannot be modified. A caller that passes a null document must not
        // add to or remove from the returned list.
        List<Node> nodes = Collections.EMPTY_LIST;

        if (document != null) {
            // An invalid expression is not caught here, unlike in the modifying methods. The
            // exception from dom4j reaches the caller.
            nodes = document.selectNodes(xpathNodes);
        }

        return nodes;
    }

    /**
     * Busca un solo nodo dentro del documento por medio de una expresión XPath, devolviendo el primer nodo que coincide con la expresión.
     * Si el parámetro document es nulo, se devolverá nulo.
     * 
     * @param document Objeto Document en el que se busca el nodo.
     * @param xpathNode Expresión XPath para buscar el nodo.
     * @return Objeto Node encontrado.
     */
    public static Node searchNode(Document document, String xpathNode) {
        Node node = null;

        if (document != null) {
            // Returns the first match in document order, or null when nothing matches.
            node = document.selectSingleNode(xpathNode);
        }

        return node;
    }

    /**
     * Busca un nodo por su nombre dentro de otro elemento del documento, por medio de una expresión XPath, devolviendo el primer nodo hijo con el nombre indicado.
     * Si el parámetro document es nulo, se devolverá nulo.
     * 
     * @param document Objeto Document en el que se busca el nodo.
     * @param xpathParent Expresión XPath para buscar el elemento padre.
     * @param nodeName Nombre del elemento hijo que se quiere buscar.
     * @return Objeto Node encontrado.
     */
    public static Node searchNode(Document document, String xpathParent, String nodeName) {
        Node node = null;

        if (document != null) {
            node = searchNode(document, xpathParent + "/*[name()='" + nodeName + "']");
        }

        return node;
    }

    /**
     * Añade un nuevo atributo al primer elemento que coincida con la expresión XPath indicada.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el atributo y se devolverá false.
     * Si el atributo es nulo, se devolvera false.
     * Si el parámetro document es nulo, se devolverá false.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos atributos.
     * @param xpathNode Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param attribute Atributo que se va a añadir.
     * @return true si se ha añadido correctamente el atributo. false en caso contrario.
     */
    public static boolean addAttributeNode(Document document, String xpathNode, Attribute attribute) {
        // Declared outside the try so the catch block can include them in the log. They are still
        // null if the failure happens before the attribute is read.
        String nombre = null;
        String valor = null;

        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo atributo, el docuemnto es nulo.");
            return false;
        }

        try {
            // If the expression matches a node that is not an element, such as an attribute or
            // text, the cast throws. The catch then makes the method return false.
            Element element = (Element)document.selectSingleNode(xpathNode);

            if ((element != null) && (attribute != null)) {
                nombre = attribute.getName();
                valor = attribute.getValue();

                // Only the name and value are copied from the given Attribute. An existing
                // attribute with the same name on the element has its value replaced rather than
                // duplicated.
                element.addAttribute(nombre, valor);
                return true;
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo atributo [nodo='" + xpathNode + "', atributte='" + nombre + "', value='" + valor + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo atributo al primer elemento que coincida con la expresión XPath indicada.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el atributo y se devolverá false.
     * Si el parámetro document es nulo, se devolverá false.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos atributos.
     * @param xpathNode Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param attributeName Nombre del atributo que se va añadir.
     * @param attributeValue Valor del atributo que se va añadir.
     * @return true si se ha añadido correctamente el atributo. false en caso contrario.
     */
    public static boolean addAttributeNode(Document document, String xpathNode, String attributeName, String attributeValue) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo atributo, el docuemnto es nulo.");
            return false;
        }

        try {
            // A non-element match makes the cast fail, which returns false after logging.
            Element element = (Element)document.selectSingleNode(xpathNode);

            // A null attributeValue is passed straight to dom4j. For addAttribute, a null value
            // removes any attribute with that name.
            if ((element != null) && (StringUtil.esCadenaVacia(attributeName) == false)) {
                element.addAttribute(attributeName, attributeValue);
                return true;
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo atributo [nodo='" + xpathNode + "', atributte='" + attributeName + "', value='" + attributeValue + "'].", e);
        }

        return false;
    }

    /**
     * Cambia el valor de un atributo en un elemento del documento de acuerdo con la expresión XPath indicada, asignandole un nuevo valor.
     * Si no hay ningún nodo que coincida con la expresión, no se modificará el atributo y se devolverá false.
     * Si el parámetro document es nulo, se devolverá false.
     * Si el atributo es nulo, se devolvera false.
     * Si no existe el atributo, se devolvera false.
     * 
     * @param document Documento sobre el que se van a modificar los atributos.
     * @param xpathNode Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param attribute Atributo que se va a actualizar.
     * @return true si se ha modificado correctamente el atributo. false en caso contrario.
     */
    public static boolean modifyAttributeNode(Document document, String xpathNode, Attribute attribute) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al modificar un atributo, el docuemnto es nulo.");
            return false;
        }

        try {
            Element element = (Element)document.selectSingleNode(xpathNode);

            if ((element != null) && (attribute != null)) {
                // If the element has no attribute with that name, attribute() returns null and
                // setValue throws. The catch turns that into false, and this is how the documented
                // "attribute does not exist" case is reached.
                element.attribute(attribute.getName()).setValue(attribute.getValue());
                return true;
            }
        } catch (Exception e) {
            // Rebuilt here because the attribute may be null. Reading its name unconditionally
            // would throw inside the handler.
            String nombre = null;
            String valor = null;

            if (attribute != null) {
                nombre = attribute.getName();
                valor = attribute.getValue();
            }
            log.log(Level.SEVERE, "Problema al modificar un atributo [nodo='" + xpathNode + "', atributte='" + nombre + "', value='" + valor + "'].", e);
        }

        return false;
    }

    /**
     * Cambia el valor de un atributo en un elemento del documento de acuerdo con la expresión XPath indicada, asignandole un nuevo valor.
     * Si no hay ningún nodo que coincida con la expresión, no se modificará el atributo y se devolverá false.
     * Si el parámetro document es nulo, se devolverá false.
     * Si no existe el atributo, se devolvera false.
     * 
     * @param document Documento sobre el que se van a modificar los atributos.
     * @param xpathNode Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param attributeName Nombre del atributo que se va a actualizar.
     * @param attributeValue Valor del atributo que se va a actualizar.
     * @return true si se ha modificado correctamente el atributo. false en caso contrario.
     */
    public static boolean modifyAttributeNode(Document document, String xpathNode, String attributeName, String attributeValue) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al modificar un atributo, el docuemnto es nulo.");
            return false;
        }

        try {
            Element element = (Element)document.selectSingleNode(xpathNode);

            if ((element != null) && (StringUtil.esCadenaVacia(attributeName) == false)) {
                // Same rule as the Attribute overload: a missing attribute makes attribute()
                // return null, the call throws, and the method returns false after logging.
                element.attribute(attributeName).setValue(attributeValue);
                return true;
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al modificar un atributo [nodo='" + xpathNode + "', atributte='" + attributeName + "', value='" + attributeValue + "'].", e);
        }

        return false;
    }

    /**
     * Borra un atributo de un elemento si existe.
     * 
     * @param document Documento del que se va a borrar el atributo.
     * @param xpathNode Ruta XPath del elemento del que se quiere borrar el atributo.
     * @param attributeName Nombre del atributo que queremos borrar.
     * @return true si se ha borrado o false si no se ha podido borrar.
     */
    public static boolean removeAttributeNode(Document document, String xpathNode, String attributeName) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al borrar un atributo, el docuemnto es nulo.");
            return false;
        }

        try {
            Node node = document.selectSingleNode(xpathNode);

            if ((node != null) && (StringUtil.esCadenaVacia(attributeName) == false)) {
                Element element = (Element)node;
                // When the attribute does not exist, att is null and the next call throws. The
                // method then returns false instead of treating the removal as done.
                Attribute att = element.attribute(attributeName);

                att.detach();
                element.remove(att);
                return true;
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al borrar un nodo [Nodo='" + xpathNode + "', attribute='" + attributeName + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo elemento al padre indicado, convirtiendo el valor de la cadena XML en un objeto Element que será añadido como hijo del padre indicado.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si no se puede parsear el campo de valor con el XML correspondiente por no ser un XML válido, no se añadirá el elemento y se devolveras false.
     * Si el parámetro xmlNodeText es nulo o cadena vacía, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param xmlNodeText Cadena que contiene el elemento XML que se va a parsear y añadir al padre indicado.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNode(Document document, String xpathParent, String xmlNodeText) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            if ((parentElement != null) && (StringUtil.esCadenaVacia(xmlNodeText) == false)) {
                // The text is parsed as a separate document. Text that is not well-formed XML
                // throws a DocumentException, which is caught, so the method returns false.
                Document newDocument = DocumentHelper.parseText(xmlNodeText);
                Element newElement = null;

                if (newDocument != null) {
                    // The root has to be taken before clearContent, because after clearing the
                    // temporary document no longer has a root to hand out.
                    newElement = newDocument.getRootElement();
                    newDocument.clearContent();

                    if (newElement != null) {
                        // dom4j refuses to add a node that still belongs to another parent. The
                        // root is therefore detached from the temporary document before being
                        // added.
                        newElement = (Element)newElement.detach();
                        parentElement.add(newElement);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', xml='" + xmlNodeText + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo elemento en la posición indicada del padre, convirtiendo el valor de la cadena XML en un objeto Element que será añadido como hijo del padre indicado.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si no se puede parsear el campo de valor con el XML correspondiente por no ser un XML válido, no se añadirá el elemento y se devolveras false.
     * Si el parámetro xmlNodeText es nulo o cadena vacía, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * Si la posición indicada es inferior a 0, se añadirá el elemento en la primera posición.
     * Si la posición indicada es mayor a la cantidad de elementos hijos, se añadirá el elemento en el último nodo.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param xmlNodeText Cadena que contiene el elemento XML que se va a parsear y añadir al padre indicado.
     * @param index Posición en la que se quiere añadir el elemento.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNode(Document document, String xpathParent, String xmlNodeText, int index) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            if ((parentElement != null) && (StringUtil.esCadenaVacia(xmlNodeText) == false)) {
                Document newDocument = DocumentHelper.parseText(xmlNodeText);
                Element newElement = null;

                if (newDocument != null) {
                    newElement = newDocument.getRootElement();
                    newDocument.clearContent();

                    if (newElement != null) {
                        newElement = (Element)newElement.detach();

                        // dom4j's elements() list is backed by the parent, so inserting into it
                        // inserts into the parent. It counts only element children, so index is a
                        // position among elements and ignores text, comments and whitespace.
                        List<Element> lista = parentElement.elements();

                        // Out-of-range positions are clamped, not rejected. With 3 element
                        // children, -2 becomes 0 and 7 becomes 3, which is the end.
                        if (index < 0) {
                            index = 0;
                        } else if (index > lista.size()) {
                            index = lista.size();
                        }

                        lista.add(index, newElement);
                        // The parent reference is set explicitly after inserting through the list,
                        // so the new element reports the element it was placed under.
                        newElement.setParent(parentElement);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', xml='" + xmlNodeText + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo elemento antes del primer elemento indicado del padre, convirtiendo el valor de la cadena XML en un objeto Element que será añadido como hijo del padre indicado.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si no se puede parsear el campo de valor con el XML correspondiente por no ser un XML válido, no se añadirá el elemento y se devolveras false.
     * Si el parámetro xmlNodeText es nulo o cadena vacía, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * Si se indica una cadena vacía para el elemento antes del cual vamos a añadir el elemento nuevo. El nuevo elemento se añadirá al final del padre indicado.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param xmlNodeText Cadena que contiene el elemento XML que se va a parsear y añadir al padre indicado.
     * @param before Nombre del elemento hijo antes del cual queremos añadir el nuevo elemento.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNodeBefore(Document document, String xpathParent, String xmlNodeText, String before) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            if ((parentElement != null) && (StringUtil.esCadenaVacia(xmlNodeText) == false)) {
                Document newDocument = DocumentHelper.parseText(xmlNodeText);
                Element newElement = null;

                if (newDocument != null) {
                    newElement = newDocument.getRootElement();
                    newDocument.clearContent();

                    if (newElement != null) {
                        newElement = (Element)newElement.detach();

                        if (StringUtil.esCadenaVacia(before) == false) {
                            // Collects the children named as before. An empty or missing name
                            // skips all of this and the element is simply appended.
                            List<Element> beforeElements = parentElement.elements(before);
                            List<Element> lista = parentElement.elements();

                            // Integer.MAX_VALUE works as "no match". When no child has that name
                            // the value never drops and the element is appended. With children [a,
                            // b, c, b] and before "b" the minimum is 1, giving [a, new, b, c, b].
                            int minIndex = Integer.MAX_VALUE;
                            int index;

                            // Keeping the smallest position means the element goes before the
                            // first matching child, not before the last one.
                            for (Element element : beforeElements) {
                                index = lista.indexOf(element);

                                if (index < minIndex) {
                                    minIndex = index;
                                }
                            }

                            beforeElements = null;

                            if (minIndex > lista.size()) {
                                parentElement.add(newElement);
                            } else {
                                // minIndex is at most size here, so the insertion through the
                                // backed list always has a valid position.
                                lista.add(minIndex, newElement);
                            }
                        } else {
                            parentElement.add(newElement);
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', xml='" + xmlNodeText + "', before='" + before + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo elemento después del último elemento indicado del padre, convirtiendo el valor de la cadena XML en un objeto Element que será añadido como hijo del padre indicado.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si no se puede parsear el campo de valor con el XML correspondiente por no ser un XML válido, no se añadirá el elemento y se devolveras false.
     * Si el parámetro xmlNodeText es nulo o cadena vacía, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * Si se indica una cadena vacía para el elemento despues del cual vamos a añadir el elemento nuevo. El nuevo elemento se añadirá al final del padre indicado.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param xmlNodeText Cadena que contiene el elemento XML que se va a parsear y añadir al padre indicado.
     * @param after Nombre del elemento hijo despues del cual queremos añadir el nuevo elemento.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNodeAfter(Document document, String xpathParent, String xmlNodeText, String after) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            if ((parentElement != null) && (StringUtil.esCadenaVacia(xmlNodeText) == false)) {
                Document newDocument = DocumentHelper.parseText(xmlNodeText);
                Element newElement = null;

                if (newDocument != null) {
                    newElement = newDocument.getRootElement();
                    newDocument.clearContent();

                    if (newElement != null) {
                        newElement = (Element)newElement.detach();

                        if (StringUtil.esCadenaVacia(after) == false) {
                            List<Element> afterElements = parentElement.elements(after);
                            List<Element> lista = parentElement.elements();

                            // Integer.MIN_VALUE works as "no match". After adding 1 it becomes
                            // -2147483647, which is negative, so the element is appended. The
                            // addition cannot overflow.
                            int maxIndex = Integer.MIN_VALUE;
                            int index;

                            for (Element element : afterElements) {
                                index = lista.indexOf(element);

                                if (index > maxIndex) {
                                    maxIndex = index;
                                }
                            }

                            afterElements = null;
                            // Moves to the position just after the last matching child. With [a,
                            // b, c, b] and after "b", 3 becomes 4, which equals the size, so the
                            // element goes at the end.
                            maxIndex = maxIndex + 1;

                            // A value equal to the size is still valid for List.add and appends.
                            // Only negative values or values past the end fall back to
                            // parentElement.add.
                            if ((maxIndex < 0) || (maxIndex > lista.size())) {
                                parentElement.add(newElement);
                            } else {
                                lista.add(maxIndex, newElement);
                            }
                        } else {
                            parentElement.add(newElement);
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', xml='" + xmlNodeText + "', after='" + after + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo elemento al padre indicado, pudiendo indicar el nombre del elemento, un mapa de clave valor que contiene los atributos que queremos añadir al nuevo elemento y el valor del
     * nodo.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si el parámetro nodeName es nulo o cadena vacía, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param nodeName Nombre del nuevo elemento que se añadirá al padre indicado.
     * @param attributes Mapa de clave valor que contiene los atributos que queremos añadir al nuevo elemento. En el mapa las claves son los nombres de los atributos y valores los valores de esos
     *        atributos.
     * @param nodeValue Valor del nuevo nodo.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNode(Document document, String xpathParent, String nodeName, Map<String, String> attributes, String nodeValue) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            if ((parentElement != null) && (StringUtil.esCadenaVacia(nodeName) == false)) {
                // The new child is created and appended in one step, so any later failure leaves
                // it already in the parent.
                Element newElement = parentElement.addElement(nodeName);

                if (newElement != null) {
                    if (attributes != null) {
                        // Attributes are added in the map's iteration order. Since the element is
                        // new, no existing attribute is replaced.
                        for (Map.Entry<String, String> atributo : attributes.entrySet()) {
                            newElement.addAttribute(atributo.getKey(), atributo.getValue());
                        }
                    }

                    // setText replaces all text content of the new element with nodeValue.
                    newElement.setText(nodeValue);

                    return true;
                }
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', nodeName='" + nodeName + "', attributes='" + ((attributes != null) ? attributes.toString() : "")
                    + "', value='" + nodeValue + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo elemento al padre indicado, en la posición indicada, pudiendo indicar el nombre del elemento, un mapa de clave valor que contiene los atributos que queremos añadir al nuevo
     * elemento y el valor del nodo.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si el parámetro nodeName es nulo o cadena vacía, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * Si la posición indicada es inferior a 0, se añadirá el elemento en la primera posición.
     * Si la posición indicada es mayor a la cantidad de elementos hijos, se añadirá el elemento en el último nodo.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param nodeName Nombre del nuevo elemento que se añadirá al padre indicado.
     * @param attributes Mapa de clave valor que contiene los atributos que queremos añadir al nuevo elemento. En el mapa las claves son los nombres de los atributos y valores los valores de esos
     *        atributos.
     * @param nodeValue Valor del nuevo nodo.
     * @param index Posición del hijo en la que se quiere añadir el nodo.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNode(Document document, String xpathParent, String nodeName, Map<String, String> attributes, String nodeValue, int index) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            if ((parentElement != null) && (StringUtil.esCadenaVacia(nodeName) == false)) {
                // The list is read and the index clamped before the new element is appended. The
                // clamp therefore uses the original child count. With 2 children, index 5 becomes
                // 2, and reinsertion at 2 places the element last.
                List<Element> lista = parentElement.elements();

                if (index < 0) {
                    index = 0;
                } else if (index > lista.size()) {
                    index = lista.size();
                }

                Element newElement = parentElement.addElement(nodeName);

                if (newElement != null) {
                    // Desacoplamos y volvemos a añadir para que aparezca el nodo recien añadido en la posición indicada
                    newElement = (Element)newElement.detach();
                    parentElement.remove(newElement);
                    // The element was taken out of the parent just before this, so index refers to
                    // positions among the original children only.
                    lista.add(index, newElement);

                    if (attributes != null) {
                        for (Map.Entry<String, String> atributo : attributes.entrySet()) {
                            newElement.addAttribute(atributo.getKey(), atributo.getValue());
                        }
                    }

                    newElement.setText(nodeValue);

                    return true;
                }
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', nodeName='" + nodeName + "', attributes='" + ((attributes != null) ? attributes.toString() : "")
                    + "', value='" + nodeValue + "', index='" + index + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo elemento al padre indicado, antes del primer elemento indicado, pudiendo indicar el nombre del elemento, un mapa de clave valor que contiene los atributos que queremos añadir
     * al nuevo elemento y el valor del nodo.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si el parámetro nodeName es nulo o cadena vacía, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * Si se indica una cadena vacía para el elemento antes del cual vamos a añadir el elemento nuevo. El nuevo elemento se añadirá al final del padre indicado.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param nodeName Nombre del nuevo elemento que se añadirá al padre indicado.
     * @param attributes Mapa de clave valor que contiene los atributos que queremos añadir al nuevo elemento. En el mapa las claves son los nombres de los atributos y valores los valores de esos
     *        atributos.
     * @param nodeValue Valor del nuevo nodo.
     * @param before Nombre del elemento hijo antes del cual queremos añadir el nuevo elemento.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNodeBefore(Document document, String xpathParent, String nodeName, Map<String, String> attributes, String nodeValue, String before) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            if ((parentElement != null) && (StringUtil.esCadenaVacia(nodeName) == false)) {
                Element newElement = parentElement.addElement(nodeName);

                if (newElement != null) {

                    // Desacoplamos y volvemos a añadir para que aparezca el nodo recien añadido en la posición indicada
                    newElement.detach();
                    // Taking the new element out first keeps it from counting as one of the before
                    // matches when nodeName and before are the same name. It also lets it be
                    // re-added without the "already has a parent" rejection. With children [a, b],
                    // nodeName "b" and before "b", the result is [a, new b, old b].
                    newElement.setParent(null);
                    parentElement.remove(newElement);

                    // Attributes and text are set while the element is detached. This does not
                    // change where it ends up.
                    if (attributes != null) {
                        for (Map.Entry<String, String> atributo : attributes.entrySet()) {
                            newElement.addAttribute(atributo.getKey(), atributo.getValue());
                        }
                    }

                    newElement.setText(nodeValue);

                    if (StringUtil.esCadenaVacia(before) == false) {
                        List<Element> beforeElements = parentElement.elements(before);
                        List<Element> lista = parentElement.elements();

                        int minIndex = Integer.MAX_VALUE;
                        int index;

                        for (Element element : beforeElements) {
                            index = lista.indexOf(element);

                            if (index < minIndex) {
                                minIndex = index;
                            }
                        }

                        beforeElements = null;

                        // No child with the before name leaves minIndex at Integer.MAX_VALUE, so
                        // the element is appended.
                        if (minIndex > lista.size()) {
                            parentElement.add(newElement);
                        } else {
                            lista.add(minIndex, newElement);
                        }
                    } else {
                        parentElement.add(newElement);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', nodeName='" + nodeName + "', attributes='" + ((attributes != null) ? attributes.toString() : "")
                    + "', value='" + nodeValue + "', before='" + before + "'].", e);
        }

        return false;
    }

    /**
     * Añade un nuevo elemento al padre indicado, después del último elemento indicado, pudiendo indicar el nombre del elemento, un mapa de clave valor que contiene los atributos que queremos
     * añadir al nuevo elemento y el valor del nodo.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si el parámetro nodeName es nulo o cadena vacía, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * Si se indica una cadena vacía para el elemento despues del cual vamos a añadir el elemento nuevo. El nuevo elemento se añadirá al final del padre indicado.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param nodeName Nombre del nuevo elemento que se añadirá al padre indicado.
     * @param attributes Mapa de clave valor que contiene los atributos que queremos añadir al nuevo elemento. En el mapa las claves son los nombres de los atributos y valores los valores de esos
     *        atributos.
     * @param nodeValue Valor del nuevo nodo.
     * @param after Nombre del elemento hijo despues del cual queremos añadir el nuevo elemento.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNodeAfter(Document document, String xpathParent, String nodeName, Map<String, String> attributes, String nodeValue, String after) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            if ((parentElement != null) && (StringUtil.esCadenaVacia(nodeName) == false)) {
                Element newElement = parentElement.addElement(nodeName);

                if (newElement != null) {

                    // Desacoplamos y volvemos a añadir para que aparezca el nodo recien añadido en la posición indicada
                    newElement.detach();
                    // Detached first so that, when nodeName equals after, the new element is not
                    // itself the last match. With children [a, b], nodeName "b" and after "b", the
                    // last match is at 1, so the new element goes at 2.
                    newElement.setParent(null);
                    parentElement.remove(newElement);

                    if (attributes != null) {
                        for (Map.Entry<String, String> atributo : attributes.entrySet()) {
                            newElement.addAttribute(atributo.getKey(), atributo.getValue());
                        }
                    }

                    newElement.setText(nodeValue);

                    if (StringUtil.esCadenaVacia(after) == false) {
                        List<Element> afterElements = parentElement.elements(after);
                        List<Element> lista = parentElement.elements();

                        int maxIndex = Integer.MIN_VALUE;
                        int index;

                        for (Element element : afterElements) {
                            index = lista.indexOf(element);

                            if (index > maxIndex) {
                                maxIndex = index;
                            }
                        }

                        afterElements = null;
                        // Example: children [a, b, c] with after "b" give 1 + 1 = 2, so the
                        // element is inserted between b and c.
                        maxIndex = maxIndex + 1;

                        // Without any match the sentinel plus one stays negative and the element
                        // is appended at the end.
                        if ((maxIndex < 0) || (maxIndex > lista.size())) {
                            parentElement.add(newElement);
                        } else {
                            lista.add(maxIndex, newElement);
                        }
                    } else {
                        parentElement.add(newElement);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', nodeName='" + nodeName + "', attributes='" + ((attributes != null) ? attributes.toString() : "")
                    + "', value='" + nodeValue + "', after='" + after + "'].", e);
        }

        return false;
    }

    /**
     * Añade el nodo indicado como hijo del padre indicado.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param node Nodo que se quiere añadir.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNode(Document document, String xpathParent, Node node) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            // Buscamos el nodo indicado
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            // Si no existe, no añadimos el nuevo elemento
            if ((parentElement != null) && (node != null)) {

                // Añadimos el nodo
                parentElement.add(node);
                // dom4j rejects a node that already has a parent. That exception is caught and the
                // method returns false.
                return true;
            }
        } catch (Exception e) {
            // Checked so that building the log message cannot throw a second exception when node
            // is null.
            if (node != null) {
                log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', node'" + node.toString() + "'].", e);
            }
        }

        return false;
    }

    /**
     * Añade el nodo indicado como hijo del padre indicado, en la posición indicada.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si el documento es nulo, se devolverá false.
     * Si la posición indicada es inferior a 0, se añadirá el elemento en la primera posición.
     * Si la posición indicada es mayor a la cantidad de elementos hijos, se añadirá el elemento en el último nodo.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param node Nodo que se quiere añadir.
     * @param index Posición en la que se quiere añadir el elemento.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNode(Document document, String xpathParent, Node node, int index) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            // Buscamos el nodo indicado
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            // Si no existe, no añadimos el nuevo elemento
            if ((parentElement != null) && (node != null)) {

                // The node is cast to Element when it is inserted, so a node of any other kind
                // makes the method return false. Positions count only element children of the
                // parent.
                List<Element> lista = parentElement.elements();

                // Same clamping as the other indexed overloads: negative values become 0 and
                // values past the end become the child count.
                if (index < 0) {
                    index = 0;
                } else if (index > lista.size()) {
                    index = lista.size();
                }

                // Añadimos el nodo
                lista.add(index, (Element)node);
                // The parent reference is set after inserting through the backed list, so the node
                // reports its new parent.
                node.setParent(parentElement);

                return true;
            }
        } catch (Exception e) {
            if (node != null) {
                log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', node'" + node.toString() + "'].", e);
            }
        }

        return false;
    }

    /**
     * Añade el nodo indicado como hijo del padre indicado, antes del primer elemento indicado.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si el documento es nulo, se devolverá false.
     * Si se indica una cadena vacía para el elemento antes del cual vamos a añadir el elemento nuevo. El nuevo elemento se añadirá al final del padre indicado.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param node Nodo que se quiere añadir.
     * @param before Nombre del elemento hijo antes del cual queremos añadir el nuevo elemento.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNodeBefore(Document document, String xpathParent, Node node, String before) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            // Buscamos el nodo indicado
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            // Si no existe, no añadimos el nuevo elemento
            if ((parentElement != null) && (node != null)) {

                // Only elements can be inserted by name position. Any other node type fails the
                // cast and returns false.
                Element newElement = (Element)node;

                if (StringUtil.esCadenaVacia(before) == false) {
                    // The given node is not detached here. It is expected to come without a
                    // parent.
                    List<Element> beforeElements = parentElement.elements(before);
                    List<Element> lista = parentElement.elements();

                    int minIndex = Integer.MAX_VALUE;
                    int index;

                    for (Element element : beforeElements) {
                        index = lista.indexOf(element);

                        if (index < minIndex) {
                            minIndex = index;
                        }
                    }

                    beforeElements = null;

                    // No child with the before name keeps minIndex at Integer.MAX_VALUE, so the
                    // node is appended.
                    if (minIndex > lista.size()) {
                        parentElement.add(newElement);
                    } else {
                        lista.add(minIndex, newElement);
                    }
                } else {
                    parentElement.add(newElement);
                }
                return true;
            }
        } catch (Exception e) {
            if (node != null) {
                log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', node'" + node.toString() + "', before='" + before + "'].", e);
            }
        }

        return false;
    }

    /**
     * Añade el nodo indicado como hijo del padre indicado, después del último elemento indicado.
     * Si no hay ningún nodo que coincida con la expresión, no se añadirá el elemento y se devolveras false.
     * Si el documento es nulo, se devolverá false.
     * Si se indica una cadena vacía para el elemento despues del cual vamos a añadir el elemento nuevo. El nuevo elemento se añadirá al final del padre indicado.
     * 
     * @param document Documento sobre el que se van a añadir los nuevos elementos.
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param node Nodo que se quiere añadir.
     * @param after Nombre del elemento hijo despues del cual queremos añadir el nuevo elemento.
     * @return true si se ha añadido el elemento. false en caso contrario.
     */
    public static boolean addElementNodeAfter(Document document, String xpathParent, Node node, String after) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al añadir un nuevo elemento, el docuemnto es nulo.");
            return false;
        }

        // Declared outside the try so the catch block can log it. It stays null when the failure
        // happens before the cast.
        Element newElement = null;

        try {
            // Buscamos el nodo indicado
            Element parentElement = (Element)document.selectSingleNode(xpathParent);

            // Si no existe, no añadimos el nuevo elemento
            if ((parentElement != null) && (node != null)) {

                // Any node that is not an element fails this cast and the method returns false.
                newElement = (Element)node;

                if (StringUtil.esCadenaVacia(after) == false) {
                    List<Element> afterElements = parentElement.elements(after);
                    List<Element> lista = parentElement.elements();

                    int maxIndex = Integer.MIN_VALUE;
                    int index;

                    for (Element element : afterElements) {
                        index = lista.indexOf(element);

                        if (index > maxIndex) {
                            maxIndex = index;
                        }
                    }

                    afterElements = null;
                    // Moves one step past the last matching child. With no match, the sentinel
                    // plus one is negative, which leads to appending.
                    maxIndex = maxIndex + 1;

                    // Positions from 0 up to the size are inserted through the backed list, and a
                    // position equal to the size appends.
                    if ((maxIndex < 0) || (maxIndex > lista.size())) {
                        parentElement.add(newElement);
                    } else {
                        lista.add(maxIndex, newElement);
                    }
                } else {
                    parentElement.add(newElement);
                }
                return true;
            }
        } catch (Exception e) {
            String newElementToString = null;

            if (newElement != null) {
                newElementToString = newElement.toString();
            }

            log.log(Level.SEVERE, "Problema al añadir un nuevo elemento [padre='" + xpathParent + "', elemento'" + newElementToString + "'].", e);
        }

        return false;
    }

    /**
     * Comprueba si existe el elemento indicado, si encuentra un elemento que coincide con la expresión XPath indicada devolverá true.
     * Si ningún nodo que coincide con la expresión existe en el documento, devolverá false.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento en el que se va a realizar la búsqueda del elemento.
     * @param xpathNode Expresión XPath que indica qué elemento se va a utilizar.
     * @return true si el elemento existe. false en caso contrario.
     */
    public static boolean existElement(Document document, String xpathNode) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al comprobar si existe un elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            // An empty expression returns false without being evaluated. An invalid expression
            // also returns false, after logging. The result therefore cannot tell "absent" apart
            // from "unusable expression".
            if (StringUtil.esCadenaVacia(xpathNode) == false) {
                return (document.selectNodes(xpathNode).isEmpty() == false);
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al comprobar si existe un elemento [XPath='" + xpathNode + "'].", e);
        }

        return false;
    }

    /**
     * Comprueba si existe el elemento indicado, si encuentra un elemento hijo con el nombre indicado devolverá true.
     * Si no existe el padre, o si no se le pasa un nombre válido para el hijo, devolverá false.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento en el que se va a realizar la búsqueda del elemento.
     * @param xpathParent Expresión XPath que indica qué elemento padre se va a utilizar.
     * @param nodeName Nombre del elemento hijo que queremos buscar.
     * @return true si el elemento existe. false en caso contrario.
     */
    public static boolean existElement(Document document, String xpathParent, String nodeName) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al comprobar si existe un elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            // Both the parent path and the child name are required. The check uses the same name()
            // pattern as searchNode, so the name must match the qualified name including any
            // prefix.
            if ((StringUtil.esCadenaVacia(xpathParent) == false) && (StringUtil.esCadenaVacia(nodeName) == false)) {
                return (document.selectNodes(xpathParent + "/*[name()='" + nodeName + "']").isEmpty() == false);
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al comprobar si existe un elemento [Parent='" + xpathParent + "', Element='" + nodeName + "'].", e);
        }

        return false;
    }

    /**
     * Elimina de un documento cada uno de los elementos que coinciden con la expresión XPath indicada.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento del que se van a eliminar los elementos.
     * @param xpathNode Expresión XPath que indica qué elementos del documento se quieren borrar.
     * @return true si no se ha producido ningún error (aunque no se haya encontrado ningún elemento). false en caso contrario.
     */
    @SuppressWarnings("unchecked")
    public static boolean removeElementNode(Document document, String xpathNode) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al borrar un elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            // Every match is removed, not just the first one, unlike the single-node modifiers.
            List<Node> nodes = document.selectNodes(xpathNode);

            // Finding nothing is logged at INFO level and still counts as success. The method
            // returns true.
            if (nodes.isEmpty() == true) {
                log.info("No se han encontrado nodos para borrar con la expresion Xpath='" + xpathNode + "'.");
            }
            // The boolean returned for each node is not used. A node that cannot be removed is
            // logged by that call and does not change this method's result.
            for (Node node : nodes) {
                removeElementNode(node);
            }

            return true;
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al borrar un elemento [Xpath='" + xpathNode + "'].", e);
        }

        return false;
    }

    /**
     * Elimina de un documento cada uno de los elementos que se encuentran dentro del elemento padre indicado por medio de una expresión XPath, y el hijo indicado por su nombre.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento del que se van a eliminar los elementos.
     * @param xpathParent Expresión XPath que indica qué elemento se va a tomar como padre.
     * @param nodeName Nombre del hijo que se va a tomar como base para buscar los nodos que se van a borrar.
     * @return true si no se ha producido ningún error. false en caso contrario.
     */
    public static boolean removeElementNode(Document document, String xpathParent, String nodeName) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al borrar un elemento, el docuemnto es nulo.");
            return false;
        }

        try {
            // The inner overload already catches and logs its own errors. This handler only covers
            // building the expression.
            return removeElementNode(document, xpathParent + "/*[name()='" + nodeName + "']");
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al borrar un elemento [Parent='" + xpathParent + "', Name='" + nodeName + "'].", e);
        }

        return false;
    }

    /**
     * Elimina del documento el nodo indicado por parámetro.
     * 
     * @param node Nodo que se quiere borrar.
     * @return true si se ha eliminado el elemento. false en caso contrario.
     */
    public static boolean removeElementNode(Node node) {
        try {
            if (node != null) {
                // The parent is read before detach, because after detaching the node no longer
                // reports it.
                Element parent = node.getParent();

                // Borramos el nodo
                node.detach();
                parent.remove(node);

                return true;
            }
        } catch (Exception e) {
            String nodeName = null;
            String xpath = null;

            if (node != null) {
                nodeName = node.getName();
                xpath = node.getUniquePath();
            }
            log.log(Level.SEVERE, "Problema al borrar un elemento [Nodo='" + nodeName + "', XPath='" + xpath + "'].", e);
        }

        return false;
    }

    /**
     * Reemplaza los hijos con el nombre indicado del elemento indicado por medio de una expresión XPath por un nuevo elemento.
     * Se borran todos los hijos con ese nombre y se añade el nuevo elemento en la posición que ocupaba el primero de ellos. Si no existía ninguno, se añade en la primera posición.
     * Si no se pueden borrar los elementos existentes, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento en el que se va a reemplazar el elemento
     * @param xpathParent Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param nodeName Nombre del elemento hijo que se reemplaza y del nuevo elemento que se añadirá al padre indicado.
     * @param attributes Mapa de clave valor que contiene los atributos que queremos añadir al nuevo elemento. En el mapa las claves son los nombres de los atributos y valores los valores de esos
     *            atributos.
     * @param nodeValue Valor del nuevo nodo.
     * @return true si se ha reemplazado el elemento. false en caso contrario.
     */
    public static boolean replaceElementNode(Document document, String xpathParent, String nodeName, Map<String, String> attributes, String nodeValue) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al reemplazar el elemento, el docuemnto es nulo.");
            return false;
        }

        // -1 means no existing child with that name. When passed on to addElementNode, it is
        // clamped to 0, so the new element goes first as documented.
        int index = -1;

        try {
            Node node = searchNode(document, xpathParent, nodeName);

            // Obtenemos el índice del nodo actual, en caso de existir.
            if (node != null) {
                // The position counts element children only. With children [a, x, b, x] and
                // nodeName "x" the index is 1. After both x are removed, [a, b] becomes [a, new,
                // b].
                index = node.getParent().elements().indexOf(node);
            }

            // Borramos el nodo correspondiente
            if ((removeElementNode(document, xpathParent, nodeName) == false) && (existElement(document, xpathParent, nodeName) == true)) {
                return false;
            }

            // Uses the indexed overload, which clamps the position and adds the attributes and
            // text to the new element.
            return addElementNode(document, xpathParent, nodeName, attributes, nodeValue, index);
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al reemplazar el elemento [padre='" + xpathParent + "', nodeName='" + nodeName + "', attributes='" + ((attributes != null) ? attributes.toString() : "")
                    + "', value='" + nodeValue + "', index='" + index + "'].", e);
        }

        return false;
    }

    /**
     * Reemplaza el primer elemento del documento que coincide con la expresión XPath indicada por el elemento contenido en la cadena XML, manteniendo su posición dentro del padre.
     * Si no existe ningún elemento que coincida con la expresión, se devolverá false.
     * Si no se puede parsear el campo de valor con el XML correspondiente por no ser un XML válido, se devolverá false.
     * Si el documento es nulo, se devolverá false.
     * 
     * @param document Documento en el que se va a reemplazar el elemento
     * @param xpathNode Expresión XPath que indica qué nodo del documento se va a modificar.
     * @param xmlNodeText Cadena que contiene el elemento XML que se va a parsear y añadir al padre indicado.
     * @return true si se ha reemplazado el elemento. false en caso contrario.
     */
    public static boolean replaceElementNode(Document document, String xpathNode, String xmlNodeText) {
        if (document == null) {
            log.log(Level.WARNING, "Problema al reemplazar el elemento, el docuemnto es nulo.");
            return false;
        }

        int index = -1;

        try {
            // A match that is not an element fails this cast and the method returns false after
            // logging.
            Element node = (Element)searchNode(document, xpathNode);

            if (node == null) {
                return false;
            }

            // The parent is saved before the node is removed, because the node loses its parent
            // once it is detached.
            Element parentElement = node.getParent();

            // Obtenemos el índice del nodo actual.
            index = parentElement.elements().indexOf(node);

            // Borramos el nodo correspondiente
            if ((removeElementNode(node) == false) && (existElement(document, xpathNode) == true)) {
                // Stops only when the removal reported failure and the expression still matches
                // something.
                return false;
            }

            // The parent is found again through its unique path, an absolute path with positional
            // steps, because the caller's expression pointed at the child. The original element is
            // removed before the text is parsed. If the text cannot be parsed, the method returns
            // false with the original already gone. Example: children [a, t, b] with t at index 1
            // become [a, new, b].
            return addElementNode(document, parentElement.getUniquePath(), xmlNodeText, index);
        } catch (Exception e) {
            log.log(Level.SEVERE, "Problema al reemplazar el nodo [Nodo='" + xpathNode + "', xml='" + xmlNodeText + "', index='" + index + "'].", e);
        }

        return false;
    }

    /**
     * Escribe el documento XML parseado y modificado con el nombre indicado.
     * Si el documento es nulo o el nombre del fichero es una cadena vacía, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Nombre del fichero en el que se va a escribir el documento.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, String fichero) throws IOException {
        // Without the flag the document is written compactly, with no indentation.
        write(document, fichero, false);
    }

    /**
     * Escribe el documento XML parseado y modificado con el nombre indicado.
     * Si el documento es nulo o el nombre del fichero es una cadena vacía, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Nombre del fichero en el que se va a escribir el documento.
     * @param prettyPrint Indica si queremos que el XML tenga un aspecto legible y se escriba con indentación.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, String fichero, boolean prettyPrint) throws IOException {
        // A null document or an empty name does not throw. The method returns normally without
        // writing, and only the warning shows that nothing happened.
        if ((document == null) || (StringUtil.esCadenaVacia(fichero) == true)) {
            log.warning("Problema al escribir el documento. Causa [documento='" + document + "', fichero='" + fichero + "']");
        } else {
            write(document, new File(fichero), prettyPrint);
        }
    }

    /**
     * Escribe el documento XML parseado y modificado con el nombre indicado.
     * Si el documento es nulo o el fichero es nulo, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Fichero URI en el que se va a escribir el documento.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, URI fichero) throws IOException {
        write(document, fichero, false);
    }

    /**
     * Escribe el documento XML parseado y modificado con el nombre indicado.
     * Si el documento es nulo o el fichero es nulo, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Fichero URI en el que se va a escribir el documento.
     * @param prettyPrint Indica si queremos que el XML tenga un aspecto legible y se escriba con indentación.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, URI fichero, boolean prettyPrint) throws IOException {
        if ((document == null) || (fichero == null)) {
            log.warning("Problema al escribir el documento. Causa [documento='" + document + "', fichero='" + fichero + "']");
        } else {
            // The URI is decoded into a file path by rutaFichero, so escaped characters such as
            // %20 become real characters in the file name.
            write(document, rutaFichero(fichero.toURL()), prettyPrint);
        }
    }

    /**
     * Escribe el documento XML parseado y modificado con el nombre indicado.
     * Si el documento es nulo o el fichero es nulo, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Fichero URL en el que se va a escribir el documento.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, URL fichero) throws IOException {
        write(document, fichero, false);
    }

    /**
     * Escribe el documento XML parseado y modificado con el nombre indicado.
     * Si el documento es nulo o el fichero es nulo, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Fichero URL en el que se va a escribir el documento.
     * @param prettyPrint Indica si queremos que el XML tenga un aspecto legible y se escriba con indentación.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, URL fichero, boolean prettyPrint) throws IOException {
        if ((document == null) || (fichero == null)) {
            log.warning("Problema al escribir el documento. Causa [documento='" + document + "', fichero='" + fichero + "']");
        } else {
            // Only file URLs make sense here, because the URL is reduced to a decoded local path.
            write(document, rutaFichero(fichero), prettyPrint);
        }
    }

    /**
     * Escribe el documento XML parseado y modificado con la ruta del directorio y fichero indicados.
     * Si el documento es nulo o el fichero es nulo, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Fichero Path en el que se va a escribir el documento.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, Path fichero) throws IOException {
        write(document, fichero, false);
    }

    /**
     * Escribe el documento XML parseado y modificado con la ruta del directorio y fichero indicados.
     * Si el documento es nulo o el fichero es nulo, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Fichero Path en el que se va a escribir el documento.
     * @param prettyPrint Indica si queremos que el XML tenga un aspecto legible y se escriba con indentación.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, Path fichero, boolean prettyPrint) throws IOException {
        if ((document == null) || (fichero == null)) {
            log.warning("Problema al escribir el documento. Causa [documento='" + document + "', fichero='" + fichero + "']");
        } else {
            // A null Path is handled by the check above, so toFile is only called on a real Path.
            write(document, fichero.toFile(), prettyPrint);
        }
    }

    /**
     * Escribe el documento XML parseado y modificado con la ruta del directorio y fichero indicados.
     * Si el documento es nulo o el fichero es nulo, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Objeto File en el que se va a escribir el documento.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, File fichero) throws IOException {
        write(document, fichero, false);
    }

    /**
     * Escribe el documento XML parseado y modificado con la ruta del directorio y fichero indicados.
     * Si el documento es nulo o el fichero es nulo, no se hará nada y se registrará una advertencia.
     * 
     * @param document Documento XML que se va a escribir.
     * @param fichero Objeto File en el que se va a escribir el documento.
     * @param prettyPrint Indica si queremos que el XML tenga un aspecto legible y se escriba con indentación.
     * @throws IOException Excepción producida por problemas al escribir el fichero.
     */
    public static void write(Document document, File fichero, boolean prettyPrint) throws IOException {
        if ((document == null) || (fichero == null)) {
            log.warning("Problema al escribir el documento. Causa [documento='" + document + "', fichero='" + fichero + "']");
        } else {

            // Creamos el formateador que utilizaremos para escribir los datos en el fichero
            OutputFormat format = OutputFormat.createPrettyPrint();
            // Declared outside the try so the finally block can close it. It stays null if opening
            // the file fails.
            XMLWriter writer = null;

            // An existing file is overwritten. The bytes are written as UTF-8, which agrees with
            // the UTF-8 encoding that dom4j's OutputFormat declares by default.
            try (FileWriter fileWriter = new FileWriter(fichero, StandardCharsets.UTF_8)) {
                // The pretty-print format indents nested elements. Without it, XMLWriter uses its
                // default compact format.
                if (prettyPrint == true) {
                    writer = new XMLWriter(fileWriter, format);
                } else {
                    writer = new XMLWriter(fileWriter);
                }
                writer.write(document);
            } finally {
                // An IOException from closing the XMLWriter is ignored, so it cannot hide an
                // exception already thrown by the write.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        // No hacemos nada
                    }
                }
            }
        }
    }

    /**
     * Devuelve la ruta del fichero de la URL con sus caracteres escapados (por ejemplo %20) ya decodificados.
     * 
     * @param fichero Fichero URL.
     * @return Ruta del fichero.
     */
    private static String rutaFichero(URL fichero) {
        // URLDecoder follows form encoding and turns "+" into a space, so literal plus signs are
        // escaped first. For example "/tmp/a+b%20c.xml" becomes "/tmp/a%2Bb%20c.xml" and decodes
        // to "/tmp/a+b c.xml".
        return URLDecoder.decode(fichero.getFile().replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
