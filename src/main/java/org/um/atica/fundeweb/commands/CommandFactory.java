/*
 * Builds the command objects for symbolic links, environment variables, shortcuts and program
 * runs, and returns each one as a Command. Each factory method passes its arguments unchanged to
 * the matching constructor, so callers depend only on the Command type.
 */
package org.um.atica.fundeweb.commands;

import org.um.atica.fundeweb.commands.win.CreateDirectAccessCommand;
import org.um.atica.fundeweb.commands.win.CreateEnvironmentVariableCommand;
import org.um.atica.fundeweb.commands.win.CreateSymbolicLinkCommand;
import org.um.atica.fundeweb.commands.win.DeleteEnvironmentVariableCommand;
import org.um.atica.fundeweb.commands.win.ExecutableProgramCommand;

/**
 * Factoría de los comandos del sistema.
 */
public class CommandFactory {

    private static CommandFactory instance;

    private CommandFactory() {
    }

    /**
     * Creates the single factory on the first call and returns that same object afterwards. The
     * factory keeps no state, so every caller gets equivalent behaviour.
     */
    public static CommandFactory getInstance() {
        if (instance == null) {
            instance = new CommandFactory();
        }
        return instance;
    }

    public Command createSymbolicLink(final String installPath, final String sourcePath, final String targetPath) {
        return new CreateSymbolicLinkCommand(installPath, sourcePath, targetPath);
    }

    public Command deleteEnvironmentVariable() {
        return new DeleteEnvironmentVariableCommand();
    }

    public Command createEnvironmentVariable(final String ruta, final String versionPadre) {
        return new CreateEnvironmentVariableCommand(ruta, versionPadre);
    }

    public Command createDirectAccess(final String version, final String workspace) {
        return new CreateDirectAccessCommand(version, workspace);
    }

    public Command executeProgram(final String directorio, final String ejecutable, final String[] environment) {
        return new ExecutableProgramCommand(directorio, ejecutable, environment);
    }
}
