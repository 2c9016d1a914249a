package org.um.atica.fundeweb.util;

/**
 * Reemplazos de patrones {@code @NOMBRE@} en los ficheros configurables.
 */
public class ReemplazosManager {

	/**
	 * Patrones que se reemplazan.
	 */
	public enum ReemplazosEnum {
		USERNAME, USERDOMAIN, USERPROFILE
	}

	/**
	 * Obtiene el valor por el que se sustituye el patrón.
	 * 
	 * @param reemplazo patrón.
	 * @return valor del patrón.
	 */
	public static String getReemplazo(final ReemplazosEnum reemplazo) {
		switch (reemplazo) {
			case USERNAME:
				return GlobalContextHelper.getUsername();
			case USERDOMAIN:
				return EntornoUtil.getUserDomain();
			default:
				return EntornoUtil.getUserProfile();
		}
	}
}
