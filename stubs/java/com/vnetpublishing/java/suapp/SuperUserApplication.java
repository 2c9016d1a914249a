package com.vnetpublishing.java.suapp;

/**
 * Sustituto sencillo de la interfaz SuperUserApplication de la librería suapp (no es la librería real):
 * la aplicación que {@link SU#run(SuperUserApplication, String[])} ejecuta en este mismo proceso.
 */
public interface SuperUserApplication {

	/**
	 * Ejecuta la aplicación.
	 *
	 * @param args argumentos de la aplicación.
	 * @return código de salida (0 si todo va bien).
	 */
	int run(String[] args);
}
