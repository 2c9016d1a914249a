package org.um.atica.fundeweb.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.threads.ThreadInstalador;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;

/**
 * Controlador base de los procesos del instalador.
 */
public abstract class Controlador {

	private final ControladorFTP controladorFTP = new ControladorFTP();

	public abstract Logger getLog();

	/**
	 * Hilo que realiza el proceso, o null si aún no se ha iniciado.
	 */
	public abstract ThreadInstalador getThread();

	public ControladorFTP getControladorFTP() {
		return controladorFTP;
	}

	/**
	 * Versiones del FTP desde la base hasta la instalada.
	 */
	public List<String> obtenActualizacionesInstaladas() {
		List<String> listaActualizaciones = getControladorFTP().obtenerTodasActualizaciones(EntornoUtil.getRutaFTPPadre());
		int versionMaxima = Integer.parseInt(GlobalContextHelper.getVersionFix());
		List<String> actualizaciones = new ArrayList<String>(versionMaxima);
		for (String actualizacion : listaActualizaciones) {
			if (Integer.parseInt(actualizacion) <= versionMaxima) {
				actualizaciones.add(actualizacion);
			}
		}
		return actualizaciones;
	}
}
