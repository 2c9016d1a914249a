/*
 * Creates a Windows desktop shortcut by writing a VBScript to creaAD.vbs in the current working
 * directory and running it through cmd. execute derives a name suffix from the workspace, deletes
 * any shortcut with that name, then builds and runs the script. The shortcut starts
 * eclipse\eclipse.exe under the install path, with a -data argument pointing at the workspace.
 */
package org.um.atica.fundeweb.commands.win;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.um.atica.fundeweb.commands.Command;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Crear acceso directo<br>
 * <b>Utilizar este comando:</b> <br>
 * <li>Windows.
 * 
 */
public class CreateDirectAccessCommand implements Command {

    private static Logger log = Logger.getLogger(CreateDirectAccessCommand.class.getName());

    private String version;
    private String workspace;

    public CreateDirectAccessCommand(String version, String workspace) {
        this.version = version;
        this.workspace = workspace;
    }

    /**
     * Construye el script VB.
     * 
     * @return Cadena construida
     */
    private String construyeScriptVB(String nombre) {
        String pathFundeWeb = GlobalContextHelper.getRutaInstalacion();
        // The -data path is relative to the shortcut's working directory, the eclipse folder, so
        // the workspace resolves to a sibling of that folder; "workspace" gives .\..\workspace on
        // Windows.
        String data = "-data ." + File.separatorChar + ".." + File.separatorChar + workspace;

        // The suffix goes between FundeWeb2 and .lnk, so "-dev" gives FundeWeb2-dev.lnk and an
        // empty suffix gives FundeWeb2.lnk; the description carries the version.
        return "set WshShell = WScript.CreateObject(\"WScript.Shell\") \n" + "strDesktop = WshShell.SpecialFolders(\"Desktop\") \n"
                + "set oShellLink = WshShell.CreateShortcut(strDesktop & " + "\"\\FundeWeb2" + nombre + ".lnk\") \n"
                + "oShellLink.TargetPath = " + "\"" + pathFundeWeb + "\\eclipse\\eclipse.exe" + "\" \n"
                + "oShellLink.WindowStyle = 1 \n" + "oShellLink.IconLocation = " + "\"" + pathFundeWeb + "\\icon.ico, 0"
                + "\" \n" + "oShellLink.Description = " + "\"" + "FundeWeb " + version + "\"" + " \n"
                + "oShellLink.WorkingDirectory = " + "\"" + pathFundeWeb + "\\eclipse" + "\" \n"
                + "oShellLink.Arguments =" + " \"" + data + "\"\n" + "oShellLink.Save";
    }

    /**
     * Borra el actual acceso directo.
     */
    private void borrarAccesoDirecto(String nombre) {
        String ruta = null;
        try {
            ruta = System.getProperty("user.home") + File.separatorChar + "Desktop" + File.separatorChar + "FundeWeb2"+ nombre +".lnk";
            log.log(Level.INFO, "Borrando el acceso directo anterior [" + ruta + "].");
            // A failed delete is only logged, so execute still goes on to create the shortcut.
            FicherosUtil.borrarFicheroDirectorio(ruta);
        } catch (Exception ex) {
            log.log(Level.WARNING, "No se ha podido borrar el acceso directo [" + ruta + "]. Razon [" +  ex.getMessage() + "].");
        }
    }

    /**
     * Crea el acceso directo
     * 
     * @return Verdadero si se ha creado con &exito, falso en caso contrario.
     */
    private boolean crearAccesoDirecto(String nombre) {
        log.log(Level.INFO, "Creando el acceso directo.");
        
        String comando = construyeScriptVB(nombre);
        
        log.log(Level.INFO, "Comando [" + comando + "]");
        
        File plantilla = new File("creaAD.vbs");
        
        // The buffer holds at most the first 500 bytes of the script's output, which are read and
        // discarded.
        byte[] leido = new byte[500];

        try {
            FileOutputStream fos = new FileOutputStream(plantilla);
            fos.write(comando.getBytes());
            fos.close();
            String[] command = { "cmd", "/c", plantilla.getAbsolutePath() };
            // The exit code of the script is not consulted; the method returns true whenever no
            // IOException occurs.
            Process proc = Runtime.getRuntime().exec(command);
            InputStream inputstream = proc.getInputStream();
            inputstream.read(leido);
            inputstream.close();
        } catch (IOException e) {
            ControladorVisual.getInstance().mostrarMensajeDialogoError("Error", "Error creando acceso directo.");
            log.severe("Error creando acceso directo: " + e.getMessage());
            ControladorVisual.getInstance().addTextoPanelDetalle(
                    "Error al crear el acceso directo: " + e.getMessage() + "\n");
            return false;
        } finally {
            if (plantilla != null) {
                // deleteOnExit leaves the script on disk until the JVM exits.
                plantilla.deleteOnExit();
            }
        }

        return true;
    }

    @Override
    public boolean execute() {
        log.log(Level.INFO, "Creacion el acceso directo para Windows.");
        
        String nombre = "";
        
        // For any workspace other than "workspace", the suffix is everything from the first '-'
        // on, so "workspace-dev" gives "-dev"; a name without '-' makes indexOf return -1 and
        // substring throw.
        if( !workspace.equals("workspace") ){
        	nombre = workspace.substring(workspace.indexOf('-'));
        }
        
        borrarAccesoDirecto(nombre);
        // The command's result is that of creation alone; deletion never affects it.
        return crearAccesoDirecto(nombre);
    }
}
