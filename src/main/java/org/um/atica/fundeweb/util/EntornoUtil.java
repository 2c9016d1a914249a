/*
 * Static helpers that read the environment and the installation tree and keep version data in
 * GlobalContextHelper. Environment variables and system properties give the OS, user, architecture
 * and FundeWeb home, and the home falls back to "C:" when unset. Servers, workspaces and JDKs are
 * found by scanning directories under the installation path held in GlobalContextHelper. A version
 * string is split by calculaVersionActual into shared context fields, which the FTP path and
 * version getters then join back together, so it must run before them; likewise
 * cargarEntornoFundeWeb must run before getDefaultPathFundeWeb.
 */
package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.um.atica.fundeweb.commands.CommandFactory;

public class EntornoUtil {

	private static Logger log = Logger.getLogger(EntornoUtil.class.getName());

	/**
	 * The match is against the whole string, so "C:" and ":" match, but "C:\" and "CD:" do not.
	 */
	private static final Pattern WIN_UNIT_PATTERN = Pattern.compile("[a-zA-Z]?:");

	public static String getSO() {
		// Keeps the first three characters in lower case, e.g. "Windows 10" gives "win"; a name
		// shorter than three characters throws.
		return Os.OS_NAME.substring(0, 3).toLowerCase();
	}

	public static String getUserDomain() {
		return System.getenv(Constantes.USERDOMAIN);
	}

	public static String getUserProfile() {
		return System.getProperty(Constantes.USER_HOME);
	}


	public static String getArquitectura() {
		// Returned as a string because it is compared with "32" to choose the per-architecture
		// configuration file.
		if (Os.is64Bits()) {
			return "64";
		}
		return "32";
	}

	public static String getFundeWebHomeEnv() {
		// With FUNDEWEB_HOME unset or empty, the result is a bare "C:" with no trailing separator.
		if (isEntornoConfigurado()) {
			return System.getenv(Constantes.FUNDEWEB_HOME);
		}
		return "C:";
	}
	
	public static String getFundeWebUserHomeEnv() {
		// Unlike getFundeWebHomeEnv, only null falls back, so an empty FUNDEWEB_USER_HOME is
		// returned as it is.
		if (System.getenv(Constantes.FUNDEWEB_USER_HOME) != null) {
			return System.getenv(Constantes.FUNDEWEB_USER_HOME);
		}
		return "C:";
	}

	/**
	 * Comprobamos si esta configurado el entorno en el sistema
	 * 
	 * @return true si existe la variable FUNDEWEB_HOME
	 */
	public static boolean isEntornoConfigurado() {

		if (!StringUtil.esCadenaVacia(System.getenv(Constantes.FUNDEWEB_HOME))) {
			log.info("Variable de entorno FUNDEWEB_HOME encontrada");
			return true;
		}

		log.info("No se encontr\u00f3 FUNDEWEB_HOME");
		return false;
	}

	public static boolean eliminaVariablesEntorno() {
		log.info("Eliminamos las variables de entorno");
		// The result is whatever the command's execute reports.
		return CommandFactory.getInstance().deleteEnvironmentVariable().execute();
	}

	public static boolean crearVariablesEntorno(String ruta, String versionPadre) {
		log.info("Creamos las variables de entorno");
		return CommandFactory.getInstance().createEnvironmentVariable(ruta, versionPadre).execute();
	}

	/**
	 * Any error, such as a missing servidores directory, is swallowed and yields the names
	 * gathered so far, possibly an empty array; the order is that of the directory stream, not
	 * sorted.
	 */
	public static String[] getServidores() {
		List<String> servidores = new ArrayList<>(5);

		try {
			String serversPath = GlobalContextHelper.getRutaInstalacion() + File.separatorChar + Constantes.MODULO_SERVIDORES;

			DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
				@Override
				public boolean accept(Path file) throws IOException {
					String filename = file.getFileName().toString();
					// Keeps only directories such as "wls1213_dev".
					return FicherosUtil.isDirectory(file) && filename.startsWith("wls121") && filename.endsWith("_dev");
				}
			};

			Path dir = Paths.get(serversPath);
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, filter)) {
				Iterator<Path> iterator = stream.iterator();

				while (iterator.hasNext()) {
					Path file = iterator.next();
					String name = file.getFileName().toString();

					servidores.add(name);
				}
			}
		} catch (Throwable e) {
			// Nada que hacer
		}

		return servidores.toArray(new String[servidores.size()]);
	}

	public static String[] getWorkspaces() {
		List<String> workspaces = new ArrayList<>(5);

		try {
			String rutaInstalacion = GlobalContextHelper.getRutaInstalacion();

			DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
				@Override
				public boolean accept(Path file) throws IOException {
					String filename = file.getFileName().toString();
					// Workspaces sit directly under the installation root; "workspace2" passes,
					// while "workspace-bak", "workspace.old", "workspace_bak" and "workspace_" are
					// skipped. The single & still gives the same result as &&.
					return FicherosUtil.isDirectory(file) && filename.startsWith(Constantes.MODULO_WORKSPACE)
							&& !filename.endsWith("-bak") & !filename.endsWith(".old") & !filename.endsWith("_bak")
							& !filename.endsWith("_");
				}
			};

			Path dir = Paths.get(rutaInstalacion);
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, filter)) {
				Iterator<Path> iterator = stream.iterator();

				while (iterator.hasNext()) {
					Path file = iterator.next();
					String name = file.getFileName().toString();

					workspaces.add(name);
				}
			}
		} catch (Throwable e) {
			// Nada que hacer
		}

		return workspaces.toArray(new String[workspaces.size()]);
	}

	/**
	 * Obtiene los JDKs instalados
	 * 
	 * @return Lista de JDKs
	 */
	public static String[] getJDKs() {
		List<String> jdks = new ArrayList<>(3);

		try {
			String rutaInicial = GlobalContextHelper.getRutaInstalacion() + File.separatorChar + Constantes.MODULO_JAVA;

			DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
				@Override
				public boolean accept(Path file) throws IOException {
					String filename = file.getFileName().toString();
					// Ending in "bak" covers both "-bak" and "_bak", so "jdk1.8-bak" is skipped
					// and "jdk1.8.0_45" passes.
					return FicherosUtil.isDirectory(file) && filename.startsWith("jdk1.")
							&& !filename.endsWith("bak") && !filename.endsWith(".old")
							 && !filename.endsWith("_");
				}
			};

			Path dir = Paths.get(rutaInicial);
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, filter)) {
				Iterator<Path> iterator = stream.iterator();

				while (iterator.hasNext()) {
					Path file = iterator.next();
					String name = file.getFileName().toString();

					jdks.add(name);
				}
			}
		} catch (Throwable e) {
			// Nada que hacer
		}

		return jdks.toArray(new String[jdks.size()]);
	}

	/**
	 * Obtiene el nombre corto del servidor
	 * 
	 * @param serverid
	 * @return nombre del servidor o "N/A"
	 */
	public static String getServerName(String serverid) {

		// A null serverid throws NullPointerException because switch on a String does so;
		// getServerPathName below is its exact inverse.
		switch (serverid) {
			case "wls1212_dev":
				return "Weblogic 12.1.2";
			case "wls1213_dev":
				return "Weblogic 12.1.3";
			default:
				return "N/A";
		}

	}

	/**
	 * Obtiene el nombre real del servidor
	 * 
	 * @param serverName
	 * @return nombre del directorio del servidor o "N/A"
	 */
	public static String getServerPathName(String serverName) {

		switch (serverName) {
			case "Weblogic 12.1.2":
				return "wls1212_dev";
			case "Weblogic 12.1.3":
				return "wls1213_dev";
			default:
				return "N/A";
		}

	}

	public static String getServerId(String serverName) {
		// Server ids are the same as their directory names.
		return getServerPathName(serverName);
	}

	public static void calculaVersionActual(String version) {
		// Expects "arch-so-x.y.z", e.g. "64-win-2.0.5" gives arquitectura "64", SO "win", parent
		// version "2.0" and fix "5"; fewer dashes or dots throw ArrayIndexOutOfBoundsException.
		String[] parametros = version.split("-");
		String[] versionActual = parametros[2].split("\\.");

		GlobalContextHelper.putSO(parametros[1]);
		GlobalContextHelper.putArquitectura(parametros[0]);
		GlobalContextHelper.putVersionPadre(versionActual[0] + "." + versionActual[1]);
		GlobalContextHelper.putVersionFix(versionActual[2]);

	}

	public static String getRutaFTPPadre() {
		// With the example above this gives "2.0/win/64".
		return GlobalContextHelper.getVersionPadre() + "/"
				+ GlobalContextHelper.getSO() + "/"
				+ GlobalContextHelper.getArquitectura();
	}

	public static String getNumeroVersion() {
		return GlobalContextHelper.getVersionPadre() + "." + GlobalContextHelper.getVersionFix();
	}

	public static String getNumeroVersionFicheroTXT() {
		// Rebuilds the string that calculaVersionActual parses, e.g. "64-win-2.0.5".
		return GlobalContextHelper.getArquitectura() + "-"
				+ GlobalContextHelper.getSO() + "-"
				+ GlobalContextHelper.getVersionPadre() + "."
				+ GlobalContextHelper.getVersionFix();
	}

	public static String getDefaultPathFundeWeb() {
		// With home "C:" on Windows this gives "C:\FundeWeb\2.0".
		return GlobalContextHelper.getFundeWebHome() + File.separatorChar + Constantes.DIRECTORIO_FUNDEWEB
				+ File.separatorChar + "2.0";
	}

	/**
	 * Cargamos el entorno de FundeWeb para poder utilizarlo en la instalacion
	 */
	public static void cargarEntornoFundeWeb() {
		String path = getFundeWebHomeEnv();

		// Drops one trailing separator, e.g. "D:\" becomes "D:", so that joining with
		// File.separatorChar does not double it.
		if (path.endsWith("" + File.separatorChar)) {
			path = path.substring(0, path.length() - 1);
		}

		GlobalContextHelper.putFundeWebHome(path);
		// The user home is set from FUNDEWEB_HOME too, not from FUNDEWEB_USER_HOME.
		GlobalContextHelper.putFundeWebUserHome(path);
		log.info("FundeWebHome: " + path);
	}

	/**
	 * Indica si la ruta indicada es la raiz de una unidad windows
	 * 
	 * @param ruta
	 *            ruta a comprobar
	 * @return true si es la raiz
	 */
	public static boolean esRutaUnidadWindows(String ruta) {
		// Always false off Windows or for an empty path.
		if (!StringUtil.esCadenaVacia(ruta) && Os.isWindows()) {
			return WIN_UNIT_PATTERN.matcher(ruta).matches();
		}

		return false;
	}
}
