package org.um.atica.fundeweb.listener;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Evento sobre una barra de progreso: la barra, el tipo de cambio y sus valores.
 */
public class BarraProgresoEvent {

    /**
     * Tipos de evento: INIT (valor, texto, mínimo, máximo), INCREMENT (n), SET_LABEL (texto),
     * VIEW_MAXIMUN (valor al máximo) y RESET (valor al mínimo y etiqueta vacía).
     */
    public enum BarraProgresoEventType {
        INIT, INCREMENT, SET_LABEL, VIEW_MAXIMUN, RESET
    }

    private final ControladorVisual.BarraProgreso barra;

    private final BarraProgresoEventType tipo;

    private final Object[] valores;

    public BarraProgresoEvent(final ControladorVisual.BarraProgreso barra, final BarraProgresoEventType tipo,
            final Object... valores) {
        this.barra = barra;
        this.tipo = tipo;
        this.valores = valores;
    }

    public ControladorVisual.BarraProgreso getBarra() {
        return barra;
    }

    public BarraProgresoEventType getTipo() {
        return tipo;
    }

    public Object[] getValores() {
        return valores;
    }
}
