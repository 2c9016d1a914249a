/*
 * Drives the update controller and its selector window the way the update screens do, using
 * installations prepared by the shared test helpers. The first test starts from a 2.0.0
 * installation with a second workspace unpacked into it. It runs the pending update on the
 * controller's worker thread and waits for that thread to finish. It then checks the effect of
 * each operation type on files, both workspaces, the domain config.xml and the recorded command
 * lines. The second test opens the selector on an installation built for the other architecture
 * and answers the mismatch dialog with yes. It then presses Instalar and waits for the install and
 * update threads. The third test checks that cancelling the folder chooser keeps the installation
 * chosen before.
 */
package org.um.atica.fundeweb.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import java.awt.Frame;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.dom4j.Document;
import org.junit.jupiter.api.Test;
import org.um.atica.fundeweb.PruebaFundeWeb;
import org.um.atica.fundeweb.util.Dom4jUtil;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.actualizacion.SelectorActualizacionFundeweb;

/**
 * Actualización de una instalación 2.0.0 a la 2.0.1 del repositorio, cuyo operaciones.xml usa todos los tipos de
 * operación, como la lanzan las pantallas de actualización.
 */
class ControladorActualizacionTest extends PruebaFundeWeb {

    @Test
    void aplicaLasOperacionesYLosFicherosDeLasVersionesPendientes() throws Exception {
        // The version string is the architecture, "-lin-" and the version, e.g. "64-lin-2.0.0";
        // version.txt holds it and is compared against it after the update.
        final Path instalacion = instalacionBase(home, EntornoUtil.getArquitectura() + "-lin-2.0.0");
        // A second workspace is unpacked from the 2.0.0 archive so that the per-workspace
        // operations have two targets to repeat over.
        FicherosUtil.descomprime(versiones.resolve("0/FundeWeb-2.0.0-workspace.zip").toFile(),
                instalacion.resolve("workspace-dos").toFile(), null, null, "FundeWeb#2.0#workspace");
        eligeInstalacion(instalacion);
        final ControladorActualizacion controlador = ControladorActualizacion.getInstance();
        // From 2.0.0 only update "1" is pending; the list holds update identifiers, not version
        // labels.
        assertEquals(Collections.singletonList("1"), controlador.cargaActualizacionesPendientes());
        final DefaultListModel<String> filas = new DefaultListModel<String>();
        filas.addElement("2.0.1");
        final JList<String> detalle = new JList<String>(filas);
        // The controller rewrites rows of this list as it works, so row 0, "2.0.1", is expected to
        // end as "2.0.1 (instalada)".
        controlador.setDetalleActualizacion(detalle);

        controlador.instalaActualizaciones();
        // instalaActualizaciones does its work on a separate thread; joining it before any
        // assertion keeps the checks from reading files in the middle of the update.
        controlador.getThread().join();

        assertEquals(EntornoUtil.getArquitectura() + "-lin-2.0.1", lee(instalacion.resolve("version.txt")));
        assertEquals("2.0.1 (instalada)", detalle.getModel().getElementAt(0));
        // delete, con y sin recreate
        assertFalse(Files.exists(instalacion.resolve("eclipse/obsoleto.txt")));
        assertTrue(Files.isDirectory(instalacion.resolve("utilidades/temporal")));
        assertFalse(Files.exists(instalacion.resolve("utilidades/temporal/cache.dat")));
        assertEquals(0, Files.size(instalacion.resolve("eclipse/vaciar.txt")));
        // rename antes y después de descomprimir; replace con regexp sobre el fichero renombrado
        assertFalse(Files.exists(instalacion.resolve("utilidades/renombrar.txt")));
        // The old name is gone and the renamed file carries the replaced text, so the regexp
        // replacement ran on the file after its rename.
        assertTrue(lee(instalacion.resolve("utilidades/renombrado.txt")).contains("estado=renombrado"));
        assertTrue(Files.exists(instalacion.resolve("eclipse/novedades.txt")));
        // replace-on-file: texto en *.ini, ignore-if-contains, matches all (se aplica) y any (se ignora)
        final String ini = lee(instalacion.resolve("eclipse/eclipse.ini"));
        // The ini text is passed as the failure message, so a failed check shows the whole file.
        assertTrue(ini.contains("-Xmx1024m") && ini.contains("-Dosgi.requiredJavaVersion=1.8") && ini.contains("-Xms128m"), ini);
        assertTrue(lee(instalacion.resolve("utilidades/LEEME.txt")).contains("version=2.0.1"));
        // bloqueado.txt still says 2.0.0, so the rule whose ignore condition matched left it
        // unchanged.
        assertTrue(lee(instalacion.resolve("utilidades/bloqueado.txt")).contains("version=2.0.0"));
        // create-link
        assertTrue(Files.isSymbolicLink(instalacion.resolve("java/jdk")));
        // operaciones y zip de workspace en cada workspace
        for (String workspace : Arrays.asList("workspace", "workspace-dos")) {
            final Path metadata = instalacion.resolve(workspace).resolve(".metadata");
            assertFalse(Files.exists(metadata.resolve("obsoleto.txt")), workspace);
            assertTrue(lee(metadata.resolve("version-2.0.1.txt")).contains("instalada=si"), workspace);
            assertTrue(lee(metadata.resolve(".plugins/org.eclipse.core.runtime/.settings/org.eclipse.m2e.core.prefs"))
                    .contains("eclipse.m2.updateIndexes=false"), workspace);
            final Document preferencias = Dom4jUtil.parse(metadata.resolve(".plugins/org.jboss.tools.common.model/Preferences.xml"));
            assertEquals("2.0.1", preferencias.valueOf("/preferences/option[@name='usuario']/@revisado"), workspace);
        }
        // xml-command: sus seis tipos sobre el config.xml del dominio
        final Document config = Dom4jUtil.parse(instalacion.resolve("servidores/wls1213_dev/dominios/fundeweb/config/config.xml"));
        assertEquals("true", config.valueOf("/domain/server[name='AdminServer']/@fundeweb-gestionado"));
        assertEquals("", config.valueOf("/domain/server[name='AdminServer']/@depuracion"));
        assertEquals("12.1.3.0.1", config.valueOf("/domain/domain-version"));
        // The XPath takes the element that directly follows a server and requires it to be an
        // app-deployment, so fundeweb-monitor must have been inserted immediately after a server.
        assertEquals("fundeweb-monitor", config.valueOf("/domain/server/following-sibling::*[1][self::app-deployment]/name"));
        assertEquals("30", config.valueOf("/domain/log/@file-count"));
        assertEquals(0, config.selectNodes("/domain/app-deployment[name='aplicacion-obsoleta']").size());
        // execute: eclipse -clean en línea y el firewall al final
        final String cmd = ordenCmd(instalacion + "/config_firewall.vbs");
        assertTrue(cmd.contains(instalacion + "/eclipse/eclipse.exe -clean") && cmd.contains(instalacion + "/config_firewall.vbs"), cmd);
    }

    @Test
    void ofreceLaPlataformaAdecuadaYApartaLaInstalacionAnterior() throws Exception {
        // Chooses the architecture that differs from the running one, e.g. "32" when running on
        // "64", so the selector finds an installation that does not fit.
        final String otra = "64".equals(EntornoUtil.getArquitectura()) ? "32" : "64";
        final Path instalacion = instalacionBase(home, otra + "-lin-2.0.1");
        // Dialogs are answered by title: only "Instalación No Adecuada" gets YES, and every other
        // dialog gets null.
        respuesta = titulo -> "Instalación No Adecuada".equals(titulo) ? Integer.valueOf(JOptionPane.YES_OPTION) : null;

        SwingUtilities.invokeAndWait(() -> SelectorActualizacionFundeweb.ver(instalacion.toString()));

        assertTrue(dialogos.stream().anyMatch(d -> d.startsWith("Instalación No Adecuada")), dialogos.toString());
        // The old installation is moved aside to FundeWeb/2.0-<arch>_bak, e.g. 2.0-32_bak, with
        // its version.txt intact.
        assertEquals(otra + "-lin-2.0.1", lee(home.resolve("FundeWeb/2.0-" + otra + "_bak/version.txt")));
        assertFalse(Files.exists(instalacion));
        final JButton[] instalar = new JButton[1];
        SwingUtilities.invokeAndWait(() -> {
            // The loop keeps the Instalar button of the last showing frame that has one; for a
            // frame that doesn't qualify, the ternary keeps the earlier result.
            for (Frame ventana : Frame.getFrames()) {
                final JButton boton = busca(ventana, JButton.class, b -> "Instalar".equals(b.getText()));
                instalar[0] = ventana.isShowing() && boton != null ? boton : instalar[0];
            }
            instalar[0].doClick();
        });
        // Waits for the installation thread and then for the update thread, so the version check
        // below runs only after both have finished.
        ControladorInstalacion.getInstance().getThread().join();
        ControladorActualizacion.getInstance().getThread().join();

        // The new installation matches the running architecture at version 2.0.1.
        assertEquals(EntornoUtil.getArquitectura() + "-lin-2.0.1", lee(instalacion.resolve("version.txt")));
    }

    @Test
    void cancelarElSelectorDeCarpetasConservaLaInstalacionElegida() throws Exception {
        final Path primera = instalacionBase(home.resolve("primera"), EntornoUtil.getArquitectura() + "-lin-2.0.0");
        final Path segunda = instalacionBase(home.resolve("segunda"), EntornoUtil.getArquitectura() + "-lin-2.0.0");
        final JButton[] carpeta = new JButton[1];
        // "New button" is the text of the button that opens the folder chooser.
        SwingUtilities.invokeAndWait(() -> carpeta[0] = busca(new SelectorActualizacionFundeweb(primera.toString()).getFrame(),
                JButton.class, b -> "New button".equals(b.getText())));

        // Picks the second installation first and then cancels the chooser with null; the cancel
        // must not undo the earlier choice.
        eligeCarpeta(carpeta[0], segunda);
        eligeCarpeta(carpeta[0], null);

        assertEquals(segunda.toString(), GlobalContextHelper.getRutaInstalacion());
    }
}
