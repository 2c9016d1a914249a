package org.um.atica.fundeweb.threads;

import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Hilo que va rotando los consejos de la pantalla de instalación mientras dura el proceso.
 */
public class ThreadTips extends Thread {

    /** Logger de la clase. */
    private static final Logger log = Logger.getLogger(ThreadTips.class.getName());

    /** Milisegundos que se muestra cada consejo. */
    private static final long INTERVALO = 6000;

    /** Consejos a mostrar. */
    private static final String[] TIPS = {
        "FundeWeb reúne en una sola carpeta Eclipse, Java, el servidor Weblogic y un workspace listo para trabajar.",
        "Con el botón «Ver detalle» puede seguir paso a paso lo que está haciendo el instalador.",
        "Cuando haya una versión nueva de FundeWeb, puede actualizar su instalación con la opción «Iniciar actualización» del instalador.",
        "Si algún módulo de su instalación se estropea, la opción «Reparar instalación» lo vuelve a instalar sin tocar el resto.",
        "Puede crear más workspaces en la misma instalación con la opción «Crear Workspace» del instalador.",
        "El instalador crea la variable de entorno FUNDEWEB_HOME con la ruta donde se instala FundeWeb."
    };

    /** Cerrojo para esperar entre consejos. */
    private final Object cerrojo = new Object();

    /** Indica que la instalación ha terminado. */
    private boolean instalacionFinalizada = false;

    public ThreadTips() {
        super("ThreadTips");
        setDaemon(true);
    }

    /**
     * Indica si la instalación ha terminado; al terminar el hilo limpia los consejos y acaba.
     */
    public void setInstalacionFinalizada(final boolean instalacionFinalizada) {
        synchronized (cerrojo) {
            this.instalacionFinalizada = instalacionFinalizada;
            cerrojo.notifyAll();
        }
    }

    @Override
    public void run() {
        int indice = 0;
        synchronized (cerrojo) {
            while (!instalacionFinalizada) {
                mostrarTip("<html>" + TIPS[indice] + "</html>");
                indice = (indice + 1) % TIPS.length;
                try {
                    cerrojo.wait(INTERVALO);
                } catch (final InterruptedException e) {
                    log.info("Hilo de consejos interrumpido");
                    break;
                }
            }
        }
        mostrarTip("");
    }

    /**
     * Muestra el texto en la etiqueta de consejos, si la pantalla la ha entregado.
     */
    private void mostrarTip(final String texto) {
        final JLabel lblTips = ControladorVisual.getInstance().getLblTips();
        if (lblTips != null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    lblTips.setText(texto);
                }
            });
        }
    }
}
