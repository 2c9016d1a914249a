package org.um.atica.fundeweb;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.controllers.ControladorOperaciones;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.Proceso;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DatosEntorno;

/**
 * Base de las pruebas: el repositorio de ejemplo de stubs/repositorio servido por un FTP en 127.0.0.1, los componentes que
 * las pantallas entregan a ControladorVisual y el cierre de los diálogos modales, que quedan anotados.
 */
public abstract class PruebaFundeWeb {

    /**
     * Static, so one server is started per JVM and shared by every test class. It is never
     * stopped.
     */
    private static FtpServer servidor;

    /** Versiones del repositorio de ejemplo para esta plataforma, tal como las sirve el FTP. */
    protected static Path versiones;

    /** Carpeta de los sustitutos de los programas de Windows (reg, cmd). */
    protected static final Path ESTADO_STUBS = Paths.get(System.getenv("FUNDEWEB_STUBS_ESTADO"));

    /** Diálogos mostrados: "título: mensaje". */
    protected final List<String> dialogos = Collections.synchronizedList(new ArrayList<String>());

    /** Respuesta a cada diálogo a partir de su título (null: aceptar). */
    protected Function<String, Object> respuesta = titulo -> null;

    private volatile boolean cerrarDialogos = true;

    @TempDir
    protected Path home;

    @BeforeAll
    static void arrancaRepositorio() throws Exception {
        if (servidor != null) {
            return;
        }
        // A plain temp directory is used instead of @TempDir because the repository is static and
        // outlives each test.
        final Path raiz = Files.createTempDirectory("ftp");
        construyeRepositorio(Paths.get("stubs", "repositorio"), raiz.resolve("pub/Fundeweb/instalaciones"));
        versiones = raiz.resolve("pub/Fundeweb/instalaciones/2.0/lin/" + EntornoUtil.getArquitectura());
        final FtpServerFactory fabrica = new FtpServerFactory();
        final ListenerFactory escucha = new ListenerFactory();
        escucha.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port. The real port is read from the listener only
        // after start and published for the FTP client.
        escucha.setPort(0);
        fabrica.addListener("default", escucha.createListener());
        final UserManager usuarios = new PropertiesUserManagerFactory().createUserManager();
        final BaseUser anonimo = new BaseUser();
        // An anonymous user rooted at the repository, so the client finds
        // "pub/Fundeweb/instalaciones" there.
        anonimo.setName("anonymous");
        anonimo.setHomeDirectory(raiz.toString());
        usuarios.save(anonimo);
        fabrica.setUserManager(usuarios);
        servidor = fabrica.createServer();
        servidor.start();
        System.setProperty("fundeweb.ftp.host", "127.0.0.1");
        System.setProperty("fundeweb.ftp.port", String.valueOf(fabrica.getListener("default").getPort()));
    }

    /**
     * Construye el árbol del FTP: cada directorio *.zip del repositorio de ejemplo se comprime, el resto se copia.
     */
    private static void construyeRepositorio(final Path origen, final Path destino) throws IOException {
        try (Stream<Path> hijos = Files.list(origen)) {
            for (Path hijo : hijos.collect(Collectors.toList())) {
                final Path copia = destino.resolve(hijo.getFileName().toString());
                // A directory whose name ends in ".zip" is packed into a zip file of the same
                // name; other directories are copied recursively.
                if (Files.isDirectory(hijo) && hijo.getFileName().toString().endsWith(".zip")) {
                    Files.createDirectories(destino);
                    comprime(hijo, copia);
                } else if (Files.isDirectory(hijo)) {
                    construyeRepositorio(hijo, copia);
                } else {
                    Files.createDirectories(destino);
                    Files.copy(hijo, copia);
                }
            }
        }
    }

    private static void comprime(final Path directorio, final Path zip) throws IOException {
        try (OutputStream salida = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(salida);
                Stream<Path> ficheros = Files.walk(directorio)) {
            // The root itself is skipped. Sorting gives a fixed order in which each folder comes
            // before its contents.
            for (Path fichero : ficheros.filter(f -> !f.equals(directorio)).sorted().collect(Collectors.toList())) {
                // las carpetas también llevan su entrada, como en los zips del repositorio
                final String nombre = directorio.relativize(fichero).toString().replace(File.separatorChar, '/');
                // Directory entries end in '/', which is what makes ZipEntry.isDirectory true for
                // them.
                zos.putNextEntry(new ZipEntry(Files.isDirectory(fichero) ? nombre + "/" : nombre));
                if (Files.isRegularFile(fichero)) {
                    Files.copy(fichero, zos);
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * Contexto limpio; un hilo cierra los diálogos modales y los anota.
     */
    @BeforeEach
    void preparaEntorno() throws Exception {
        limpiaContexto();
        // A daemon thread, so a closing thread still running never keeps the JVM alive.
        final Thread cierre = new Thread(this::cierraDialogos, "cierre-dialogos");
        cierre.setDaemon(true);
        cierre.start();
    }

    /**
     * Contexto limpio, como al empezar un proceso desde la ventana principal, con los componentes de la pantalla.
     */
    protected static void limpiaContexto() throws Exception {
        GlobalContextHelper.clear();
        ControladorOperaciones.clearInstance();
        // The Swing components are created on the event thread, and the test waits until they are
        // registered.
        SwingUtilities.invokeAndWait(() -> {
            final ControladorVisual visual = ControladorVisual.getInstance();
            visual.setDetalleTextPanel(new JTextPane());
            visual.setLblProgressBarTotal(new JLabel());
            visual.setBarraInstalacionTotal(new JProgressBar());
            visual.setBarraInstalacionParcialCero(new JProgressBar());
            visual.setBarraInstalacionParcialUno(new JProgressBar());
            visual.setBarraInstalacionParcialDos(new JProgressBar());
            visual.setLblProgressBarParcialCero(new JLabel());
            visual.setLblProgressBarParcialUno(new JLabel());
            visual.setLblProgressBarParcialDos(new JLabel());
            visual.setCancelBtn(new JButton("Cancelar"));
        });
    }

    @AfterEach
    void cierraVentanas() throws Exception {
        cerrarDialogos = false;
        SwingUtilities.invokeAndWait(() -> {
            // Every window is disposed so that no frame or dialog carries over into the next test.
            for (Window ventana : Window.getWindows()) {
                ventana.dispose();
            }
        });
    }

    private void cierraDialogos() {
        // Un diálogo modal que se oculta antes de que show() entre en su bucle de espera lo deja bloqueado: solo se
        // cierran los que ya se mostraban en la vuelta anterior.
        final Set<Window> vistos = new HashSet<Window>();
        while (cerrarDialogos) {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    for (Window ventana : Window.getWindows()) {
                        if (ventana instanceof JDialog && ventana.isShowing()) {
                            final JOptionPane panel = busca(ventana, JOptionPane.class, p -> true);
                            // add returns false only the second time the dialog is seen, so a
                            // dialog is answered no sooner than one pass, about 50 ms, after it
                            // appears.
                            if (panel != null && !vistos.add(ventana)) {
                                final String titulo = ((JDialog) ventana).getTitle();
                                dialogos.add(titulo + ": " + panel.getMessage());
                                final Object valor = respuesta.apply(titulo);
                                // Setting the value closes the option pane's dialog. A null answer
                                // becomes OK_OPTION.
                                panel.setValue(valor == null ? Integer.valueOf(JOptionPane.OK_OPTION) : valor);
                            }
                        }
                    }
                });
                Thread.sleep(50);
            } catch (Exception e) {
                // Any exception, including an interrupt, ends the thread; dialogs shown after that
                // stay open.
                return;
            }
        }
    }

    /**
     * Primer componente de la clase indicada dentro del contenedor que cumple la condición.
     */
    protected static <T> T busca(final Container contenedor, final Class<T> clase, final Predicate<T> condicion) {
        // Searches depth first in component order and returns the first match.
        for (Component componente : contenedor.getComponents()) {
            if (clase.isInstance(componente) && condicion.test(clase.cast(componente))) {
                return clase.cast(componente);
            }
            if (componente instanceof Container) {
                final T encontrado = busca((Container) componente, clase, condicion);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    /**
     * Pulsa el botón de la pantalla que abre el selector de directorios y elige en él la carpeta (null: cancela).
     */
    protected static void eligeCarpeta(final JButton boton, final Path carpeta) throws Exception {
        // invokeLater is used because the click opens a modal chooser; invokeAndWait would block
        // until it closed. The chooser is polled for up to 100 × 50 ms = 5 s.
        SwingUtilities.invokeLater(boton::doClick);
        final JFileChooser[] selector = new JFileChooser[1];
        for (int i = 0; i < 100 && selector[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window ventana : Window.getWindows()) {
                    if (ventana instanceof JDialog && ventana.isShowing()) {
                        selector[0] = busca(ventana, JFileChooser.class, f -> true);
                    }
                }
            });
        }
        // If no chooser was found in time, selector[0] is still null here and this step fails.
        SwingUtilities.invokeAndWait(() -> {
            if (carpeta == null) {
                selector[0].cancelSelection();
            } else {
                selector[0].setSelectedFile(carpeta.toFile());
                selector[0].approveSelection();
            }
        });
        // The empty task waits until the events queued by the choice have been processed.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Instala FundeWeb en la carpeta como lo hace la pantalla de instalación y espera a que terminen la instalación y
     * las actualizaciones que encadena.
     *
     * @return la carpeta de la instalación
     */
    protected Path instala(final Path destino) throws Exception {
        GlobalContextHelper.putProceso(Proceso.INSTALACION);
        EntornoUtil.cargarEntornoFundeWeb();
        ControladorInstalacion.getInstance().cargaConfiguracionInstalador();
        GlobalContextHelper.putFundeWebHome(destino.toString());
        GlobalContextHelper.putFundeWebUserHome(destino.toString());
        ControladorInstalacion.getInstance().instalaFundeWeb();
        ControladorInstalacion.getInstance().setCreaAD(true);
        // Waits for the installation thread first, then for the update thread it chains.
        ControladorInstalacion.getInstance().getThread().join();
        ControladorActualizacion.getInstance().getThread().join();
        return destino.resolve("FundeWeb").resolve("2.0");
    }

    /**
     * Deja en la carpeta la versión base del repositorio descomprimida, con el version.txt indicado.
     *
     * @return la carpeta de la instalación
     */
    protected static Path instalacionBase(final Path destino, final String version) throws IOException {
        // Folder "0" holds the base version. Each of its zips is unpacked with no listener and no
        // bar.
        try (Stream<Path> zips = Files.list(versiones.resolve("0"))) {
            for (Path zip : zips.collect(Collectors.toList())) {
                FicherosUtil.descomprime(zip.toFile(), destino.toFile(), null, null, null);
            }
        }
        final Path instalacion = destino.resolve("FundeWeb/2.0");
        escribe(instalacion.resolve("version.txt"), version);
        return instalacion;
    }

    /**
     * Prepara el contexto como las pantallas al elegir la carpeta de una instalación.
     */
    protected static void eligeInstalacion(final Path instalacion) {
        final DatosEntorno datos = DatosEntorno.calculaEtiquetaEntorno(instalacion.toString());
        // The FundeWeb home is two levels above the installation, e.g. "/tmp/x/FundeWeb/2.0" gives
        // "/tmp/x".
        GlobalContextHelper.putFundeWebHome(instalacion.getParent().getParent().toString());
        GlobalContextHelper.putFundeWebUserHome(instalacion.getParent().getParent().toString());
        GlobalContextHelper.putRutaInstalacion(instalacion.toString());
        EntornoUtil.calculaVersionActual(datos.getVersion());
    }

    /**
     * Espera a que el sustituto de cmd, que el programa lanza sin esperarlo, anote la orden indicada.
     *
     * @return las órdenes anotadas
     */
    protected static String ordenCmd(final String orden) throws Exception {
        final Path log = ESTADO_STUBS.resolve("cmd.log");
        // Polls for up to 100 × 50 ms = 5 s. After that it returns the log even if the command
        // never appeared, and fails if the log does not exist.
        for (int i = 0; i < 100 && !(Files.exists(log) && lee(log).contains(orden)); i++) {
            Thread.sleep(50);
        }
        return lee(log);
    }

    protected static String lee(final Path fichero) throws IOException {
        return new String(Files.readAllBytes(fichero), StandardCharsets.UTF_8);
    }

    protected static void escribe(final Path fichero, final String texto) throws IOException {
        // Creates the file or replaces its whole content.
        Files.write(fichero, texto.getBytes(StandardCharsets.UTF_8));
    }
}
