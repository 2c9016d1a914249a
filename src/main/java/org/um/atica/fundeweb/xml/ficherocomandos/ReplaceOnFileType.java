package org.um.atica.fundeweb.xml.ficherocomandos;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//reemplazar un texto en los ficheros que coincidan con la ruta
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "replaceOnFileType", propOrder = {
    "search",
    "replace",
    "ignoreIfContains",
    "ignoreIfContainsText"
})
public class ReplaceOnFileType {

    @XmlElement(required = true)
    protected TextOrRegexpType search;
    protected String replace;
    @XmlElement(name = "ignore-if-contains")
    protected String ignoreIfContains;
    @XmlElement(name = "ignore-if-contains-text")
    protected List<TextOrRegexpType> ignoreIfContainsText;
    @XmlAttribute(name = "file", required = true)
    protected String file;
    @XmlAttribute(name = "matches")
    protected MatchesType matches;
    @XmlAttribute(name = "after-decompress")
    protected Boolean afterDecompress;
    @XmlAttribute(name = "after-renames")
    protected Boolean afterRenames;

    /**
     * Obtiene el valor de la propiedad search.
     */
    public TextOrRegexpType getSearch() {
        return search;
    }

    /**
     * Define el valor de la propiedad search.
     */
    public void setSearch(TextOrRegexpType value) {
        this.search = value;
    }

    /**
     * Obtiene el valor de la propiedad replace (cadena vacía si no se indica).
     */
    public String getReplace() {
        if (replace == null) {
            return "";
        }
        return replace;
    }

    /**
     * Define el valor de la propiedad replace.
     */
    public void setReplace(String value) {
        this.replace = value;
    }

    /**
     * Obtiene el valor de la propiedad ignoreIfContains.
     */
    public String getIgnoreIfContains() {
        return ignoreIfContains;
    }

    /**
     * Define el valor de la propiedad ignoreIfContains.
     */
    public void setIgnoreIfContains(String value) {
        this.ignoreIfContains = value;
    }

    /**
     * Obtiene la lista de la propiedad ignoreIfContainsText. Es la lista viva, no una copia: lo que se añada
     * a la lista devuelta queda en el objeto JAXB.
     */
    public List<TextOrRegexpType> getIgnoreIfContainsText() {
        if (ignoreIfContainsText == null) {
            ignoreIfContainsText = new ArrayList<TextOrRegexpType>();
        }
        return this.ignoreIfContainsText;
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
     * Obtiene el valor de la propiedad matches (ANY si no se indica).
     */
    public MatchesType getMatches() {
        if (matches == null) {
            return MatchesType.ANY;
        }
        return matches;
    }

    /**
     * Define el valor de la propiedad matches.
     */
    public void setMatches(MatchesType value) {
        this.matches = value;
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
