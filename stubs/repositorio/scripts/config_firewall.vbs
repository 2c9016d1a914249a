' Repositorio de ejemplo: sustituto del script que configura el firewall de Windows para cada JDK que recibe.
Set argumentos = WScript.Arguments
For Each jdk In argumentos
    WScript.Echo "Regla de firewall para " & jdk & "\bin\java.exe"
Next
