package org.um.atica.fundeweb.util;

/**
 * Proceso que está realizando el instalador.
 */
public enum Proceso {
	INICIO, INSTALACION, ACTUALIZACION, REPARACION, CREAR_WORKSPACE
}
