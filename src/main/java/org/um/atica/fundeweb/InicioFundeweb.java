package org.um.atica.fundeweb;

/**
 * Superclase de las pantallas de inicio de los procesos (instalación, actualización, reparación y creación de
 * workspace).
 */
public abstract class InicioFundeweb {
}
