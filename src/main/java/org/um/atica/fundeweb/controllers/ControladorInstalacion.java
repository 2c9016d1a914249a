/*
 * Holds the options of an installation run and starts it. It is a single instance created on first
 * use. The screens set the local-install flag, the local source path and the AD flag before
 * calling instalaFundeWeb. That call builds a ThreadInstalacion from the source path and starts
 * it, and getThread returns null until then. crearVariablesEntorno stores in reinicio the boolean
 * EntornoUtil returns, and isReinicio reads it back.
 */
package org.um.atica.fundeweb.controllers;

import java.util.logging.Logger;

import org.um.atica.fundeweb.threads.ThreadInstalacion;
import org.um.atica.fundeweb.threads.ThreadInstalador;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;

/**
 * Controlador para la instalación de FundeWeb.
 */
public class ControladorInstalacion extends Controlador {

	private Logger log = Logger.getLogger(ControladorInstalacion.class.getName());

	private static ControladorInstalacion controlador;

	private ThreadInstalacion hilo;

	private boolean instalacionLocal;

	private String pathOrigenLocalFundeWeb;

	private boolean creaAD;

	private boolean reinicio;

	private ControladorInstalacion() {
	}

	/**
	 * The instance is created on the first call, and every later call returns that same object, so
	 * options set on one screen are seen by the others.
	 */
	public static ControladorInstalacion getInstance() {
		if (controlador == null) {
			controlador = new ControladorInstalacion();
		}
		return controlador;
	}

	/**
	 * Carga en el contexto el sistema operativo y la arquitectura del equipo.
	 */
	public void cargaConfiguracionInstalador() {
		GlobalContextHelper.putSO(EntornoUtil.getSO());
		GlobalContextHelper.putArquitectura(EntornoUtil.getArquitectura());
	}

	/**
	 * Arranca el hilo de instalación.
	 */
	public void instalaFundeWeb() {
		// The source path is read when this runs, so setPathOrigenLocalFundeWeb must be called
		// first. Each call replaces hilo with a new thread.
		hilo = new ThreadInstalacion(pathOrigenLocalFundeWeb);
		hilo.start();
	}

	public void crearVariablesEntorno(final String ruta, final String versionPadre) {
		// Each call overwrites reinicio with the latest result.
		reinicio = EntornoUtil.crearVariablesEntorno(ruta, versionPadre);
	}

	public void eliminarVariablesEntorno() {
		EntornoUtil.eliminaVariablesEntorno();
	}

	public boolean isReinicio() {
		return reinicio;
	}

	public boolean isInstalacionLocal() {
		return instalacionLocal;
	}

	public void setInstalacionLocal(final boolean instalacionLocal) {
		this.instalacionLocal = instalacionLocal;
	}

	public String getPathOrigenLocalFundeWeb() {
		return pathOrigenLocalFundeWeb;
	}

	public void setPathOrigenLocalFundeWeb(final String pathOrigenLocalFundeWeb) {
		this.pathOrigenLocalFundeWeb = pathOrigenLocalFundeWeb;
	}

	public boolean isCreaAD() {
		return creaAD;
	}

	public void setCreaAD(final boolean creaAD) {
		this.creaAD = creaAD;
	}

	@Override
	public Logger getLog() {
		return log;
	}

	@Override
	public ThreadInstalador getThread() {
		return hilo;
	}
}
