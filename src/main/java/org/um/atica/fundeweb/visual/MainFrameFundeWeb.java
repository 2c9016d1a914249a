/*
 * Builds and shows the installer's start window, where the user picks one of four processes:
 * install, update, repair or create workspaces. The frame uses absolute positioning, with a
 * 142-pixel image banner on the left, a central area holding a header and four stacked titled
 * panels, and a navigation strip with a cancel button along the bottom. Each process button
 * disposes this frame, clears the shared GlobalContext, records the chosen Proceso and opens that
 * process's selector window. ver() is the entry point: it creates the window, records
 * Proceso.INICIO and makes the window visible.
 */
package org.um.atica.fundeweb.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.Proceso;
import org.um.atica.fundeweb.visual.actualizacion.SelectorActualizacionFundeweb;
import org.um.atica.fundeweb.visual.instalacion.SelectorTipoInstalacionFundeweb;
import org.um.atica.fundeweb.visual.reparacion.SelectorReparacionFundeweb;
import org.um.atica.fundeweb.visual.workspaces.SelectorCrearWorkspace;

/**
 * View principal del instalador.
 */
public class MainFrameFundeWeb {

    /**
     * Created by initialize(), which the constructor runs, so it is set for every constructed
     * instance.
     */
    private JFrame frame;

    private static Logger log = Logger.getLogger(MainFrameFundeWeb.class.getName());
    /**
     * Created already selected in initialize() and added both to the install panel and to a
     * ButtonGroup.
     */
    private JRadioButton radioInstalServ;
    private JRadioButton radioInstalLocal;

    /**
     * Create the application.
     */
    public MainFrameFundeWeb() {
        initialize();
    }

    public JFrame getFrame() {
        return frame;
    }

    /**
     * Only toggles visibility; the window stays built, so hiding it and showing it again keeps the
     * same components.
     */
    public void visible(final boolean visible) {
        frame.setVisible(visible);
    }

    /**
     * Initialize the contents of the frame.
     */
    private void initialize() {
        // Created before the look and feel changes below, so the frame and its content pane keep
        // the previous look, while components created after the try block use Nimbus.
        frame = new JFrame();
        frame.setResizable(false);
        // Fixed at 658x481 at screen position 100,100 and not resizable, since every child is
        // placed with absolute pixel bounds that would not follow a resize.
        frame.setBounds(100, 100, 658, 481);
        // Closing the window from its title bar ends the JVM; dispose() in the button handlers
        // does not fire windowClosing, so it does not trigger this exit.
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        frame.setTitle("Instalador FundeWeb v1.0.27");

        // Logging configuration and look and feel share one try block: a missing log.properties
        // makes getResource return null, and the resulting exception skips the Nimbus change as
        // well, leaving the default look; the error is only logged.
        try {
            final InputStream ip = getClass().getClassLoader()
                    .getResource("log.properties")
                    .openStream();
            LogManager.getLogManager()
                    .readConfiguration(ip);
            ip.close();

            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (final Exception e) {
            log.severe(e.getMessage());
        }

        // With a null layout, every component below is positioned only by its setBounds values.
        frame.getContentPane()
                .setLayout(null);
        frame.setIconImage(new ImageIcon(getClass().getClassLoader()
                .getResource("icon_fw.png")).getImage());

        final JPanel banner = new JPanel();
        banner.setBounds(0, 0, 142, 449);
        frame.getContentPane()
                .add(banner);
        // A plain JPanel defaults to FlowLayout, so this cast holds; zero gaps and left alignment
        // place the banner image flush against the frame's top-left corner.
        final FlowLayout flowLayout = (FlowLayout) banner.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        flowLayout.setAlignOnBaseline(true);
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);
        banner.setBorder(null);

        final JLabel picLabel = new JLabel();
        picLabel.setIcon(new ImageIcon(getClass().getClassLoader()
                .getResource("banner.png")));
        banner.add(picLabel);
        banner.setMaximumSize(new Dimension(150, 449));

        final JPanel centro = new JPanel();
        // Starts at x=142, where the 142-pixel banner ends; the 2-pixel grey left edge of its
        // MatteBorder draws the divider between the two.
        centro.setBounds(142, 0, 510, 402);
        centro.setAlignmentY(Component.TOP_ALIGNMENT);
        centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128, 128, 128)));
        centro.setLayout(null);
        frame.getContentPane()
                .add(centro);

        // paneles del centro
        final JPanel instruccionesPanel = new JPanel();
        instruccionesPanel.setBorder(new MatteBorder(0, 2, 2, 0, new Color(128, 128, 128)));
        instruccionesPanel.setBounds(0, 0, 520, 49);
        instruccionesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        instruccionesPanel.setBackground(Color.WHITE);
        instruccionesPanel.setLayout(null);
        centro.add(instruccionesPanel);

        final JLabel instaladorLabel = new JLabel("Soporte T\u00e9cnico - Organizaci\u00f3n Ejemplo");
        instaladorLabel.setBounds(6, 6, 227, 16);
        instaladorLabel.setFont(new Font("Arial",
                Font.BOLD,
                13));
        instruccionesPanel.add(instaladorLabel);

        final JLabel lblBienvenidoAlInstalador = new JLabel(
                "Bienvenido al instalador FundeWeb 2.0 seleccione el tipo de instalación que desea realizar");
        lblBienvenidoAlInstalador.setFont(new Font("SansSerif",
                Font.PLAIN,
                10));
        lblBienvenidoAlInstalador.setBounds(6,
                28,
                505,
                15);
        instruccionesPanel.add(lblBienvenidoAlInstalador);

        final JLabel lblContacto = new JLabel("Contacto: soporte@instalador.example");
        lblContacto.setBounds(367, 8, 140, 15);
        instruccionesPanel.add(lblContacto);

        final JPanel contenidoPanel = new JPanel();
        contenidoPanel.setBorder(new MatteBorder(0, 2, 2, 0, new Color(128, 128, 128)));
        contenidoPanel.setBounds(0, 48, 520, 354);
        centro.add(contenidoPanel);
        contenidoPanel.setLayout(null);

        final JPanel panelInstalacion = new JPanel();
        panelInstalacion.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"),
                "Instalación",
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null,
                null));
        // The four process panels are 474x71 each and stacked at y=12, 96, 180 and 270 inside the
        // 354-pixel-high content panel.
        panelInstalacion.setBounds(22, 12, 474, 71);
        contenidoPanel.add(panelInstalacion);
        panelInstalacion.setLayout(null);

        radioInstalServ = new JRadioButton("<html>Descargar desde el servidor</html>");
        radioInstalServ.setSelected(true);
        radioInstalServ.setBounds(8, 19, 208, 32);
        panelInstalacion.add(radioInstalServ);

        final JButton btnInstalacion = new JButton("Iniciar instalación");
        btnInstalacion.setFont(new Font("Tahoma",
                Font.BOLD,
                12));
        btnInstalacion.setBounds(303, 13, 151, 45);
        panelInstalacion.add(btnInstalacion);

        btnInstalacion.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {

                // Clears the context before disposing the frame, the reverse of the other buttons;
                // both steps still run on the event thread before the selector opens, so the
                // selector starts with only the Proceso entry.
                GlobalContextHelper.clear();
                GlobalContextHelper.putProceso(Proceso.INSTALACION);

                frame.dispose();
                SelectorTipoInstalacionFundeweb.ver();
            }
        });

        btnInstalacion.setIcon(null);
        btnInstalacion.setSelectedIcon(null);

        final JPanel panelActualizacion = new JPanel();
        panelActualizacion.setBorder(new TitledBorder(null,
                "Actualización",
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null,
                null));
        panelActualizacion.setBounds(22, 96, 474, 71);
        contenidoPanel.add(panelActualizacion);
        panelActualizacion.setLayout(null);

        final JLabel labelActualizacion = new JLabel("<html>Actualizar a partir de una instalación existente </html>");
        labelActualizacion.setBounds(21, 14, 294, 45);
        panelActualizacion.add(labelActualizacion);

        final JButton btnActualizacion = new JButton("Iniciar actualización");
        btnActualizacion.setFont(new Font("Tahoma",
                Font.BOLD,
                12));
        btnActualizacion.setBounds(311, 13, 151, 45);
        panelActualizacion.add(btnActualizacion);

        btnActualizacion.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                frame.dispose();
                GlobalContextHelper.clear();
                GlobalContextHelper.putProceso(Proceso.ACTUALIZACION);
                // The local-install flag is set on the ControladorInstalacion singleton rather
                // than in GlobalContext, so an update always starts with it false.
                ControladorInstalacion.getInstance()
                        .setInstalacionLocal(false);
                SelectorActualizacionFundeweb.ver(null);
            }
        });

        final JPanel navegacionPanel = new JPanel();
        navegacionPanel.setBounds(142, 399, 510, 50);
        frame.getContentPane()
                .add(navegacionPanel);
        navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
        navegacionPanel.setLayout(null);

        final JButton cancelBtn = new JButton("Cancelar");
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Exits the JVM with status 0 directly, without disposing the frame or clearing
                // the context.
                System.exit(0);
            }
        });

        cancelBtn.setBounds(411, 16, 89, 23);
        navegacionPanel.add(cancelBtn);

        final ButtonGroup group = new ButtonGroup();
        group.add(radioInstalServ);
        group.add(radioInstalLocal);

        final JPanel panelReparacion = new JPanel();
        panelReparacion.setBorder(new TitledBorder(null,
                "Reparación",
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null,
                null));
        panelReparacion.setBounds(22,
                180,
                474,
                71);
        contenidoPanel.add(panelReparacion);
        panelReparacion.setLayout(null);
        final JLabel lblRepara = new JLabel("Repara la instalación existente");
        lblRepara.setBounds(23, 29, 270, 14);
        panelReparacion.add(lblRepara);
        final JButton btnReparar = new JButton("Reparar instalación");
        btnReparar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                frame.dispose();
                GlobalContextHelper.clear();
                GlobalContextHelper.putProceso(Proceso.REPARACION);
                SelectorReparacionFundeweb.ver(null,
                        null);
            }
        });

        btnReparar.setFont(new Font("Tahoma",
                Font.BOLD,
                12));
        btnReparar.setBounds(311, 13, 151, 45);
        btnReparar.setEnabled(true);
        panelReparacion.add(btnReparar);

        final JPanel panelWorkspace = new JPanel();
        panelWorkspace.setLayout(null);
        panelWorkspace.setBorder(new TitledBorder(null,
                "Workspaces",
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null,
                null));
        panelWorkspace.setBounds(22,
                270,
                474,
                71);
        contenidoPanel.add(panelWorkspace);
        final JLabel lblCrearNuevosWorkspaces = new JLabel("Crear nuevos Workspaces");
        lblCrearNuevosWorkspaces.setBounds(23,
                29,
                270,
                14);
        panelWorkspace.add(lblCrearNuevosWorkspaces);

        final JButton btnCrearWorkspace = new JButton("Crear Workspace");
        btnCrearWorkspace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                frame.dispose();
                GlobalContextHelper.clear();
                GlobalContextHelper.putProceso(Proceso.CREAR_WORKSPACE);
                SelectorCrearWorkspace.ver(null);
            }
        });
        btnCrearWorkspace.setFont(new Font("Tahoma",
                Font.BOLD,
                12));
        btnCrearWorkspace.setEnabled(true);
        btnCrearWorkspace.setBounds(311,
                13,
                151,
                45);
        panelWorkspace.add(btnCrearWorkspace);
    }

    public JRadioButton getRadioInstalServ() {
        return radioInstalServ;
    }

    /**
     * Only reassigns the field; the radio button already placed on the panel and in the button
     * group stays there and keeps working.
     */
    public void setRadioInstalServ(final JRadioButton radioInstalServ) {
        this.radioInstalServ = radioInstalServ;
    }

    public JRadioButton getRadioInstalLocal() {
        return radioInstalLocal;
    }

    public void setRadioInstalLocal(final JRadioButton radioInstalLocal) {
        this.radioInstalLocal = radioInstalLocal;
    }

    /**
     * Builds the window first, then resets the shared context so it holds only Proceso.INICIO, and
     * shows the frame last, so any state left by an earlier process is discarded before the user
     * chooses again.
     */
    public static void ver() {
        final MainFrameFundeWeb window = new MainFrameFundeWeb();

        GlobalContextHelper.clear();
        GlobalContextHelper.putProceso(Proceso.INICIO);

        window.visible(true);
    }
}
