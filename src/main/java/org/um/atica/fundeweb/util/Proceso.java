package org.um.atica.fundeweb.util;

/**
 * Proceso que est\u00e1 realizando el instalador.
 */
public enum Proceso {
	INICIO, INSTALACION, ACTUALIZACION, REPARACION, CREAR_WORKSPACE
}
