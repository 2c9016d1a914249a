/*
 * Removes FUNDEWEB_HOME and FUNDEWEB_USER_HOME from the machine environment key, one after the
 * other, using reg delete with /f so no confirmation is asked. An IOException shows an error
 * dialog and is logged, but execute returns true in every case.
 */
package org.um.atica.fundeweb.commands.win;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.um.atica.fundeweb.commands.Command;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Borrar variables de entorno. <b>Utilizar este
 * comando:</b> <br>
 * <li>Windows.
 * 
 * 
 */
public class DeleteEnvironmentVariableCommand implements Command {

	private static Logger log = Logger.getLogger(DeleteEnvironmentVariableCommand.class
			.getName());

	@Override
	public boolean execute() {
		try {
			byte[] b = new byte[1024];
			log.info("Eliminandos variables de entorno: reg delete \"HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\" /v FUNDEWEB_HOME /f ");
			Process proc = Runtime
					.getRuntime()
					.exec("reg delete \"HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\" /v FUNDEWEB_HOME /f ");
			InputStream ips = proc.getInputStream();
			// Reading blocks until the first reg command prints or ends, so the second delete
			// starts only after that.
			ips.read(b);
			ips.close();

			proc = Runtime
					.getRuntime()
					.exec("reg delete \"HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\" /v FUNDEWEB_USER_HOME /f ");
			ips = proc.getInputStream();
			ips.read(b);
			ips.close();
		} catch (IOException e1) {
			ControladorVisual.getInstance().mostrarMensajeDialogoError(
					"Error",
					"Error eliminando variables de entorno para FundeWeb.");
			log.severe("Error eliminando la variable de entorno para fundeweb "
					+ e1.getMessage());
		}

		return true;
	}

}
