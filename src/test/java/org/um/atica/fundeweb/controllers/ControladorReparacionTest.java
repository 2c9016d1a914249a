package org.um.atica.fundeweb.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.um.atica.fundeweb.PruebaFundeWeb;

/**
 * Reparación de módulos de una instalación, como la lanza la pantalla de reparación.
 */
class ControladorReparacionTest extends PruebaFundeWeb {

    private JList<String> repara(final Path instalacion, final String... filas) throws Exception {
        limpiaContexto();
        eligeInstalacion(instalacion);
        // La pantalla entrega la lista a la que luego añade las filas.
        final List<String> componentes = new ArrayList<String>();
        final ControladorReparacion controlador = ControladorReparacion.getInstance();
        controlador.setComponentes(componentes);
        componentes.addAll(Arrays.asList(filas));
        final DefaultListModel<String> modelo = new DefaultListModel<String>();
        componentes.forEach(modelo::addElement);
        final JList<String> detalle = new JList<String>(modelo);
        controlador.setDetalleRestauracion(detalle);
        controlador.iniciaReparacion();
        controlador.getThread().join();
        return detalle;
    }

    @Test
    void restauraLosModulosElegidosYDejaLosDemas() throws Exception {
        final Path instalacion = instala(home);
        final Path ini = instalacion.resolve("eclipse/eclipse.ini");
        final Path config = instalacion.resolve("servidores/wls1213_dev/dominios/fundeweb/config/config.xml");
        final Path prefs = instalacion.resolve("workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.m2e.core.prefs");
        final String iniInstalado = lee(ini);
        final String configInstalado = lee(config);
        Files.delete(ini);
        escribe(config, "roto");
        escribe(prefs, "cambiado por el usuario");

        final JList<String> detalle = repara(instalacion, "eclipse", "dominios [ Weblogic 12.1.3 ]");

        assertEquals(iniInstalado, lee(ini));
        assertEquals(configInstalado, lee(config));
        assertTrue(Files.exists(instalacion.resolve("eclipse/novedades.txt")));
        assertEquals("cambiado por el usuario", lee(prefs).trim());
        assertTrue(Files.exists(instalacion.resolve("servidores/wls1213_dev/LEEME.txt")));
        assertEquals("eclipse (reparado)", detalle.getModel().getElementAt(0));
    }

    @Test
    void sinRepositorioNoVaciaNiMarcaLosModulos() throws Exception {
        final Path instalacion = instalacionBase(home, "64-lin-2.0.1");
        final String puerto = System.getProperty("fundeweb.ftp.port");
        System.setProperty("fundeweb.ftp.port", "1");
        final JList<String> detalle;
        try {
            detalle = repara(instalacion, "eclipse");
        } finally {
            System.setProperty("fundeweb.ftp.port", puerto);
        }

        assertTrue(Files.exists(instalacion.resolve("eclipse/eclipse.ini")));
        assertEquals("eclipse", detalle.getModel().getElementAt(0));
        assertTrue(dialogos.get(0).startsWith("Error: Problemas de conexion con el FTP"), dialogos.toString());
    }

    @Test
    void filtrarFicherosSoloSustituyeLosPatrones() throws Exception {
        final Path instalacion = instala(home);
        final Path config = instalacion.resolve("servidores/wls1213_dev/dominios/fundeweb/config/config.xml");
        escribe(config, "<domain usuario=\"@USERNAME@\" home=\"@FUNDEWEB_HOME_2@\"/>");
        Files.delete(instalacion.resolve("eclipse/eclipse.ini"));

        repara(instalacion, "filtrar-ficheros");

        assertEquals("<domain usuario=\"prueba\" home=\"" + home + "/\"/>", lee(config).trim());
        assertFalse(Files.exists(instalacion.resolve("eclipse/eclipse.ini")));
    }
}
