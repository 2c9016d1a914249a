package org.um.atica.fundeweb.visual.reparacion;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Fichero del FTP necesario para reparar un módulo, junto a la ruta del FTP en la que se encuentra.
 */
public class FicheroReparacion {

    private final String ruta;

    private final FTPFile fichero;

    public FicheroReparacion(final String ruta, final FTPFile fichero) {
        this.ruta = ruta;
        this.fichero = fichero;
    }

    public String getRuta() {
        return ruta;
    }

    public FTPFile getFichero() {
        return fichero;
    }
}
