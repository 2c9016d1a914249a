package org.um.atica.fundeweb.validation;

/**
 * Validador del esquema de directorios de una instalaci\u00f3n de FundeWeb.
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
     * Comprueba que el directorio contiene una instalaci\u00f3n con el esquema esperado.
     *
     * @param directorioOrigen directorio de la instalaci\u00f3n
     * @return true si el esquema es v\u00e1lido
     */
    public abstract boolean validaDirectorioInstalacion(String directorioOrigen);
}
