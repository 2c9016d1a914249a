package org.um.atica.fundeweb.controllers;

import java.io.File;
import java.util.logging.Logger;

import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;

/**
 * Controlador para el cambio de una instalaci\u00f3n a la plataforma adecuada al equipo.
 */
public class ControladorUpgrade {

    private Logger log = Logger.getLogger(ControladorUpgrade.class.getName());

    private static ControladorUpgrade controlador;

    private ControladorUpgrade() {
    }

    public static ControladorUpgrade getInstance() {
        if (controlador == null) {
            controlador = new ControladorUpgrade();
        }
        return controlador;
    }

    /**
     * Aparta la instalaci\u00f3n existente (copia de seguridad junto a ella) para que la instalaci\u00f3n de la versi\u00f3n
     * adecuada pueda usar su carpeta.
     *
     * @param versionPadre versi\u00f3n padre instalada
     * @param arquitecturaInstalacion arquitectura de la instalaci\u00f3n existente
     */
    public void iniciaUpgrade(final String versionPadre, final String arquitecturaInstalacion) {
        final File instalacion = new File(GlobalContextHelper.getRutaInstalacion());
        final File copia = new File(instalacion.getParentFile(), versionPadre + "-" + arquitecturaInstalacion + "_bak");
        log.info("Apartando la instalaci\u00f3n " + instalacion + " a " + copia);
        FicherosUtil.renombrarFicheroDirectorio(instalacion, copia);
    }
}
