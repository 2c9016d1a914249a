package org.um.atica.fundeweb.util;

/**
 * Utilidades de cadenas.
 */
public class StringUtil {

	/**
	 * Indica si la cadena es nula o solo contiene blancos.
	 * 
	 * @param cadena cadena a comprobar.
	 * @return true si es nula o vacía.
	 */
	public static boolean esCadenaVacia(final String cadena) {
		return cadena == null || cadena.trim().isEmpty();
	}

	/**
	 * Quita de la cadena todo lo que no sea letra, dígito, '-' o '_'.
	 * 
	 * @param cadena cadena a limpiar.
	 * @return la cadena limpia, o null si era nula.
	 */
	public static String quitarCaracteresRarosYEspacios(final String cadena) {
		if (cadena == null) {
			return null;
		}
		return cadena.replaceAll("[^\\p{L}\\p{N}_-]", "");
	}
}
