/*
 * Checks that DatosEntorno.calculaEtiquetaEntorno reports an error for a bare temporary folder, no
 * error once it holds version.txt and five module folders, and an error again after one module is
 * removed; each step builds on the previous folder state, so the order matters.
 */
package org.um.atica.fundeweb.visual.comun;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Una carpeta que no es una instalación de FundeWeb.
 */
class DatosEntornoTest {

    /**
     * JUnit supplies a fresh empty folder for this test.
     */
    @TempDir
    Path carpeta;

    @Test
    void noEsInstalacionSinVersionNiConModulosQueFaltan() throws Exception {
        assertTrue(DatosEntorno.calculaEtiquetaEntorno(carpeta.toString()).isError());

        Files.write(carpeta.resolve("version.txt"), "64-lin-2.0.1".getBytes(StandardCharsets.UTF_8));
        for (String modulo : new String[] { "eclipse", "java", "utilidades", "workspace", "servidores/wls1213_dev/dominios/fundeweb" }) {
            Files.createDirectories(carpeta.resolve(modulo));
        }
        assertTrue(!DatosEntorno.calculaEtiquetaEntorno(carpeta.toString()).isError());

        // Files.delete succeeds here only because the java folder was created empty.
        Files.delete(carpeta.resolve("java"));
        assertTrue(DatosEntorno.calculaEtiquetaEntorno(carpeta.toString()).isError());
    }
}
