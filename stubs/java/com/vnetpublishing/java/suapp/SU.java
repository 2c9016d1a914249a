package com.vnetpublishing.java.suapp;

import com.vnetpublishing.java.suapp.exception.SudoNotSuccessfulException;

/**
 * Sustituto sencillo de la clase SU de la librería suapp (no es la librería real).<br>
 * No eleva privilegios: la aplicación se ejecuta en este mismo proceso con los permisos que ya tenga el usuario
 * que la arranca (la elevación es cosa del sistema anfitrión).
 */
public class SU {

	/** Indica si la aplicación se ejecuta como demonio (sin uso en el sustituto). */
	public static boolean daemon = false;

	/** Indica si se muestran trazas de depuración (sin uso en el sustituto). */
	public static boolean debug = false;

	/**
	 * Indica si el proceso se ejecuta como superusuario (root).
	 *
	 * @return true si el usuario del proceso es root.
	 */
	public static boolean isSuperUser() {
		return "root".equals(System.getProperty("user.name"));
	}

	/**
	 * Ejecuta la aplicación en este mismo proceso.
	 *
	 * @param app aplicación a ejecutar.
	 * @param args argumentos de la aplicación.
	 * @throws SudoNotSuccessfulException si la aplicación termina con un código distinto de 0.
	 */
	public static void run(SuperUserApplication app, String[] args) throws SudoNotSuccessfulException {
		int codigo = app.run(args);
		if (codigo != 0) {
			throw new SudoNotSuccessfulException("La aplicación ha terminado con el código " + codigo);
		}
	}
}
