package com.vnetpublishing.java.suapp.exception;

/**
 * Sustituto sencillo de la excepción de la librería suapp (no es la librería real): la ejecución con
 * {@link com.vnetpublishing.java.suapp.SU#run} no ha terminado bien.
 */
public class SudoNotSuccessfulException extends Exception {

	private static final long serialVersionUID = 1L;

	public SudoNotSuccessfulException(String mensaje) {
		super(mensaje);
	}
}
