package org.um.atica.fundeweb;

/**
 * Superclase de las pantallas de inicio de los procesos (instalaci\u00f3n, actualizaci\u00f3n, reparaci\u00f3n y creaci\u00f3n de
 * workspace).
 */
public abstract class InicioFundeweb {
}
