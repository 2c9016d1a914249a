package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Utilidades de ficheros y directorios.
 */
public class FicherosUtil {

	private static Logger log = Logger.getLogger(FicherosUtil.class.getName());

	/**
	 * Indica si la ruta, con separador '/' y empezando por '/', contiene el patrón.
	 * 
	 * @param patron patrón, p.e. "/eclipse/".
	 * @param ruta ruta, p.e. "FundeWeb/2.0/eclipse/eclipse.ini".
	 * @return true si la ruta contiene el patrón.
	 */
	public static boolean comparaRuta(final String patron, final String ruta) {
		// Example: "FundeWeb\2.0\eclipse\eclipse.ini" becomes "/FundeWeb/2.0/eclipse/eclipse.ini",
		// which contains "/eclipse/". The leading '/' lets a pattern match the first segment. The
		// pattern must use '/'.
		String rutaNormalizada = ruta.replace('\\', '/');
		if (!rutaNormalizada.startsWith("/")) {
			rutaNormalizada = '/' + rutaNormalizada;
		}
		return rutaNormalizada.contains(patron);
	}

	public static boolean isDirectory(final File fichero) {
		return fichero.isDirectory();
	}

	public static boolean isDirectory(final Path ruta) {
		return Files.isDirectory(ruta);
	}

	public static boolean isDirectory(final String ruta) {
		return new File(ruta).isDirectory();
	}

	public static boolean exists(final File fichero) {
		return fichero.exists();
	}

	public static boolean exists(final Path ruta) {
		return Files.exists(ruta);
	}

	public static boolean exists(final String ruta) {
		return new File(ruta).exists();
	}

	/**
	 * Crea un directorio.
	 * 
	 * @param directorio directorio a crear.
	 * @param crearPadres si se crean también los directorios padre que falten.
	 * @return true si se ha creado.
	 */
	public static boolean crearDirectorio(final File directorio, final boolean crearPadres) {
		// mkdir and mkdirs return false when the directory already exists, so an existing
		// directory logs a warning and returns false.
		boolean creado = crearPadres ? directorio.mkdirs() : directorio.mkdir();
		if (!creado) {
			log.warning("No se ha podido crear el directorio " + directorio.getAbsolutePath());
		}
		return creado;
	}

	public static boolean crearDirectorio(final String directorio) {
		return crearDirectorio(new File(directorio), true);
	}

	public static boolean crearDirectorio(final Path directorio) {
		return crearDirectorio(directorio.toFile(), true);
	}

	/**
	 * Crea un fichero vacío.
	 * 
	 * @param fichero fichero a crear.
	 * @param crearPadres si se crean los directorios padre que falten.
	 * @return true si se ha creado.
	 */
	public static boolean crearFichero(final File fichero, final boolean crearPadres) {
		// The mkdirs result is ignored. If the parents still do not exist, createNewFile fails and
		// the method returns false.
		if (crearPadres && fichero.getParentFile() != null) {
			fichero.getParentFile().mkdirs();
		}
		try {
			// Returns false without a warning when the file already exists.
			return fichero.createNewFile();
		} catch (IOException e) {
			log.warning("No se ha podido crear el fichero " + fichero.getAbsolutePath() + ": " + e.getMessage());
			return false;
		}
	}

	public static boolean borrarFicheroDirectorio(final File fichero) {
		return borrarFicheroDirectorio(fichero.toPath());
	}

	public static boolean borrarFicheroDirectorio(final String ruta) {
		return borrarFicheroDirectorio(Paths.get(ruta));
	}

	/**
	 * Borra un fichero o un directorio con todo su contenido. Los enlaces simbólicos se borran sin seguirlos,
	 * su destino no se toca. Si no existe no hace nada.
	 * 
	 * @param ruta fichero o directorio a borrar.
	 * @return true si ya no existe.
	 */
	public static boolean borrarFicheroDirectorio(final Path ruta) {
		// NOFOLLOW_LINKS makes a link whose target is missing still count as existing, so the link
		// itself gets deleted.
		if (!Files.exists(ruta, LinkOption.NOFOLLOW_LINKS)) {
			return true;
		}
		try {
			// walkFileTree no sigue los enlaces: los entrega a visitFile como ficheros.
			Files.walkFileTree(ruta, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(final Path fichero, final BasicFileAttributes attrs) throws IOException {
					Files.delete(fichero);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(final Path directorio, final IOException exc) throws IOException {
					// A non-null exc means the directory could not be listed. Rethrowing ends the
					// walk; anything deleted so far stays deleted and the method returns false.
					if (exc != null) {
						throw exc;
					}
					// Directories are deleted after their contents, in postVisit, because they
					// must be empty first.
					Files.delete(directorio);
					return FileVisitResult.CONTINUE;
				}
			});
			return true;
		} catch (IOException e) {
			log.warning("No se ha podido borrar " + ruta + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Renombra un fichero o directorio.
	 * 
	 * @return true si se ha renombrado.
	 */
	public static boolean renombrarFicheroDirectorio(final File origen, final File destino) {
		boolean renombrado = origen.renameTo(destino);
		if (!renombrado) {
			log.warning("No se ha podido renombrar " + origen.getAbsolutePath() + " a " + destino.getAbsolutePath());
		}
		return renombrado;
	}

	/**
	 * Deja la ruta con un solo estilo de separador (el del sistema) y sin separadores repetidos (salvo los dos
	 * iniciales de una ruta de red).
	 * 
	 * @param ruta ruta que puede mezclar '/' y '\'.
	 * @return ruta formateada.
	 */
	public static String formatearRuta(final String ruta) {
		// quoteReplacement is needed because '\' is special in replacements. Example on Windows:
		// "//srv//dir/" gives "\\srv\dir\", keeping at most two leading separators.
		return ruta.replaceAll("(?<!^)[/\\\\]+", Matcher.quoteReplacement(File.separator))
				.replaceAll("^[/\\\\]", Matcher.quoteReplacement(File.separator));
	}

	/**
	 * Obtiene el directorio padre de una ruta que Paths.get no acepta (p.e. con '*' en Windows).
	 * 
	 * @param ruta ruta formateada.
	 * @return ruta del directorio padre.
	 */
	public static Path rutaPadre(final String ruta) {
		// Without any separator, ultimoSeparador returns -1 and substring(0, -1) throws.
		return Paths.get(ruta.substring(0, ultimoSeparador(ruta)));
	}

	/**
	 * Obtiene el último nombre de una ruta que Paths.get no acepta.
	 * 
	 * @param ruta ruta formateada.
	 * @return nombre del fichero.
	 */
	public static String nombreFichero(final String ruta) {
		// Without any separator, the whole string is returned.
		return ruta.substring(ultimoSeparador(ruta) + 1);
	}

	private static int ultimoSeparador(final String ruta) {
		// Takes the later of the two separators, so paths that mix both styles work.
		return Math.max(ruta.lastIndexOf('/'), ruta.lastIndexOf('\\'));
	}

	/**
	 * Convierte una ruta que puede tener '*' (cualquier parte de un nombre, sin pasar de un directorio a otro) en
	 * la expresión regular que deben cumplir las rutas de los ficheros.
	 * 
	 * @param ruta ruta formateada.
	 * @return expresión regular.
	 */
	public static String rutaToRegExp(final String ruta) {
		StringBuilder regexp = new StringBuilder();
		// The limit -1 keeps empty trailing parts, so a trailing '*' still yields a wildcard.
		// Example: "dir\*.xml" gives quote("dir\") + "[^/\\]*" + quote(".xml").
		String[] partes = ruta.split("\\*", -1);
		for (int i = 0; i < partes.length; i++) {
			if (i > 0) {
				regexp.append("[^/\\\\]*");
			}
			if (!partes[i].isEmpty()) {
				regexp.append(Pattern.quote(partes[i]));
			}
		}
		return regexp.toString();
	}

	/**
	 * Descomprime un fichero zip en el directorio destino, informando del progreso en la barra indicada.
	 * 
	 * @param zip fichero a descomprimir.
	 * @param destino directorio destino.
	 * @param listener escuchador de los eventos de progreso.
	 * @param barra barra de progreso.
	 * @param ignoreSourcePath si no es null, ruta del zip ('#' como separador) cuyo contenido va directamente al
	 *            destino, sin esa ruta.
	 */
	public static void descomprime(final File zip, final File destino, final EventListener listener,
			final ControladorVisual.BarraProgreso barra, final String ignoreSourcePath) {
		// The trailing '/' stops "a/b" from matching "a/bc/...". Example: "FundeWeb#2.0" turns
		// "FundeWeb/2.0/eclipse/eclipse.ini" into "eclipse/eclipse.ini".
		String prefijoIgnorado = ignoreSourcePath == null ? null : ignoreSourcePath.replace('#', '/') + '/';
		Path rutaDestino = destino.toPath().toAbsolutePath().normalize();

		try (ZipFile zipFile = new ZipFile(zip)) {
			BarraProgresoListener.notifyBarraProgresoEvent(listener, barra, BarraProgresoEvent.BarraProgresoEventType.INIT,
					0, "Descomprimiendo " + zip.getName(), 0, zipFile.size());

			Enumeration<? extends ZipEntry> entradas = zipFile.entries();
			while (entradas.hasMoreElements()) {
				ZipEntry entrada = entradas.nextElement();
				String nombre = entrada.getName().replace('\\', '/');
				if (prefijoIgnorado != null && nombre.startsWith(prefijoIgnorado)) {
					nombre = nombre.substring(prefijoIgnorado.length());
				} else if (prefijoIgnorado != null && entrada.isDirectory() && prefijoIgnorado.startsWith(nombre)) {
					// Carpetas que contienen la ruta ignorada: no se crean en el destino.
					nombre = "";
				}

				// Entry names that resolve outside the destination, e.g. "../x", abort the whole
				// extraction. Entries already written stay on disk.
				Path salida = rutaDestino.resolve(nombre).normalize();
				if (!salida.startsWith(rutaDestino)) {
					throw new AbortOperationException("Entrada fuera del destino en " + zip.getName() + ": " + entrada.getName());
				}

				if (entrada.isDirectory()) {
					Files.createDirectories(salida);
				} else {
					// Parent folders are created because a zip does not have to list its directory
					// entries before the files they hold.
					Files.createDirectories(salida.getParent());
					try (InputStream is = zipFile.getInputStream(entrada)) {
						// Existing files in the destination are overwritten.
						Files.copy(is, salida, StandardCopyOption.REPLACE_EXISTING);
					}
				}

				BarraProgresoListener.notifyBarraProgresoEvent(listener, barra,
						BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
			}

			BarraProgresoListener.notifyBarraProgresoEvent(listener, barra,
					BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);

		} catch (IOException e) {
			log.log(Level.SEVERE, "Error descomprimiendo " + zip.getAbsolutePath(), e);
			// Any I/O failure becomes an abort of the whole operation.
			throw new AbortOperationException("Error descomprimiendo " + zip.getName() + ": " + e.getMessage(), e);
		}
	}
}
