package org.um.atica.fundeweb.util;

/**
 * Datos del sistema operativo donde se ejecuta el instalador.
 */
public class Os {

	/**
	 * Nombre del sistema operativo (propiedad os.name).
	 */
	public static final String OS_NAME = System.getProperty("os.name");

	/**
	 * @return true si el sistema es Windows.
	 */
	public static boolean isWindows() {
		return OS_NAME.toLowerCase().startsWith("win");
	}

	/**
	 * @return true si el sistema es Windows XP.
	 */
	public static boolean isWindowsXp() {
		return "Windows XP".equalsIgnoreCase(OS_NAME);
	}

	/**
	 * Indica si el sistema es de 64 bits. En Windows se mira el procesador, ya que una JVM de 32 bits
	 * informa de "x86" aunque el sistema sea de 64 bits.
	 * 
	 * @return true si el sistema es de 64 bits.
	 */
	public static boolean is64Bits() {
		if (isWindows()) {
			String arquitectura = System.getenv("PROCESSOR_ARCHITECTURE");
			String arquitecturaWow64 = System.getenv("PROCESSOR_ARCHITEW6432");
			return arquitectura != null && arquitectura.endsWith("64")
					|| arquitecturaWow64 != null && arquitecturaWow64.endsWith("64");
		}
		return System.getProperty("os.arch").contains("64");
	}
}
