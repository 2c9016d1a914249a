/*
 * Checks that an installation folder holds the six expected child directories, marking each name
 * found in a map that starts all FALSE and passing only when every entry has become TRUE.
 * "servidores" counts only when it contains the folder EntornoUtil.getServerPathName gives for
 * Weblogic 12.1.2 or 12.1.3. "dominios" also counts when a fundeweb domain exists inside either of
 * those server folders. The map lives on the instance and nothing resets it, so a second call on
 * the same object keeps the TRUE marks from the first.
 */
package org.um.atica.fundeweb.validation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.FicherosUtil;

/**
 * Clase que valida la integridad del esquema de directorios de FundeWeb 2.0.
 */
public class ValidaEsquemaInstalacion20 extends ValidaEsquemaInstalacion {

    private final Map<String, Boolean> esquema = new HashMap<String, Boolean>();

    /**
     * Constructor.
     */
    public ValidaEsquemaInstalacion20(final String version, final String arquitectura, final String so) {
        super(version, arquitectura, so);
        esquema.put("dominios", Boolean.FALSE);
        esquema.put("eclipse", Boolean.FALSE);
        esquema.put("java", Boolean.FALSE);
        esquema.put("servidores", Boolean.FALSE);
        esquema.put("utilidades", Boolean.FALSE);
        esquema.put("workspace", Boolean.FALSE);
    }

    @Override
    public boolean validaDirectorioInstalacion(final String directorioOrigen) {

        String rutaWeblogic1212 = null;
        String rutaWeblogic1213 = null;
        String rutaDominio1212 = null;
        String rutaDominio1213 = null;

        final File directorioPadre = new File(directorioOrigen);

        if (FicherosUtil.isDirectory(directorioPadre)) {
            final File[] files = directorioPadre.listFiles(new DirectoryFilenameFilter());

            /*
             * recorro el array de ficheros y directorios y si este se encuentra en la
             * coleccion del esquema lo valido
             */
            for (final File directorio : files) {
                // Children whose names are not keys of the map are ignored; a name match alone is
                // enough for every key except servidores.
                if (esquema.get(directorio.getName()) != null) {

                    if (directorio.getName()
                            .equals("servidores")) {

                        rutaWeblogic1212 = directorio.getAbsolutePath() + File.separatorChar
                                + EntornoUtil.getServerPathName("Weblogic 12.1.2");

                        rutaWeblogic1213 = directorio.getAbsolutePath() + File.separatorChar
                                + EntornoUtil.getServerPathName("Weblogic 12.1.3");

                        if (FicherosUtil.isDirectory(rutaWeblogic1212) || FicherosUtil.isDirectory(rutaWeblogic1213)) {
                            esquema.put(directorio.getName(), Boolean.TRUE);
                        }

                    } else {
                        esquema.put(directorio.getName(), Boolean.TRUE);
                    }

                }
            }

            // Built from the server paths set in the loop, giving for example
            // <dir>/servidores/<server>/dominios/fundeweb, so a top-level dominios folder is not
            // required when such a domain exists.
            rutaDominio1212 = rutaWeblogic1212 + File.separatorChar + "dominios" + File.separatorChar + "fundeweb";
            rutaDominio1213 = rutaWeblogic1213 + File.separatorChar + "dominios" + File.separatorChar + "fundeweb";

            if (FicherosUtil.isDirectory(rutaDominio1212) || FicherosUtil.isDirectory(rutaDominio1213)) {
                esquema.put("dominios", Boolean.TRUE);
            }

            /*
             * recorro el map con las entradas validadas OK y si alguna no es TRUE (no se
             * ha validado OK) devuelvo false, si no, devuelvo TRUE
             */
            for (final Map.Entry<String, Boolean> entrada : esquema.entrySet()) {
                // Every value is a Boolean constant put by this class, so unboxing never meets
                // null; a single FALSE fails the whole check.
                if (!entrada.getValue()) {
                    return false;
                }
            }

            return true;
        }

        // A path that does not exist or is not a directory fails without looking at the map.
        return false;

    }

}
