package org.um.atica.fundeweb.threads;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.commands.ExecuteProgramHelper;
import org.um.atica.fundeweb.controllers.ControladorOperaciones;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.ftp.FundeWebFTPFileFilter;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.FileInstaladorFilter;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.StringUtil;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.reparacion.FicheroReparacion;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsType;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsTypeHelper;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteActionsType;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;
import org.um.atica.fundeweb.xml.ficherocomandos.WhenExecuteType;

/**
 * Clase que define un proceso base de instalador en un Thread independiente
 * de la visual.
 */
public abstract class ThreadInstalador extends Thread {

    /**
     * Ruta local del origen.
     */
    private final String rutaOrigenLocal;

    /**
     * Controlador FTP que será utilizado.
     */
    private final ControladorFTP controladorFTP;

    /**
     * Listado que almacena los ficheros del entorno que se han descargado.
     */
    private final List<String> ficherosDescargados = new ArrayList<String>();

    /**
     * Listener para propagar a los paneles los eventos de actualizacion de
     * las barras de progreso.
     */
    private final BarraProgresoListener eventListener;

    /**
     * Mapa con las operaciones finales a ejecutar.
     */
    private Map<ExecuteActionsType, ExecuteType> operacionesFinales = new HashMap<ExecuteActionsType, ExecuteType>(5);

    /**
     * Constructor protegido que inicializa el thread con
     * el listener de eventos de la barra de progreso.
     */
    protected ThreadInstalador(String rutaOrigenLocal) {
        // Registers this instance in GlobalContextHelper before its own fields are assigned.
        GlobalContextHelper.putThread(this);
        this.eventListener = new BarraProgresoListener();
        this.controladorFTP = new ControladorFTP();
        this.rutaOrigenLocal = rutaOrigenLocal;
    }

    /**
     * Obtener el listener de eventos de la barra de progreso.
     * @return BarraProgresoListener
     * @see BarraProgresoListener
     */
    public BarraProgresoListener getEventListener() {
        return eventListener;
    }

    /**
     * Obtener el controlador FTP.
     * @return ControladorFTP
     * @see ControladorFTP
     */
    public ControladorFTP getControladorFTP() {
        return controladorFTP;
    }

    /**
     * Obtiene la ruta origen local en caso de que exista.
     * @return String con la ruta del origen.
     */
    public String getRutaOrigenLocal() {
        return this.rutaOrigenLocal;
    }

    /**
     * Obtiene los ficheros descargados.
     * @return List<String>
     */
    public List<String> getFicherosDescargados() {
        // Returns the live list, which callers clear and fill directly.
        return ficherosDescargados;
    }

    /**
     * Obtiene las operaciones a ejecutar al final del proceso.
     * @return Map<ExecuteActionsType, ExecuteType>
     */
    protected Map<ExecuteActionsType, ExecuteType> getOperacionesFinales() {
        return operacionesFinales;
    }

    /**
     * Descarga del FTP del entorno el directorio origen especificado
     * en el destino especificado.
     *
     * @param directorioOrigen Directorio origen del que se descargaran
     * los ficheros del entorno.
     * @param dirDestino Directorio de instalacion donde se descargaran
     * los ficheros del entorno.
     * @throws AbortOperationException si se provoca algun error.
     */
    protected void descargaFicherosInstalacion(String directorioOrigen, String dirDestino) {
        this.descargaDirectorioFtp(directorioOrigen, dirDestino);
    }

    /**
     * Descarga el directorio local especificado del entorno.
     * @param directorioOrigen Directorio origen del que se descargaran
     * los ficheros del entorno.
     */
    protected void descargaDirectorioLocal(String directorioOrigen) {
        File directorio = new File(directorioOrigen);
        if (directorio.exists() && directorio.isDirectory()) {
            // Local zips are registered by path, not copied, so borrarFicherosDescargados later
            // deletes them from the source directory. A missing path or a non-directory adds
            // nothing.
            File[] ficherosEnOrigen = directorio.listFiles(new FileInstaladorFilter("FundeWeb-", "zip"));
            for (File fichero : ficherosEnOrigen) {
                this.ficherosDescargados.add(fichero.getPath());
            }
        }
    }

    /**
     * Descarga del FTP del entorno el directorio origen especificado
     * en el destino especificado.
     *
     * @param directorioOrigen Directorio origen del que se descargaran
     * los ficheros del entorno.
     * @param directorioDestino Directorio de instalacion donde se descargaran
     * los ficheros del entorno.
     * @throws AbortOperationException si se provoca algun error.
     */
    protected void descargaDirectorioFtp(String directorioOrigen, String directorioDestino) {
        FTPFile[] ficheros = null;
        //Obtenemos el listado de ficheros disponibles
        try {
            this.controladorFTP.connect(directorioOrigen);
            ficheros = this.controladorFTP.listFiles(new FundeWebFTPFileFilter());
        } catch (Exception e) {
            ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error descargando ficheros: " + e.getMessage() + ".");
            this.getLogger().severe("Error descargando ficheros del entorno: " + e.getMessage());
            throw new AbortOperationException("Error al descargar los ficheros del entorno: " + e.getMessage());
        } finally {
            // The listing connection is closed before any download starts, even when listing
            // failed.
            this.controladorFTP.disconnect();
        }
        //Descarga multihilo de ficheros
        try {
            ExecutorService executor = Executors.newFixedThreadPool(Constantes.MAX_THREAD_DESCARGA);
            Runnable descargaFichero;
            // Each listed file gets its own task, with at most Constantes.MAX_THREAD_DESCARGA
            // running at once. All tasks add to the same ficherosDescargados list.
            for (FTPFile aFile : ficheros) {
                descargaFichero = new ThreadDescargaFichero(aFile, directorioOrigen, directorioDestino, this.ficherosDescargados);
                executor.execute(descargaFichero);
            }
            executor.shutdown();
            // This waits with no overall limit, rechecking every two minutes, and an interrupt
            // ends as AbortOperationException. An exception thrown inside a download task does not
            // reach this catch.
            while (!executor.awaitTermination(2, TimeUnit.MINUTES)) {
                // Bloqueo hasta que acabe por timeout
            }
            while (!executor.isTerminated()) {
                // Bloqueo hasta que acabe
            }
        } catch (Exception e) {
            ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error descargando ficheros: " + e.getMessage() + ".");
            this.getLogger().severe("Error descargando ficheros del entorno: " + e.getMessage());
            throw new AbortOperationException("Error al descargar los ficheros del entorno: " + e.getMessage());
        }
    }

    /**
     * Returns the tasks that unpack one workspace zip into the given directory. It is called only
     * for registered zips whose name contains "workspace".
     */
    protected abstract List<Runnable> descomprimeWorkspaces(File fichero, String directorioDescompresion);

    /**
     * Obtiene una lista con todos los ficheros necesarios para la instalación.
     * 
     * @param modulos Lista de ficheros que se tienen en cuenta para la instalación. Cualquier otro se ignora.
     * @param versionFix versión fix a instalar.
     * @return Lista con todos los ficheros a instalar.
     */
    public List<FicheroReparacion> obtenFicherosReparacion(final List<String> modulos, final String versionFix) {
        return getControladorFTP().obtenerFicherosReparacion(getRutaOrigenLocal(), modulos, versionFix);
    }

    /**
     * Descarga todos los ficheros de la versión seleccionada. <br>
     * La descarga se realiza mediante un número limitado de hilos.
     * 
     * @param ficheros lista de ficheros que se tienen que descargar del FTP.
     * @param rutaDestinoDescarga Ruta del directorio de destino de la descarga.
     */
    protected void descargarFicheros(final List<FicheroReparacion> ficheros, final String rutaDestinoDescarga) {
        try {
            ExecutorService executor = Executors.newFixedThreadPool(Constantes.MAX_THREAD_DESCARGA);
            // Each file is fetched from its own path, and the wait below has the same unbounded
            // two-minute recheck as descargaDirectorioFtp.
            for (FicheroReparacion fichero : ficheros) {
                Runnable descargaFichero = new ThreadDescargaFichero(fichero.getFichero(), 
                        fichero.getRuta(),
                        rutaDestinoDescarga, 
                        getFicherosDescargados());
                executor.execute(descargaFichero);
            }

            executor.shutdown();
            while (!executor.awaitTermination(2, TimeUnit.MINUTES)) {
            }

            while (!executor.isTerminated()) {
            }
        } catch (Exception e) {
            ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error descargando ficheros.");
            getLogger().severe("Error descargando ficheros del entorno: " + e.getMessage());
            throw new AbortOperationException("Error al descargar los ficheros del entorno: " + e.getMessage());
        }
    }

    /**
     * Realiza las operaciones del directorio de operaciones.
     * @param modulos lista de módulos a instalar
     */
    public void ejecutaOperacionesReparacion(final List<String> modulos) {
        File ficheroOperaciones = new File(GlobalContextHelper.getRutaInstalacion() + File.separator + "operaciones.xml");
        if (ficheroOperaciones.exists()) {
            ControladorOperaciones.getInstance().ejecutaOperaciones(modulos, ficheroOperaciones);
        }
    }

    /**
     * Ruta de las entradas del zip de workspace que se descomprimen directamente en el workspace: la versión base
     * las contiene bajo FundeWeb/&lt;versión&gt;/workspace y las actualizaciones bajo workspace.
     *
     * @param fichero zip del workspace
     * @return ruta ignorada, con # como separador
     */
    protected String rutaIgnoradaWorkspace(final File fichero) {
        // For example, a zip name containing "2.0.0" with parent version "2.0" gives
        // "FundeWeb#2.0#workspace". Any name without "2.0.0" gives "workspace".
        String sustitucion = "workspace";
        if (fichero.getName().contains("2.0.0")) {
            sustitucion = "FundeWeb" + "#" + 
                    GlobalContextHelper.getVersionPadre() + "#" + "workspace";
        }
        return sustitucion;
    }

    /**
     * Descarga los ficheros de los módulos indicados para una versión, ejecuta sus operaciones y los descomprime.
     *
     * @param modulos módulos a instalar
     * @param actualizacion versión fix a instalar
     */
    protected void instalaModulosVersion(final List<String> modulos, final String actualizacion) {
        final String versionCompleta = GlobalContextHelper.getVersionPadre() + "." + actualizacion;

        // Preguntar los ficheros que se hayan que instalar                
        establecerTexto("Obteniendo ficheros de actualización: " + versionCompleta);

        List<FicheroReparacion> ficheros = obtenFicherosReparacion(modulos, actualizacion);

        BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);


        // Clearing here leaves only this version's files in the list, so the later unpack and
        // deletion do not repeat earlier versions' files. The list is the same live one the
        // download tasks fill.
        getFicherosDescargados().clear();

        String rutaDescargaFichero = GlobalContextHelper.getRutaInstalacion();
        // Fix "0" is downloaded and unpacked in the FundeWeb home, while later fixes use the
        // installation path. A null fix throws NullPointerException here.
        if (actualizacion.equals("0")) {
        	rutaDescargaFichero = GlobalContextHelper.getFundeWebHome();
        }

        // Descargar los ficheros para esta versión
        descargarFicheros(ficheros, rutaDescargaFichero);

        this.resetBarraProgresoParciales();
        establecerTexto("Ejecutando las operaciones de " + versionCompleta);
        // Operations run before unpacking and before borrarFicherosDescargados, because that
        // method deletes operaciones.xml from the installation path.
        ejecutaOperacionesReparacion(modulos);

        this.resetBarraProgresoParciales();
        BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);


        establecerTexto("Desempaquetando versión: " + versionCompleta);
        // Desempaquetar los ficheros descargador en el workspace.
        descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION, rutaDescargaFichero);

        establecerTexto("Borrando los ficheros descargados. ");
        // Borrar los ficheros descargados de esta versión.
        borrarFicherosDescargados();

        establecerTexto("Ejecutando las operaciones de despues de la descompresion " + versionCompleta);
        // Post-unpack administration operations run after the zips are deleted. The controller
        // instance is then cleared, so the next version starts with a fresh one.
        ejecutarOperacionesAD();

        resetBarraProgresoParciales();
    }

    /**
     * Procedimiento para descomprimir los ficheros descargados a traves de varios Thread.
     */
    protected void descomprimeFicheros(int threads, String directorioDescompresion) {
        try {
            ExecutorService executor = Executors.newFixedThreadPool(threads);
            for (String rutaFichero : ficherosDescargados) {
                File fichero = new File(rutaFichero);
                // Only zips that still exist and are named FundeWeb-*.zip are unpacked. Other
                // registered paths are skipped here but still deleted later.
                if (fichero.exists() && fichero.getName().startsWith("FundeWeb-") && fichero.getName().endsWith(".zip")) {
                    String directorioFichero = directorioDescompresion;
                    // A maven_repository zip whose target path contains "FundeWeb" is redirected
                    // to the FundeWeb home, whatever directory was passed in.
                    if (fichero.getName().contains("maven_repository") && directorioFichero.contains("FundeWeb")) {
                        // El repositorio se descomprime en el home de FundeWeb
                        directorioFichero = GlobalContextHelper.getFundeWebHome();
                    }
                    // When EntornoUtil.esRutaUnidadWindows accepts the target, a separator is
                    // appended before unpacking.
                    if (EntornoUtil.esRutaUnidadWindows(directorioFichero)) {
                        directorioFichero = directorioFichero + File.separatorChar;
                    }
                    List<Runnable> hilos = new ArrayList<Runnable>(1);
                    // Workspace zips go to the subclass, which may return several tasks for one
                    // zip. Every task runs in the same pool, bounded by the threads argument.
                    if (fichero.getName().contains("workspace")) {
                        hilos = this.descomprimeWorkspaces(fichero, directorioFichero);
                    } else {
                        hilos.add(new ThreadDescomprimirFichero(fichero, directorioFichero));
                    }
                    for (Runnable descomprimeFichero : hilos) {
                        executor.execute(descomprimeFichero);
                    }
                }
            }
            executor.shutdown();
            while (!executor.awaitTermination(2, TimeUnit.MINUTES)) {
                // Bloqueo hasta que acabe por timeout
            }
            while (!executor.isTerminated()) {
                // Bloqueo hasta que acabe
            }
        } catch (Exception e) {
            ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error descargando ficheros: " + e.getMessage() + ".");
            this.getLogger().severe("Error descargando ficheros del entorno: " + e.getMessage());
            throw new AbortOperationException("Error al descargar los ficheros del entorno: " + e.getMessage());
        }
    }

    /**
     * The count is the listed subdirectories plus the files under each entry. For example, two
     * subdirectories holding 4 and 6 files give 2 + 4 + 6 = 12. On IOException the count so far is
     * returned, 0 if connecting failed, and the connection is closed either way.
     */
    protected int calculaTamanioInicial(String versionAInstalar) {
        int directorios = 0;
        try {
            this.controladorFTP.connect();
            FTPFile[] subFiles = this.controladorFTP.listDirectories(versionAInstalar);
            directorios = subFiles.length;
            for (FTPFile version : this.controladorFTP.listFiles(versionAInstalar)) {
                directorios += this.controladorFTP.listFiles(versionAInstalar + "/" + version.getName()).length;
            }
        } catch (IOException e) {
            this.getLogger().log(Level.SEVERE, "Error en la conexión al FTP");
        } finally {
            this.controladorFTP.disconnect();
        }
        return directorios;
    }

    /**
     * Estableces un texto en la barra de progreso indicando el proceso que se esta
     * ejecutando en dicho momento.
     * @param texto String con el texto a poner en la barra de progreso.
     */
    protected synchronized void establecerTexto(String texto) {
        // Synchronized, so text sent from several threads reaches the log and both panels one
        // message at a time.
        this.getLogger().info(texto);
        ControladorVisual.getInstance().addTextoLblProgressBarTotal(texto);
        ControladorVisual.getInstance().addTextoPanelDetalle(texto + "\n");
    }

    protected synchronized void establecerTexto(String texto, Throwable problem) {
        // A null cause falls back to the plain text.
        if (problem == null) {
            this.establecerTexto(texto);
        } else {
            String textoError = texto + ". Causa: " + problem.getMessage();
            this.getLogger().log(Level.SEVERE, texto, problem);
            ControladorVisual.getInstance().addTextoLblProgressBarTotal(textoError);
            ControladorVisual.getInstance().addTextoPanelDetalle(textoError + "\n");
        }
    }

    /**
     * Borrar los ficheros descargados.
     */
    protected void borrarFicherosDescargados() {
        for (String ficheroDescargado : this.ficherosDescargados) {
            FicherosUtil.borrarFicheroDirectorio(ficheroDescargado);
        }
        // operaciones.xml in the installation path is deleted on every call, even when nothing was
        // downloaded. The list itself is not cleared.
        FicherosUtil.borrarFicheroDirectorio(GlobalContextHelper.getRutaInstalacion() + File.separator + "operaciones.xml");
    }

    /**
     * Creacion del fichero de version en el directorio especificado.
     *
     * @param directorio donde crearemos el fichero de version.
     * @param version Cadena con la version que queremos anotar.
     */
    protected void configurandoFicheroVersion(String directorio, String version) {
        FileWriter writer = null;
        try {
            // Overwrites any existing version.txt. A write failure is reported but not thrown, so
            // the caller carries on.
            File ficheroVersion = new File(directorio + File.separatorChar + "version.txt");
            writer = new FileWriter(ficheroVersion);
            writer.write(version);
        } catch (IOException e) {
            e.printStackTrace();
            this.getLogger().warning("Error estableciendo el fichero de version. " + e.getMessage());
            ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error estableciendo el fichero de version: " + e.getMessage() + ".");
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Creacion del fichero de version en el directorio especificado.
     *
     * @param version Cadena con la version que queremos anotar.
     */
    protected void configurandoFicheroVersion(String version) {
        this.configurandoFicheroVersion(GlobalContextHelper.getRutaInstalacion(), version);
    }

    /**
     * Ejecucion del fichero de operaciones
     */
    protected void ejecutarOperaciones() {
        File operaciones = new File(GlobalContextHelper.getRutaInstalacion() + File.separator + "operaciones.xml");
        if (operaciones.exists()) {
            ControladorOperaciones.getInstance().ejecutaOperaciones(operaciones);
        }
    }

    /**
     * Ejecucion de las operaciones de Administracion avanzadas.
     */
    protected void ejecutarOperacionesAD() {
        ControladorOperaciones.getInstance().ejecutaOperacionesAD();
        ControladorOperaciones.clearInstance();
    }

    protected void resetBarraProgresoParciales() {
        // Only the three partial bars are reset, and the total bar keeps its progress.
        BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.RESET);
        BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, ControladorVisual.BarraProgreso.UNO, BarraProgresoEvent.BarraProgresoEventType.RESET);
        BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, ControladorVisual.BarraProgreso.DOS, BarraProgresoEvent.BarraProgresoEventType.RESET);
    }

    /**
     * Proceso principal de ejecucion del instalador.
     */
    @Override
    public void run() {
        // The tips thread runs alongside process() and is told to stop only when process() returns
        // normally.
        ThreadTips hiloTips = new ThreadTips();
        hiloTips.start();
        this.process();
        hiloTips.setInstalacionFinalizada(true);
    }

    protected String getUsernameFromServer(String[] servers) {
        for (String server : servers) {
            String searchPath = null;
            // For example, server "wls" gives <instalacion>/servidores/wls/dominios/fundeweb/.
            // Servers without this folder are skipped.
            String weblogicDomainPath = GlobalContextHelper.getRutaInstalacion() + File.separatorChar + "servidores" + File.separatorChar + server + File.separatorChar + "dominios" + File.separatorChar + "fundeweb" + File.separatorChar;
            if (FicherosUtil.exists(weblogicDomainPath)) {
                // look for admin username in config.xml
                try {
                    searchPath = weblogicDomainPath + "config" + File.separatorChar + "config.xml";
                    String configFileContent = new String(Files.readAllBytes(Paths.get(searchPath)));
                    Pattern p = Pattern.compile("<admin-server-name>AdminServer\\S+</admin-server-name>");
                    Matcher m = p.matcher(configFileContent);
                    if (m.find()) {
                        String theGroup = m.group(0);
                        // For example, "<admin-server-name>AdminServer-dev01</admin-server-name>"
                        // gives "dev01". Read or parse errors fall through to the servers folder
                        // search.
                        return theGroup.replace("<admin-server-name>AdminServer-", "").replace("</admin-server-name>", "");
                    }
                } catch (Throwable e) {
                    // failed, probably the wrong file
                }
                try {
                    searchPath = weblogicDomainPath + "servers";
                    DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {

                        @Override
                        public boolean accept(Path file) throws IOException {
                            return (file.getFileName().toString().startsWith("AdminServer-"));
                        }
                    };
                    Path dir = Paths.get(searchPath);
                    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, filter)) {
                        Iterator<Path> iterator = stream.iterator();
                        if (iterator.hasNext()) {
                            // Directory stream order is unspecified, so with several AdminServer-*
                            // folders any one of them may be chosen. For example, "AdminServer-dev
                            // 01" gives "dev_01".
                            Path file = iterator.next();
                            String name = file.getFileName().toString();
                            name = name.trim().replace(' ', '_');
                            return name.replace("AdminServer-", "");
                        }
                    }
                } catch (Throwable e) {
                    // failed, probably there's no such folder
                }
            }
        }
        // Reached when no server yields a name. The USERNAME environment variable is used after
        // cleaning.
        return StringUtil.quitarCaracteresRarosYEspacios(System.getenv("USERNAME"));
    }

    protected void establecerUsuario() {
        GlobalContextHelper.putUsername(getUsernameFromServer(EntornoUtil.getServidores()));
    }

    public void añadirOperacionFinal(ExecuteType operacion) {
        // The map is keyed by action, so a second operation with the same action replaces the
        // first.
        operacionesFinales.put(operacion.getAction(), operacion);
    }

    private void añadirConfiguracionDeFirewall() {
        ExecuteType firewall = new ExecuteType();
        firewall.setAction(ExecuteActionsType.FIREWALL);
        firewall.setWhenExecute(WhenExecuteType.END);
        firewall.setWait(false);
        // Added on every call to ejecutarOperacionesFinales, replacing any FIREWALL operation
        // queued earlier through añadirOperacionFinal.
        operacionesFinales.put(firewall.getAction(), firewall);
    }

    protected void ejecutarOperacionesFinales() {
        añadirConfiguracionDeFirewall();
        if (operacionesFinales.size() > 0) {
            // HashMap order is unspecified, so final operations run in no fixed order. The notice
            // for a slow operation is shown just before it runs.
            for (Map.Entry<ExecuteActionsType, ExecuteType> entry : operacionesFinales.entrySet()) {
                switch (entry.getKey()) {
                case ECLIPSE_CLEAN: // "clean" operation is pretty slow, let's notify the user
                    ControladorVisual.getInstance().mostrarMensajeDialogoInformacion("Importante", "Se va a iniciar Eclipse con un Clean.");
                    break;
                case FIREWALL:
                    ControladorVisual.getInstance().mostrarMensajeDialogoInformacion("Importante", "Se va a proceder con la configuracion del Firewall.");
                    break;
                default:
                    break;
                }
                ExecuteProgramHelper.execute(entry.getValue());
            }
        }
    }

    protected void ejecutarOperacionesEspeciales() {
        CommandsType operaciones = this.crearOperacionesEspeciales();
        // A null result means nothing runs. Otherwise the commands are appended to the pending
        // administration operations and run at once.
        if (operaciones != null) {
            CommandsTypeHelper.addCommands(ControladorOperaciones.getInstance().getOperacionesad(), operaciones);
            ControladorOperaciones.getInstance().ejecutaOperacionesAD();
        }
    }

    /**
     * May return null when the installer has no special operations.
     */
    protected abstract CommandsType crearOperacionesEspeciales();

    /**
     * Proceso a ejecutar por el thread.
     */
    protected abstract void process();

    /**
     * Para obtener el logger de cada uno de los instaladores.
     * @return Logger
     */
    protected abstract Logger getLogger();

}
