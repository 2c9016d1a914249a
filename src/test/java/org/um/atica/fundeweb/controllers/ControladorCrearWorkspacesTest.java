/*
 * Covers creating a workspace through the controller and the validation done by the workspace
 * selector window. The first test fully installs FundeWeb and creates a new workspace on the
 * controller's worker thread. It then checks that the new workspace has every installed version
 * applied, with paths rewritten to its own folder, and that the original workspace is unchanged.
 * The other tests drive the selector's Swing components directly on the event thread: an existing
 * name, a folder with no installation, and a cancelled folder chooser.
 */
package org.um.atica.fundeweb.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.um.atica.fundeweb.PruebaFundeWeb;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.workspaces.SelectorCrearWorkspace;

/**
 * Creación de un workspace nuevo, como la lanzan las pantallas de workspaces.
 */
class ControladorCrearWorkspacesTest extends PruebaFundeWeb {

    @Test
    void creaElWorkspaceConTodasLasVersionesInstaladas() throws Exception {
        // instala leaves a full installation under home; the context is cleared before it is
        // chosen, so only that choice drives the controller.
        final Path instalacion = instala(home);
        limpiaContexto();
        eligeInstalacion(instalacion);
        final ControladorCrearWorkspaces controlador = ControladorCrearWorkspaces.getInstance();
        // Both versions are installed, "0" and "1", and the two rows below line up with them by
        // index.
        assertEquals(Arrays.asList("0", "1"), controlador.obtenActualizaciones());
        final DefaultListModel<String> filas = new DefaultListModel<String>();
        filas.addElement("2.0.0");
        filas.addElement("2.0.1");
        final JList<String> detalle = new JList<String>(filas);
        controlador.setDetalle(detalle);

        // The creation runs on a worker thread that must be joined before anything is read.
        controlador.crearWorkspace("workspace-prueba");
        controlador.getThread().join();

        final Path metadata = instalacion.resolve("workspace-prueba/.metadata");
        final String registro = lee(metadata.resolve(".plugins/oracle.eclipse.tools.weblogic/libraries/registry.xml"));
        // Paths in the copied registry must name the new folder between backslashes and no longer
        // the original "workspace" folder.
        assertTrue(registro.contains("\\workspace-prueba\\") && !registro.contains("\\workspace\\"), registro);
        assertTrue(lee(metadata.resolve(".plugins/org.eclipse.core.runtime/.settings/org.eclipse.m2e.core.prefs"))
                .contains("eclipse.m2.updateIndexes=false"));
        assertTrue(lee(metadata.resolve("version-2.0.1.txt")).contains("instalada=si"));
        assertFalse(Files.exists(metadata.resolve("obsoleto.txt")));
        // No FundeWeb folder may be left inside the new workspace.
        assertFalse(Files.exists(instalacion.resolve("workspace-prueba/FundeWeb")));
        // Row 1, "2.0.1", gains " (instalada)" once that version's operations have been applied to
        // the new workspace.
        assertEquals("2.0.1 (instalada)", detalle.getModel().getElementAt(1));
        // The source workspace keeps its own paths, so the creation works on a copy.
        assertTrue(lee(instalacion.resolve("workspace/.metadata/.plugins/oracle.eclipse.tools.weblogic/libraries/registry.xml"))
                .contains("\\workspace\\"));
    }

    @Test
    void avisaSiElWorkspaceYaExiste() throws Exception {
        final Path instalacion = instalacionBase(home, "64-lin-2.0.1");
        // A folder workspace-nuevo already exists, so the name typed in the window below collides
        // with it.
        Files.createDirectories(instalacion.resolve("workspace-nuevo"));
        SwingUtilities.invokeAndWait(() -> SelectorCrearWorkspace.ver(instalacion.toString()));

        final JButton[] siguiente = new JButton[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Frame ventana : Frame.getFrames()) {
                // The field already holds "nuevo". Calling the listeners' keyReleased directly
                // runs the name check without changing the text.
                final JTextField nombre = busca(ventana, JTextField.class, t -> "nuevo".equals(t.getText()));
                if (ventana.isShowing() && nombre != null) {
                    for (KeyListener escucha : nombre.getKeyListeners()) {
                        escucha.keyReleased(new KeyEvent(nombre, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_O, 'o'));
                    }
                    siguiente[0] = busca(ventana, JButton.class, b -> "Siguiente".equals(b.getText()));
                }
            }
        });

        // Dialog messages are recorded as the title and text together, as in "Aviso: ...".
        assertTrue(dialogos.contains("Aviso: El workspace ya existe, especifique otro nombre."), dialogos.toString());
        // After the warning, Siguiente stays disabled.
        assertFalse(siguiente[0].isEnabled());
    }

    @Test
    void sinInstalacionValidaNoSePuedeSeguir() throws Exception {
        final JButton[] siguiente = new JButton[1];
        // home holds no installation, so the window must keep Siguiente disabled from the start.
        SwingUtilities.invokeAndWait(() -> siguiente[0] = busca(new SelectorCrearWorkspace(home.toString()).getFrame(),
                JButton.class, b -> "Siguiente".equals(b.getText())));

        assertFalse(siguiente[0].isEnabled());
    }

    @Test
    void cancelarElSelectorDeCarpetasConservaLaInstalacionElegida() throws Exception {
        final Path primera = instalacionBase(home.resolve("primera"), "64-lin-2.0.1");
        final Path segunda = instalacionBase(home.resolve("segunda"), "64-lin-2.0.1");
        final JButton[] carpeta = new JButton[1];
        SwingUtilities.invokeAndWait(() -> carpeta[0] = busca(new SelectorCrearWorkspace(primera.toString()).getFrame(),
                JButton.class, b -> "New button".equals(b.getText())));

        // The second pick is cancelled with null and must leave the first pick, segunda, as the
        // installation path.
        eligeCarpeta(carpeta[0], segunda);
        eligeCarpeta(carpeta[0], null);

        assertEquals(segunda.toString(), GlobalContextHelper.getRutaInstalacion());
    }
}
