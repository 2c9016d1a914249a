#!/usr/bin/python3
"""Servidor FTP del repositorio de ejemplo del instalador FundeWeb (stubs/repositorio).

Monta el árbol del FTP en la carpeta indicada (por defecto target/ftp) bajo pub/Fundeweb/instalaciones/
(la raíz de ControladorFTP): cada carpeta de stubs/repositorio cuyo nombre acaba en ".zip" se comprime en ese
zip y el resto de ficheros se copian tal cual. Después sirve esa carpeta, solo lectura, al
usuario anónimo (cualquier contraseña, también la vacía) en 127.0.0.1 y el puerto indicado (por defecto 2121).
Los listados salen ordenados por nombre ("2.0" antes que "scripts", como espera ControladorFTP).

Uso: /usr/bin/python3 stubs/servidor-ftp.py [carpeta] [puerto]
Necesita python3-pyftpdlib de Debian (el python3 del sistema).
"""
import os
import shutil
import sys
import zipfile

from pyftpdlib.authorizers import DummyAuthorizer
from pyftpdlib.handlers import FTPHandler
from pyftpdlib.servers import FTPServer

REPOSITORIO = os.path.join(os.path.dirname(os.path.abspath(__file__)), "repositorio")
RAIZ_FTP = os.path.join("pub", "Fundeweb", "instalaciones")


def comprime(carpeta, destino):
    """Comprime el contenido de la carpeta en el zip destino, con rutas relativas a la carpeta."""
    with zipfile.ZipFile(destino, "w", zipfile.ZIP_DEFLATED) as zip:
        for actual, directorios, ficheros in os.walk(carpeta):
            directorios.sort()
            relativa = os.path.relpath(actual, carpeta)
            if relativa != ".":
                zip.write(actual, relativa.replace(os.sep, "/") + "/")
            for fichero in sorted(ficheros):
                ruta = os.path.join(actual, fichero)
                zip.write(ruta, os.path.relpath(ruta, carpeta).replace(os.sep, "/"))


def construye(origen, destino):
    """Copia el árbol origen en destino, convirtiendo las carpetas *.zip en zips."""
    os.makedirs(destino, exist_ok=True)
    for nombre in sorted(os.listdir(origen)):
        ruta = os.path.join(origen, nombre)
        salida = os.path.join(destino, nombre)
        if os.path.isdir(ruta) and nombre.endswith(".zip"):
            comprime(ruta, salida)
        elif os.path.isdir(ruta):
            construye(ruta, salida)
        else:
            shutil.copyfile(ruta, salida)


def main():
    carpeta = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join("target", "ftp"))
    puerto = int(sys.argv[2]) if len(sys.argv) > 2 else 2121

    raiz = os.path.join(carpeta, RAIZ_FTP)
    shutil.rmtree(raiz, ignore_errors=True)
    construye(REPOSITORIO, raiz)

    autorizador = DummyAuthorizer()
    autorizador.add_anonymous(carpeta, perm="elr")
    manejador = FTPHandler
    manejador.authorizer = autorizador
    servidor = FTPServer(("127.0.0.1", puerto), manejador)
    print("Servidor FTP del repositorio de ejemplo en ftp://127.0.0.1:%d/%s (carpeta %s)"
          % (puerto, RAIZ_FTP.replace(os.sep, "/"), carpeta), flush=True)
    servidor.serve_forever()


if __name__ == "__main__":
    main()
