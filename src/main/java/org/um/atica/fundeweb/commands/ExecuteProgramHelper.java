package org.um.atica.fundeweb.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.threads.ThreadDescargaFichero;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.Proceso;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;

/**
 * Helper para ejecutar programas en base al XML
 * 
 *
 */
public class ExecuteProgramHelper {

    private static Logger log = Logger.getLogger(ExecuteProgramHelper.class.getName());

    /**
     * Ejecuta una accion de comando
     * 
     * @param execute, programa a ejecutar.
     */
    public static void execute(ExecuteType execute) {
	// Actions other than ECLIPSE_CLEAN and FIREWALL are ignored without notice.
	switch (execute.getAction()) {
	case ECLIPSE_CLEAN:
	    executeEclipseClean();
	    break;
	case FIREWALL:
	    executeFirewallRulesConfig();
	    break;
	default:
	    break;
	}
    }

    /**
     * Ejecuta el comando eclipse -clean
     */
    private static void executeEclipseClean() {
	try {
	    String comando = "eclipse -clean";

	    // En instalacion o creacion de workspace indicamos el workspace
	    if (Proceso.INSTALACION.equals(GlobalContextHelper.getProceso())
		    || Proceso.CREAR_WORKSPACE.equals(GlobalContextHelper.getProceso())) {
		// Only installation and workspace creation pass -data. It points to the first workspace
		// relative to the eclipse directory, for example "eclipse -clean -data ./../workspace". An
		// empty workspace array throws here, and the catch below reports it.
		comando += " -data ." + File.separatorChar + ".." + File.separatorChar
			+ GlobalContextHelper.getWorkspaces()[0];
	    }

	    String directorio = GlobalContextHelper.getRutaInstalacion() + File.separatorChar + "eclipse";

	    // Ejecutamos el comando asincronamente.
	    CommandFactory.getInstance().executeProgram(directorio, comando, null).execute();
	} catch (Throwable t) {
	    log.severe("No se ha podido lanzar el eclpse -clean, razon: " + t.getMessage());
	    ControladorVisual.getInstance().mostrarMensajeDialogoError("Error",
		    "No se ha podido lanzar el eclpse -clean, razon: " + t.getMessage());
	}
    }

    /**
     * Ejecuta el comando para crear las reglas de firewall.
     */
    private static void executeFirewallRulesConfig() {
	// The first entry is treated as the local path of the downloaded script when it is deleted in
	// finally.
	List<String> ficheros = new ArrayList<String>(1);
	try {
	    // Buscamos el fichero en el FTP
	    FTPFile fichero = ControladorFTP.instance().obtenerFichero("scripts", "config_firewall.vbs");

	    // Creamos el hilo para descargar el fichero del FTP a nuestro
	    // equipo.
	    ExecutorService executor = Executors.newFixedThreadPool(1);

	    Runnable hilo = new ThreadDescargaFichero(fichero, "scripts", GlobalContextHelper.getRutaInstalacion(),
		    ficheros);
	    executor.execute(hilo);
	    executor.shutdown();

	    // Esperamos a que se descargue.
	    while (!executor.awaitTermination(1, TimeUnit.MINUTES))
		;

	    String comando = "config_firewall.vbs";

	    // Pasamos la ruta de cada JDK como argumento.
	    for (String jdk : EntornoUtil.getJDKs()) {
		// Each JDK directory becomes one space-separated argument. The command is later split on
		// spaces, so a path must contain none.
		comando += ' ' + GlobalContextHelper.getRutaInstalacion() + File.separatorChar + "java"
			+ File.separatorChar + jdk;
	    }

	    // Ejecutamos el comando asincronamente.
	    CommandFactory.getInstance()
		    .executeProgram(GlobalContextHelper.getRutaInstalacion(), comando.trim(), null).execute();
	} catch (Throwable t) {
	    log.severe("No se ha podido configruar el firewall, razon: " + t.getMessage());
	    ControladorVisual.getInstance().mostrarMensajeDialogoError("Error",
		    "No se ha podido configruar el firewall, razon, razon: " + t.getMessage());
	} finally {
	    if (ficheros.size() > 0) {
		File fichero = new File(ficheros.get(0));
		if (fichero.exists()) {
		    // deleteOnExit keeps the script on disk until the JVM exits, because the program is
		    // launched without waiting for it.
		    fichero.deleteOnExit();
		}
	    }
	}
	ficheros.clear();
    }
}
