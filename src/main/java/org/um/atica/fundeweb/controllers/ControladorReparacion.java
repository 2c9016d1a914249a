/*
 * Turns the component labels chosen on the repair screen into module identifiers. It stores the
 * workspaces to repair in the global context and starts a ThreadReparacion on those modules. Later
 * it appends a repaired mark to each entry of the detail list. As a lazily created singleton, it
 * needs setComponentes and setDetalleRestauracion to be called before iniciaReparacion and
 * marcaComponentesReparados. The thread it starts is what getThread returns.
 */
package org.um.atica.fundeweb.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.um.atica.fundeweb.threads.ThreadInstalador;
import org.um.atica.fundeweb.threads.ThreadReparacion;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;

/**
 * Controlador para la reparación de módulos de una instalación.
 */
public class ControladorReparacion extends Controlador {

	private Logger log = Logger.getLogger(ControladorReparacion.class.getName());

	private static ControladorReparacion controlador;

	private ThreadReparacion hilo;

	/**
	 * Componentes a reparar tal y como los muestra la pantalla, p.e. "eclipse", "dominios [ Weblogic 12.1.3 ]" o
	 * "workspace [ workspace, workspace-nuevo ]".
	 */
	private List<String> componentes;

	private JList<String> detalle;

	private ControladorReparacion() {
	}

	public static ControladorReparacion getInstance() {
		if (controlador == null) {
			controlador = new ControladorReparacion();
		}
		return controlador;
	}

	public void setComponentes(final List<String> componentes) {
		this.componentes = componentes;
	}

	public void setDetalleRestauracion(final JList<String> detalle) {
		this.detalle = detalle;
	}

	/**
	 * Convierte los componentes en módulos (servidores#wls1213_dev, dominios#wls1213_dev, workspace...) y arranca el
	 * hilo de reparación. Los workspaces indicados son los que se reparan.
	 */
	public void iniciaReparacion() {
		final List<String> modulos = new ArrayList<String>();
		String[] workspaces = EntornoUtil.getWorkspaces();
		for (String componente : componentes) {
			String modulo = componente;
			String[] elementos = new String[0];
			// A label with a bracketed part is split. For "dominios [ Weblogic 12.1.3 ]" the
			// module is "dominios" and the elements are ["Weblogic 12.1.3"]. A plain label such as
			// "eclipse" keeps an empty element array.
			if (componente.contains(" [ ")) {
				modulo = componente.substring(0, componente.indexOf(" [ "));
				elementos = componente.substring(componente.indexOf(" [ ") + 3, componente.lastIndexOf(" ]")).split(", ");
			}
			if (modulo.equals(Constantes.MODULO_SERVIDORES) || modulo.equals(Constantes.MODULO_DOMINIOS)) {
				// Servers and domains give one module per listed server, for example "dominios#"
				// followed by the id EntornoUtil returns for that server. This branch does not
				// skip duplicates.
				for (String servidor : elementos) {
					modulos.add(modulo + "#" + EntornoUtil.getServerId(servidor));
				}
			} else if (!modulo.equals(Constantes.MODULO_FILTRAR_FICHEROS) && !modulos.contains(modulo)) {
				if (modulo.equals(Constantes.MODULO_WORKSPACE)) {
					// Only a workspace label replaces the default list from
					// EntornoUtil.getWorkspaces. Without one, that default list is what gets
					// stored.
					workspaces = elementos;
				}
				modulos.add(modulo);
			}
		}
		log.info("Módulos a reparar: " + modulos);
		GlobalContextHelper.putWorkspaces(workspaces);
		hilo = new ThreadReparacion(EntornoUtil.getRutaFTPPadre(), modulos);
		hilo.start();
	}

	/**
	 * Marca como reparados los componentes de la lista.
	 */
	public void marcaComponentesReparados() {
		try {
			final ListModel<String> modelo = detalle.getModel();
			final DefaultListModel<String> nuevoModelo = new DefaultListModel<String>();
			for (int i = 0; i < modelo.getSize(); i++) {
				nuevoModelo.addElement(modelo.getElementAt(i) + " (reparado)");
			}
			detalle.setModel(nuevoModelo);
		} catch (Exception ex) {
		}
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
