/*
 * Wraps the process-wide GlobalContext singleton in typed static accessors, so screens,
 * controllers and threads share installer state through fixed string keys instead of passing it
 * along. Each putX stores a value under the key of one PredefinedKeys constant, and the matching
 * getX reads it back with a cast. A value stored under the same key through the untyped
 * put(String, Object) must therefore have the type that getter casts to, or the getter throws
 * ClassCastException. The untyped put and get use the same key space, which is how ParametersUtils
 * resolves #{...} expressions against stored values. clear() wipes every entry, so each process
 * started from the main window begins from an empty context.
 */
package org.um.atica.fundeweb.util;

import org.um.atica.fundeweb.GlobalContext;
import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.controllers.Controlador;
import org.um.atica.fundeweb.threads.ThreadInstalador;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteActionsType;

public class GlobalContextHelper {

    /**
     * Holds the literal string keys used in the GlobalContext; the accessors only ever use
     * value(), never the constant names, so changing a string here changes which entry every
     * getter and every #{...} expression sees.
     */
    private static enum PredefinedKeys {
        ARCH("arch"), SO("so"), THREAD("thread"), CONTROLLER("controller"), COMMAND_FACTORY("commandFactory"), VERSION_PADRE(
                "versionPadre"), VERSION_FIX("versionFix"), RUTA_INSTALACION("rutaInstalacion"), VIEW_CONTROLLER(
                        "viewController"), FUNDEWEB_HOME("fundeweb_home"), FUNDEWEB_USER_HOME("fundeweb_user_home"), USERNAME(
                                "username"), WORKSPACES("workspaces"), PROCESO("proceso");

        private final String value;

        private PredefinedKeys(final String v) {
            value = v;
        }

        public String value() {
            return value;
        }

        /**
         * Scans the ExecuteActionsType constants for one whose value() equals v and returns the
         * first match; a null or unmatched v ends the loop and throws IllegalArgumentException
         * carrying v.
         */
        public static ExecuteActionsType fromValue(final String v) {
            for (final ExecuteActionsType c : ExecuteActionsType.values()) {
                if (c.value()
                        .equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v);
        }

    }

    public static void putControlador(final Controlador controlador) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.CONTROLLER.value(), controlador);
    }

    /**
     * Casting null yields null, so a caller reached right after clear() gets null here rather than
     * an exception and must handle it; the same holds for every typed getter except getWorkspaces.
     */
    public static Controlador getControlador() {
        return (Controlador) GlobalContext.getInstance()
                .get(PredefinedKeys.CONTROLLER.value());
    }

    public static void putThread(final ThreadInstalador threadInstalador) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.THREAD.value(), threadInstalador);
    }

    public static ThreadInstalador getThread() {
        return (ThreadInstalador) GlobalContext.getInstance()
                .get(PredefinedKeys.THREAD.value());
    }

    public static void putCommandFactory(final CommandFactory commandFactory) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.COMMAND_FACTORY.value(), commandFactory);
    }

    public static CommandFactory getCommandFactory() {
        return (CommandFactory) GlobalContext.getInstance()
                .get(PredefinedKeys.COMMAND_FACTORY.value());
    }

    public static void putVersionPadre(final String versionPadre) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.VERSION_PADRE.value(), versionPadre);
    }

    public static String getVersionPadre() {
        return (String) GlobalContext.getInstance()
                .get(PredefinedKeys.VERSION_PADRE.value());
    }

    public static void putVersionFix(final String versionFix) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.VERSION_FIX.value(), versionFix);
    }

    public static String getVersionFix() {
        return (String) GlobalContext.getInstance()
                .get(PredefinedKeys.VERSION_FIX.value());
    }

    public static void putRutaInstalacion(final String rutaInstalacion) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.RUTA_INSTALACION.value(), rutaInstalacion);
    }

    public static String getRutaInstalacion() {
        return (String) GlobalContext.getInstance()
                .get(PredefinedKeys.RUTA_INSTALACION.value());
    }

    public static void putViewController(final ControladorVisual controller) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.VIEW_CONTROLLER.value(), controller);
    }

    public static ControladorVisual getViewController() {
        return (ControladorVisual) GlobalContext.getInstance()
                .get(PredefinedKeys.VIEW_CONTROLLER.value());
    }

    public static void putFundeWebHome(final String fundeWebHome) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.FUNDEWEB_HOME.value(), fundeWebHome);
    }

    public static String getFundeWebHome() {
        return (String) GlobalContext.getInstance()
                .get(PredefinedKeys.FUNDEWEB_HOME.value());
    }

    public static void putFundeWebUserHome(final String fundeWebUserHome) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.FUNDEWEB_USER_HOME.value(), fundeWebUserHome);
    }

    public static String getFundeWebUserHome() {
        return (String) GlobalContext.getInstance()
                .get(PredefinedKeys.FUNDEWEB_USER_HOME.value());
    }

    public static void putUsername(final String username) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.USERNAME.value(), username);
    }

    public static String getUsername() {
        return (String) GlobalContext.getInstance()
                .get(PredefinedKeys.USERNAME.value());
    }

    public static void putArquitectura(final String arch) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.ARCH.value(), arch);
    }

    public static String getArquitectura() {
        return (String) GlobalContext.getInstance()
                .get(PredefinedKeys.ARCH.value());
    }

    public static void putSO(final String so) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.SO.value(), so);
    }

    public static String getSO() {
        return (String) GlobalContext.getInstance()
                .get(PredefinedKeys.SO.value());
    }

    public static void putWorkspaces(final String[] workspaces) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.WORKSPACES.value(), workspaces);
    }

    /**
     * Devuelve los workspaces guardados o, si no hay ninguno, el workspace por defecto.
     */
    public static String[] getWorkspaces() {
        final Object workspaces = GlobalContext.getInstance()
                .get(PredefinedKeys.WORKSPACES.value());
        // A null entry yields a fresh one-element array {"workspace"} on each call, so this getter
        // never returns null, and writing into that default array does not change what later calls
        // return.
        if (workspaces == null) {
            return new String[] { "workspace" };
        }
        // A stored value that is not a String[], for example one written through put("workspaces",
        // ...), throws ClassCastException here.
        return (String[]) workspaces;
    }

    public static void putProceso(final Proceso proceso) {
        GlobalContext.getInstance()
                .put(PredefinedKeys.PROCESO.value(), proceso);
    }

    public static Proceso getProceso() {
        return (Proceso) GlobalContext.getInstance()
                .get(PredefinedKeys.PROCESO.value());
    }

    /**
     * Untyped access to the same map the typed accessors use: put("username", x) replaces what
     * getUsername returns, and get("rutaInstalacion") reads the installation path.
     */
    public static void put(final String key, final Object value) {
        GlobalContext.getInstance()
                .put(key, value);
    }

    public static Object get(final String key) {
        return GlobalContext.getInstance()
                .get(key);
    }

    /**
     * Clear.
     */
    public static void clear() {
        // Removes every entry, typed or not, including the controller, thread and view controller
        // references; MainFrameFundeWeb calls it before each new process and then stores only the
        // Proceso.
        GlobalContext.getInstance()
                .clear();
    }

}
