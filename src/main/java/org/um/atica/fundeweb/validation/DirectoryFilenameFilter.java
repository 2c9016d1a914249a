/*
 * A FileFilter that accepts an entry only when it is an existing directory and rejects plain
 * files.
 */
package org.um.atica.fundeweb.validation;

import java.io.File;
import java.io.FileFilter;

/**
 * Filtro que acepta solo directorios.
 */
public class DirectoryFilenameFilter implements FileFilter {

    @Override
    public boolean accept(final File fichero) {
        return fichero.isDirectory();
    }
}
