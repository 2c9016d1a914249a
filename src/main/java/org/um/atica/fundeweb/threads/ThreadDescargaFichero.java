/*
 * Downloads one FTP file into a local folder, for use as a Runnable on its own thread. run borrows
 * a free partial progress bar, then calls descargaFichero until it succeeds or the retry limit is
 * reached. Each attempt opens its own FTP connection and reports whole-percent progress on the
 * borrowed bar. A successful download adds the local path to the shared list. The bar is always
 * filled and handed back, even on abort, and the TOTAL bar advances by one only on success.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Hilo que se encarga de descargar un fichero del FTP en el directorio de destino.
 */
public class ThreadDescargaFichero implements Runnable {

    private Logger log = Logger.getLogger(ThreadDescargaFichero.class.getName());

    private final FTPFile fichero;

    private final String rutaFTP;

    private final String directorioDestino;

    /**
     * Lista compartida de ficheros descargados, a la que se añade la ruta local del fichero.
     */
    private final List<String> ficherosDescargados;

    private final BarraProgresoListener eventListener = new BarraProgresoListener();

    /**
     * Set in run; it may be null when no partial bar is free, and then notifyBarraProgresoEvent
     * drops the events for it.
     */
    private ControladorVisual.BarraProgreso barraProgreso;

    /**
     * Constructor.
     *
     * @param fichero fichero del FTP a descargar
     * @param rutaFTP ruta del FTP en la que se encuentra el fichero
     * @param directorioDestino directorio local de destino
     * @param ficherosDescargados lista de ficheros descargados
     */
    public ThreadDescargaFichero(final FTPFile fichero, final String rutaFTP, final String directorioDestino,
            final List<String> ficherosDescargados) {
        this.fichero = fichero;
        this.rutaFTP = rutaFTP;
        this.directorioDestino = directorioDestino;
        this.ficherosDescargados = ficherosDescargados;
    }

    protected void establecerTexto(final String texto) {
        ControladorVisual.getInstance().addTextoLblProgressBarParcial(barraProgreso, texto);
        ControladorVisual.getInstance().addTextoPanelDetalle(texto + "\n");
    }

    /**
     * Descarga el fichero con su propio controlador FTP, mostrando el progreso en la barra parcial.
     */
    protected void descargaFichero() throws Exception {
        final File destino = new File(directorioDestino, fichero.getName());
        // Each attempt uses a new controller, so threads never share one FTP connection.
        final ControladorFTP controladorFTP = new ControladorFTP();
        establecerTexto("Descargando " + fichero.getName());
        // The bar is reset to 0 within a 0 to 100 range on every attempt, so a retry starts its
        // percentage again from zero.
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso,
                BarraProgresoEvent.BarraProgresoEventType.INIT, 0, "Descargando " + fichero.getName(), 0, 100);
        try {
            controladorFTP.connect(rutaFTP);
            try (InputStream fuente = controladorFTP.retrieveFileStream(fichero.getName());
                    OutputStream salida = new FileOutputStream(destino)) {
                controladorFTP.copyStream(fuente, salida, 65536, fichero.getSize(), new CopyStreamAdapter() {
                    private int porcentaje = 0;

                    @Override
                    public void bytesTransferred(final long total, final int bytes, final long tamanio) {
                        // The percentage is transferred bytes times 100 over the size; for
                        // example, 3 MB of 10 MB gives 30. An unknown size (0) gives 0, which
                        // avoids dividing by zero.
                        final int actual = tamanio > 0 ? (int) (total * 100 / tamanio) : 0;
                        // Only the gain is sent; going from 30 to 34 sends INCREMENT 4, so the
                        // increments add up to at most 100.
                        if (actual > porcentaje) {
                            BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso,
                                    BarraProgresoEvent.BarraProgresoEventType.INCREMENT, actual - porcentaje);
                            porcentaje = actual;
                        }
                    }
                });
            }
            // This runs after try-with-resources has closed both streams, which Commons Net
            // requires before it finishes the transfer.
            controladorFTP.completePendingCommand();
        } finally {
            controladorFTP.disconnect();
        }
        // The list is shared with other download threads, so it is locked. The path is added only
        // after a complete transfer.
        synchronized (ficherosDescargados) {
            ficherosDescargados.add(destino.getPath());
        }
        establecerTexto("Descarga de " + fichero.getName() + " finalizada");
    }

    @Override
    public void run() {
        boolean reintento;
        int indiceReintentos = 0;
        barraProgreso = ControladorVisual.getInstance().getBarraInstalacionParcialLibre();
        try {
            do {
                try {
                    descargaFichero();
                    reintento = false;
                } catch (Exception ex) {
                    reintento = true;
                    log.severe("Error descargando el fichero " + fichero.getName() + " - causa " + ex.getMessage());
                    // A failure at index MAX_REINTENTOS aborts; for example, a limit of 3 allows 4
                    // attempts in all (indices 0 to 3).
                    if (indiceReintentos >= Constantes.MAX_REINTENTOS) {
                        final String mensajeAborto = "No se ha podido descargar el fichero " + fichero.getName()
                                + " despues de " + Constantes.MAX_REINTENTOS + " reintentos";
                        ControladorVisual.getInstance().addTextoPanelDetalle(mensajeAborto + ". \nSe aborta las operaciones.\n");
                        // The exception leaves run; the finally block still releases the bar, and
                        // the TOTAL increment below is skipped.
                        throw new AbortOperationException(mensajeAborto + ".", ex);
                    }
                    indiceReintentos++;
                }
            } while (reintento);
        } finally {
            // The bar is filled and handed back to the free pool whether the download succeeded or
            // aborted.
            BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso,
                    BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);
            ControladorVisual.getInstance().setBarraInstalacionParcialLibre(barraProgreso);
        }
        // Reached only on success, adding one finished file to the TOTAL bar.
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.TOTAL,
                BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
    }
}
