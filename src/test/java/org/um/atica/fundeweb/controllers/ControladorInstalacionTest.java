/*
 * Tests the installation controller the way the installation screen starts it. The first test runs
 * a full install from the server. It then checks one file per module, that the downloads were
 * cleaned up, that the 2.0.1 update and the pattern replacements were applied, and the registry
 * values and commands recorded by the helpers. The second test shows that an existing version
 * folder stops the installation without touching that folder. The third test selects a local
 * installation with no source path and checks that the environment variables written beforehand
 * survive the warning.
 */
package org.um.atica.fundeweb.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.um.atica.fundeweb.PruebaFundeWeb;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.instalacion.SelectorTipoInstalacionFundeweb;

/**
 * Instalación desde el servidor, como la lanza la pantalla de instalación.
 */
class ControladorInstalacionTest extends PruebaFundeWeb {

    @Test
    void instalaLaUltimaVersionYSusActualizaciones() throws Exception {
        // instala performs the whole installation under home and returns the installation folder.
        final Path instalacion = instala(home);

        // Checks one representative file for each module: eclipse, java, utilidades, the server,
        // its domain and the workspace.
        for (String modulo : new String[] { "eclipse/eclipse.ini", "java/jdk1.8.0_202/release", "utilidades/LEEME.txt",
                "servidores/wls1213_dev/LEEME.txt", "servidores/wls1213_dev/dominios/fundeweb/config/config.xml",
                "workspace/.metadata/.plugins/org.jboss.tools.common.model/Preferences.xml" }) {
            assertTrue(Files.exists(instalacion.resolve(modulo)), modulo);
        }
        assertEquals(EntornoUtil.getArquitectura() + "-lin-2.0.1", lee(instalacion.resolve("version.txt")));
        // los zip descargados se borran; la actualización 2.0.1 se ha aplicado y los patrones se han sustituido
        try (java.util.stream.Stream<Path> ficheros = Files.list(home)) {
            // Only a single entry remains in home, so the downloaded archives were removed after
            // unpacking.
            assertEquals(1, ficheros.count());
        }
        assertTrue(Files.exists(instalacion.resolve("eclipse/plugins/fundeweb-2.0.1.txt")));
        final String config = lee(instalacion.resolve("servidores/wls1213_dev/dominios/fundeweb/config/config.xml"));
        // The home placeholder became home followed by "/", and the user placeholder became
        // "prueba"; no @FUNDEWEB_HOME text is left.
        assertTrue(config.contains("-Dfundeweb.home=" + home + "/"), config);
        assertTrue(config.contains("-Dfundeweb.usuario=prueba"), config);
        assertFalse(config.contains("@FUNDEWEB_HOME"), config);
        // variables de entorno, acceso directo y script del firewall a través de reg y cmd
        assertTrue(lee(ESTADO_STUBS.resolve("registro")).contains("FUNDEWEB_HOME\tREG_SZ\t" + home));
        // The firewall script is called with the JDK folder as its argument, and that full line
        // must appear in the recorded command text next to creaAD.vbs.
        final String firewall = instalacion + "/config_firewall.vbs " + instalacion + "/java/jdk1.8.0_202";
        final String cmd = ordenCmd(firewall);
        assertTrue(cmd.contains("creaAD.vbs") && cmd.contains(firewall), cmd);
        // The cancel button ends labelled "Finalizar" when the installation finishes.
        assertEquals("Finalizar", GlobalContextHelper.getViewController().getCancelBtn().getText());
    }

    @Test
    void abortaSiLaCarpetaDeLaVersionYaExiste() throws Exception {
        // A version folder already exists and holds a file of the user's, which the failed install
        // must leave alone.
        final Path existente = Files.createDirectories(home.resolve("FundeWeb/2.0"));
        escribe(existente.resolve("mio.txt"), "no se toca");

        // The order is: load the installer configuration, set the home folder, start the install
        // on its thread, and join it before checking.
        ControladorInstalacion.getInstance().cargaConfiguracionInstalador();
        GlobalContextHelper.putFundeWebHome(home.toString());
        ControladorInstalacion.getInstance().instalaFundeWeb();
        ControladorInstalacion.getInstance().getThread().join();

        // The error dialog must name the folder that blocked the installation.
        assertTrue(dialogos.stream().anyMatch(d -> d.startsWith("Error al instalar") && d.contains("Existe la carpeta: " + existente)),
                dialogos.toString());
        try (java.util.stream.Stream<Path> ficheros = Files.list(existente)) {
            // The folder still holds only mio.txt, with its text unchanged.
            assertEquals(1, ficheros.count());
        }
        assertEquals("no se toca", lee(existente.resolve("mio.txt")));
    }

    @Test
    void sinRutaOrigenLocalConservaLasVariablesDeEntorno() throws Exception {
        // Writes the environment variables first, so the registry already holds FUNDEWEB_HOME=home
        // before the window is used.
        ControladorInstalacion.getInstance().crearVariablesEntorno(home.toString(), "2.0");
        // Local mode is switched on with no source path. The finally block resets both values so
        // the singleton doesn't carry them into other tests.
        ControladorInstalacion.getInstance().setInstalacionLocal(true);
        try {
            SwingUtilities.invokeAndWait(() -> {
                final JFrame ventana = new SelectorTipoInstalacionFundeweb().getFrame();
                // marcada, como con FUNDEWEB_HOME definida al arrancar
                final JCheckBox actualizar = busca(ventana, JCheckBox.class, c -> "Actualizar variables de entorno".equals(c.getText()));
                // The box is enabled and ticked by hand to match the state the window shows when
                // FUNDEWEB_HOME is set at startup.
                actualizar.setEnabled(true);
                actualizar.setSelected(true);
                busca(ventana, JButton.class, b -> "Siguiente".equals(b.getText())).doClick();
            });
        } finally {
            ControladorInstalacion.getInstance().setInstalacionLocal(false);
            ControladorInstalacion.getInstance().setPathOrigenLocalFundeWeb(null);
        }

        assertTrue(dialogos.contains("Aviso: Debe especificar la ruta origen de la instalación."), dialogos.toString());
        // The registry value written above is still there after the warning.
        assertTrue(lee(ESTADO_STUBS.resolve("registro")).contains("FUNDEWEB_HOME\tREG_SZ\t" + home));
    }
}
