/*
 * Performs a fresh FundeWeb install on a worker thread. It first stores default values in the
 * global context: parent version 2.0, fix 0 and one workspace. It then asks the FTP controller for
 * the latest installation; if one is found, it switches the origin to that version's
 * OS/architecture folder and sizes the total progress bar. It aborts if the target folder already
 * exists. Otherwise it creates the environment variables, downloads, unzips and deletes the
 * packages, writes the version file and can create a shortcut. Only on success does it hand off to
 * ControladorActualizacion for updates and warn about a needed reboot.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsType;

/**
 * Clase que implementa el proceso principal de Instalacion<br>
 * <h3>Descripcion:</h3>
 * Clase que implementa el proceso principal de Instalacion<br>
 */
public class ThreadInstalacion extends ThreadInstalador {

    /**
     * Returned by getLogger, so messages written by the base class are logged under this class's
     * name.
     */
    private Logger log = Logger.getLogger(ThreadInstalacion.class.getName());

    /**
     * The base constructor registers this thread in the global context and creates the FTP
     * controller and progress listener before the detail panel is written.
     */
    public ThreadInstalacion(String rutaLocal) {
        super(rutaLocal);
        ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la Instalacion con origen: " + rutaLocal + "\n");
    }

    /**
     * Reads the parent version from the global context, so it must run after process has stored
     * the version obtained from FTP.
     */
    private void creaAccesoDirecto() {
        log.log(Level.INFO, "Creando el acceso directo.");
        CommandFactory.getInstance().createDirectAccess(GlobalContextHelper.getVersionPadre(), "workspace").execute();
    }

    /**
     * Each workspace zip becomes a single unzip task, which descomprimeFicheros runs in the same
     * pool as the other zips.
     */
    @Override
    protected List<Runnable> descomprimeWorkspaces(File fichero, String directorioDescompresion) {
        List<Runnable> hilos = new ArrayList<Runnable>(1);
        hilos.add(new ThreadDescomprimirFichero(fichero, directorioDescompresion));
        return hilos;
    }

    @Override
    protected void process() {
        log.info("Iniciando instalacion de FundeWeb");
        FicherosUtil.crearDirectorio(GlobalContextHelper.getFundeWebHome());
        // These defaults stay in effect when the FTP reports no installation: the origin remains
        // the local path given to the constructor and the version is "2.0.0".
        String versionPadre = "2.0";
        GlobalContextHelper.putVersionPadre(versionPadre);
        GlobalContextHelper.putVersionFix("0");
        GlobalContextHelper.putWorkspaces(new String[] { "workspace" });
        String origen = getRutaOrigenLocal();
        String version = versionPadre + ".0";
        String sistemaYversion = EntornoUtil.getNumeroVersionFicheroTXT();
        String destinoInstalacion = null;
        try {
            this.establecerTexto("Obteniendo la ultima versión disponible");
            FTPFile versionInstalacion = this.getControladorFTP().obtenerInstalacion();
            if (versionInstalacion != null) {
                versionPadre = versionInstalacion.getName();
                GlobalContextHelper.putVersionPadre(versionPadre);
                String versionAInstalar = versionPadre + "/" + GlobalContextHelper.getSO() + "/" + GlobalContextHelper.getArquitectura();
                // The bar maximum is twice the entry count plus 4; for example, a count of 10
                // gives 24. calculaTamanioInicial returns 0 if the FTP listing fails, which leaves
                // a maximum of 4.
                ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum(this.calculaTamanioInicial(versionAInstalar) * 2 + 4);
                // The base installation is always taken from the fix "0" subfolder of the chosen
                // version.
                origen = versionAInstalar + "/0";
                version = versionPadre + ".0";
                sistemaYversion = EntornoUtil.getNumeroVersionFicheroTXT();
                this.establecerTexto("Descargando versión: " + version);
            }
            // Stored as the installation path, which borrarFicherosDescargados uses later when it
            // deletes operaciones.xml.
            destinoInstalacion = GlobalContextHelper.getFundeWebHome() + File.separatorChar + "FundeWeb" + File.separatorChar + versionPadre;
            GlobalContextHelper.putRutaInstalacion(destinoInstalacion);
            // Throwing here skips every later step, so an existing version folder is never
            // overwritten.
            if (FicherosUtil.exists(destinoInstalacion)) { // La version a instalar ya existe
                throw new AbortOperationException("Existe la carpeta: " + destinoInstalacion);
            }
            ControladorInstalacion.getInstance().crearVariablesEntorno(GlobalContextHelper.getFundeWebHome(), versionPadre);
            BarraProgresoListener.notifyBarraProgresoEvent(this.getEventListener(), ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
            // Every downloaded file is recorded in ficherosDescargados; the unzip and delete steps
            // below work only from that list.
            this.descargaFicherosInstalacion(origen, GlobalContextHelper.getFundeWebHome());
            this.resetBarraProgresoParciales();
            this.establecerTexto("Desempaquetando versión: " + version);
            // Only recorded FundeWeb-*.zip files are unzipped, and maven_repository zips are
            // redirected to the FundeWeb home.
            this.descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION, GlobalContextHelper.getFundeWebHome());
            this.establecerTexto("Borrando los ficheros descargados. ");
            this.borrarFicherosDescargados();
            this.resetBarraProgresoParciales();
            log.log(Level.INFO, "Descarga y descompresión finalizadas, configurando entorno");
            this.establecerTexto("Configurando el fichero de versión: " + sistemaYversion);
            this.configurandoFicheroVersion(destinoInstalacion, sistemaYversion);
            BarraProgresoListener.notifyBarraProgresoEvent(this.getEventListener(), ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
            if (ControladorInstalacion.getInstance().isCreaAD()) {
                this.establecerTexto("Creando acceso directo en el escritorio");
                this.creaAccesoDirecto();
            }
            BarraProgresoListener.notifyBarraProgresoEvent(this.getEventListener(), ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
        } catch (Throwable t) {
            this.establecerTexto("Abortando la actualización", t);
            this.borrarFicherosDescargados();
            ControladorVisual.getInstance().mostrarMensajeDialogoError("Error al instalar", "Nose ha podido realizar la instalación, causa: \n" + t.getMessage());
            return;
        } finally {
            this.resetBarraProgresoParciales();
            this.establecerTexto("Instalación finalizada");
        }
        // Runs only after a successful install and starts the updates from the version string read
        // earlier.
        ControladorActualizacion.getInstance().instalaActualizaciones(sistemaYversion, true);
        if (ControladorInstalacion.getInstance().isReinicio()) {
            ControladorVisual
                    .getInstance()
                    .mostrarMensajeDialogoInformacion("Información Importante",
                            "Es necesario que cierre la sesión o reinicie el equipo para que los cambios en las variables de entorno tengan efecto.");
        }
    }

    @Override
    protected Logger getLogger() {
        return this.log;
    }

    /**
     * Returning null makes ejecutarOperacionesEspeciales add and run nothing for an install.
     */
    @Override
    protected CommandsType crearOperacionesEspeciales() {
        return null;
    }

}
