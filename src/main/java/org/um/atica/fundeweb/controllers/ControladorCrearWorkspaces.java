package org.um.atica.fundeweb.controllers;

import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.um.atica.fundeweb.threads.ThreadCrearWorkspace;
import org.um.atica.fundeweb.threads.ThreadInstalador;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsType;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceOnFileType;
import org.um.atica.fundeweb.xml.ficherocomandos.TextOrRegexpType;

/**
 * Controlador para la creacion de workspaces.
 * 
 *
 */
public class ControladorCrearWorkspaces extends Controlador {

	private Logger log = Logger.getLogger(ControladorCrearWorkspaces.class.getName());
	
	private static ControladorCrearWorkspaces controlador;
	
	private ThreadCrearWorkspace hilo;
	
	private List<String> actualizaciones;
	
	private JList<String> detalle;
	
	private ControladorCrearWorkspaces() {};
	
	/**
	 * Devuelve una instancia de la clase ControladorCrearWorkspaces
	 * 
	 * @return org.um.atica.fundeweb.controllers.ControladorCrearWorkspaces
	 */
	public static ControladorCrearWorkspaces getInstance(){
		// Created on first call; every later call returns the same instance.
		if(controlador == null) controlador = new ControladorCrearWorkspaces();
		return controlador;
	}
	
	/**
	 * @return the hilo
	 */
	public ThreadCrearWorkspace getThreadCrearWorkspace() {
		return hilo;
	}

	/**
	 * Each call replaces hilo, so getThread() only reaches the most recently started workspace
	 * thread.
	 */
	public void crearWorkspace(String nombre) {
		// 1. Crear el thread con los parametros necesitados.
		hilo = new ThreadCrearWorkspace(EntornoUtil.getRutaFTPPadre(), nombre);
		// 2. Arrancar el hilo 
		hilo.start();
	}
	
	@Override
	public Logger getLog() {
		return log;
	}

	@Override
	public ThreadInstalador getThread() {
		return getThreadCrearWorkspace();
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
	 * @return the detalle
	 */
	public JList<String> getDetalle() {
		return detalle;
	}

	/**
	 * @param detalle the detalle to set
	 */
	public void setDetalle(JList<String> detalle) {
		this.detalle = detalle;
	}
	
	public List<String> obtenActualizaciones() {
		actualizaciones = obtenActualizacionesInstaladas();
		return actualizaciones;
	}
	 
	/**
	 * Same marking rule as in ControladorActualizacion. The row equal to parent version + "." +
	 * update gets " (instalada)". Without a match the view scrolls to row 0, and exceptions are
	 * swallowed.
	 */
	public void marcaActualizacionInstalada(String actualizacion) {
		try {
			String versionCompleta = GlobalContextHelper.getVersionPadre() + "." + actualizacion;
			ListModel<String> modelo = detalle.getModel();
			DefaultListModel<String> nuevoModelo = new DefaultListModel<String>();
			int indice = 0;
			for (int i = 0; i < modelo.getSize(); i++) {
				String versionModelo = modelo.getElementAt(i);				
				if (versionModelo.equals(versionCompleta)) {
					versionModelo = versionModelo + " (instalada)";
					indice = i;
				}
				nuevoModelo.addElement(versionModelo);
			}
			detalle.setModel(nuevoModelo);
			detalle.ensureIndexIsVisible(indice);
		} catch (Exception ex) {
		}
	} 

	/**
	 * Se crean las operaciones especiales a realizar al crear un workspace.
	 * En concreto, solo se realizan operaciones de reemplazo de texto que en 
	 * lugar de ejecutarse prefijadas en un workspace ya creado, se mantienen en el
	 * zip que se descomprime para crear el workspace. De esta forma automatizamos
	 * el proceso de creacion de un nuevo workspace. Pero, como podemos crear 
	 * varios workspaces nuevos con distintos nombres, es necesario calcular las 
	 * operaciones para reemplazar la raiz del path del workspace, dependiendo del 
	 * nombre del workspace nuevo.
	 * 
	 * @param nombre el nuevo nombre del workspace a partir del cual se generan las
	 * operaciones especiales.
	 * @return el conjunto de operaciones a realizar después de crear el workspace
	 */
	public CommandsType crearOperacionesEspeciales(String nombre) {
		// The workspace zip keeps the literal folder name "workspace" in these six metadata files.
		// Each entry rewrites that name to nombre inside FundeWeb/2.0/<nombre>. For example, with
		// nombre "proyectoA" every "\workspace\" in registry.xml becomes "\proyectoA\". nombre is
		// inserted unchanged into both the file paths and the replacement text.
		ReplaceOnFileType reemplazo = null;
		CommandsType operaciones = new CommandsType();
		
		reemplazo = new ReplaceOnFileType();
		reemplazo.setFile("FundeWeb/2.0/" + nombre + "/.metadata/.plugins/oracle.eclipse.tools.weblogic/libraries/registry.xml");
		TextOrRegexpType text = new TextOrRegexpType();
		// Plain-text search, so the backslashes in the pattern are matched as characters and
		// nombre is not read as a pattern. The Java literal "\\workspace\\" is the text
		// \workspace\.
		text.setRegexp(false);
		text.setValue("\\workspace\\");
		reemplazo.setSearch(text);
		reemplazo.setReplace("\\" + nombre + "\\");
	    operaciones.getReplaceOnFile().add(reemplazo); 
		
	    reemplazo = new ReplaceOnFileType();
	    // The m2e preferences store forward-slash paths, so only this entry searches for
	    // "/workspace/" instead of the backslash form.
	    reemplazo.setFile("FundeWeb/2.0/" + nombre + "/.metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.m2e.core.prefs");
	    text = new TextOrRegexpType();
		text.setRegexp(false);
		text.setValue("/workspace/");
		reemplazo.setSearch(text);
	    reemplazo.setReplace("/" + nombre + "/");
	    operaciones.getReplaceOnFile().add(reemplazo); 
	    
	    reemplazo = new ReplaceOnFileType();
	    reemplazo.setFile("FundeWeb/2.0/" + nombre + "/.metadata/.plugins/org.eclipse.datatools.connectivity/driverStorage.xml");
	    text = new TextOrRegexpType();
		text.setRegexp(false);
		text.setValue("\\workspace\\");
		reemplazo.setSearch(text);
	    reemplazo.setReplace("\\" + nombre + "\\");
	    operaciones.getReplaceOnFile().add(reemplazo); 
	    
	    reemplazo = new ReplaceOnFileType();
	    reemplazo.setFile("FundeWeb/2.0/" + nombre + "/.metadata/.plugins/org.eclipse.jdt.core/savedIndexNames.txt");
	    text = new TextOrRegexpType();
		text.setRegexp(false);
		text.setValue("\\workspace\\");
		reemplazo.setSearch(text);
	    reemplazo.setReplace("\\" + nombre + "\\");
	    operaciones.getReplaceOnFile().add(reemplazo); 
	    
	    reemplazo = new ReplaceOnFileType();
	    reemplazo.setFile("FundeWeb/2.0/" + nombre + "/.metadata/.plugins/org.eclipse.wst.jsdt.core/indexes/savedIndexNames.txt");
	    text = new TextOrRegexpType();
		text.setRegexp(false);
		text.setValue("\\workspace\\");
		reemplazo.setSearch(text);
	    reemplazo.setReplace("\\" + nombre + "\\");
	    operaciones.getReplaceOnFile().add(reemplazo); 
	    
	    reemplazo = new ReplaceOnFileType();
	    reemplazo.setFile("FundeWeb/2.0/" + nombre + "/.metadata/.plugins/org.jboss.tools.common.model/Preferences.xml");
	    text = new TextOrRegexpType();
		text.setRegexp(false);
		text.setValue("\\workspace\\");
		reemplazo.setSearch(text);
	    reemplazo.setReplace("\\" + nombre + "\\");
	    operaciones.getReplaceOnFile().add(reemplazo); 
		
		return operaciones;
	}
}
