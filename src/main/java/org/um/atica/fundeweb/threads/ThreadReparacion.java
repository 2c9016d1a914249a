/*
 * Runs a repair in the background. It empties the folders of the chosen modules, reinstalls them
 * from every repository version up to the installed one and marks them repaired on screen. It then
 * always reconfigures the installation. It extends ThreadInstalador and overrides workspace
 * extraction, so each archive is unpacked into every workspace that ControladorReparacion stored
 * in the global context. Progress and messages go through the shared ControladorVisual. With an
 * empty module list only the final configuration steps run, and nothing is reinstalled.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.um.atica.fundeweb.controllers.ControladorReparacion;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.ConfiguradorUtil;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsType;

/**
 * Hilo principal que realiza la operación de reparación de módulos de manera paralela a la interfaz.
 */
public class ThreadReparacion extends ThreadInstalador {

    private Logger log = Logger.getLogger(ThreadReparacion.class.getName());

    /**
     * Módulos a reparar (eclipse, servidores#wls1213_dev, dominios#wls1213_dev, workspace...). Sin módulos solo se
     * filtran los ficheros de la instalación.
     */
    private final List<String> modulos;

    /**
     * Constructor.
     *
     * @param rutaOrigenLocal Ruta de obtención de los ficheros.
     * @param modulos módulos a reparar
     */
    public ThreadReparacion(final String rutaOrigenLocal, final List<String> modulos) {
        super(rutaOrigenLocal);
        this.modulos = modulos;
        ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la reparación de FundeWeb "
                + GlobalContextHelper.getVersionPadre() + ": " + modulos + "\n");
    }

    @Override
    protected List<Runnable> descomprimeWorkspaces(final File fichero, final String directorioDescompresion) {
        // Creates one extraction task per stored workspace. Each task targets the installation
        // path plus the workspace name, and passes the path from rutaIgnoradaWorkspace as its
        // third argument. For example, workspaces [workspace, workspace-nuevo] give two tasks.
        final List<Runnable> hilos = new ArrayList<Runnable>(1);
        for (String workspace : GlobalContextHelper.getWorkspaces()) {
            hilos.add(new ThreadDescomprimirFichero(fichero, GlobalContextHelper.getRutaInstalacion()
                    + File.separatorChar + workspace, rutaIgnoradaWorkspace(fichero)));
        }
        return hilos;
    }

    /**
     * Vacía las carpetas de los módulos a reparar.
     */
    private void vaciaModulos() {
        for (String modulo : modulos) {
            final List<String> carpetas = new ArrayList<String>();
            // Module ids map to folders under the installation. "servidores#wls1213_dev" becomes
            // servidores/wls1213_dev, and "dominios#wls1213_dev" becomes
            // servidores/wls1213_dev/dominios. "workspace" becomes each stored workspace, and any
            // other id becomes the folder of that name.
            if (modulo.startsWith("servidores")) {
                carpetas.add("servidores" + File.separatorChar + modulo.substring(modulo.indexOf('#') + 1));
            } else if (modulo.startsWith("dominios")) {
                carpetas.add("servidores" + File.separatorChar + modulo.substring(modulo.indexOf('#') + 1)
                        + File.separatorChar + "dominios");
            } else if (modulo.equals("workspace")) {
                for (String workspace : GlobalContextHelper.getWorkspaces()) {
                    carpetas.add(workspace);
                }
            } else {
                carpetas.add(modulo);
            }
            for (String carpeta : carpetas) {
                establecerTexto("Vaciando " + carpeta);
                FicherosUtil.borrarFicheroDirectorio(GlobalContextHelper.getRutaInstalacion() + File.separatorChar + carpeta);
            }
        }
    }

    /**
     * Realiza las operaciones de reparación.
     */
    @Override
    protected void process() {
        try {
            establecerUsuario();
            if (!modulos.isEmpty()) {
                final List<String> actualizaciones = ControladorReparacion.getInstance().obtenActualizacionesInstaladas();
                if (actualizaciones.isEmpty()) {
                    throw new AbortOperationException("No hay versiones en el repositorio de las que reparar los módulos");
                }
                // The total bar's maximum is five steps per version plus two, so three versions
                // give 3*5+2 = 17.
                ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum((actualizaciones.size() * 5) + 2);

                // Folders are emptied once, before the first version is installed. Later versions
                // are therefore laid on top of earlier ones instead of being wiped.
                vaciaModulos();
                for (String actualizacion : actualizaciones) {
                    instalaModulosVersion(modulos, actualizacion);
                }
                ControladorReparacion.getInstance().marcaComponentesReparados();
            }
        } catch (Throwable t) {
            establecerTexto("Abortando la reparación", t);
            borrarFicherosDescargados();
        } finally {
            // Runs whether the repair succeeded, failed or had no modules. It re-substitutes
            // patterns in the installation, resets the partial bars, fills the total bar and
            // relabels the cancel button.
            establecerTexto("Configurando entorno - sustituyendo patrones");
            log.log(Level.INFO, "Configuramos entorno sustituyendo patrones");
            ConfiguradorUtil.getInstance().configuraInstalacion(GlobalContextHelper.getSO(),
                    GlobalContextHelper.getArquitectura(), GlobalContextHelper.getFundeWebHome(),
                    GlobalContextHelper.getRutaInstalacion(), getEventListener());
            resetBarraProgresoParciales();
            if (!modulos.isEmpty()) {
                ejecutarOperacionesFinales();
            }
            BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
                    BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);
            establecerTexto("Reparación finalizada");
            ControladorVisual.getInstance().getCancelBtn().setText("Finalizar");
        }
    }

    @Override
    protected Logger getLogger() {
        return log;
    }

    @Override
    protected CommandsType crearOperacionesEspeciales() {
        // La reparación no tiene operaciones especiales.
        return null;
    }
}
