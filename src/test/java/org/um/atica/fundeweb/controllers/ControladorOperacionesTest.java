/*
 * Tests the rules that ControladorOperaciones applies to an operaciones.xml written for each case
 * under a home folder whose name contains a space. operaciones writes the listed files, each
 * holding its own relative path as content, and wraps the given command fragment in a commands
 * element. The first test separates the phases: some operations run at once, while
 * after-decompress ones are queued and run by ejecutaOperacionesAD. Operations on the workspace
 * folder are repeated for both workspaces. Other tests cover module filtering for repairs, a
 * malformed file, and the ignore rules of replace-on-file, run through the helper reemplaza.
 */
package org.um.atica.fundeweb.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.um.atica.fundeweb.PruebaFundeWeb;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.xml.ficherocomandos.DeleteType;
import org.um.atica.fundeweb.xml.ficherocomandos.MatchesType;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceOnFileType;
import org.um.atica.fundeweb.xml.ficherocomandos.TextOrRegexpType;

/**
 * Reglas de las operaciones de operaciones.xml: fases, repetición por workspace, filtrado por módulos y reemplazos.
 */
class ControladorOperacionesTest extends PruebaFundeWeb {

    /** Carpeta de FundeWeb, con un blanco como las de Windows. */
    private final Path raiz() {
        // The space in "Mis programas" checks that paths with blanks still work, including when a
        // program is launched.
        return home.resolve("Mis programas");
    }

    private final Path instalacion() {
        return raiz().resolve("FundeWeb/2.0");
    }

    /**
     * Runs before each test: it sets the FundeWeb home, the installation path and the two
     * workspaces that workspace operations are repeated over.
     */
    @BeforeEach
    void contexto() {
        GlobalContextHelper.putFundeWebHome(raiz().toString());
        GlobalContextHelper.putRutaInstalacion(instalacion().toString());
        GlobalContextHelper.putWorkspaces(new String[] { "workspace", "workspace-dos" });
    }

    /**
     * Each file's content is its own relative path, so a file that still holds that text was
     * neither deleted nor rewritten.
     */
    private File operaciones(final String comandos, final String... ficheros) throws Exception {
        for (String fichero : ficheros) {
            Files.createDirectories(instalacion().resolve(fichero).getParent());
            Files.write(instalacion().resolve(fichero), fichero.getBytes(StandardCharsets.UTF_8));
        }
        final Path xml = instalacion().resolve("operaciones.xml");
        // The fragment must be a sequence of command elements; it is wrapped in a commands root
        // element here.
        Files.write(xml, ("<commands>" + comandos + "</commands>").getBytes(StandardCharsets.UTF_8));
        return xml.toFile();
    }

    private static List<String> rutas(final List<DeleteType> borrados) {
        return borrados.stream().map(DeleteType::getPath).collect(Collectors.toList());
    }

    @Test
    void ejecutaCadaFaseEnSuMomentoYRepiteLasDeWorkspaceEnCadaUno() throws Exception {
        // Delete paths are relative to raiz and start with FundeWeb/2.0.
        final File xml = operaciones("<delete path=\"FundeWeb/2.0/workspace/a.txt\"/>"
                + "<delete path=\"FundeWeb/2.0/eclipse/b.txt\" after-renames=\"true\"/>"
                + "<delete path=\"FundeWeb/2.0/eclipse/c.txt\" after-decompress=\"true\"/>"
                + "<delete path=\"FundeWeb/2.0/workspace/d.txt\" after-decompress=\"true\" after-renames=\"true\"/>"
                + "<delete path=\"FundeWeb/2.0/eclipse/#{NO_DEFINIDA}.txt\"/>"
                + "<execute action=\"eclipse-clean\" when-execute=\"inline\"/>",
                "workspace/a.txt", "workspace-dos/a.txt", "eclipse/b.txt", "eclipse/c.txt", "workspace/d.txt", "workspace-dos/d.txt",
                "eclipse/#{NO_DEFINIDA}.txt");
        // The fake eclipse.exe is a shell script that writes its arguments to ejecutado.txt next
        // to itself, which lets the launch be checked.
        escribe(instalacion().resolve("eclipse/eclipse.exe"), "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/ejecutado.txt\"\n");
        instalacion().resolve("eclipse/eclipse.exe").toFile().setExecutable(true);
        final ControladorOperaciones controlador = ControladorOperaciones.getInstance();

        // After this call the immediate deletes have run. c.txt is queued on its own, and d.txt
        // for both workspaces is queued together with the inline execute.
        controlador.ejecutaOperaciones(xml);

        // An undefined placeholder is kept as literal text, so the file with that name is deleted.
        assertFalse(Files.exists(instalacion().resolve("eclipse/#{NO_DEFINIDA}.txt")));
        assertFalse(Files.exists(instalacion().resolve("workspace/a.txt")));
        assertFalse(Files.exists(instalacion().resolve("workspace-dos/a.txt")));
        // after-renames on its own still runs in this first call.
        assertFalse(Files.exists(instalacion().resolve("eclipse/b.txt")));
        assertTrue(Files.exists(instalacion().resolve("eclipse/c.txt")));
        // Only the after-decompress delete without after-renames is held in the ad list.
        assertEquals(Collections.singletonList("FundeWeb/2.0/eclipse/c.txt"), rutas(controlador.getOperacionesad().getDelete()));
        // With both flags set the delete goes to the adar list, where the workspace path becomes
        // one entry for each workspace: workspace/d.txt and workspace-dos/d.txt.
        assertEquals(Arrays.asList("FundeWeb/2.0/workspace/d.txt", "FundeWeb/2.0/workspace-dos/d.txt"),
                rutas(controlador.getOperacionesadar().getDelete()));
        // The inline execute is also deferred to the adar list.
        assertEquals(1, controlador.getOperacionesadar().getExecute().size());

        // Runs the deferred operations, so c.txt and the workspace copies of d.txt go now.
        controlador.ejecutaOperacionesAD();

        assertFalse(Files.exists(instalacion().resolve("eclipse/c.txt")));
        assertFalse(Files.exists(instalacion().resolve("workspace-dos/d.txt")));
        // el programa se lanza con su ruta entera aunque la carpeta tenga un blanco
        final Path ejecutado = instalacion().resolve("eclipse/ejecutado.txt");
        // The program is launched without waiting for it, so the test polls up to 100 times every
        // 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && !Files.exists(ejecutado); i++) {
            Thread.sleep(50);
        }
        assertEquals("-clean", lee(ejecutado).trim());
    }

    @Test
    void reparaSoloLasOperacionesDeLosModulosElegidos() throws Exception {
        final String dominio = "servidores/wls1213_dev/dominios/fundeweb/config.xml";
        final File xml = operaciones("<delete path=\"FundeWeb/2.0/eclipse/x.txt\"/>"
                + "<delete path=\"FundeWeb/2.0/" + dominio + "\"/>"
                + "<delete path=\"FundeWeb/2.0/servidores/wls1213_dev/z.txt\"/>"
                + "<replace-on-file file=\"FundeWeb/2.0/" + dominio + "\"><search>config</search><replace>otro</replace></replace-on-file>",
                "eclipse/x.txt", dominio, "servidores/wls1213_dev/z.txt");

        // Repairs the module "servidores#wls1213_dev": z.txt under the server is deleted, but the
        // domain file and the eclipse file are not touched.
        ControladorOperaciones.getInstance().ejecutaOperaciones(Collections.singletonList("servidores#wls1213_dev"), xml);

        assertFalse(Files.exists(instalacion().resolve("servidores/wls1213_dev/z.txt")));
        // The domain file still holds its own path, so neither the delete nor the replace-on-file
        // was applied to it.
        assertEquals(dominio, lee(instalacion().resolve(dominio)));
        assertTrue(Files.exists(instalacion().resolve("eclipse/x.txt")));

        // clearInstance drops the singleton, so the second repair starts from fresh state.
        ControladorOperaciones.clearInstance();
        // Choosing "dominios#wls1213_dev" removes the domain file and still leaves the eclipse
        // file in place.
        ControladorOperaciones.getInstance().ejecutaOperaciones(Collections.singletonList("dominios#wls1213_dev"), xml);

        assertFalse(Files.exists(instalacion().resolve(dominio)));
        assertTrue(Files.exists(instalacion().resolve("eclipse/x.txt")));
    }

    @Test
    void abortaSiElFicheroDeOperacionesEstaMalFormado() throws Exception {
        // The delete element is never closed, which makes the whole file malformed XML.
        final File xml = operaciones("<delete path=\"FundeWeb/2.0/eclipse/x.txt\">", "eclipse/x.txt");

        assertThrows(AbortOperationException.class, () -> ControladorOperaciones.getInstance().ejecutaOperaciones(xml));
        // The first recorded dialog must report the read error with the installation path.
        assertTrue(dialogos.get(0).startsWith("Error: Error leyendo comandos de la ruta: " + instalacion()), dialogos.toString());
    }

    private String reemplaza(final String contenido, final MatchesType matches, final String ignorar, final TextOrRegexpType... textos)
            throws Exception {
        Files.write(instalacion().resolve("eclipse/a.ini"), contenido.getBytes(StandardCharsets.UTF_8));
        final ReplaceOnFileType reemplazo = new ReplaceOnFileType();
        reemplazo.setFile("FundeWeb/2.0/eclipse/*.ini");
        reemplazo.setSearch(texto("x=\\d", true));
        reemplazo.setReplace("x=2");
        reemplazo.setIgnoreIfContains(ignorar);
        reemplazo.setMatches(matches);
        reemplazo.getIgnoreIfContainsText().addAll(Arrays.asList(textos));
        // raiz is the base path, and the file pattern is resolved against it.
        ControladorOperaciones.getInstance().reemplazaEnFichero(reemplazo, raiz().toString(), new BarraProgresoListener());
        return new String(Files.readAllBytes(instalacion().resolve("eclipse/a.ini")), StandardCharsets.UTF_8);
    }

    private static TextOrRegexpType texto(final String valor, final boolean regexp) {
        final TextOrRegexpType texto = new TextOrRegexpType();
        texto.setValue(valor);
        texto.setRegexp(regexp);
        return texto;
    }

    @Test
    void reemplazaSalvoEnLosFicherosQueLasReglasIgnoran() throws Exception {
        // c.txt does not match *.ini, so it must keep "x=1 uno" after every replace below.
        operaciones("", "eclipse/c.txt");
        Files.write(instalacion().resolve("eclipse/c.txt"), "x=1 uno".getBytes(StandardCharsets.UTF_8));

        // The text contains "dos", so the plain ignore-if-contains skips the file.
        assertEquals("x=1 uno dos", reemplaza("x=1 uno dos", MatchesType.ANY, "dos"));
        // ALL with "uno" and regexp d[o]s: both match "x=1 uno dos", so the file is skipped.
        assertEquals("x=1 uno dos", reemplaza("x=1 uno dos", MatchesType.ALL, null, texto("uno", false), texto("d[o]s", true)));
        // In "x=1 uno" only "uno" matches, so ALL fails and x=1 becomes x=2.
        assertEquals("x=2 uno", reemplaza("x=1 uno", MatchesType.ALL, null, texto("uno", false), texto("d[o]s", true)));
        // ANY with "tres" or "uno": "uno" matches, so the file is skipped.
        assertEquals("x=1 uno", reemplaza("x=1 uno", MatchesType.ANY, null, texto("tres", false), texto("uno", false)));
        // ANY with only "tres": nothing matches, so the replace happens.
        assertEquals("x=2 uno", reemplaza("x=1 uno", MatchesType.ANY, null, texto("tres", false)));
        assertEquals("x=1 uno", new String(Files.readAllBytes(instalacion().resolve("eclipse/c.txt")), StandardCharsets.UTF_8));
    }
}
