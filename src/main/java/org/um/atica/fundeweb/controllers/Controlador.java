package org.um.atica.fundeweb.controllers;

import java.util.logging.Logger;

import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.threads.ThreadInstalador;

/**
 * Controlador base de los procesos del instalador.
 */
public abstract class Controlador {

    private final ControladorFTP controladorFTP = new ControladorFTP();

    public abstract Logger getLog();

    /**
     * Hilo que realiza el proceso, o null si a\u00fan no se ha iniciado.
     */
    public abstract ThreadInstalador getThread();

    public ControladorFTP getControladorFTP() {
        return controladorFTP;
    }
}
