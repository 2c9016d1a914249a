/*
 * Runs each XML command type against one config.xml in a temporary folder and checks the file
 * after every step. The helper aplica wraps a single command in an XmlCommandType that names
 * config.xml and runs it through XmlCommandHelper with home as the base path. It then parses the
 * file again from disk. Each step edits the same file, so later assertions depend on what the
 * earlier steps left: log loses count before the app is added, and the server with id 1 is still
 * present when the app's position is checked.
 */
package org.um.atica.fundeweb.commands.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.dom4j.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Dom4jUtil;
import org.um.atica.fundeweb.xml.ficherocomandos.AddAttributeType;
import org.um.atica.fundeweb.xml.ficherocomandos.AddElementType;
import org.um.atica.fundeweb.xml.ficherocomandos.DeleteAttributeType;
import org.um.atica.fundeweb.xml.ficherocomandos.DeleteElementType;
import org.um.atica.fundeweb.xml.ficherocomandos.ModifyAttributeType;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceElementType;
import org.um.atica.fundeweb.xml.ficherocomandos.XmlCommandType;

/**
 * Los seis tipos de comando XML y sus condiciones sobre un fichero de la instalación.
 */
class XmlCommandHelperTest {

    /**
     * JUnit injects a new empty directory for each test; it acts as the installation base that the
     * relative file name config.xml is resolved against.
     */
    @TempDir
    Path home;

    /**
     * Parses the file again instead of trusting any in-memory result, so each assertion sees
     * exactly what the helper wrote to disk.
     */
    private Document aplica(final Consumer<XmlCommandType> comando) throws Exception {
        final XmlCommandType xml = new XmlCommandType();
        xml.setFile("config.xml");
        comando.accept(xml);
        XmlCommandHelper.executeXmlCommand(xml, home.toString(), new BarraProgresoListener());
        return Dom4jUtil.parse(home.resolve("config.xml"));
    }

    @Test
    void aplicaCadaTipoConSusCondiciones() throws Exception {
        // Two server elements that differ only in their id, plus a log with count 7, make a match
        // on the wrong element visible in the later assertions.
        Files.write(home.resolve("config.xml"), ("<domain><server id=\"1\"><name>A</name></server>"
                + "<server id=\"2\"><name>B</name></server><log count=\"7\"/></domain>").getBytes(StandardCharsets.UTF_8));

        final AddAttributeType existente = new AddAttributeType();
        existente.setXpath("/domain/log");
        existente.setAttributeName("count");
        existente.setAttributeValue("8");
        // count already exists with value 7, and ignore-if-exist is set, so the add is skipped and
        // the value stays 7 rather than becoming 8.
        existente.setIgnoreIfExist(true);
        assertEquals("7", aplica(x -> x.setAddAttribute(existente)).valueOf("/domain/log/@count"));

        final ModifyAttributeType crea = new ModifyAttributeType();
        crea.setXpath("/domain/log");
        crea.setAttributeName("level");
        crea.setAttributeValue("información");
        // log has no level attribute, so the value appears only because create-if-no-exist is
        // true; the accented value also checks that non-ASCII text survives the write and the
        // parse.
        crea.setCreateIfNoExist(true);
        assertEquals("información", aplica(x -> x.setModifyAttribute(crea)).valueOf("/domain/log/@level"));

        final DeleteAttributeType borraAtributo = new DeleteAttributeType();
        borraAtributo.setXpath("/domain/log");
        borraAtributo.setAttributeName("count");
        // XPath valueOf yields an empty string for an attribute that no longer exists, which is
        // how the deletion shows up here.
        assertEquals("", aplica(x -> x.setDeleteAttribute(borraAtributo)).valueOf("/domain/log/@count"));

        // el nombre del segundo servidor se reemplaza en su sitio, no en el primero
        final ReplaceElementType reemplaza = new ReplaceElementType();
        // Only the name under server id 2 matches, so server 1 must keep "A".
        reemplaza.setXpath("/domain/server[@id='2']/name");
        reemplaza.setValue("<name>C</name>");
        final Document reemplazado = aplica(x -> x.setReplaceElement(reemplaza));
        assertEquals("A", reemplazado.valueOf("/domain/server[@id='1']/name"));
        assertEquals("C", reemplazado.valueOf("/domain/server[@id='2']/name"));

        final AddElementType anade = new AddElementType();
        anade.setParentXpath("/domain");
        // At this point the root's children are server 1, server 2 and log, so the new element is
        // expected between the last server and log.
        anade.setAfter("server");
        anade.setValue("<app><name>monitor</name></app>");
        anade.setOverride(true);
        anade.setOverrideXpath("/domain/app[name='monitor']");
        // The same command runs twice; with override on and override-xpath matching the app named
        // monitor, the second run must still leave exactly one app element.
        aplica(x -> x.setAddElement(anade));
        final Document anadido = aplica(x -> x.setAddElement(anade));
        assertEquals(1, anadido.selectNodes("/domain/app").size());
        // The children are server, server, app, log, so index 2 being app confirms the element
        // went after the last server.
        assertEquals("app", anadido.getRootElement().elements().get(2).getName());

        final DeleteElementType borraElemento = new DeleteElementType();
        borraElemento.setXpath("/domain/server[@id='1']");
        // Deleting server id 1 leaves only server id 2.
        assertEquals(1, aplica(x -> x.setDeleteElement(borraElemento)).selectNodes("/domain/server").size());
    }
}
