package org.um.atica.fundeweb.util;

/**
 * FICHEROS_CONFIGURABLES_* are classpath resources read by ConfiguradorUtil. Each non-blank line
 * not starting with '#' is a path relative to the installation directory, and a line starting with
 * MODULO_WORKSPACE is expanded once per workspace. MODULO_WORKSPACE is also the prefix
 * EntornoUtil.getWorkspaces uses to find workspace directories. That prefix match means renaming
 * it changes both the directories found and the text replaced in those lines. FUNDEWEB_HOME,
 * FUNDEWEB_USER_HOME and USERDOMAIN are environment variable names, while USER_HOME is a system
 * property key. TITULO_INSTALADOR is built from VERSION_INSTALADOR, so bumping the version also
 * updates the title. The Byte limits are boxed and unbox to values from 1 to 5.
 * DIRECTORIO_FUNDEWEB is joined with "2.0" to form the default installation path.
 */
public class Constantes {

	/********** CHANGELOG **********/

	/**
	 * Historico de cambios
	 */
	public static final String ATICA_UM = "Equipo de Desarrollo Ejemplo";

	/**
	 * ResumenInstalacion
	 */
	public static final String RESUMEN_INSTALACION = "Resumen de la instalaci\u00f3n";

	/**
	 * ResumenActualizacion
	 */
	public static final String RESUMEN_ACTUALIZACION = "Resumen de la actualizaci\u00f3n";

	/**
	 * ResumenReparacion
	 */
	public static final String RESUMEN_REPARACION = "Resumen de la reparaci\u00f3n";

	/**
	 * Contacto
	 */
	public static final String CONTACTO = "Contacto: soporte@instalador.example";

	/**
	 * VersionActual:
	 */
	public static final String VERSION_ACTUAL = "Versi\u00f3n actual:";

	/**
	 * Ver detalle
	 */
	public static final String VER_DETALLE = "Ver detalle";

	/**
	 * Cancelar
	 */
	public static final String CANCELAR = "Cancelar";

	/**
	 * Finalizar
	 */
	public static final String FINALIZAR = "Finalizar";

	/**
	 * Volver
	 */
	public static final String VOLVER = "Volver";

	/********** FTP *************/

	/**
	 * Nombre del servidor FTP
	 */
	public static final String FTP = "ftp.instalador.example";

	/**
	 * Usuario para acceder al repositorio
	 */
	public static final String USUARIO = "anonymous";

	/**
	 * Contrase\u00f1a para acceder al repositorio
	 */
	public static final String PASSWORD = "";

	/**
	 * Nombre del fichero de la version actual
	 */
	public static final String FICHERO_VERSION = "version.txt";

	/**
	 * Nombre la carpeta raiz
	 */
	public static final String DIRECTORIO_FUNDEWEB = "FundeWeb";

	/**
	 * Nombre la carpeta scripts
	 */
	public static final String DIRECTORIO_SCRIPTS = "scripts";

	/**
	 * Ruta raiz del repositorio
	 */
	public static final String RAIZ_FTP = "pub/Fundeweb/instalaciones";

	/********** FICHEROS *************/

	/**
	 * Variable de entorno con la ruta de FundeWeb
	 */
	public static final String FUNDEWEB_HOME = "FUNDEWEB_HOME";

	/**
	 * Variable de entorno con la ruta de usuario de FundeWeb
	 */
	public static final String FUNDEWEB_USER_HOME = "FUNDEWEB_USER_HOME";

	/**
	 * Variable de entorno con el dominio del usuario
	 */
	public static final String USERDOMAIN = "USERDOMAIN";

	/**
	 * Propiedad del sistema con el directorio del usuario
	 */
	public static final String USER_HOME = "user.home";

	/**
	 * Nombre del fichero de operaciones XML
	 */
	public static final String FICHERO_OPERACIONES = "operaciones.xml";

	/**
	 * Nombre del fichero firewall
	 */
	public static final String FICHERO_FIREWALL = "config_firewall.vbs";

	/**
	 * FICHERO_ICON_ICO
	 */
	public static final String FICHERO_ICON_ICO = "icon.ico";

	/**
	 * FICHERO_ICON_PNG
	 */
	public static final String FICHERO_ICON_PNG = "icon.png";

	/**
	 * FICHEROS_CONFIGURABLES_WIN_32
	 */
	public static final String FICHEROS_CONFIGURABLES_WIN_32 = "ficherosConfigurables-win-32.fwd";

	/**
	 * FICHEROS_CONFIGURABLES_WIN_64
	 */
	public static final String FICHEROS_CONFIGURABLES_WIN_64 = "ficherosConfigurables-win-64.fwd";

	/**
	 * Fichero de cambios
	 */
	public static final String CHANGELOG_TXT_FILE = "changelog.txt";

	/********** OTROS *************/

	/**
	 * Numero maximo de reintentos
	 */
	public static final Byte MAX_REINTENTOS = 5;

	/**
	 * Numero maximo de hilos descarga de ficheros
	 */
	public static final Byte MAX_THREAD_DESCARGA = 1;

	/**
	 * Numero maximo de hilos de descompresion
	 */
	public static final Byte MAX_THREAD_DESCOMPRESION = 2;

	/********** MODULOS *************/

	/**
	 * Modulo Dominios
	 */
	public static final String MODULO_DOMINIOS = "dominios";

	/**
	 * Modulo Eclipse
	 */
	public static final String MODULO_ECLIPSE = "eclipse";

	/**
	 * Modulo Java
	 */
	public static final String MODULO_JAVA = "java";

	
	/**
	 *	Modulo maven_repository
	 */
	
	public static final String MODULO_MAVEN_REPOSITORY = "maven_repository";
	
	/**
	 * Modulo Servidores
	 */
	public static final String MODULO_SERVIDORES = "servidores";

	/**
	 * Modulo Utilidades
	 */
	public static final String MODULO_UTILIDADES = "utilidades";

	/**
	 * Modulo Workspace
	 */
	public static final String MODULO_WORKSPACE = "workspace";

	/**
	 * Modulo Filtrar
	 */
	public static final String MODULO_FILTRAR_FICHEROS = "filtrar-ficheros";

	/********** VERSION *************/

	/**
	 * Aqui se almacena la version completa
	 */
	public static final String VERSION_INSTALADOR = "1.0.27";

	/**
	 * Titulo del instalador
	 */
	public static final String TITULO_INSTALADOR = "Instalador FundeWeb v" + VERSION_INSTALADOR;

	/********** CONTADORES ************/

	/**
	 * Numero de elementos del modulo dominios
	 */
	public static final int NUMERO_FICHEROS_MODULO_DOMINIOS = 2700;

	/**
	 * Numero de elementos del modulo eclipse
	 */
	public static final int NUMERO_FICHEROS_MODULO_ECLIPSE = 14700;

	/**
	 * Numero de elementos del modulo java
	 */
	public static final int NUMERO_FICHEROS_MODULO_JAVA = 14900;

	/**
	 * Numero de elementos del modulo servidores
	 */
	public static final int NUMERO_FICHEROS_MODULO_SERVIDORES = 7600;

	/**
	 * Numero de elementos del modulo utilidades
	 */
	public static final int NUMERO_FICHEROS_MODULO_UTILIDADES = 13500;

	/**
	 * Numero de elementos del modulo workspace
	 */
	public static final int NUMERO_FICHEROS_MODULO_WORKSPACE = 800;

	/********** DOMINIOS ************/

	/**
	 * Dominio por defecto para los weblogic
	 */
	public static final String DOMINIO_WEBLOGIC = "fundeweb";

}
