package org.um.atica.fundeweb.util.files;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.xml.ficherocomandos.MatchesType;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceOnFileType;
import org.um.atica.fundeweb.xml.ficherocomandos.TextOrRegexpType;

/**
 * Recorre el directorio padre de la ruta de un reemplazo y realiza el reemplazo en los ficheros cuya ruta cumple la
 * expresión regular. Las expresiones regulares se aplican en modo multilínea (^ y $ por línea).<br>
 * Los ficheros se leen y escriben en ISO-8859-1, que conserva sus bytes sea cual sea su codificación.
 */
public class ReplaceFileFinder extends SimpleFileVisitor<Path> {

	private static Logger log = Logger.getLogger(ReplaceFileFinder.class.getName());

	private static final Charset CODIFICACION = StandardCharsets.ISO_8859_1;

	private final Pattern patronRuta;
	private final ReplaceOnFileType reemplazo;

	/**
	 * Directorio del que parte el recorrido: los ficheros buscados están en él, no en sus subdirectorios.
	 */
	private Path directorioInicial;

	public ReplaceFileFinder(final String regexp, final ReplaceOnFileType reemplazo) {
		this.patronRuta = Pattern.compile(regexp);
		this.reemplazo = reemplazo;
	}

	@Override
	public FileVisitResult preVisitDirectory(final Path directorio, final BasicFileAttributes attrs) {
		if (directorioInicial == null) {
			directorioInicial = directorio;
			return FileVisitResult.CONTINUE;
		}
		return FileVisitResult.SKIP_SUBTREE;
	}

	@Override
	public FileVisitResult visitFile(final Path fichero, final BasicFileAttributes attrs) throws IOException {
		if (attrs.isRegularFile() && patronRuta.matcher(FicherosUtil.formatearRuta(fichero.toString())).matches()) {
			reemplaza(fichero);
		}
		return FileVisitResult.CONTINUE;
	}

	/**
	 * Realiza el reemplazo en el fichero, salvo que deba ignorarse, y lo escribe solo si ha cambiado.
	 */
	private void reemplaza(final Path fichero) throws IOException {
		String contenido = new String(Files.readAllBytes(fichero), CODIFICACION);

		if (debeIgnorarse(contenido)) {
			log.info("Reemplazo ignorado en el fichero [" + fichero + "].");
			return;
		}

		TextOrRegexpType busqueda = reemplazo.getSearch();
		String nuevoContenido;
		if (busqueda.isRegexp()) {
			nuevoContenido = Pattern.compile(busqueda.getValue(), Pattern.MULTILINE).matcher(contenido)
					.replaceAll(reemplazo.getReplace());
		} else {
			nuevoContenido = contenido.replace(busqueda.getValue(), reemplazo.getReplace());
		}

		if (!nuevoContenido.equals(contenido)) {
			log.info("Reemplazando en el fichero [" + fichero + "].");
			Files.write(fichero, nuevoContenido.getBytes(CODIFICACION));
		}
	}

	/**
	 * El fichero se ignora si contiene el texto ignoreIfContains, o si contiene alguno (ANY) o todos (ALL) los
	 * elementos de ignoreIfContainsText.
	 */
	private boolean debeIgnorarse(final String contenido) {
		if (reemplazo.getIgnoreIfContains() != null && contenido.contains(reemplazo.getIgnoreIfContains())) {
			return true;
		}

		List<TextOrRegexpType> textos = reemplazo.getIgnoreIfContainsText();
		if (textos.isEmpty()) {
			return false;
		}
		if (MatchesType.ALL.equals(reemplazo.getMatches())) {
			return textos.stream().allMatch(texto -> contiene(contenido, texto));
		}
		return textos.stream().anyMatch(texto -> contiene(contenido, texto));
	}

	private static boolean contiene(final String contenido, final TextOrRegexpType texto) {
		if (texto.isRegexp()) {
			return Pattern.compile(texto.getValue(), Pattern.MULTILINE).matcher(contenido).find();
		}
		return contenido.contains(texto.getValue());
	}
}
