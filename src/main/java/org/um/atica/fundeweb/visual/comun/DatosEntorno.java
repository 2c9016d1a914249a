/*
 * Reads the first line of an installation's version file, parses it as architecture-os-version,
 * and checks the directory layout with ValidaEsquemaInstalacion20. Instances come only from the
 * static factory and are read through getters. When error is set, label holds a message rather
 * than a display name.
 */
package org.um.atica.fundeweb.visual.comun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.validation.ValidaEsquemaInstalacion20;

/**
 * Datos de una instalación de FundeWeb existente, leídos de su fichero de versión
 * (p.e. <code>64-lin-2.0.1</code>: arquitectura-so-versión).
 */
public class DatosEntorno {

    /** Logger de la clase. */
    private static final Logger log = Logger.getLogger(DatosEntorno.class.getName());

    /** Formato del fichero de versión. */
    private static final Pattern FORMATO_VERSION = Pattern.compile("([^-]+)-([^-]+)-((\\d+\\.\\d+)\\.\\d+)");

    /**
     * Set on an unreadable or badly formatted version file, or on a failed layout check. On a
     * format mismatch all other fields except label stay null.
     */
    private boolean error;
    private String label;
    private String version;
    private String versionPadre;
    private String arquitecturaInstalacion;
    private String soInstalacion;

    private DatosEntorno() {
    }

    /**
     * Lee el fichero de versión de la instalación y valida su esquema de directorios.
     *
     * @param ruta directorio de la instalación (p.e. FUNDEWEB_HOME/FundeWeb/2.0).
     * @return los datos del entorno; con error si no es una instalación válida.
     */
    public static DatosEntorno calculaEtiquetaEntorno(final String ruta) {
        final DatosEntorno datos = new DatosEntorno();
        final File ficheroVersion = new File(ruta, Constantes.FICHERO_VERSION);
        String linea = null;
        try {
            final List<String> lineas = Files.readAllLines(ficheroVersion.toPath(), StandardCharsets.UTF_8);
            if (!lineas.isEmpty()) {
                // Only the first line counts. Trimming keeps trailing spaces or a carriage return
                // from breaking the whole-line match below.
                linea = lineas.get(0).trim();
            }
        } catch (final IOException e) {
            // A read failure is only logged. linea stays null and ends up as a format error below.
            log.info("No se puede leer el fichero de versión " + ficheroVersion + ": " + e.getMessage());
        }
        // Null becomes "", which never matches, so a missing or empty file gives the error result.
        final Matcher matcher = FORMATO_VERSION.matcher(linea == null ? "" : linea);
        if (!matcher.matches()) {
            datos.error = true;
            datos.label = "No se encuentra un fichero de versión de FundeWeb válido";
            return datos;
        }
        datos.version = linea;
        datos.arquitecturaInstalacion = matcher.group(1);
        datos.soInstalacion = matcher.group(2);
        // For "64-lin-2.0.1": group 1 is "64", group 2 is "lin", group 3 is "2.0.1", and group 4
        // is "2.0".
        datos.versionPadre = matcher.group(4);
        final String numeroVersion = matcher.group(3);
        if (new ValidaEsquemaInstalacion20(numeroVersion, datos.arquitecturaInstalacion, datos.soInstalacion)
                .validaDirectorioInstalacion(ruta)) {
            // With the example above the label is "FundeWeb 2.0.1 (lin - 64 bits)".
            datos.label = "FundeWeb " + numeroVersion + " (" + datos.soInstalacion + " - "
                    + datos.arquitecturaInstalacion + " bits)";
        } else {
            log.info("El directorio " + ruta + " no tiene el esquema de una instalación de FundeWeb");
            // The parsed version fields stay filled even though the layout check failed.
            datos.error = true;
            datos.label = "La instalación de FundeWeb " + numeroVersion + " no es válida";
        }
        return datos;
    }

    public boolean isError() {
        return error;
    }

    public String getLabel() {
        return label;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionPadre() {
        return versionPadre;
    }

    public String getArquitecturaInstalacion() {
        return arquitecturaInstalacion;
    }

    public String getSoInstalacion() {
        return soInstalacion;
    }
}
