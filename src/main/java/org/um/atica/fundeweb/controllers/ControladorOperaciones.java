package org.um.atica.fundeweb.controllers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.commands.ExecuteProgramHelper;
import org.um.atica.fundeweb.commands.xml.XmlCommandHelper;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.ParametersUtils;
import org.um.atica.fundeweb.util.files.ReplaceFileFinder;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsType;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsTypeHelper;
import org.um.atica.fundeweb.xml.ficherocomandos.CreateLinkType;
import org.um.atica.fundeweb.xml.ficherocomandos.DeleteType;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteActionsType;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;
import org.um.atica.fundeweb.xml.ficherocomandos.RenameType;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceOnFileType;
import org.um.atica.fundeweb.xml.ficherocomandos.WhenExecuteType;
import org.um.atica.fundeweb.xml.ficherocomandos.XmlCommandType;

/**
 * Gestión de las operaciones sobre los módulos.
 */
public class ControladorOperaciones {

	/** Logger de la clase. */
	private static Logger log = Logger.getLogger(ControladorOperaciones.class.getName());

	/** Instancia de la clase. */
	private static ControladorOperaciones instance = null;

	/** Operaciones sin realizar cambios de nombres. */
	private CommandsType operaciones = new CommandsType();

	/** Operaciones realizadas después de los cambios de nombres. */
	private CommandsType operacionesar = new CommandsType();

	/** Operaciones realizadas después de la descompresión de ficheros. */
	private CommandsType operacionesad = new CommandsType();

	/**
	 * Operaciones realizadas después de la descompresión de ficheros y el cambio de nombres.
	 */
	private CommandsType operacionesadar = new CommandsType();

	/**
	 * Constructor por defecto.
	 */
	private ControladorOperaciones() {
	}

	/**
	 * Patrón Singleton.
	 * 
	 * @return instancia del objeto.
	 */
	public static ControladorOperaciones getInstance() {
		// Lazy creation. All callers share this one instance, so the four lists below keep growing
		// across calls until clearInstance is called.
		if (instance == null)
			instance = new ControladorOperaciones();

		return instance;
	}

	/**
	 * Limpiado de la instancia.
	 */
	public static void clearInstance() {
		// The next getInstance starts again with four empty lists. This is the only way to discard
		// commands classified by earlier runs.
		instance = null;
	}

	/**
	 * Devuelve las operaciones que no hay que realizar cambios de nombres.
	 * 
	 * @return Las operaciones que no hay que realizar cambios de nombres.
	 */
	public CommandsType getOperaciones() {
		// Returns the field itself, so whatever a caller adds or removes here changes what later
		// runs execute.
		return operaciones;
	}

	/**
	 * Devuelve las operaciones que se realizan después de los cambio de nombres.
	 * 
	 * @return Las operaciones que se realizan después de los cambio de nombres.
	 */
	public CommandsType getOperacionesar() {
		return operacionesar;
	}

	/**
	 * Devuelve las operaciones que se realizan después de la descompresión.
	 * 
	 * @return operaciones que se realizan después de la descompresión.
	 */
	public CommandsType getOperacionesad() {
		return operacionesad;
	}

	/**
	 * Devuelve las operaciones que se realizan después de la descompresión y de los cambios de nombres.
	 * 
	 * @return operaciones que se realizan después de la descompresión y de los cambios de nombres.
	 */
	public CommandsType getOperacionesadar() {
		return operacionesadar;
	}

	/**
	 * Ejecuta las operaciones de un módulo a partir del nombre del módulo y el fichero de operaciones.
	 * 
	 * @param modulos
	 *            modulos a ejecutar las operaciones.
	 * @param ficheroOperaciones
	 *            fichero con las operaciones.
	 */
	public void ejecutaOperaciones(List<String> modulos, File ficheroOperaciones) {
		// Built fresh on each call, unlike the instance lists. If leeComandos throws
		// AbortOperationException, nothing has been classified or run yet.
		CommandsType operacionesModulos = new CommandsType();
		CommandsType ops = leeComandos(ficheroOperaciones);

		for (String modulo : modulos) {
			String patron = null;
			String contenido = modulo;

			// Module names map to a path fragment. "servidores#tomcat" becomes
			// "servidores/tomcat", and "dominios#foo" becomes "foo/dominios" (the part after the
			// first '#', then the prefix). Any other name is used unchanged.
			if (modulo.startsWith("servidores"))
				contenido = modulo.replace('#', '/');
			else
				if (modulo.startsWith("dominios")) {
					// A "dominios" name must contain '#'. With index -1, substring(0, -1) throws
					// StringIndexOutOfBoundsException.
					int index = modulo.indexOf('#');
					contenido = modulo.substring(index + 1) + '/' + modulo.substring(0, index);
				}

			// The slashes on both sides stop partial-name matches. For example, "eclipse" gives
			// "/eclipse/" and "servidores#tomcat" gives "/servidores/tomcat/".
			patron = '/' + contenido + '/';
			// Se filtran los elementos a ejecutar, obviando servidores y dominios
			for (DeleteType delete : ops.getDelete()) {
				// A module that is not "servidores" takes any command whose path matches its
				// pattern. A "servidores" module also drops paths under "/dominios/", since those
				// belong to the domain modules. A command matched by several modules is added once
				// per module and runs that many times.
				if (!modulo.startsWith("servidores") && FicherosUtil.comparaRuta(patron, delete.getPath()) || modulo.startsWith("servidores") && FicherosUtil.comparaRuta(patron, delete.getPath()) && !FicherosUtil.comparaRuta("/dominios/", delete.getPath()))
					operacionesModulos.getDelete().add(delete);
			}

			for (ReplaceOnFileType replace : ops.getReplaceOnFile()) {
				if (!modulo.startsWith("servidores") && FicherosUtil.comparaRuta(patron, replace.getFile()) || modulo.startsWith("servidores") && FicherosUtil.comparaRuta(patron, replace.getFile()) && !FicherosUtil.comparaRuta("/dominios/", replace.getFile()))
					operacionesModulos.getReplaceOnFile().add(replace);
			}

			for (RenameType rename : ops.getRename()) {
				// A rename or link needs only one of its two paths to match for ordinary modules.
				// For "servidores" both paths must match, and neither may lie under "/dominios/".
				if (!modulo.startsWith("servidores") && (FicherosUtil.comparaRuta(patron, rename.getPath()) || FicherosUtil.comparaRuta(patron, rename.getNewPath())) || modulo.startsWith("servidores") && FicherosUtil.comparaRuta(patron, rename.getPath()) && !FicherosUtil.comparaRuta("/dominios/", rename.getPath()) && FicherosUtil.comparaRuta(patron, rename.getNewPath()) && !FicherosUtil.comparaRuta("/dominios/", rename.getNewPath()))
					operacionesModulos.getRename().add(rename);
			}

			for (CreateLinkType createLink : ops.getCreateLink()) {
				if (!modulo.startsWith("servidores") && (FicherosUtil.comparaRuta(patron, createLink.getSourcePath()) || FicherosUtil.comparaRuta(patron, createLink.getTargetPath())) || modulo.startsWith("servidores") && FicherosUtil.comparaRuta(patron, createLink.getSourcePath()) && !FicherosUtil.comparaRuta("/dominios/", createLink.getSourcePath()) && FicherosUtil.comparaRuta(patron, createLink.getTargetPath()) && !FicherosUtil.comparaRuta("/dominios/", createLink.getTargetPath()))
					operacionesModulos.getCreateLink().add(createLink);
			}

			for (XmlCommandType xml : ops.getXmlCommand()) {
				if (!modulo.startsWith("servidores") && FicherosUtil.comparaRuta(patron, xml.getFile()) || modulo.startsWith("servidores") && FicherosUtil.comparaRuta(patron, xml.getFile()) && !FicherosUtil.comparaRuta("/dominios/", xml.getFile()))
					operacionesModulos.getXmlCommand().add(xml);
			}

			for (ExecuteType execute : ops.getExecute()) {
				// From the module file, only the ECLIPSE_CLEAN action is kept, and only when
				// "eclipse" or "workspace" is selected. Every other execute entry is ignored here.
				if (("eclipse".equals(modulo) || "workspace".equals(modulo)) && ExecuteActionsType.ECLIPSE_CLEAN.equals(execute.getAction()))
					operacionesModulos.getExecute().add(execute);
			}
		}

		log.log(Level.INFO, "Ejecutandos comandos: " + ficheroOperaciones.getName() + " en ruta: " + GlobalContextHelper.getRutaInstalacion());

		// Se filtran y ejecutan los comandos
		filtraOperaciones(operacionesModulos);

		EventListener eventListener = new BarraProgresoListener();

		// Only the lists that do not wait for decompression run now, plain ones first and then
		// after-renames ones. The ad/adar lists wait for ejecutaOperacionesAD, and non-inline
		// executes were handed to the thread's final operations. Because the lists accumulate,
		// commands left from earlier calls run again too.
		ejecutaOperaciones(operaciones, GlobalContextHelper.getFundeWebHome(), eventListener, false);

		ejecutaOperaciones(operacionesar, GlobalContextHelper.getFundeWebHome(), eventListener, false);
	}

	/**
	 * Ejecuta las operaciones a partir del comando de operaciones en bruto.
	 * 
	 * @param ficheroOperaciones
	 *            fichero con las operaciones.
	 */
	public void ejecutaOperaciones(File ficheroOperaciones) {
		log.log(Level.INFO, "Ejecutandos comandos: " + ficheroOperaciones.getName() + " en ruta: " + GlobalContextHelper.getRutaInstalacion());

		// Same sequence as the module version, but with no module filtering, so every command in
		// the file is classified.
		filtraOperaciones(leeComandos(ficheroOperaciones));

		EventListener eventListener = new BarraProgresoListener();

		ejecutaOperaciones(operaciones, GlobalContextHelper.getFundeWebHome(), eventListener, false);

		ejecutaOperaciones(operacionesar, GlobalContextHelper.getFundeWebHome(), eventListener, false);
	}

	/**
	 * Ejecuta las operaciones a partir del comando de operaciones en bruto.
	 * 
	 * @param ficheroOperaciones
	 *            fichero con las operaciones.
	 * @param eventListener
	 *            notifica los eventos.
	 */
	public void ejecutaOperaciones(File ficheroOperaciones, EventListener eventListener) {
		log.log(Level.INFO, "Ejecutandos comandos: " + ficheroOperaciones.getName() + " en ruta: " + GlobalContextHelper.getRutaInstalacion());

		filtraOperaciones(leeComandos(ficheroOperaciones));

		ejecutaOperaciones(operaciones, GlobalContextHelper.getFundeWebHome(), eventListener, false);

		ejecutaOperaciones(operacionesar, GlobalContextHelper.getFundeWebHome(), eventListener, false);
	}

	/**
	 * Realiza las operaciones cubiertas después de la descompresión y los renames.
	 */
	public void ejecutaOperacionesAD() {
		// Decompression-only commands run before those needing both decompression and renames. The
		// adar list also holds every INLINE execute. Each call gets its own listener, so the
		// progress bar restarts for the second list.
		ejecutaOperaciones(operacionesad, GlobalContextHelper.getFundeWebHome(), new BarraProgresoListener(), false);
		ejecutaOperaciones(operacionesadar, GlobalContextHelper.getFundeWebHome(), new BarraProgresoListener(), true);
	}

	/**
	 * Repite el comando borrado duplicando el comando por cada workspace.
	 * 
	 * @param delete
	 *            comando a repetir.
	 * @param lista
	 *            donde añadir los comandos.
	 */
	private void duplicarDeletePorWorkspace(DeleteType delete, List<DeleteType> lista) {
		// One copy per workspace. With workspaces [ws1, ws2], "workspace/.metadata" gives
		// "ws1/.metadata" and "ws2/.metadata". An empty workspace list drops the command
		// completely. A null copy is skipped for that workspace only.
		for (String workspace : GlobalContextHelper.getWorkspaces()) {
			DeleteType newDelete = (DeleteType) CommandsTypeHelper.copyCommand(delete);

			if (newDelete != null) {
				// String.replace swaps every literal occurrence, including the "workspace" inside
				// a longer name such as "workspaces".
				newDelete.setPath(newDelete.getPath().replace("workspace", workspace));
				lista.add(newDelete);
			}
		}
	}

	/**
	 * Repite el comando reemplazo duplicando el comando por cada workspace.
	 * 
	 * @param replace
	 *            comando a repetir.
	 * @param lista
	 *            donde añadir los comandos.
	 */
	private void duplicarReemplazoPorWorkspace(ReplaceOnFileType replace, List<ReplaceOnFileType> lista) {
		for (String workspace : GlobalContextHelper.getWorkspaces()) {
			ReplaceOnFileType newReplace = (ReplaceOnFileType) CommandsTypeHelper.copyCommand(replace);

			if (newReplace != null) {
				newReplace.setFile(newReplace.getFile().replace("workspace", workspace));
				lista.add(newReplace);
			}
		}
	}

	/**
	 * Repite el comando crear enlaces duplicando el comando por cada workspace.
	 * 
	 * @param createLink
	 *            comando a repetir.
	 * @param lista
	 *            donde añadir los comandos.
	 */
	private void duplicarCreateLinkPorWorkspace(CreateLinkType createLink, List<CreateLinkType> lista) {
		for (String workspace : GlobalContextHelper.getWorkspaces()) {
			CreateLinkType newCreateLink = (CreateLinkType) CommandsTypeHelper.copyCommand(createLink);

			if (newCreateLink != null) {
				// Both ends are rewritten, so a link between two workspace paths stays inside the
				// same workspace.
				newCreateLink.setSourcePath(newCreateLink.getSourcePath().replace("workspace", workspace));
				newCreateLink.setTargetPath(newCreateLink.getTargetPath().replace("workspace", workspace));
				lista.add(newCreateLink);
			}
		}
	}

	/**
	 * Repite el comando renombrado duplicando el comando por cada workspace.
	 * 
	 * @param rename
	 *            comando a repetir.
	 * @param lista
	 *            donde añadir los comandos.
	 */
	private void duplicarRenamePorWorkspace(RenameType rename, List<RenameType> lista) {
		for (String workspace : GlobalContextHelper.getWorkspaces()) {
			RenameType newRenameType = (RenameType) CommandsTypeHelper.copyCommand(rename);

			if (newRenameType != null) {
				newRenameType.setPath(newRenameType.getPath().replace("workspace", workspace));
				newRenameType.setNewPath(newRenameType.getNewPath().replace("workspace", workspace));
				lista.add(newRenameType);
			}
		}
	}

	/**
	 * Repite el comando XML duplicando el comando por cada workspace.
	 * 
	 * @param xmlCommand
	 *            comando a repetir.
	 * @param lista
	 *            donde añadir los comandos.
	 */
	private void duplicarXmlCommandPorWorkspace(XmlCommandType xmlCommand, List<XmlCommandType> lista) {
		for (String workspace : GlobalContextHelper.getWorkspaces()) {
			XmlCommandType newXmlCommandType = (XmlCommandType) CommandsTypeHelper.copyCommand(xmlCommand);

			if (newXmlCommandType != null) {
				newXmlCommandType.setFile(xmlCommand.getFile().replace("workspace", workspace));
				lista.add(newXmlCommandType);
			}
		}
	}

	/**
	 * Clasifica los comandos de borrar según si es una ejecución especial o no.
	 * 
	 * @param deletes
	 *            lista de comandos de borrar a clasificar.
	 */
	private void filtrarOperacionesDelete(List<DeleteType> deletes) {
		for (DeleteType delete : deletes) {
			// Both flags are checked first. A command with afterDecompress and afterRenames goes
			// only to adar, never to ad or ar.
			if (delete.isAfterDecompress() && delete.isAfterRenames()) {
				// Filtrado de la entrada por ser workspace
				if (delete.getPath().contains("workspace"))
					duplicarDeletePorWorkspace(delete, operacionesadar.getDelete());
				else
					operacionesadar.getDelete().add(delete);

			} else if (delete.isAfterDecompress()) {
				// Filtrado de la entrada por ser workspace
				if (delete.getPath().contains("workspace"))
					duplicarDeletePorWorkspace(delete, operacionesad.getDelete());
				else
					operacionesad.getDelete().add(delete);

			} else if (delete.isAfterRenames()) {
				// Filtrado de la entrada por ser workspace
				if (delete.getPath().contains("workspace"))
					duplicarDeletePorWorkspace(delete, operacionesar.getDelete());
				else
					operacionesar.getDelete().add(delete);

			} else {
				// Filtrado de la entrada por ser workspace
				if (delete.getPath().contains("workspace"))
					duplicarDeletePorWorkspace(delete, operaciones.getDelete());
				else
					operaciones.getDelete().add(delete);
			}
		}
	}

	/**
	 * Clasifica los comandos de reemplazar según si es una ejecución especial o no.
	 * 
	 * @param replaces
	 *            lista de comandos de reemplazar a clasificar.
	 */
	private void filtrarOperacionesReplace(List<ReplaceOnFileType> replaces) {
		for (ReplaceOnFileType reemplazo : replaces) {
			if (reemplazo.isAfterDecompress() && reemplazo.isAfterRenames()) {
				// Filtrado de la entrada por ser workspace
				if (reemplazo.getFile().contains("workspace"))
					duplicarReemplazoPorWorkspace(reemplazo, operacionesadar.getReplaceOnFile());
				else
					operacionesadar.getReplaceOnFile().add(reemplazo);

			} else if (reemplazo.isAfterDecompress()) {
				// Filtrado de la entrada por ser workspace
				if (reemplazo.getFile().contains("workspace"))
					duplicarReemplazoPorWorkspace(reemplazo, operacionesad.getReplaceOnFile());
				else
					operacionesad.getReplaceOnFile().add(reemplazo);

			} else if (reemplazo.isAfterRenames()) {
				// Filtrado de la entrada por ser workspace
				if (reemplazo.getFile().contains("workspace"))
					duplicarReemplazoPorWorkspace(reemplazo, operacionesar.getReplaceOnFile());
				else
					operacionesar.getReplaceOnFile().add(reemplazo);

			} else {
				// Filtrado de la entrada por ser workspace
				if (reemplazo.getFile().contains("workspace"))
					duplicarReemplazoPorWorkspace(reemplazo, operaciones.getReplaceOnFile());
				else
					operaciones.getReplaceOnFile().add(reemplazo);
			}
		}
	}

	/**
	 * Clasifica los comandos de enlace simbolico según si es una ejecución especial o no.
	 * 
	 * @param createLinks
	 *            lista de comandos de crear enlaces a clasificar.
	 */
	private void filtrarOperacionesCreateLink(List<CreateLinkType> createLinks) {
		for (CreateLinkType createLink : createLinks) {
			// Filtrado de la entrada por ser workspace
			boolean isWorkspace = createLink.getSourcePath().contains("workspace") || createLink.getTargetPath().contains("workspace");

			if (createLink.isAfterDecompress() && createLink.isAfterRenames()) {
				if (isWorkspace)
					duplicarCreateLinkPorWorkspace(createLink, operacionesadar.getCreateLink());
				else
					operacionesadar.getCreateLink().add(createLink);

			} else if (createLink.isAfterDecompress()) {
				if (isWorkspace)
					duplicarCreateLinkPorWorkspace(createLink, operacionesad.getCreateLink());
				else
					operacionesad.getCreateLink().add(createLink);

			} else if (createLink.isAfterRenames()) {
				if (isWorkspace)
					duplicarCreateLinkPorWorkspace(createLink, operacionesar.getCreateLink());
				else
					operacionesar.getCreateLink().add(createLink);

			} else if (isWorkspace)
				duplicarCreateLinkPorWorkspace(createLink, operaciones.getCreateLink());
			else
				operaciones.getCreateLink().add(createLink);
		}
	}

	/**
	 * Clasifica los comandos de cambio de nombre según si es una ejecución especial o no.
	 * 
	 * @param renames
	 *            lista de comandos a clasificar.
	 */
	private void filtrarOperacionesRename(List<RenameType> renames) {
		for (RenameType rename : renames) {
			// Filtrado de la entrada por ser workspace
			boolean isWorkspace = rename.getPath().contains("workspace") || rename.getNewPath().contains("workspace");

			// Renames look only at afterDecompress, so they never reach the ar/adar lists. This
			// keeps the "after renames" lists from depending on renames in their own list.
			if (rename.isAfterDecompress())
				if (isWorkspace) // Filtrado de la entrada por ser workspace
					duplicarRenamePorWorkspace(rename, operacionesad.getRename());
				else
					operacionesad.getRename().add(rename);
			else if (isWorkspace) // Filtrado de la entrada por ser workspace
				duplicarRenamePorWorkspace(rename, operaciones.getRename());
			else
				operaciones.getRename().add(rename);
		}
	}

	/**
	 * Clasifica los comandos de ejecutar comandos XML según si es una ejecución especial o no.
	 * 
	 * @param xmlCommands
	 *            lista de comandos a clasificar.
	 */
	private void filtrarOperacionesXmlCommand(List<XmlCommandType> xmlCommands) {
		for (XmlCommandType xmlCommand : xmlCommands) {
			// Filtrado de la entrada por ser workspace
			boolean isWorkspace = xmlCommand.getFile().contains("workspace");

			if (xmlCommand.isAfterDecompress() && xmlCommand.isAfterRenames()) {
				if (isWorkspace)
					duplicarXmlCommandPorWorkspace(xmlCommand, operacionesadar.getXmlCommand());
				else
					operacionesadar.getXmlCommand().add(xmlCommand);

			} else if (xmlCommand.isAfterDecompress()) {
				if (isWorkspace)
					duplicarXmlCommandPorWorkspace(xmlCommand, operacionesad.getXmlCommand());
				else
					operacionesad.getXmlCommand().add(xmlCommand);

			} else if (xmlCommand.isAfterRenames()) {
				if (isWorkspace)
					duplicarXmlCommandPorWorkspace(xmlCommand, operacionesar.getXmlCommand());
				else
					operacionesar.getXmlCommand().add(xmlCommand);

			} else if (isWorkspace)
				duplicarXmlCommandPorWorkspace(xmlCommand, operaciones.getXmlCommand());
			else
				operaciones.getXmlCommand().add(xmlCommand);
		}
	}

	/**
	 * Realiza la clasificación de las operaciones según se ejecuten tras la descompresión, tras los cambios de nombre, y
	 * si deben repetirse para todas las workspaces. Las ejecuciones en línea se realizan tras la descompresión y los
	 * cambios de nombre; el resto se dejan como operaciones finales.
	 * 
	 * @param comandos
	 *            comandos a realizar sus análisis correspondiente.
	 */
	private void filtraOperaciones(CommandsType comandos) {
		// The order of classification here does not affect run order. Run order is fixed by the
		// private ejecutaOperaciones.
		filtrarOperacionesDelete(comandos.getDelete());
		filtrarOperacionesReplace(comandos.getReplaceOnFile());
		filtrarOperacionesCreateLink(comandos.getCreateLink());
		filtrarOperacionesRename(comandos.getRename());
		filtrarOperacionesXmlCommand(comandos.getXmlCommand());

		for (ExecuteType execute : comandos.getExecute()) {
			// Only INLINE executes run as part of these lists, at the end of ejecutaOperacionesAD.
			// All others are deferred to the thread's final operations.
			if (WhenExecuteType.INLINE.equals(execute.getWhenExecute()))
				operacionesadar.getExecute().add(execute);
			else
				GlobalContextHelper.getThread().añadirOperacionFinal(execute);
		}
	}

	/**
	 * Realiza de forma íntegra las operaciones que le son pasadas como parámetro.
	 * 
	 * @param comandos
	 *            comandos a ejecutar.
	 * @param rutaFundeWebHome
	 *            ruta de instalación.
	 * @param eventListener
	 *            notifica los eventos.
	 * @param executes
	 *            indicador sin uso.
	 */
	private void ejecutaOperaciones(CommandsType comandos, String rutaFundeWebHome, EventListener eventListener, boolean executes) {
		// The bar maximum is the total of all six lists. For example, 3 deletes, 2 replaces and 1
		// execute give 6, with one INCREMENT per command. Empty lists give a maximum of 0.
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INIT, 0, "Ejecutando operaciones", 0, comandos.getDelete().size() + comandos.getReplaceOnFile().size() + comandos.getRename().size() + comandos.getCreateLink().size() + comandos.getXmlCommand().size() + comandos.getExecute().size());

		// Fixed order: delete, replace, link, rename, XML, execute. Within one list, a replace or
		// link therefore sees paths before that list's renames apply.
		for (DeleteType delete : comandos.getDelete()) {
			borrarFicheroDirectorio(delete, rutaFundeWebHome, eventListener);
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
		}

		for (ReplaceOnFileType reemplazo : comandos.getReplaceOnFile()) {
			reemplazaEnFichero(reemplazo, rutaFundeWebHome, eventListener);
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
		}

		for (CreateLinkType createLink : comandos.getCreateLink()) {
			crearEnlaceSimbolico(createLink, rutaFundeWebHome, eventListener);
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
		}

		for (RenameType rename : comandos.getRename()) {
			renombrarFicheroDirectorio(rename, rutaFundeWebHome, eventListener);
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
		}

		for (XmlCommandType xmlCommand : comandos.getXmlCommand()) {
			executeXmlCommand(xmlCommand, rutaFundeWebHome, eventListener);
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
		}

		for (ExecuteType execute : comandos.getExecute()) {
			ejecutarAccion(execute, eventListener);
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
		}

		// Sent even when every list was empty, so the bar always ends shown as full.
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);
	}

	/**
	 * Renombra un fichero o directorio.
	 * 
	 * @param rename
	 *            renombra un fichero o directorio según parámetros correspondientes.
	 * @param rutaFundeWebHome
	 *            ruta de instalación.
	 * @param eventListener
	 *            notifica los eventos.
	 */
	protected void renombrarFicheroDirectorio(RenameType rename, String rutaFundeWebHome, EventListener eventListener) {
		// Both paths are relative to the installation root after parameter expansion, and the
		// separator is added here.
		File file = new File(rutaFundeWebHome + File.separatorChar + ParametersUtils.parameterExpressionParser(rename.getPath()));
		File newfile = new File(rutaFundeWebHome + File.separatorChar + ParametersUtils.parameterExpressionParser(rename.getNewPath()));

		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Operación: renombrar [" + file.getName() + "] a [" + newfile.getName() + "].");
		log.log(Level.INFO, "Renombrando fichero/directorio: " + file.getAbsolutePath() + ", a " + newfile.getAbsolutePath() + ".");
		FicherosUtil.renombrarFicheroDirectorio(file, newfile);
	}

	/**
	 * Borra el fichero o directorio. Si en el comando indica recrearlo, se recrea el fichero o directorio con el mismo nombre.
	 * 
	 * @param delete
	 *            comando a borrar un fichero o directorio.
	 * @param rutaFundeWebHome
	 *            ruta de instalación.
	 * @param eventListener
	 *            notifica los eventos.
	 */
	protected void borrarFicheroDirectorio(DeleteType delete, String rutaFundeWebHome, EventListener eventListener) {
		File file = new File(rutaFundeWebHome + File.separatorChar + ParametersUtils.parameterExpressionParser(delete.getPath()));

		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Operación: borrar [" + file.getName() + "]");

		if (file.exists()) {
			// Read before deleting, because once the entry is gone isDirectory() returns false and
			// recreate could not tell which kind to create.
			boolean isDirectory = file.isDirectory();

			log.log(Level.INFO, "Borrando fichero/directorio: " + file.getAbsolutePath());
			FicherosUtil.borrarFicheroDirectorio(file);

			// Recreate brings back an entry of the same kind and name, with no content. A missing
			// entry is only logged and never created.
			if (delete.isRecreate())
				if (isDirectory)
					FicherosUtil.crearDirectorio(file, true);
				else
					FicherosUtil.crearFichero(file, true);

		} else
			log.log(Level.INFO, "Borrando fichero/directorio: " + file.getAbsolutePath() + ", no existe.");
	}

	/**
	 * Realiza las operaciones de reemplazo sobre los ficheros que coincidan con la ruta indicada, recorriendo el directorio
	 * padre de dicha ruta.
	 * 
	 * @param reemplazo
	 *            reemplazo a realizar.
	 * @param rutaFundeWebHome
	 *            ruta de instalación.
	 * @param eventListener
	 *            notifica los eventos.
	 */
	protected void reemplazaEnFichero(ReplaceOnFileType reemplazo, String rutaFundeWebHome, EventListener eventListener) {
		// The path, after expansion, is treated as a pattern. Every file under the parent
		// directory that matches gets the replacement, not just one file.
		String rutaFichero = FicherosUtil.formatearRuta(rutaFundeWebHome + File.separatorChar + ParametersUtils.parameterExpressionParser(reemplazo.getFile()));
		Path path = null;
		Path pathPadre = null;
		String fileName = null;

		try {
			// When the path holds characters the platform path parser rejects, the parent and name
			// are worked out from the string instead.
			path = Paths.get(rutaFichero);
			pathPadre = path.getParent();
			fileName = path.getFileName().toString();

		} catch (InvalidPathException ipe) {
			pathPadre = FicherosUtil.rutaPadre(rutaFichero);
			fileName = FicherosUtil.nombreFichero(rutaFichero);
		}

		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Operación: reemplazar [" + fileName + "]");

		try {
			// Only the parent directory is walked. Matching files are chosen by the regular
			// expression built from the full path.
			ReplaceFileFinder rff = new ReplaceFileFinder(FicherosUtil.rutaToRegExp(rutaFichero), reemplazo);
			Files.walkFileTree(pathPadre, rff);
		} catch (IOException e) {
			// Failure is logged and not rethrown, so the other commands in the list still run.
			log.severe("Error al realizar los reemplazos en el fichero [" + fileName + "]: " + e.getMessage());
		}
	}

	/**
	 * Crea un enlace simbólico a partir de un fichero o directorio.
	 * 
	 * @param createLink
	 *            información para la creación del enlace simbólico.
	 * @param rutaFundeWebHome
	 *            ruta de instalación.
	 * @param eventListener
	 *            notifica los eventos.
	 */
	protected void crearEnlaceSimbolico(CreateLinkType createLink, String rutaFundeWebHome, EventListener eventListener) {
		String srcFile = ParametersUtils.parameterExpressionParser(createLink.getSourcePath());
		String tgtFile = ParametersUtils.parameterExpressionParser(createLink.getTargetPath());

		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Operación: crear enlace simbolico [" + srcFile + "] a [" + tgtFile + "].");
		// The link is created right away, relative to the installation root, with the expanded
		// source and target.
		CommandFactory.getInstance().createSymbolicLink(rutaFundeWebHome, srcFile, tgtFile).execute();
	}

	/**
	 * Ejecuta una determinada acción.
	 * 
	 * @param execute
	 *            acción a ejecutar.
	 * @param eventListener
	 *            notifica los eventos.
	 */
	protected void ejecutarAccion(ExecuteType execute, EventListener eventListener) {
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Operación: ejecutando [" + execute.getAction() + "]");
		ExecuteProgramHelper.execute(execute);
	}

	/**
	 * Ejecuta un comando XML.
	 * 
	 * @param xmlCommand
	 *            comando a ejecutar sobre el XML.
	 * @param rutaFundeWebHome
	 *            ruta de instalación.
	 * @param eventListener
	 *            notifica los eventos.
	 */
	protected void executeXmlCommand(XmlCommandType xmlCommand, String rutaFundeWebHome, EventListener eventListener) {
		String file = ParametersUtils.parameterExpressionParser(xmlCommand.getFile());

		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Operación: comando XML en [" + file + "].");
		// The expanded path is written back into the command because the helper reads it from
		// there. The shared command object keeps the expanded value afterwards.
		xmlCommand.setFile(file);
		XmlCommandHelper.executeXmlCommand(xmlCommand, rutaFundeWebHome, eventListener);
	}

	/**
	 * Carga el contexto JAXB para el fichero de operaciones.
	 * 
	 * @return contexto.
	 */
	private JAXBContext getJaxbContext() {
		try {
			// The context covers every JAXB class in the command types' package.
			return JAXBContext.newInstance(CommandsType.class.getPackage().getName());

		} catch (JAXBException e) {
			ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error obteniendo contexto de instalacion.");
			// After showing the dialog, null is returned. The caller does not check for it.
			return null;
		}
	}

	/**
	 * Lee los comandos de operaciones del XML.
	 * 
	 * @param fichero
	 *            fichero con el XML a leer.
	 * @return instancia JAXB con los comandos a realizar.
	 * @throws AbortOperationException si no se puede leer el fichero.
	 */
	@SuppressWarnings("unchecked")
	private CommandsType leeComandos(File fichero) {
		try {
			Unmarshaller unmarshaller = getJaxbContext().createUnmarshaller();
			// The file's root element must unmarshal to a JAXBElement wrapping CommandsType. Any
			// other root fails the unchecked cast with ClassCastException.
			JAXBElement<CommandsType> elemento = (JAXBElement<CommandsType>) unmarshaller.unmarshal(fichero);

			return elemento.getValue();

		} catch (JAXBException e) {
			ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error leyendo comandos de la ruta: " + fichero.getParent() + ". Causa: " + e.getMessage());
			// The dialog is shown before throwing. AbortOperationException stops the whole
			// operation before any command is classified.
			throw new AbortOperationException("Error leyendo comandos de la ruta: " + fichero.getParent(), e);
		}
	}
}
