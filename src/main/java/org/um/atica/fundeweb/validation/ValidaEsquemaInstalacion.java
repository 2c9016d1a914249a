package org.um.atica.fundeweb.validation;

/**
 * Validador del esquema de directorios de una instalación de FundeWeb.
 */
public abstract class ValidaEsquemaInstalacion {

    protected final String version;

    protected final String arquitectura;

    protected final String so;

    public ValidaEsquemaInstalacion(final String version, final String arquitectura, final String so) {
        this.version = version;
        this.arquitectura = arquitectura;
        this.so = so;
    }

    /**
     * Comprueba que el directorio contiene una instalación con el esquema esperado.
     *
     * @param directorioOrigen directorio de la instalación
     * @return true si el esquema es válido
     */
    public abstract boolean validaDirectorioInstalacion(String directorioOrigen);
}
