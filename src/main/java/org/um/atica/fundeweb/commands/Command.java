package org.um.atica.fundeweb.commands;

/**
 * Comandos que se pueden ejecutar.
 * 
 * 
 */
public interface Command {

    /**
     * M&eacute;tido que es invocado por el ejecutor (Invoker).
     * 
     * @return Verdadero si se ha ejecutado con &eacute;xito, falso en caso
     *         contrario.
     */
    boolean execute();

}
