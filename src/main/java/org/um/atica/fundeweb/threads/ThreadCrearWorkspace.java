package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.controllers.ControladorCrearWorkspaces;
import org.um.atica.fundeweb.controllers.ControladorOperaciones;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.ConfiguradorUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsType;

/**
 * Hilo principal que realiza la operación de creación de workspace de manera paralela a la interfaz.
 * 
 */
public class ThreadCrearWorkspace extends ThreadInstalador {

    /**
     * Nombre del workspace que se va a instalar.
     */
    private String nombre;

    /**
     * Constructor.
     * 
     * @param rutaOrigenLocal Ruta de obtención de los ficheros.
     * @param nombre nombre del workspace a instalar
     */
    public ThreadCrearWorkspace(final String rutaOrigenLocal, final String nombre) {
        // The runnable list and the shortcut both use nombre, so it must be set before process
        // starts.
        super(rutaOrigenLocal);

        this.nombre = nombre;

        ControladorVisual.getInstance().addTextoPanelDetalle(
                "Iniciamos la creación de Workspace de FundeWeb " 
                        + GlobalContextHelper.getVersionPadre() + " - " + nombre + "\n");
    }

    /**
     * Logger.
     */
    private Logger log = Logger.getLogger(ThreadCrearWorkspace.class.getName());

    /* (non-Javadoc)
     * @see org.um.atica.fundeweb.threads.ThreadInstalador#descomprimeWorkspaces(java.io.File, java.lang.String)
     */
    @Override
    protected List<Runnable> descomprimeWorkspaces(final File fichero, final String directorioDescompresion) {

        List<Runnable> hilos = new ArrayList<Runnable>(1);

        // The directory received as a parameter is ignored. The workspace is always unpacked into
        // the installation path plus nombre, with the archive prefix given by
        // rutaIgnoradaWorkspace.
        hilos.add(new ThreadDescomprimirFichero(fichero, GlobalContextHelper.getRutaInstalacion() 
                + File.separatorChar + nombre, rutaIgnoradaWorkspace(fichero)));

        return hilos;
    }

    /**
     * Creando el acceso directo en el escritorio.
     */
    private void creaAccesoDirecto() {
        log.log(Level.INFO, "Creando el acceso directo.");
        CommandFactory.getInstance().createDirectAccess(GlobalContextHelper.getVersionPadre(),
                nombre).execute();
    }

    /**
     * Realiza las operaciones de creación de workspace.
     */
    @Override
    protected void process() {
        try {
            // The context is narrowed to this single workspace. Later steps that read the
            // workspaces from the context then affect only the one being created.
            establecerUsuario();

            // Inicializar el contexto con el workspace a crear.
            GlobalContextHelper.putWorkspaces(new String[]{nombre});

            List<String> actualizaciones = ControladorCrearWorkspaces.getInstance().getActualizaciones();

            // Only the workspace module is installed for each update.
            List<String> modulos = new ArrayList<String>(1);
            modulos.add("workspace");

            // Five steps per update plus two, e.g. 3 updates give a maximum of 17.
            ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum((actualizaciones.size() * 5) + 2);

            String ultimaActualizacion = null;
            // Each update is marked as installed as soon as its modules are in place. An error
            // partway through leaves the earlier ones recorded.
            for (String actualizacion : actualizaciones) {
                instalaModulosVersion(modulos, actualizacion);

                // marcar la actualización como instalada
                ControladorCrearWorkspaces.getInstance().marcaActualizacionInstalada(actualizacion);

                ultimaActualizacion = actualizacion;
            }

            // Stays null when there are no updates.
            GlobalContextHelper.putVersionFix(ultimaActualizacion);

            // Limpiar el controlador de operaciones para que no interfiera en peraciones posteriores si se
            // manda a instalar más workspaces en la misma ejecución.
            ControladorOperaciones.clearInstance();

            // Ejecutar las operaciones especiales
            ejecutarOperacionesEspeciales();

            log.log(Level.INFO, "Descarga y descompresión finalizadas, configurando entorno");

            establecerTexto("Creando acceso directo en el escritorio");

            creaAccesoDirecto();

            BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                    BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
        } catch (Throwable t) {

            // Any failure, including Errors, skips the special operations and the desktop
            // shortcut.
            establecerTexto("Abortando la creación de Workspace", t);
            borrarFicherosDescargados();

        } finally {
            // Unlike the update thread, the environment is configured and the final operations run
            // here even after a failure. The bar is shown full before those final operations.
            establecerTexto("Configurando entorno - sustituyendo patrones");

            this.log.log(Level.INFO, "Configuramos entorno sustituyendo patrones");
            final ConfiguradorUtil configurador = ConfiguradorUtil.getInstance();

            configurador.configuraInstalacion(GlobalContextHelper.getSO(), GlobalContextHelper.getArquitectura(),
                    GlobalContextHelper.getFundeWebHome(), GlobalContextHelper.getRutaInstalacion(), getEventListener());

            this.resetBarraProgresoParciales();

            BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                    BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);

            ejecutarOperacionesFinales();

            establecerTexto("Creación de Workspace finalizada");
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

        return ControladorCrearWorkspaces.getInstance().crearOperacionesEspeciales(nombre);
    }
}
