/*
 * Sets machine-wide Windows environment variables by running reg commands. FUNDEWEB_HOME and
 * FUNDEWEB_USER_HOME are both written under HKLM Session Manager\Environment with the given path.
 * Path is then read back with readRegistry; if the plugin folder under versionPadre is not already
 * in it, older entries for that plugin are removed and the new one is prepended by deleting and
 * re-adding Path. execute returns true only when Path was rewritten on a 64-bit system.
 */
package org.um.atica.fundeweb.commands.win;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.logging.Logger;

import org.um.atica.fundeweb.commands.Command;
import org.um.atica.fundeweb.util.Os;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Crear comando para crear variebles de entorno de Windows- <b>Utilizar este
 * comando:</b> <br>
 * <li>Windows.
 * 
 */
public class CreateEnvironmentVariableCommand implements Command {

	private static Logger log = Logger.getLogger(CreateEnvironmentVariableCommand.class.getName());

	private String ruta;

	private String versionPadre;

	public CreateEnvironmentVariableCommand(String ruta, String versionPadre) {
		this.ruta = ruta;
		this.versionPadre = versionPadre;
	}

	@Override
	public boolean execute() {

		boolean reinicio = false;
		log.info("Creando variable de entorno: FUNDEWEB_HOME: " + ruta);
		InputStream ips = null;
		try {
			// Creamos la variable FUNDEWEB_HOME
			byte[] b = new byte[1];
			// A trailing backslash is doubled so it does not escape the closing quote of the /d
			// argument; for example, C:\fw\ becomes C:\fw\\.
			Process proc = Runtime.getRuntime().exec(
					"reg add \"HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\" /v FUNDEWEB_HOME /t REG_SZ /d \""
							+ (ruta.endsWith("\\") ? ruta + "\\" : ruta) + "\"");

			log.info("Creando variable de entorno: FUNDEWEB_USER_HOME: " + ruta);
			ips = proc.getInputStream();
			// Reading one byte blocks until reg prints something or ends, before the next command
			// is started.
			ips.read(b);
			ips.close();

			proc = Runtime.getRuntime().exec(
					"reg add \"HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\" /v FUNDEWEB_USER_HOME /t REG_SZ /d \""
							+ (ruta.endsWith("\\") ? ruta + "\\" : ruta) + "\"");
			ips = proc.getInputStream();
			ips.read(b);
			ips.close();

			String pathev = readRegistry(
					"HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path");

			log.info("Leyendo la variable de entorno: Path - " + pathev);
			// readRegistry returns null on any failure, so an unreadable Path ends here with the
			// error dialog and a false result.
			if (pathev == null) {
				throw new IOException("No se ha podido leer la variable de entorno Path");
			}

			// For example, ruta C:\fw and versionPadre 2.0 give
			// C:\fw\FundeWeb\2.0\eclipse\plugins\org.tigris.subversion.clientadapter.javahl.win64_1.6.17;
			// with the separator appended.
			String rutaNueva = ruta
			+ (ruta.endsWith("\\") ? "" : "\\")
			+ "FundeWeb"
			+ "\\"
			+ versionPadre
			+ "\\eclipse\\plugins\\org.tigris.subversion.clientadapter.javahl.win64_1.6.17" + ";";

			// Solo si la ruta no esta ya en el path
			if (!pathev.contains(rutaNueva)) {
				// Every entry holding the plugin folder is removed together with its following
				// ';', whatever version folder it sits under; an entry at the very end without ';'
				// is left as it is.
				for (String path : pathev.split(";")) {
					if (path .contains("\\eclipse\\plugins\\org.tigris.subversion.clientadapter.javahl.win64_1.6.17")) {
						pathev = pathev.replace(path + ";", "");
					}
				}
				// The new entry is prepended so it comes first in Path.
				pathev = rutaNueva + pathev;

				// Borramos la variable Path y la volvemos a crear con el nuevo valor
				proc = Runtime.getRuntime().exec(
						"reg delete \"HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\" /v Path /f");
				ips = proc.getInputStream();
				ips.read(b);
				ips.close();
				// Path is re-added as REG_EXPAND_SZ so %VAR% references in existing entries keep
				// expanding.
				proc = Runtime.getRuntime().exec(
						"reg add \"HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\" /v Path /t REG_EXPAND_SZ /d \""
								+ pathev + "\"");
				ips = proc.getInputStream();
				ips.read(b);
				ips.close();
				log.info("Estableciendo la variable de entorno: Path - " + pathev);
				
				if (Os.is64Bits()) {
					reinicio = true;
				}
			}

		} catch (IOException e1) {
			ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error creando variables de entorno para FundeWeb.");
			log.severe("Error creando la variable de entorno para fundeweb " + e1.getMessage());
		} finally {
			if (ips != null) {
				try {
					ips.close();
				} catch (IOException e) {
				}
			}
		}

		return reinicio;
	}

	/**
	 * Runs reg query and returns the last field of its output with CR and LF removed, or null on
	 * any exception; this includes output with neither a tab nor four spaces, where value stays
	 * null.
	 */
	private static String readRegistry(String location, String key) {
		try {
			// Run reg query, then read output with StreamReader (internal
			// class)
			Process process = Runtime.getRuntime().exec("reg query " + "\"" + location + "\" /v " + key);

			// The output is drained on its own thread while waitFor blocks, and join makes sure
			// every byte has been read before getResult.
			StreamReader reader = new StreamReader(process.getInputStream());
			reader.start();
			process.waitFor();
			reader.join();
			String output = reader.getResult();

			// Output has the following format:
			// \n<Version information>\n\n<key>\t<registry type>\t<value>
			String value = null;

			if (output.contains("\t")) {
				String[] parsed = output.split("\t");
				value = parsed[parsed.length - 1];
			}
			// Splitting on four spaces runs second and so wins when both separators occur; "
			// Path    REG_EXPAND_SZ    C:\a;C:\b\r\n" yields "C:\a;C:\b". A value containing four
			// spaces keeps only its last part.
			if (output.contains("    ")) {
				String[] parsed = output.split("    ");
				value = parsed[parsed.length - 1];
			}

			return value.replaceAll("(\\r|\\n)", "");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Copies every byte of the stream into a StringWriter as one char each, with no charset
	 * decoding; read errors end the copy silently.
	 */
	static class StreamReader extends Thread {
		private InputStream is;
		private StringWriter sw = new StringWriter();

		public StreamReader(InputStream is) {
			this.is = is;
		}

		public void run() {
			try {
				int c;
				while ((c = is.read()) != -1)
					sw.write(c);
			} catch (IOException e) {
			}
		}

		public String getResult() {
			return sw.toString();
		}
	}

}
