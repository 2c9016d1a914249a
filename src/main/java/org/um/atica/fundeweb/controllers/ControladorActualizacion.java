/*
 * Works out which updates are pending for the current base version, starts a background thread to
 * install them, and marks each installed update in an attached Swing list. A single shared
 * instance keeps the pending list, the last thread started and the list widget between calls.
 * setDetalleActualizacion has to be called before marcaActualizacionInstalada for the marking to
 * take effect.
 */
package org.um.atica.fundeweb.controllers;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.um.atica.fundeweb.threads.ThreadActualizacion;
import org.um.atica.fundeweb.threads.ThreadInstalador;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;

/**
 * Controlador para la instalacion de actualizaciones.
 * 
 *
 */
public class ControladorActualizacion extends Controlador {

	private Logger log = Logger.getLogger(ControladorActualizacion.class.getName());

	private static ControladorActualizacion controlador;

	private List<String> actualizaciones;
	
	private ThreadActualizacion hilo;
	
	private JList<String> detalle;

	
	private ControladorActualizacion(){};

	/**
	 * Devuelve una instancia de la clase ControladorActualizacion
	 * 
	 * @return org.um.atica.fundeweb.controllers.ControladorActualizacion
	 */
	public static ControladorActualizacion getInstance(){
		// The instance is created on the first call, and every later call returns that same
		// object.
		if(controlador == null) controlador = new ControladorActualizacion();
		return controlador;
	}
	
	public void marcaActualizacionInstalada(String actualizacion) {
		try {
			// With base version "2.0" and update "5", this builds "2.0.5", which is the text the
			// list entries are expected to hold.
			String versionCompleta = GlobalContextHelper.getVersionPadre() + "." + actualizacion;
			ListModel<String> modelo = detalle.getModel();
			DefaultListModel<String> nuevoModelo = new DefaultListModel<String>();
			int indice = 0;
			for (int i = 0; i < modelo.getSize(); i++) {
				String versionModelo = modelo.getElementAt(i);				
				// Only an exact match is marked. An entry already ending in " (instalada)" no
				// longer matches, so marking it again does not append the suffix twice.
				if (versionModelo.equals(versionCompleta)) {
					versionModelo = versionModelo + " (instalada)";
					indice = i;
				}
				nuevoModelo.addElement(versionModelo);
			}
			detalle.setModel(nuevoModelo);
			// Scrolls to the last matching row, or to row 0 when nothing matched. Any exception,
			// including a null list, is swallowed and leaves the list unchanged.
			detalle.ensureIndexIsVisible(indice);
		} catch (Exception ex) {
		}

	}
	
	/**
	 * The pending list is not reloaded here, so actualizaciones keeps whatever was last loaded or
	 * set.
	 */
	public void instalaActualizaciones() {
		// 1. Crear el thread con los parametros necesitados.
		hilo = new ThreadActualizacion(EntornoUtil.getRutaFTPPadre());
		// 2. Arrancar el hilo 
		hilo.start();
	}
	
	public void instalaActualizaciones(String version, boolean vieneDeInstalacion) {
		// 1. Crear el thread con los parametros necesitados.
		// Calculamos la version actual
		EntornoUtil.calculaVersionActual(version);
		// 1.2. Cargamos las actualizaciones pendientes
		cargaActualizacionesPendientes();
		// The current version is computed and the pending list loaded before the thread starts.
		hilo = new ThreadActualizacion(EntornoUtil.getRutaFTPPadre(), vieneDeInstalacion);
		// 2. Arrancar el hilo 
		hilo.start();
		
	}
	
	/**
	 * @return the actualizaciones
	 */
	public List<String> getActualizaciones() {
		return actualizaciones;
	}

	/**
	 * @param actualizaciones the actualizaciones to set
	 */
	public void setActualizaciones(List<String> actualizaciones) {
		this.actualizaciones = actualizaciones;
	}

	/**
	 * @return the detalleActualizacion
	 */
	public JList<String> getDetalleActualizacion() {
		return detalle;
	}

	/**
	 * @param detalleActualizacion the detalleActualizacion to set
	 */
	public void setDetalleActualizacion(JList<String> detalleActualizacion) {
		this.detalle = detalleActualizacion;
	}

	public List<String> cargaActualizacionesPendientes(String version) {
		EntornoUtil.calculaVersionActual(version);
		return cargaActualizacionesPendientes();
	}
	
	public List<String> cargaActualizacionesPendientes() {
		try {
			// The FTP controller returns the update folder names numerically above the fix
			// version, sorted as numbers. For example, fix "3" with folders 2, 10 and 4 gives [4,
			// 10].
			actualizaciones = getControladorFTP().obtenerVersionesAInstalar(GlobalContextHelper.getVersionPadre(),
					GlobalContextHelper.getArquitectura(), GlobalContextHelper.getSO(),
					GlobalContextHelper.getVersionFix());
		} catch (Throwable t) {
			log.warning("No se han podido cargar los datos de la actualizacion");
			// On failure this becomes the shared immutable empty list, so adding to it throws
			// UnsupportedOperationException.
			actualizaciones = Collections.EMPTY_LIST;
		}
		
		return actualizaciones;
	}
	
	@Override
	public Logger getLog() {
		return log;
	}

	@Override
	public ThreadInstalador getThread() {
		// Returns null until one of the install methods has run.
		return hilo;
	}
	
}
