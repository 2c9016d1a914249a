package org.um.atica.fundeweb.ftp;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.um.atica.fundeweb.util.Constantes;

/**
 * Filtro de ficheros del FTP: acepta los zip de FundeWeb y el fichero de operaciones.
 */
public class FundeWebFTPFileFilter implements FTPFileFilter {

    @Override
    public boolean accept(final FTPFile ftpFile) {
        return ftpFile.isFile() && (ftpFile.getName().startsWith("FundeWeb-") && ftpFile.getName().endsWith(".zip")
                || Constantes.FICHERO_OPERACIONES.equals(ftpFile.getName()));
    }
}
