package org.um.atica.fundeweb.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.reparacion.FicheroReparacion;

/**
 * Controlador que encapsula las operaciones sobre el FTP.
 *
 */
public class ControladorFTP {
	
	private FTPClient client;
	
	/**
	 * Log de eventos
	 */
	private Logger log = Logger.getLogger(EntornoUtil.class.getName());
	
	/**
	 * Comparador de versiones que compara numericamente los nombres de las
	 * carpetas de las actualizaciones.
	 */
	Comparator<String> versionComparator = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			// Names are compared as integers, so "2", "9", "10" sort in that order rather than as
			// text. A non-numeric name throws NumberFormatException.
			return Integer.compare(Integer.parseInt(o1), Integer.parseInt(o2));
		}

		@Override
		public boolean equals(Object obj) {
			return false;
		}
	};
	
	/*
	 * 
	 * Metodos de interfaz para las operaciones con el FTP
	 * 
	 */
	
	public void connect() {
		connect(null);
	}
	
	/**
	 * A new client is only created when there is no live connection. Binary mode and passive mode
	 * are set on every call, and the working directory is always changed at the end.
	 */
	public void connect(String path) {
		try {
			if (!isConnected()) {
				client = new FTPClient();
				// Host and port can be overridden with the system properties fundeweb.ftp.host and
				// fundeweb.ftp.port. Otherwise the default host and the standard FTP port are
				// used.
				client.connect(System.getProperty("fundeweb.ftp.host", "ftp.instalaciones.example"),
						Integer.getInteger("fundeweb.ftp.port", FTP.DEFAULT_PORT));
				boolean reintento = true;
				// A byte counter, so Constantes.MAX_REINTENTOS must fit in a byte.
				byte indiceReintentos = 0;
				do {
					try {
						if (!client.login("anonymous", "")) {
							log.severe("No se ha podido loggear en el FTP: " + client.getReplyCode() + " - " + client.getReplyString());
							throw new AbortOperationException("No se ha podido hacer login con el FTP: " + client.getReplyCode() + " - " + client.getReplyString());
						}
						reintento = false;
						log.log(Level.INFO, "Usuario logueado");
					} catch (Exception e) {
						reintento = true;
						// The counter is checked before it is incremented, so the loop makes
						// MAX_REINTENTOS + 2 login attempts with a 5 s pause between each. With a
						// limit of 3 that is 5 attempts and 20 s of waiting.
						if (indiceReintentos > Constantes.MAX_REINTENTOS.byteValue()) {
							log.severe("No se ha podido hacer login con el FTP despues de " + Constantes.MAX_REINTENTOS + " reintentos. Se abortan las operaciones.");
							throw new AbortOperationException("Abortamos. No se ha podido hacer login con el FTP despues de " + Constantes.MAX_REINTENTOS + " reintentos.");
						}
						try {
							// An interrupt during the pause is ignored and the retries continue.
							Thread.sleep(5000L);
						} catch (InterruptedException ex) {
						}
						indiceReintentos++;
					}
				} while (reintento);
			}
			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.enterLocalPassiveMode();
		} catch (Exception e) {
			// Every connection or login failure shows an error dialog and ends as an
			// AbortOperationException, including the one already thrown after the retries.
			ControladorVisual.getInstance()
					.mostrarMensajeDialogoError("Error", "Problemas de conexion con el FTP: " + e.getMessage() + ".");
			log.severe("Problemas de conexion con el FTP: " + e.getMessage());
			throw new AbortOperationException("Abortamos. Problemas de conexion con el FTP: " + e.getMessage());
		}
		// Runs outside the try above, so a directory failure is handled only by
		// changeWorkingDirectory's own dialog and exception.
		this.changeWorkingDirectory(path);
	}
	
	public void disconnect() {
		try {
			if (isConnected()) {
				try {
					// Logout is in a try/finally so the socket is still closed when logout throws.
					// Errors here are only logged.
					client.logout();
				} finally {
					client.disconnect();
				}
			}
		} catch (Exception e) {
			log.warning("No se ha podido desconectar del FTP: " + e.getMessage());
		}
	}	
	
	public void changeWorkingDirectory(String path) {
		try {
			// Paths are relative to /pub/Fundeweb/instalaciones, and null means that base folder.
			// For example, "2.0/windows/64" becomes /pub/Fundeweb/instalaciones/2.0/windows/64.
			// The call only aborts when the change failed and the reply code is also not a
			// positive completion.
			if (!client.changeWorkingDirectory("/pub/Fundeweb/instalaciones" + (path == null ? "" : "/" + path) )) {
				if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
					log.severe("No se ha podido cambiar el directorio de trabajo: " + client.getReplyCode() + " - " + client.getReplyString());
					throw new AbortOperationException("No se ha podido cambiar el directorio de trabajo: " + client.getReplyCode() + " - " + client.getReplyString());
				}
			}
			log.log(Level.INFO, "Cambio directorio de trabajo del FTP: " + client.printWorkingDirectory());
		}catch (IOException e) {
			ControladorVisual.getInstance()
				.mostrarMensajeDialogoError("Error", "No se ha podido cambier el directorio de trabajo del FTP: " + e.getMessage() + ".");
			log.severe("Problemas de conexion con el FTP: " + e.getMessage());
			throw new AbortOperationException("Abortamos. No se ha podido cambier el directorio de trabajo del : " + e.getMessage());
		}
	}

	/**
	 * Devuelve el listado de ficheros en el directorio de trabajo actual del FTP
	 * 
	 * @return array con los ficheros existentes en el directorio actual
	 * @throws IOException
	 */
	public FTPFile[] listFiles() throws IOException {
		return client.listFiles();
	}
	
	/**
	 * Devuelve el listado de ficheros en el directorio indicado en el parametro
	 * 
	 * @param path
	 * @return array con los ficheros existentes en el directorio indicado
	 * @throws IOException
	 */
	public FTPFile[] listFiles(String path) throws IOException {
		return client.listFiles(path);
	}
	
	/**
	 * Devuelve los ficheros del directorio de trabajo que verifican la condicion
	 * establecida en el filtro
	 * 
	 * @param filtro Filtro a aplicar.
	 * @return array con los ficheros del directorio actual que verifican el filtro
	 * @throws IOException
	 */
	public FTPFile[] listFiles(FTPFileFilter filtro) throws IOException {
		// Lists the current working directory by its absolute path instead of relying on the
		// server default.
		String path = client.printWorkingDirectory();
		return client.listFiles (path, filtro );
	}

	/**
	 * Devuelve los ficheros del directorio indicado cuyo nombre verifican la
	 * condicion establecida en el filtro
	 * 
	 * @param path
	 * @param filtro Filtro a aplicar.
	 * @return array con los ficheros de un directorio que verifican el filtro
	 * @throws IOException
	 */
	private FTPFile[] listFiles(String path, FTPFileFilter filtro) throws IOException {
		return client.listFiles (path, filtro );
	}

	public FTPFile[] listDirectories() throws IOException {
		return client.listDirectories();
	}

	public FTPFile[] listDirectories(String path) throws IOException {
		return client.listDirectories(path);
	}
	
	public long copyStream(InputStream fuente, OutputStream destino, int tamañoBuffer, long tamañoStream, CopyStreamListener listener) throws IOException {
		return Util.copyStream(fuente, destino, tamañoBuffer, tamañoStream, listener);
	}
	
	public long copyStream(InputStream fuente, OutputStream destino, int tamañoBuffer, long tamañoStream, CopyStreamListener listener, boolean flush) throws IOException {
		return Util.copyStream(fuente, destino, tamañoBuffer, tamañoStream, listener, flush);
	}
	
	/**
	 * With commons-net, the returned stream must be closed and completePendingCommand() called
	 * before the next command on this client.
	 */
	public InputStream retrieveFileStream(String ftpFilePath) throws IOException {
		return client.retrieveFileStream(ftpFilePath);
	}
	
	public void completePendingCommand() throws IOException {
		client.completePendingCommand();
	}
	
	/**
	 * Indica si el cliente FTP se encuentra conectado.
	 * @return <code>true</code> si el cliente FTP esta conectado o <code>false</code> en otro caso.
	 */
	private boolean isConnected() {
		// A null client counts as not connected, which lets connect() build the first client.
		return (client != null && client.isAvailable() && client.isConnected());
	}


	/**
	 * Devuelve el listado de ficheros de las actualizaciones a instalar, filtrandolos
	 * en funcion de la version pasada por parametro.
	 * 
	 * @param versionPadre La instalacion para la que se buscan las actualizaciones pendientes
	 * @param arquitectura Arquitectura de la maquina para la que se lanza la instalacion
	 * @param SO Sistema operativo de la maquina para la que se lanza la instalacion
	 * @param versionActual la version sobre la que se va a aplicar las actualizaciones existente.
	 * @return la lista con los directorios de las actualizaciones que se van a instalar, 
	 * siendo cada FTPFile el contenedor de actualizacion a instalar
	 */
	private List<FTPFile> obtenerActualizacionesAInstalar(String versionPadre, String arquitectura, String SO, String versionActual) {
		ArrayList<FTPFile> actualizaciones = new ArrayList<FTPFile>();
		// Parsed outside the try, so a non-numeric versionActual propagates as
		// NumberFormatException without a dialog.
		int version = Integer.parseInt(versionActual);
		try {
			connect(versionPadre + "/" + SO + "/" + arquitectura);
			for (FTPFile dir : listDirectories()) {
				// Only folders numerically greater than the installed version are kept. A
				// non-numeric folder name ends the scan, shows a dialog and returns the folders
				// collected so far.
				if (Integer.parseInt(dir.getName()) > version) {
					actualizaciones.add(dir);
				}
			}
		} catch (Exception e) {
			ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "No se pudo conectar con el servidor.");
			log.severe("Error conectando al FTP: " + e.getMessage());
			return actualizaciones;
		} finally {
			disconnect();
		}
		return actualizaciones;
	}
	
	/**
	 * Obtiene un listado con todas las instalaciones padre disponibles en el FTP
	 * para la arquitectura y SO Correspondientes.
	 * 
	 * @param arquitectura la arquitectura a aplicar a la instalacion
	 * @param SO el Sistema operativo de la maquina donde va a aplicarse la instalacion
	 * @return Listado de instalaciones disponibles para la arquitectura y SO
	 */
	public List<String> obtenerInstalacionesPadre(String arquitectura, String SO) {
		List<String> instalacionesPadre = new ArrayList<String>();
		try {
			connect();
			// The listing is taken once before the loop, so the directory changes inside it do not
			// affect which folders are visited.
			for (FTPFile directorio : listDirectories()) {
				// Only names of exactly three characters with a dot, both parts numeric, are
				// accepted. "2.0" passes, while "10.1" or "a.b" are skipped.
				if (directorio.getName().contains(".") && directorio.getName().length() == 3) {
					try {
						// Solo se aceptan nombres con formato numerico "version.subversion"
						Integer.parseInt(directorio.getName().substring(0, directorio.getName().indexOf('.')));
						Integer.parseInt(directorio.getName().substring(directorio.getName().indexOf('.')+1));
						// Used as an existence check: a parent without the SO/arquitectura
						// subfolder fails here and is skipped. That path can still show an error
						// dialog.
						changeWorkingDirectory(directorio.getName() + "/" + SO + "/" + arquitectura + "/");
						instalacionesPadre.add(directorio.getName());
					} catch (Exception ex) {
						continue;
					}
				}
			}
		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());
			return instalacionesPadre;
		} finally {
			disconnect();
		}
		return instalacionesPadre;
	}
	
	/**
	 * Comprueba si existe una version padre con el nombre indicado, para
	 * la arquitectura y SO indicados por parametro.
	 * 
	 * @param arquitectura la arquitectura a aplicar a la instalacion
	 * @param SO el Sistema operativo de la maquina donde va a aplicarse la instalacion
	 * @param versionPadre el nombre de la version padre de la instalacion que se desea consultar
	 * @return <code>true</code> si existe una version padre con el nombre indicado para el SO y arquitectura
	 * o <code>false</code> en otro caso
	 */
	public boolean existeInstalacionesPadre(String arquitectura, String SO, String versionPadre) {
		// Opens a fresh FTP session and lists every parent each time. versionPadre must not be
		// null.
		List<String> instalacionesPadre = obtenerInstalacionesPadre(arquitectura, SO);
		for (String instalacion : instalacionesPadre) {
			if (versionPadre.equals(instalacion)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Devuelve el listado de nombres de las actualizaciones a instalar, filtrandolos
	 * en funcion de la version pasada por parametro.
	 * 
	 * @param versionPadre La instalacion para la que se buscan las actualizaciones pendientes
	 * @param arquitectura Arquitectura de la maquina para la que se lanza la instalacion
	 * @param SO Sistema operativo de la maquina para la que se lanza la instalacion
	 * @param versionActual la version sobre la que se va a aplicar las actualizaciones existente.
	 * @return la lista con los directorios las instalaciones posteriores a la actual
	 */
	public List<String> obtenerVersionesAInstalar(String versionPadre, String arquitectura, String SO, String versionActual) {
		List<String> actualizaciones = new ArrayList<String>();
		for (FTPFile dir : obtenerActualizacionesAInstalar(versionPadre, arquitectura, SO, versionActual)) {
			actualizaciones.add(dir.getName());
		}
		Collections.sort(actualizaciones, this.versionComparator);
		return actualizaciones;
	}
	
	/**
	 * Obtiene el directorio de la instalacion mas reciente encontrada en el FTP.
	 *   
	 * @return el directorio donde reside la instalacion mas reciente
	 */
	public FTPFile obtenerInstalacion() {
		FTPFile ficheroInstalacion = null;
		try {
			connect();
			// Seleccionamos siempre la ultima version de la instalacion. 
			int instalacionMax = 0;
			for (FTPFile instalacion : listDirectories()) {
				// Dots are removed before comparing, e.g. "2.0" counts as 20 and "1.5" as 15.
				// Returns null when the listing is empty or no value exceeds 0. A non-numeric name
				// stops the scan with the best folder found so far.
				int numeroInstalacion = Integer.parseInt(instalacion.getName().replace(".", ""));
				if(numeroInstalacion>instalacionMax) {
					instalacionMax = numeroInstalacion;
					ficheroInstalacion = instalacion;
				}
			}
		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());
			return ficheroInstalacion;
		} finally {
			disconnect();
		}
		return ficheroInstalacion;
	}
	
	/**
	 * Obtiene el listado de directorios con las diferentes actualizaciones existentes.
	 * @param origenInstalacion el directorio de partida desde el cual se comprueban las versiones disponibles.
	 * @return listado ordenado de nombres con las actualizaciones existentes en el FTP.
	 */
	public List<String> obtenerTodasActualizaciones(String origenInstalacion) {
		List<String> actualizaciones = new ArrayList<String>();
		try {
			connect();
			// Relative to the base folder set by connect().
			for (FTPFile directorio : listDirectories(origenInstalacion)) {
				actualizaciones.add(directorio.getName());
			}
		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());
		} finally {
			disconnect();
		}
		// Sorting runs outside the try, so a non-numeric folder name makes this method throw
		// NumberFormatException even after a successful listing.
		Collections.sort(actualizaciones, this.versionComparator);
		return actualizaciones;		
	}
	
	/**
	 * Devuelve la informacion de los ficheros disponibles en el FTP para
	 * la actualizacion indicada y para los modulos aportados por parametro.
	 * 
	 * @param origen directorio raiz de las instalaciones con las actualizaciones
	 * @param modulos modulos y la lista de servidores y dominios a buscar
	 * @param actualizacion la actualizacion de la que se pretende obtener los ficheros.
	 * @return la lista de ficheroReparacion correspondiente a la descripcion de cada uno de los ficheros para un modulo.
	 */
	public List<FicheroReparacion> obtenerFicherosReparacion(String origen, List<String> modulos, String actualizacion) {
		// Each module opens and closes its own FTP session. The module zips are all kept, but only
		// the first operaciones.xml found, following the order of modulos, is added.
		List<FicheroReparacion> ficherosRecuperacion = new ArrayList<FicheroReparacion>();
		// Comprobamos que no se incluye mas de una vez el fichero de operaciones.
		boolean ficheroOperaciones = false;
		for (String modulo : modulos) {
			List<FicheroReparacion> ficherosModulo = obtenerFicheroReparacion(origen, modulo, actualizacion);
			for (FicheroReparacion fichero : ficherosModulo) {
				if (!"operaciones.xml".equals(fichero.getFichero().getName())) {
					ficherosRecuperacion.add(fichero);
				}else{
					if(!ficheroOperaciones && "operaciones.xml".equals(fichero.getFichero().getName())){
						ficherosRecuperacion.add(fichero);
						ficheroOperaciones = true;
					}
				}
			}
		}
		return ficherosRecuperacion;
	}
	
	/**
	 * Para un modulo concreto (sustituyendo los caracteres # de las rutas de dominios y servidores en 
	 * que pueden exisir martchs multiples) obtiene todos los ficheros que coinciden con el prefijo.
	 * @param origen el directorio de partida desde el cual se explora el arbol de ficheros incluido ese directorio
	 * @param modulo modulo concreto que se va a explorar en el directorio
	 * @param actualizacion la actualizacion que estamos explorando
	 * @return los ficheros encontrados para ese modulo.
	 */
	private List<FicheroReparacion> obtenerFicheroReparacion(String origen, String modulo, String actualizacion) {
		List<FicheroReparacion> ficherosRecuperacion = new ArrayList<FicheroReparacion>();
		
		try {
			connect();
			FTPFileFilter filtro = new FTPFileFilter() {
				
				@Override
				public boolean accept(FTPFile ftpFile) {
					// Only modules starting with "dominios" or "servidores" have '#' turned into
					// '-'. For example, "servidores#uno" matches files named
					// "FundeWeb-…-servidores-uno.zip".
					String postfijo = modulo;
					if (modulo.startsWith("dominios") || modulo.startsWith("servidores")) {
						postfijo = modulo.replace('#', '-');
					}
					if ( ftpFile.isFile() && ((ftpFile.getName().startsWith("FundeWeb-") && ftpFile.getName().endsWith("-" + postfijo + ".zip"))  
							|| ftpFile.getName().equalsIgnoreCase("operaciones.xml")) ) {
						return true;
					}
					return false;
				}				
			};
			
			String ruta = origen + "/" + actualizacion;
			FTPFile[] ficheros = listFiles( ruta, filtro );
			for(FTPFile fichero : ficheros)
				ficherosRecuperacion.add(new FicheroReparacion(ruta, fichero));				
					
		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());
			return ficherosRecuperacion;
		} finally {
			disconnect();
		}
		return ficherosRecuperacion;
	}

	/**
	 * Obtiene el listado de ficheros disponibles en el FTP para cada una de 
	 * las actualizaciones que se quieren aplicar.
	 *  
	 * @param origen el directorio de partida desde el cual se exploran los ficheros de las actualizaciones.
	 * @param actualizaciones el listado de actualizaciones sobre las cuales se comprueba los ficheros disponibles
	 * @return la lista de ficheros de actualizacion disponibles para las actualizaciones bascadas.
	 */
	public List<FTPFile> obtenerFicherosActualizacion(String origen, List<String> actualizaciones) {
		List<FTPFile> ficherosActualizacion = new ArrayList<FTPFile>();
		
		for(String actualizacion: actualizaciones) {
			ficherosActualizacion.addAll(obtenerFicherosActualizacion(origen, actualizacion));
		}		
		return ficherosActualizacion;
	}
	
	/**
	 * Obtiene la lista de ficheros disponibles en el FTP para la actualizaciones que se quiere aplicar.
	 *  
	 * @param origen el directorio de partida desde el cual se exploran los ficheros de las actualizaciones.
	 * @param actualizacion la actualizacion sobre la cual se comprueba los ficheros disponibles
	 * @return la lista de ficheros de actualizacion disponibles para la actualizacion bascada.
	 */
	private List<FTPFile> obtenerFicherosActualizacion(String origen, String actualizacion) {
		List<FTPFile> ficherosActualizacion = new ArrayList<FTPFile>();
		
		try {
			connect();
			String ruta = origen + "/" + actualizacion;
			// One FTP session per update, opened and closed here.
			FTPFile[] ficheros = listFiles(ruta, new FundeWebFTPFileFilter());
			for(FTPFile fichero : ficheros) {
				ficherosActualizacion.add(fichero);
			}					
		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());
			return ficherosActualizacion;
		} finally {
			disconnect();
		}
		return ficherosActualizacion;
	}
	
	/**
	 * Obtiene el fichero del FTP con el nombre indicado dentro de la ruta indicada.
	 *  
	 * @param ruta el directorio en el que se busca el fichero.
	 * @param fichero el nombre del fichero buscado.
	 * @return el fichero encontrado o <code>null</code> si no se encuentra.
	 */
	public FTPFile obtenerFichero(String ruta, String fichero) {
		FTPFile ficheroFTP = null;
		
		try {
			connect();
			FTPFileFilter filtro = new FTPFileFilter() {
				
				@Override
				public boolean accept(FTPFile ftpFile) {
					if ( ftpFile.isFile() && ftpFile.getName().equalsIgnoreCase(fichero) ) {
						return true;
					}
					return false;
				}				
			};
			// Names are matched ignoring case and the first match is taken. An empty result makes
			// the index access fail, so the method returns null.
			FTPFile[] ficheros = listFiles(ruta, filtro);
			// Debe haber unicamente un fichero con ese nombre.
			ficheroFTP = ficheros[0];				
		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());
			return ficheroFTP;
		} finally {
			disconnect();
		}
		return ficheroFTP;
	}
	
	/**
	 * Fabrica del controlador ftp
	 * 
	 * @return
	 */
	public static ControladorFTP instance(){
		// Returns a new controller on every call, so each caller has its own FTP client and no
		// connection state is shared.
		return new ControladorFTP();
	}
}
