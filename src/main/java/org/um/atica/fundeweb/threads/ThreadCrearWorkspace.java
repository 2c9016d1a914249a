package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.controllers.ControladorCrearWorkspaces;
import org.um.atica.fundeweb.controllers.ControladorOperaciones;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.ConfiguradorUtil;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.reparacion.FicheroReparacion;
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
    private void descargarFicheros(final List<FicheroReparacion> ficheros, final String rutaDestinoDescarga) {
        try {
            ExecutorService executor = Executors.newFixedThreadPool(Constantes.MAX_THREAD_DESCARGA);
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

    /* (non-Javadoc)
     * @see org.um.atica.fundeweb.threads.ThreadInstalador#descomprimeWorkspaces(java.io.File, java.lang.String)
     */
    @Override
    protected List<Runnable> descomprimeWorkspaces(final File fichero, final String directorioDescompresion) {

        List<Runnable> hilos = new ArrayList<Runnable>(1);

        String sustitucion = "workspace";
        if (fichero.getName().contains("2.0.0")) {
            sustitucion = "FundeWeb" + "#" + 
                    GlobalContextHelper.getVersionPadre() + "#" + "workspace";
        }

        hilos.add(new ThreadDescomprimirFichero(fichero, GlobalContextHelper.getRutaInstalacion() 
                + File.separatorChar + nombre, sustitucion));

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
            establecerUsuario();

            // Inicializar el contexto con el workspace a crear.
            GlobalContextHelper.putWorkspaces(new String[]{nombre});

            List<String> actualizaciones = ControladorCrearWorkspaces.getInstance().getActualizaciones();

            List<String> modulos = new ArrayList<String>(1);
            modulos.add("workspace");

            ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum((actualizaciones.size() * 5) + 2);

            String ultimaActualizacion = null;
            for (String actualizacion : actualizaciones) {
                final String versionCompleta = GlobalContextHelper.getVersionPadre() + "." + actualizacion;

                // Preguntar los ficheros que se hayan que instalar                
                establecerTexto("Obteniendo ficheros de actualización: " + versionCompleta);

                List<FicheroReparacion> ficheros = obtenFicherosReparacion(modulos, actualizacion);

                BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                        BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);


                getFicherosDescargados().clear();

                String rutaDescargaFichero = GlobalContextHelper.getRutaInstalacion();
                if (actualizacion.equals("0")) {
                	rutaDescargaFichero = GlobalContextHelper.getFundeWebHome();
                }

                // Descargar los ficheros para esta versión
                descargarFicheros(ficheros, rutaDescargaFichero);

                this.resetBarraProgresoParciales();
                establecerTexto("Ejecutando las operaciones de " + versionCompleta);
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
                ejecutarOperacionesAD();

                resetBarraProgresoParciales();
                // marcar la actualización como instalada
                ControladorCrearWorkspaces.getInstance().marcaActualizacionInstalada(actualizacion);

                ultimaActualizacion = actualizacion;
            }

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

            establecerTexto("Abortando la creación de Workspace", t);
            borrarFicherosDescargados();

        } finally {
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
