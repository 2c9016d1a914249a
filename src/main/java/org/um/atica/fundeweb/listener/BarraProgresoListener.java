package org.um.atica.fundeweb.listener;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Escuchador que aplica los eventos a las barras de progreso de ControladorVisual,
 * en el hilo de Swing.
 */
public class BarraProgresoListener implements EventListener {

    public BarraProgresoListener() {
    }

    /**
     * Envía un evento al escuchador. Una barra nula (sin barra parcial libre) se ignora.
     *
     * @param listener escuchador.
     * @param barra barra de progreso.
     * @param tipo tipo de evento.
     * @param valores valores del evento según su tipo.
     */
    public static void notifyBarraProgresoEvent(final EventListener listener, final ControladorVisual.BarraProgreso barra,
            final BarraProgresoEvent.BarraProgresoEventType tipo, final Object... valores) {
        if (barra != null) {
            listener.notificaEvento(new BarraProgresoEvent(barra, tipo, valores));
        }
    }

    @Override
    public void notificaEvento(final BarraProgresoEvent evento) {
        final JProgressBar progressBar = ControladorVisual.getInstance().getBarra(evento.getBarra());
        final JLabel label = ControladorVisual.getInstance().getLabel(evento.getBarra());
        if (progressBar == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                aplicaEvento(evento, progressBar, label);
            }
        });
    }

    private void aplicaEvento(final BarraProgresoEvent evento, final JProgressBar progressBar, final JLabel label) {
        final Object[] valores = evento.getValores();
        switch (evento.getTipo()) {
        case INIT:
            progressBar.setMinimum(entero(valores[2]));
            progressBar.setMaximum(entero(valores[3]));
            progressBar.setValue(entero(valores[0]));
            setTexto(label, (String) valores[1]);
            break;
        case INCREMENT:
            progressBar.setValue(progressBar.getValue() + entero(valores[0]));
            break;
        case SET_LABEL:
            setTexto(label, (String) valores[0]);
            break;
        case VIEW_MAXIMUN:
            progressBar.setValue(progressBar.getMaximum());
            break;
        case RESET:
            progressBar.setValue(progressBar.getMinimum());
            setTexto(label, "");
            break;
        }
    }

    private static int entero(final Object valor) {
        return ((Number) valor).intValue();
    }

    private static void setTexto(final JLabel label, final String texto) {
        if (label != null) {
            label.setText(texto);
        }
    }
}
