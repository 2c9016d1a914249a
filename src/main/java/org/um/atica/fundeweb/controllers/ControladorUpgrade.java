package org.um.atica.fundeweb.controllers;

import java.io.File;
import java.util.logging.Logger;

import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;

/**
 * Controlador para el cambio de una instalación a la plataforma adecuada al equipo.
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
	 * Aparta la instalación existente (copia de seguridad junto a ella) para que la instalación de la versión
	 * adecuada pueda usar su carpeta.
	 *
	 * @param versionPadre versión padre instalada
	 * @param arquitecturaInstalacion arquitectura de la instalación existente
	 */
	public void iniciaUpgrade(final String versionPadre, final String arquitecturaInstalacion) {
		final File instalacion = new File(GlobalContextHelper.getRutaInstalacion());
		final File copia = new File(instalacion.getParentFile(), versionPadre + "-" + arquitecturaInstalacion + "_bak");
		log.info("Apartando la instalación " + instalacion + " a " + copia);
		FicherosUtil.renombrarFicheroDirectorio(instalacion, copia);
	}
}
