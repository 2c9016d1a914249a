/*
 * Creates a symbolic link through java.nio: sourcePath is the link to create and targetPath is
 * what it points to, both placed under the install path. execute runs preExecute, which clears
 * whatever sits at the link path and makes its parent directory, then creates the link. Subclasses
 * may override execute and reuse preExecute and the getters.
 */
package org.um.atica.fundeweb.commands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import org.um.atica.fundeweb.util.FicherosUtil;

/**
 * Comando para crear un enlace simbolico.<br>
 * <b>Utilizar este comando:</b> <br>
 * <li>Unix. <li>Mac.
 * 
 */
public abstract class DefaultCreateSymbolicLinkCommand implements Command {

    private static Logger log = Logger.getLogger(DefaultCreateSymbolicLinkCommand.class.getName());

    private String sourcePath;
    private String targetPath;

    public DefaultCreateSymbolicLinkCommand(String installPath, String sourcePath, String targetPath) {
        // Both paths are joined as install path, separator and relative part; for example,
        // "/opt/fw" and "a/b" give "/opt/fw/a/b".
        this.sourcePath 		= installPath + File.separator + sourcePath;
        this.targetPath 		= installPath + File.separator + targetPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /**
     * Antes de ejecutar el comando.
     */
    protected void preExecute() {
        Path srcPath = Paths.get(sourcePath);
        FicherosUtil.borrarFicheroDirectorio(srcPath);
        // The parent must exist before createSymbolicLink, which fails otherwise.
        if (!Files.exists(srcPath.getParent())) {
            FicherosUtil.crearDirectorio(srcPath.getParent());
        }
    }

    @Override
    public boolean execute() {
        log.info("Creamos el enalce simbolico. ");

        try {
            preExecute();
            Files.createSymbolicLink(Paths.get(sourcePath), Paths.get(targetPath));
            return true;
        } catch (IOException e) {
            log.warning("No se ha podido crear el enlace simbolico de " + sourcePath + " a " + targetPath + ".");
        }
        return false;
    }
}
