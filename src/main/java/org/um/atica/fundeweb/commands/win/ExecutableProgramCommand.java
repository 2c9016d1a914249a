/*
 * Launches a program on Windows through cmd.exe /c start, in the executable's own folder and with
 * the given environment. It waits for the launch only when waitFor is set, and the three-argument
 * constructor never waits. execute returns true even when the executable is missing or the launch
 * fails; failures show an error dialog.
 */
package org.um.atica.fundeweb.commands.win;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.um.atica.fundeweb.commands.Command;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Comando para ejecutar un programa.<br>
 * <b>Utilizar este comando:</b> <br>
 * <li>Windows.
 * 
 */
public class ExecutableProgramCommand implements Command {

	private static Logger log = Logger.getLogger(ExecutableProgramCommand.class.getName());

	private String directorio;
	private String ejecutable;
	private String[] environment;
	private boolean waitFor;

	public ExecutableProgramCommand(String directorio, String ejecutable, String[] environment, boolean waitFor) {
		this.directorio = directorio;
		this.ejecutable = ejecutable;
		this.environment = environment;
		this.waitFor = waitFor;
	}
	
	public ExecutableProgramCommand(String directorio, String ejecutable, String[] environment) {

	    this(directorio, ejecutable, environment, false);
	}

	@Override
	public boolean execute() {
		log.info("Ejecutando el comando: " + ejecutable + " de la ruta " + directorio);
		InputStream ips = null;
		byte[] b = new byte[1024];
		try {
			// The command is split on single spaces: the first token is the program, relative to
			// directorio, and the rest are its arguments, so a path containing spaces cannot be
			// passed.
			String[] comando = ejecutable.split(" ");
			if (comando.length > 0) {
				comando[0] = directorio + File.separatorChar + comando[0];

				// Si no tiene extension de tres caracteres le ponemos .exe
				if (comando[0].length() - 1 - comando[0].lastIndexOf('.') != 3) {
					comando[0] += ".exe";
				}

				Path executablePath = Paths.get(comando[0]);

				if (Files.exists(executablePath)) {

					// start treats its first quoted argument as the window title, so "Ejecucion"
					// fills that slot and the program path is not taken for a title.
					List<String> realcmd = new ArrayList<>(Arrays.asList("cmd.exe", "/c", "start", "\"Ejecucion\""));
					for (String cmd : comando) {
						realcmd.add(cmd);
					}
					// With a null environment the child inherits this process's environment; the
					// working directory is the executable's folder.
					Process proc = Runtime.getRuntime().exec(realcmd.toArray(new String[0]), environment,
							executablePath.getParent().toFile());
					ips = proc.getInputStream();
					if (this.waitFor) {
						log.info("Esperando la ejecucion del comando: " + ejecutable);
						// Without /wait, start returns once the program is launched, so this waits
						// for cmd rather than for the program itself.
						proc.waitFor();
					}
				}

			}

		} catch (Exception e1) {
			ControladorVisual.getInstance().mostrarMensajeDialogoError(
					"Error",
					"Error Ejecutando el comando: " + ejecutable + " de la ruta " + directorio + ".");
			log.severe("Error Ejecutando el comando: " + ejecutable + " de la ruta " + directorio + ". Causa: "
					+ e1.getMessage());
		} finally {
			if (ips != null) {
				try {
					ips.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

}
