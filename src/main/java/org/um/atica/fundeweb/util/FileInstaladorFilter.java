package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Filtro de ficheros de instalación: acepta los ficheros con nombre {@code <prefijo>*.<extension>}.
 */
public class FileInstaladorFilter implements FileFilter {

	private final String prefijo;
	private final String extension;

	public FileInstaladorFilter(final String prefijo, final String extension) {
		this.prefijo = prefijo;
		this.extension = extension;
	}

	@Override
	public boolean accept(final File fichero) {
		String nombre = fichero.getName();
		return fichero.isFile() && nombre.startsWith(prefijo) && nombre.endsWith("." + extension);
	}
}
