package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorOperaciones;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.ConfiguradorUtil;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsType;

/**
 * Hilo principal que realiza la operación de actualización de manera paralela a la interfaz.
 * 
 */
public class ThreadActualizacion extends ThreadInstalador {

    /** Logger. */
    private Logger log = Logger.getLogger(ThreadActualizacion.class.getName());
    
    /**
     * Indica que la actualización viene de una instalación.
     */
    private boolean vieneDeInstalacion = false;
    
    /**
     * Constructor
     * 
     * @param rutaFTP Ruta de obtención de los ficheros.
     */
    public ThreadActualizacion(final String rutaFTP) {
        // Without the flag, the update counts as a standalone one. It computes the size of the
        // total progress bar itself and only configures the environment if there are updates.
        this(rutaFTP, false);
    }

    /**
     * Constructor
     * 
     * @param rutaFTP Ruta de obtención de los ficheros.
     * @param vieneDeInstalacion indica si se actualize una instalación recién realizada.
     */
    public ThreadActualizacion(final String rutaFTP, final boolean vieneDeInstalacion) {
        super(rutaFTP);
        ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la Actualizacion en: "
                + GlobalContextHelper.getRutaInstalacion() + "\n");
        // Assigned after the panel text is written. The flag decides both whether the total bar is
        // sized here and whether the finally block configures the environment.
        this.vieneDeInstalacion = vieneDeInstalacion;
    }

    /* (non-Javadoc)
     * @see org.um.atica.fundeweb.threads.ThreadInstalador#descomprimeWorkspaces(java.io.File, java.lang.String)
     */
    @Override
    protected List<Runnable> descomprimeWorkspaces(final File fichero, final String directorioDescompresion) {

        // One runnable is created per workspace in the context, all unpacking the same file into
        // their own folder. The "workspace" prefix inside the archive is replaced by that folder.
        // The list grows beyond its initial capacity when there is more than one workspace.
        List<Runnable> hilos = new ArrayList<Runnable>(1);
        for (String workspace : GlobalContextHelper.getWorkspaces()) {
            establecerTexto("Actualizando : " + workspace);
            hilos.add(new ThreadDescomprimirFichero(fichero, directorioDescompresion + File.separatorChar + workspace, 
                    "workspace"));
        }
        
        return hilos;
    }

    /**
     * Realiza las operaciones de actualización.
     */
    @Override
    protected void process() {

        // Inicializar el contexto con los workspace por defecto.
        GlobalContextHelper.putWorkspaces(EntornoUtil.getWorkspaces());
        
        // Read once before the loop. Each version label is built from it, e.g. parent "2.1" and
        // update "4" give "2.1.4".
        final String versionPadre = GlobalContextHelper.getVersionPadre();

        // Declared outside the try so the finally block can read it. It stays false if a failure
        // happens before the update list is checked.
        boolean hayActualizaciones = false;
        try {

            establecerUsuario();

            String rutaVersion = "";
            final String path = getRutaOrigenLocal();
            // After an installation the total bar is not resized here. Otherwise it is two steps
            // per update file plus three, e.g. 4 files give a maximum of 11.
            if (!vieneDeInstalacion) {
                // Preguntar los ficheros que se hayan que instalar
                final List<FTPFile> ficherosActualizacion = this.getControladorFTP().obtenerFicherosActualizacion(path,
                        ControladorActualizacion.getInstance().getActualizaciones());

                ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum((ficherosActualizacion.size() * 2) + 3);

                // Borrar los ficheros para liberar memoria.
                ficherosActualizacion.clear();
            }

            // Updates are applied in list order. An empty list skips the whole block, and nothing
            // is configured unless the thread comes from an installation.
            hayActualizaciones = ControladorActualizacion.getInstance().getActualizaciones().size() > 0;

            if (hayActualizaciones) {
                String ultimaActualizacion = null;
      
                // Por cada actualización ejecutar la instalación.

                for (String actualizacion : ControladorActualizacion.getInstance().getActualizaciones()) {
    
                   
                    final String versionCompleta = versionPadre + "." + actualizacion;
                    
                    rutaVersion = this.getRutaOrigenLocal() + "/" + actualizacion;
                    establecerTexto("Descargando versión: " + versionCompleta);

                    // Emptied per version so that decompression and deletion only touch the files
                    // of the version being processed.
                    getFicherosDescargados().clear();

                    // Descargar los ficheros para esta versión 
                    descargaFicherosInstalacion(rutaVersion, GlobalContextHelper.getRutaInstalacion());

                    this.resetBarraProgresoParciales();

                    establecerTexto("Ejecutando las operaciones de " + versionCompleta);
                    // These operations run before the files are unpacked. The ones after
                    // decompression run further down, once the downloaded files have been deleted.
                    ejecutarOperaciones();

                    this.resetBarraProgresoParciales();
                    BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                            BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);


                    establecerTexto("Desempaquetando versión: " + versionCompleta);
                    // Desempaquetar los ficheros descargador en el workspace.
                    descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION, GlobalContextHelper.getRutaInstalacion());

                    establecerTexto("Borrando los ficheros descargados. ");
                    // Borrar los ficheros descargados de esta versión.
                    borrarFicherosDescargados();

                    establecerTexto("Ejecutando las operaciones de despues de la descompresion " + versionCompleta);
                    ejecutarOperacionesAD();

                    resetBarraProgresoParciales();
                    // marcar la actualización como instalada
                    ControladorActualizacion.getInstance().marcaActualizacionInstalada(actualizacion);

                    ultimaActualizacion = actualizacion;
                }
    
                // Only reached when every update in the loop finished, so the stored fix is the
                // last one applied.
                GlobalContextHelper.putVersionFix(ultimaActualizacion);
                
                // Limpiar el controlador de operaciones para que no interfiera en operaciones posteriores si se
                // manda a instalar más workspaces en la misma ejecución.
                ControladorOperaciones.clearInstance();
                
                // Ejecutar las operaciones especiales 
                ejecutarOperacionesEspeciales(); 

                log.log(Level.INFO, "Descarga y descompresión finalizadas, configurando entorno");

                establecerTexto("Configurando el fichero de versión: version.txt - "
                        + EntornoUtil.getNumeroVersionFicheroTXT());
                configurandoFicheroVersion(EntornoUtil.getNumeroVersionFicheroTXT());

                BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                        BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);

            }

        } catch (Throwable t) {

            // Any error, including Errors, stops the remaining updates. Only the files downloaded
            // for the current version are removed.
            establecerTexto("Abortando la actualización", t);
            borrarFicherosDescargados();

        } finally {

            // hayActualizaciones is already true when a failure happens inside the loop, so the
            // environment is still configured after a partial update.
            if (vieneDeInstalacion  || hayActualizaciones) {
                // Realizamos las operaciones de configuración cuando hay actualizaciones que aplicar o la actualización es 
                // al final de una instalación.
                
                BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL, 
                        BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Configuramos entorno - sustituyendo patrones");
    
                this.log.log(Level.INFO, "Configuramos entorno sustituyendo patrones");
                final ConfiguradorUtil configurador = ConfiguradorUtil.getInstance();
    
                configurador.configuraInstalacion(GlobalContextHelper.getSO(), GlobalContextHelper.getArquitectura(),
                        GlobalContextHelper.getFundeWebHome(), GlobalContextHelper.getRutaInstalacion(), getEventListener());
    
                this.resetBarraProgresoParciales();

                ejecutarOperacionesFinales();
            }

            // Runs whatever the outcome, so the total bar always ends full and the cancel button
            // always becomes "Finalizar".
            BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                    BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);

            establecerTexto("Actualización finalizada");

            // Cambiar el texto del botón de cancelar.
            ControladorVisual.getInstance().getCancelBtn().setText("Finalizar");
        }
    }

    /* (non-Javadoc)
     * @see org.um.atica.fundeweb.threads.ThreadInstalador#getLogger()
     */
    @Override
    protected Logger getLogger() {
        return log;
    }

    /* (non-Javadoc)
     * @see org.um.atica.fundeweb.threads.ThreadInstalador#crearOperacionesEspeciales()
     */
    @Override
    protected CommandsType crearOperacionesEspeciales() {
        // Este método no tiene operaciones especiales en las actualizaciones.
        return null;
    }
}
