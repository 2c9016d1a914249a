package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Hilo que se encarga de descomprimir el fichero en el directorio de trabajo.
 * 
 */
public class ThreadDescomprimirFichero implements Runnable {

    /**
     * Logger de la clase.
     */
    private Logger log = Logger.getLogger(ThreadDescargaFichero.class.getName());

    /**
     * Elemento de la interfaz donde mostrar la progreso de descompresion.
     */
    private ControladorVisual.BarraProgreso barraProgreso;
    /**
     * Fichero a descomprimir.
     */
    private File fichero;
    /**
     * Directorio destino de la descompresión del fichero.
     */
    private String directorioDestino;
    /**
     * Si no es null, indica que el elemento se ignora en el fichero.
     */
    private String ignoreSourcePath;

    /**
     * Escuchador de eventos.
     */
    private BarraProgresoListener eventListener;

    /**
     * Lista de ficheros descargados.
     */
    protected List<String> ficherosDescargados;

    /**
     * Contructor.
     * 
     * @param fichero Fichero a descomprimir
     * @param directorioDestino Directorio destino de la descompresión del fichero.
     */
    public ThreadDescomprimirFichero(final File fichero, final String directorioDestino) {
        // With a null ignore path the archive entries keep their original paths under the
        // destination.
        this(fichero, directorioDestino, null);
    }

    /**
     * Contructor.
     * 
     * @param fichero Fichero a descomprimir
     * @param directorioDestino Directorio destino de la descompresión del fichero.
     * @param ignoreSourcePath path fuente que se ignora y se sustituye por el directorioDestino.
     */
    public ThreadDescomprimirFichero(final File fichero, final String directorioDestino, final String ignoreSourcePath) {
        this.fichero = fichero;
        this.directorioDestino = directorioDestino;
        this.ignoreSourcePath = ignoreSourcePath;
        // Each instance has its own listener, so progress events from parallel decompressions do
        // not share one.
        this.eventListener = new BarraProgresoListener();
    }

    /**
     * Establece un mensaje descriptivo de la operación y lo muestra en ese momento en la barra de progres. <br>
     * También lo añade al panel de detalle.
     * 
     * @param texto Texto descriptivo de la operación
     */
    protected synchronized void establecerTexto(final String texto) {
        // Synchronized on this instance only. Calls from different runnables are not serialised by
        // it.
        ControladorVisual.getInstance().addTextoLblProgressBarParcial(barraProgreso, texto);
        ControladorVisual.getInstance().addTextoPanelDetalle(texto + "\n");
    }

    /**
     * Descomprime los ficheros de instalación.
     * 
     * @param fichero Fichero a descomprimir.
     */
    protected void descomprimeFichero(final File fichero) {
        establecerTexto("Descomprimiendo " + fichero.getName());
        FicherosUtil.descomprime(fichero, new File(directorioDestino), eventListener, barraProgreso, ignoreSourcePath);
        establecerTexto("Descompresión de " + fichero.getName() + " finalizada");
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        // reintento keeps the loop going; indiceReintentos counts the failed attempts so far.
        boolean reintento = false;
        int indiceReintentos = 0;

        try {

            // Obtiene un barra de progreso libre, si hay alguna.
            barraProgreso = ControladorVisual.getInstance().getBarraInstalacionParcialLibre();

            // There is no pause between attempts, and every failed attempt shows an error dialog.
            // The total number of attempts is MAX_REINTENTOS plus one, e.g. 3 allowed retries mean
            // up to 4 attempts.
            do {
                try {

                    descomprimeFichero(fichero);

                    reintento = false;

                } catch (Exception ex) {

                    String mensaje = "Error descomprimiendo el fichero " + fichero.getName();
                    reintento = true; // indicamos que la operación va a reintentarse.

                    ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", mensaje);
                    log.severe(mensaje + " - causa " + ex.getMessage());

                    establecerTexto(mensaje);

                    BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso,
                            BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, mensaje);

                    // The check runs before the counter is incremented. The abort therefore
                    // happens on the failure that occurs once the counter has reached
                    // MAX_REINTENTOS.
                    if (indiceReintentos >= Constantes.MAX_REINTENTOS) {
                        // si se ha excedido el número de reintentos permitidos salimos, ya que parece
                        // que se está produciendo un error inesperado.
                        String mensajeAborto = "No se ha podido descomprimir el fichero "
                                + fichero.getName() + " despues de " + Constantes.MAX_REINTENTOS + " reintentos";
                        log.severe(mensajeAborto + ". Se aborta la actualizacion.");

                        BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso,
                                BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Abortando la operacion.");
                        ControladorVisual.getInstance().addTextoPanelDetalle(
                                mensajeAborto + ". \nSe aborta las operaciones.\n");

                        throw new AbortOperationException(mensajeAborto + ".");
                    }
                    indiceReintentos++;
                }
            } while (reintento);

        } catch (Exception e) {
            // Any exception escaping the loop is rethrown wrapped, so the total bar increment
            // after the finally block only happens when decompression succeeded. The partial bar
            // is released in either case.
            throw new AbortOperationException("Error inesperado. Abortamos las operaciones", e);
        } finally {

            // Se libera la barra de progreso.
            ControladorVisual.getInstance().setBarraInstalacionParcialLibre(barraProgreso);
        }

        // Incrementa la barra de progreso global, 
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.TOTAL,
                BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
    }
}
