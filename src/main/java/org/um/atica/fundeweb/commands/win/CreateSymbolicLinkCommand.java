/*
 * Windows variant of the link command. When Os.isWindowsXp() is true, it runs the shared
 * preExecute cleanup and then mklink /D through cmd.exe; otherwise it uses the parent's java.nio
 * link creation. The mklink path succeeds only when the exit code is 0, and I/O or interrupt
 * errors show an error dialog and return false.
 */
package org.um.atica.fundeweb.commands.win;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.um.atica.fundeweb.commands.DefaultCreateSymbolicLinkCommand;
import org.um.atica.fundeweb.util.Os;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Crear comando para crear un enlace simbolico.<br>
 * <b>Utilizar este comando:</b> <br>
 * <li>Windows.
 * 
 */
public class CreateSymbolicLinkCommand extends DefaultCreateSymbolicLinkCommand {

    public CreateSymbolicLinkCommand(String installPath, String sourcePath, String targetPath) {
        super(installPath, sourcePath, targetPath);
    }

    private static Logger log = Logger.getLogger(CreateSymbolicLinkCommand.class.getName());

    @Override
    public boolean execute() {
        log.info("Creamos el enlace simbolico. ");
        if( Os.isWindowsXp() ){
            
            preExecute();
            
            byte[] b = new byte[1024];
            InputStream ips = null;
            try {
                // Forward slashes become backslashes for mklink; /D makes a directory link, with
                // the link path given first and the target second.
                String[] comando = { "cmd.exe", "/c",  "mklink", "/D", getSourcePath().replace("/", "\\"), getTargetPath().replace("/", "\\") };
                Process proc = Runtime.getRuntime().exec(comando);
                ips = proc.getInputStream();
                // Up to 1024 bytes of mklink's message are read and discarded before waiting for
                // its exit code.
                ips.read(b);
                return proc.waitFor() == 0;
            } catch (IOException | InterruptedException e1) {
                ControladorVisual.getInstance().mostrarMensajeDialogoError("Error",
                        "Error creando enlace simbolico para FundeWeb.");
                log.severe("Error creando enlace simbolico para FundeWeb: " + getSourcePath() + " y destino " + getTargetPath() + ". Causa: "
                        + e1.getMessage());
            } finally {
                if (ips != null) {
                    try {
                        ips.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            return super.execute();
        }
        return false;
    }

}
