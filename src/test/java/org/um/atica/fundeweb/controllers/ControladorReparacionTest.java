/*
 * Tests the repair of chosen modules through the repair controller, and the repair selector
 * window's Swing behaviour. The helper repara clears the context and picks the installation. It
 * gives the controller its component list and detail list, starts the repair and joins its thread.
 * The tests check that only the chosen modules are restored and that a failed repository
 * connection leaves files and rows as they were. They also check that the file-filtering option
 * replaces only the placeholders, and how the workspace boxes and an earlier selection shape the
 * window.
 */
package org.um.atica.fundeweb.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.um.atica.fundeweb.PruebaFundeWeb;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.visual.reparacion.SelectorReparacionFundeweb;

/**
 * Reparación de módulos de una instalación, como la lanza la pantalla de reparación.
 */
class ControladorReparacionTest extends PruebaFundeWeb {

    /**
     * The rows are module labels as the window shows them, e.g. "eclipse" or "dominios [ Weblogic
     * 12.1.3 ]".
     */
    private JList<String> repara(final Path instalacion, final String... filas) throws Exception {
        limpiaContexto();
        eligeInstalacion(instalacion);
        // La pantalla entrega la lista a la que luego añade las filas.
        final List<String> componentes = new ArrayList<String>();
        final ControladorReparacion controlador = ControladorReparacion.getInstance();
        // The list is handed to the controller empty and filled afterwards, in the same order the
        // screen uses.
        controlador.setComponentes(componentes);
        componentes.addAll(Arrays.asList(filas));
        final DefaultListModel<String> modelo = new DefaultListModel<String>();
        // The detail model holds the same rows in the same order, so row 0 is the first module
        // given.
        componentes.forEach(modelo::addElement);
        final JList<String> detalle = new JList<String>(modelo);
        controlador.setDetalleRestauracion(detalle);
        controlador.iniciaReparacion();
        // The repair runs on a worker thread; joining it makes every file and row final before the
        // checks.
        controlador.getThread().join();
        return detalle;
    }

    @Test
    void restauraLosModulosElegidosYDejaLosDemas() throws Exception {
        final Path instalacion = instala(home);
        final Path ini = instalacion.resolve("eclipse/eclipse.ini");
        final Path config = instalacion.resolve("servidores/wls1213_dev/dominios/fundeweb/config/config.xml");
        final Path prefs = instalacion.resolve("workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.m2e.core.prefs");
        // Saves the installed content before damaging the files, so the repair can be compared
        // with the original.
        final String iniInstalado = lee(ini);
        final String configInstalado = lee(config);
        Files.delete(ini);
        escribe(config, "roto");
        escribe(prefs, "cambiado por el usuario");

        final JList<String> detalle = repara(instalacion, "eclipse", "dominios [ Weblogic 12.1.3 ]");

        assertEquals(iniInstalado, lee(ini));
        assertEquals(configInstalado, lee(config));
        assertTrue(Files.exists(instalacion.resolve("eclipse/novedades.txt")));
        // The workspace preference belongs to a module that was not chosen, so the user's change
        // stays.
        assertEquals("cambiado por el usuario", lee(prefs).trim());
        // The server module was not chosen either, and its LEEME.txt is still there.
        assertTrue(Files.exists(instalacion.resolve("servidores/wls1213_dev/LEEME.txt")));
        // A repaired module's row gains " (reparado)".
        assertEquals("eclipse (reparado)", detalle.getModel().getElementAt(0));
    }

    @Test
    void sinRepositorioNoVaciaNiMarcaLosModulos() throws Exception {
        final Path instalacion = instalacionBase(home, "64-lin-2.0.1");
        // Points the FTP port at 1 so the connection fails; the old value is restored in finally
        // so later tests reach the repository again.
        final String puerto = System.getProperty("fundeweb.ftp.port");
        System.setProperty("fundeweb.ftp.port", "1");
        final JList<String> detalle;
        try {
            detalle = repara(instalacion, "eclipse");
        } finally {
            System.setProperty("fundeweb.ftp.port", puerto);
        }

        assertTrue(Files.exists(instalacion.resolve("eclipse/eclipse.ini")));
        // After the failure the row keeps its plain label, and eclipse.ini was not removed.
        assertEquals("eclipse", detalle.getModel().getElementAt(0));
        assertTrue(dialogos.get(0).startsWith("Error: Problemas de conexion con el FTP"), dialogos.toString());
    }

    @Test
    void filtrarFicherosSoloSustituyeLosPatrones() throws Exception {
        final Path instalacion = instala(home);
        final Path config = instalacion.resolve("servidores/wls1213_dev/dominios/fundeweb/config/config.xml");
        // The file is rewritten with only the placeholders, so the repair result can be compared
        // as a whole string.
        escribe(config, "<domain usuario=\"@USERNAME@\" home=\"@FUNDEWEB_HOME_2@\"/>");
        Files.delete(instalacion.resolve("eclipse/eclipse.ini"));

        repara(instalacion, "filtrar-ficheros");

        // @USERNAME@ became "prueba" and @FUNDEWEB_HOME_2@ became home followed by "/".
        assertEquals("<domain usuario=\"prueba\" home=\"" + home + "/\"/>", lee(config).trim());
        // filtrar-ficheros does not restore the deleted eclipse.ini.
        assertFalse(Files.exists(instalacion.resolve("eclipse/eclipse.ini")));
    }

    @Test
    void lasCasillasDeWorkspacesDejanLaSeleccionVacia() throws Exception {
        final Path instalacion = instalacionBase(home, EntornoUtil.getArquitectura() + "-lin-2.0.1");
        Files.createDirectories(instalacion.resolve("workspace-dos"));
        final boolean[] siguiente = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            final JFrame ventana = new SelectorReparacionFundeweb(instalacion.toString()).getFrame();
            final JCheckBox workspaces = busca(ventana, JCheckBox.class, c -> "Workspaces".equals(c.getText()));
            final JCheckBox dos = busca(ventana, JCheckBox.class, c -> "workspace-dos".equals(c.getText()));
            // Workspaces is ticked, workspace-dos is toggled twice, and Workspaces is unticked
            // again, so the selection ends empty and Siguiente must be disabled.
            workspaces.doClick();
            dos.doClick();
            dos.doClick();
            workspaces.doClick();
            siguiente[0] = busca(ventana, JButton.class, b -> "Siguiente".equals(b.getText())).isEnabled();
        });

        assertFalse(siguiente[0]);
    }

    @Test
    void laSeleccionAnteriorMarcaServidoresYWorkspaces() throws Exception {
        final Path instalacion = instalacionBase(home, EntornoUtil.getArquitectura() + "-lin-2.0.1");
        Files.createDirectories(instalacion.resolve("workspace-dos"));
        final List<String> filas = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            // The earlier selection lists servidores, dominios and workspace, and the window must
            // turn it into marked server and workspace rows.
            SelectorReparacionFundeweb.ver(instalacion.toString(), new ArrayList<String>(Arrays.asList("servidores", "dominios", "workspace")));
            for (Frame ventana : Frame.getFrames()) {
                // Presses Siguiente on each showing frame that has one, moving to the screen that
                // lists the selection.
                final JButton siguiente = busca(ventana, JButton.class, b -> "Siguiente".equals(b.getText()));
                if (ventana.isShowing() && siguiente != null) {
                    siguiente.doClick();
                }
            }
            for (Frame ventana : Frame.getFrames()) {
                // Reads the rows of the first non-empty list in each showing frame.
                final JList<?> lista = busca(ventana, JList.class, l -> l.getModel().getSize() > 0);
                for (int i = 0; ventana.isShowing() && lista != null && i < lista.getModel().getSize(); i++) {
                    filas.add(String.valueOf(lista.getModel().getElementAt(i)));
                }
            }
        });

        assertEquals(Arrays.asList("servidores [ Weblogic 12.1.3 ]", "dominios [ Weblogic 12.1.3 ]"), filas.subList(0, 2));
        // The two workspaces may come in either order, so the pattern accepts both orders.
        assertTrue(filas.get(2).matches("workspace \\[ workspace(-dos)?, workspace(-dos)? \\]"), filas.toString());
    }
}
