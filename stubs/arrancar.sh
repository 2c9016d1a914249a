#!/bin/bash
# Arranque del instalador FundeWeb fuera de Windows con los sustitutos de stubs/:
#  - compila el programa si hace falta (mvn compile + dependency:build-classpath en target/),
#  - arranca el servidor FTP del repositorio de ejemplo (stubs/servidor-ftp.py) en 127.0.0.1:2121, que se
#    para al terminar el programa,
#  - pone stubs/bin (reg, cmd, cmd.exe) el primero en el PATH,
#  - exporta USERNAME y USERDOMAIN (a partir de $USER y del nombre de la máquina) si no existen, como en
#    Windows, y FUNDEWEB_HOME si el sustituto de reg la tiene guardada de una instalación anterior (Windows
#    la lee del registro al iniciar la sesión),
#  - y ejecuta el programa en el DISPLAY actual.
# Uso: stubs/arrancar.sh
set -euo pipefail

RAIZ="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
cd "$RAIZ"

if [[ -z "${DISPLAY:-}" ]]; then
	echo "El instalador es una aplicación Swing: hace falta un DISPLAY." >&2
	exit 1
fi

CLASE="target/classes/org/um/atica/fundeweb/MainFundeWeb.class"
if [[ ! -f "$CLASE" || ! -f target/classpath.txt || -n "$(find pom.xml src/main stubs/java -newer "$CLASE" -print -quit)" ]]; then
	echo "Compilando el programa..."
	mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
fi

PUERTO=2121
/usr/bin/python3 stubs/servidor-ftp.py target/ftp "$PUERTO" > target/servidor-ftp.log 2>&1 &
PID_FTP=$!
trap 'kill "$PID_FTP" 2> /dev/null || true' EXIT
trap 'exit 130' INT TERM

for ((i = 0; i < 50; i++)); do
	if ! kill -0 "$PID_FTP" 2> /dev/null; then
		echo "No se ha podido arrancar el servidor FTP (target/servidor-ftp.log):" >&2
		cat target/servidor-ftp.log >&2
		exit 1
	fi
	(exec 3<> "/dev/tcp/127.0.0.1/$PUERTO") 2> /dev/null && break
	sleep 0.2
done

export PATH="$RAIZ/stubs/bin:$PATH"
export USERNAME="${USERNAME:-${USER:-$(id -un)}}"
export USERDOMAIN="${USERDOMAIN:-$(hostname)}"
if [[ -z "${FUNDEWEB_HOME:-}" ]]; then
	FUNDEWEB_HOME="$(reg query "HKLM\SYSTEM\CurrentControlSet\Control\Session Manager\Environment" /v FUNDEWEB_HOME 2> /dev/null \
		| awk -F '    ' 'NF > 3 { print $4 }' | tr -d '\r')" || true
	if [[ -n "$FUNDEWEB_HOME" ]]; then
		export FUNDEWEB_HOME FUNDEWEB_USER_HOME="${FUNDEWEB_USER_HOME:-$FUNDEWEB_HOME}"
	else
		unset FUNDEWEB_HOME
	fi
fi

java -Dfundeweb.ftp.host=127.0.0.1 -Dfundeweb.ftp.port="$PUERTO" \
	-cp "target/classes:$(cat target/classpath.txt)" org.um.atica.fundeweb.MainFundeWeb
