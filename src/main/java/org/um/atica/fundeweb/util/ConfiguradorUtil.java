package org.um.atica.fundeweb.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

public class ConfiguradorUtil {

	public enum SustitucionesEnum {
		/**
		 * Windows
		 */
		FUNDEWEB_HOME_1(":\\", "\\"),
		FUNDEWEB_HOME_2(":/", "/"),
		FUNDEWEB_HOME_3(":\\\\", "\\\\"),

		/**
		 * En los scripts hay que escaparlos con \
		 */
		FUNDEWEB_HOME_4("\\:\\\\", "\\\\"),
		FUNDEWEB_HOME_5("\\:/", "/"),
		FUNDEWEB_HOME_6("\\:_", "_"),
		FUNDEWEB_HOME_7("\\:\\\\\\\\", "\\\\\\\\"),
		FUNDEWEB_HOME_8("\\:__", "_"),
		FUNDEWEB_HOME_9("\\://", "/"),

		/**
		 * The USER_HOME tokens are filled with the same rutaFundeWebHome as the HOME ones.
		 */
		FUNDEWEB_USER_HOME_1(":\\", "\\"),
		FUNDEWEB_USER_HOME_2(":/", "/"),
		FUNDEWEB_USER_HOME_3(":\\\\", "\\\\"),

		/**
		 * En los scripts hay que escaparlos con \
		 */
		FUNDEWEB_USER_HOME_4("\\:\\\\", "\\\\"),
		FUNDEWEB_USER_HOME_5("\\:/", "/"),
		FUNDEWEB_USER_HOME_6("\\:_", "_"),
		FUNDEWEB_USER_HOME_7("\\:\\\\\\\\", "\\\\\\\\"),
		FUNDEWEB_USER_HOME_8("\\:__", "_"),
		FUNDEWEB_USER_HOME_9("\\://", "/");

		private final String sustitucionUnidad;
		private final String formatoBarra;

		SustitucionesEnum(String sustitucionUnidad, String formatoBarra) {
			this.sustitucionUnidad = sustitucionUnidad;
			this.formatoBarra = formatoBarra;
		}

		public String getSustitucionUnidad() {
			return sustitucionUnidad;
		}

		public String getFormatoBarra() {
			return formatoBarra;
		}
	}

	private Logger log = Logger.getLogger(ConfiguradorUtil.class.getName());
	private static ConfiguradorUtil configurador;

	private ConfiguradorUtil() {
		super();
	}

	/**
	 * Created lazily on the first call.
	 */
	public static ConfiguradorUtil getInstance() {
		if (configurador == null) {
			configurador = new ConfiguradorUtil();
		}
		return configurador;
	}

	/**
	 * Configuracion de la instalacion segun lo indicado en los ficheros
	 * ficherosConfigurables-win-{arquitectura}.fwd
	 */
	public void configuraInstalacion(String so, String arquitectura, String rutaFundeWebHome,
			String directorioInstalacion, EventListener eventListener) {
		// Any value other than "32" selects the 64-bit list.
		String fichero = arquitectura.equals("32") ? Constantes.FICHEROS_CONFIGURABLES_WIN_32
				: Constantes.FICHEROS_CONFIGURABLES_WIN_64;

		configuraFicheros(fichero, rutaFundeWebHome, directorioInstalacion, eventListener);
	}

	/**
	 * Realiza las sustituciones necesarias con los workspaces existentes
	 */
	private void sustitucionesEnWorkspace(String ruta, String directorioInstalacion, String rutaFundeWebHome) {
		// String.replace swaps every "workspace" in the line for each workspace name. For example,
		// "workspace/x.prefs" becomes "workspace1/x.prefs", then "workspace2/x.prefs". With no
		// workspaces, nothing is processed.
		for (String workspace : GlobalContextHelper.getWorkspaces()) {
			String nuevaRuta = ruta.replace(Constantes.MODULO_WORKSPACE, workspace);

			log.info("Procesando fichero: " + nuevaRuta);

			// Obtenemos el fichero que tenemos que utilizar para configurar de forma
			// correcta la aplicacion
			String rutaFichero = directorioInstalacion + File.separatorChar + nuevaRuta;

			// Realizamos las sustituciones de rutas
			for (SustitucionesEnum patron : SustitucionesEnum.values()) {
				// Path tokens are applied before the ReemplazosEnum tokens. Each pass rereads and
				// rewrites the whole file.
				sustituyePatron(patron, rutaFichero, rutaFundeWebHome);
			}

			/**
			 * Reemplazos en ficheros
			 */
			for (ReemplazosManager.ReemplazosEnum reemplazo : ReemplazosManager.ReemplazosEnum.values()) {
				realizaReemplazo(reemplazo, rutaFichero);
			}
		}
	}

	/**
	 * Utilidad para realizar la configuracion de los scripts en funcion de lo
	 * indicado en un fichero
	 * 
	 * @param filePath
	 * @param rutaFundeWebHome
	 * @param directorioInstalacion
	 * @param eventListener
	 */
	private void configuraFicheros(String filePath, String rutaFundeWebHome, String directorioInstalacion,
			EventListener eventListener) {

		log.info("Configurando ficheros de [" + filePath + "]");
		ControladorVisual.getInstance().addTextoPanelDetalle("Configurando ficheros de [" + filePath + "]\n");

		InputStream is = null;
		BufferedReader br = null;

		try {
			is = this.getClass().getClassLoader().getResourceAsStream(filePath);

			// If the resource is missing, no INIT is sent, but the bar is still set to maximum
			// below.
			if (is != null) {
				br = new BufferedReader(new InputStreamReader(is));
				String leido;

				// All lines are read first so that the progress bar can start with the total
				// count.
				List<String> lineas = new ArrayList<>();

				// Recogemos todos los scripts
				while ((leido = br.readLine()) != null) {
					lineas.add(leido);
				}

				log.info("Numero total de lineas: " + lineas.size());

				// Iniciamos el contador del Objeto de Progreso
				BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO,
						BarraProgresoEvent.BarraProgresoEventType.INIT, 0, "Sustituyendo patrones: " + filePath, 0,
						lineas.size());

				// Procesamos cada una de las lineas
				for (String linea : lineas) {

					// Blank lines and lines starting with '#' are skipped but still counted in the
					// INCREMENT below, so the bar reaches lines.size().
					if (!StringUtil.esCadenaVacia(linea) && !linea.startsWith("#")) {
						// Actualizamos texto en el objeto de progreso
						BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
								ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL,
								"Configurando: " + filePath);

						if (linea.startsWith(Constantes.MODULO_WORKSPACE)) {
							// Realizamos las sustituciones en todos los workspaces
							sustitucionesEnWorkspace(linea, directorioInstalacion, rutaFundeWebHome);
						} else {
							log.info("Procesando fichero: " + linea);

							// Obtenemos el fichero que tenemos que utilizar para configurar de forma
							// correcta la aplicacion
							String rutaFichero = directorioInstalacion + File.separatorChar + linea;

							// Realizamos las sustituciones de rutas
							for (SustitucionesEnum patron : SustitucionesEnum.values()) {
								sustituyePatron(patron, rutaFichero, rutaFundeWebHome);
							}

							/**
							 * Reemplazos en ficheros
							 */
							for (ReemplazosManager.ReemplazosEnum reemplazo : ReemplazosManager.ReemplazosEnum.values()) {
								realizaReemplazo(reemplazo, rutaFichero);
							}
						}
					}

					// Incrementamos el valor del Objeto de Progreso
					BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
							ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
				}
			}

			// Marcamos el progreso a 100%
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO,
					BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);

		} catch (Exception e) {
			// Failures are logged and shown but not rethrown. Files rewritten before the failure
			// stay changed.
			log.log(Level.SEVERE, "Error al configurar ficheros", e);
			ControladorVisual.getInstance().addTextoPanelDetalle(
					"Error al configurar los ficheros de [" + filePath + "]: " + e.getMessage() + "\n");

		} finally {
			try {
				// is and br are null when the resource is missing; the resulting exception is
				// swallowed here.
				is.close();
			} catch (Exception e) {
				// No se puede hacer nada
			}

			try {
				br.close();
			} catch (Exception e) {
				// No se puede hacer nada
			}
		}
	}

	/**
	 * Sustitucion de patron tipo @NOMBRE@ por el reemplazo configurado
	 * 
	 * @param patron
	 * @param fichero
	 */
	private void realizaReemplazo(ReemplazosManager.ReemplazosEnum patron, String fichero) {
		String cadenaSustitucion = ReemplazosManager.getReemplazo(patron);

		List<String> lines = new ArrayList<>();
		// Se especifica el fichero de entrada
		try {
			// A missing or unreadable file is only logged and left untouched. Otherwise the whole
			// file is held in memory, then overwritten with platform line separators and a
			// terminator after the last line.
			BufferedReader in = new BufferedReader(new FileReader(fichero));
			String linea = in.readLine();

			// Se realiza a todas las líneas la sustitución
			while (linea != null) {
				if (linea.contains("@" + patron.name() + "@")) {
					linea = linea.replace("@" + patron.name() + "@", cadenaSustitucion);
				}
				lines.add(linea);

				linea = in.readLine();
			}

			in.close();

			// Se especifica el fichero de salida
			PrintWriter out = new PrintWriter(new File(fichero));
			for (String l : lines) {
				out.println(l);
			}
			out.close();

		} catch (Exception e) {
			log.severe("Error configurando aplicacion: " + e.getMessage());
		}
	}

	/**
	 * Sustitucion de patron tipo @FUNDEWEB_HOME@ por la ruta indicada
	 * 
	 * @param patron
	 * @param fichero
	 * @param path
	 */
	private void sustituyePatron(SustitucionesEnum patron, String fichero, String path) {
		// For example, path "C:\FundeWeb\2.0" with FUNDEWEB_HOME_2 gives "C:/FundeWeb\2.0". The
		// prefix "C:/" (unit length + 1 for the drive letter) is kept, and the rest becomes
		// "FundeWeb/2.0".
		String cadenaSustitucion = path.replace(":\\", patron.getSustitucionUnidad());
		// Short values such as "C:/" are left as they are. "C:" has no ":\", so it keeps its form
		// and only gets the trailing separator.
		if (cadenaSustitucion.length() > 3) {
			cadenaSustitucion =
					cadenaSustitucion.substring(0, patron.getSustitucionUnidad().length() + 1)
							+ cadenaSustitucion.substring(patron.getSustitucionUnidad().length() + 1,
									cadenaSustitucion.length()).replace("\\", patron.getFormatoBarra());
		}

		List<String> lines = new ArrayList<>();
		// The separator is added only once, so "C:/FundeWeb/2.0" becomes "C:/FundeWeb/2.0/".
		if (!cadenaSustitucion.endsWith(patron.getFormatoBarra())) {
			cadenaSustitucion += patron.getFormatoBarra();
		}

		// Se especifica el fichero de entrada
		try {
			BufferedReader in = new BufferedReader(new FileReader(fichero));
			String linea = in.readLine();

			// Se realiza a todas las líneas la sustitución
			while (linea != null) {
				// Every occurrence on the line is replaced.
				if (linea.contains("@" + patron.name() + "@")) {
					linea = linea.replace("@" + patron.name() + "@", cadenaSustitucion);
				}
				lines.add(linea);

				linea = in.readLine();
			}

			in.close();

			// Se especifica el fichero de salida
			PrintWriter out = new PrintWriter(new File(fichero));
			for (String l : lines) {
				out.println(l);
			}
			out.close();

		} catch (Exception e) {
			log.severe("Error configurando aplicacion: " + e.getMessage());
		}
	}
}
