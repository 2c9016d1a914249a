package org.um.atica.fundeweb.listener;

/**
 * Escuchador de los eventos que los procesos envían a la visual.
 */
public interface EventListener {

    /**
     * Recibe un evento de una barra de progreso.
     *
     * @param evento evento a aplicar.
     */
    void notificaEvento(BarraProgresoEvent evento);
}
