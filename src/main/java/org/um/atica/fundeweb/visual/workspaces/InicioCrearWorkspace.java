/*
 * Builds a fixed-size Swing window that lists the pending updates for a workspace and lets the
 * user start creating it. The constructor stores the environment text and the workspace name,
 * builds every widget in initialize, then fills the update list from the
 * ControladorCrearWorkspaces singleton. Pressing Crear hands the progress bars, their labels, the
 * cancel button and the list to the ControladorVisual and ControladorCrearWorkspaces singletons,
 * then asks the latter to create the workspace under the stored name. Volver closes this window
 * and reopens the workspace selector, while Cancelar and closing the window both end the process.
 */
package org.um.atica.fundeweb.visual.workspaces;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.InicioFundeweb;
import org.um.atica.fundeweb.controllers.ControladorCrearWorkspaces;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DetallePanel;

/**
 * Window for the step that confirms and runs workspace creation; instances are normally obtained
 * through the static ver method, which also shows the frame.
 */
public class InicioCrearWorkspace extends InicioFundeweb {

    /**
     * Built in initialize; the getter is what ver uses to make the window visible.
     */
    private JFrame frame;
    private JButton				crearBtn;
    private JLabel              lblProgressBarTotal;
    /**
     * The total bar and the three partial bars below are created here but only driven once Crear
     * passes them to ControladorVisual.
     */
    private JProgressBar 		progressBarTotal;
    private JLabel              lblProgressBarParcialCero;
    private JProgressBar 		progressBarParcialCero;
    private JLabel              lblProgressBarParcialUno;
    private JProgressBar 		progressBarParcialUno;
    private JLabel              lblProgressBarParcialDos;
    private JProgressBar 		progressBarParcialDos;
    private JButton				cancelBtn;
    private JButton             btnVerDetalle;
    /**
     * Its model is replaced each time cargaActualizacionesPendientes runs.
     */
    private JList<String> detalle;

    /**
     * Shown as plain text next to the current version label.
     */
    private String entorno;
    /**
     * Used both in the start log message and as the argument to crearWorkspace.
     */
    private String nombre;

    private Logger log = Logger.getLogger(InicioCrearWorkspace.class.getName());
    /**
     * Detail window opened by Ver detalle; its text pane is registered with ControladorVisual as
     * soon as the frame is built.
     */
    private DetallePanel dp;

    public JFrame getFrame(){
        return frame;
    }

    public void setFrame(JFrame frame){
        this.frame = frame;
    }

    /**
     * Create the application.
     */
    public InicioCrearWorkspace(String entorno,String nombre) {
        this.entorno = entorno;
        this.nombre = nombre;
        // initialize must run first because it creates the detalle list that
        // cargaActualizacionesPendientes writes its model into; reversing these calls would hit a
        // null list.
        initialize();
        cargaActualizacionesPendientes();
    }

    /**
     * Initialize the contents of the frame.
     */
    private void initialize() {
        frame = new JFrame();
        frame.setResizable(false);
        frame.setBounds(100, 100, 658, 481);
        // Closing the window ends the whole JVM, the same as the Cancelar button.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource("icon_fw.png")).getImage());
        frame.setTitle("Instalador FundeWeb v1.0.27");
        // Look & Feel Nimbus
        try{
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        }catch(Exception e1){
            log.warning("Problemas al establecer el LookAndFeel: "+e1.getMessage());
            e1.printStackTrace();
        }

        // Null layout: every child is positioned by the absolute bounds set below, so moving one
        // widget means adjusting its coordinates by hand.
        frame.getContentPane().setLayout(null);

        JPanel banner = new JPanel();
        banner.setBounds(0, 0, 142, 449);
        frame.getContentPane().add(banner);

        // The cast holds because a new JPanel uses a FlowLayout by default.
        FlowLayout flowLayout = (FlowLayout) banner.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        flowLayout.setAlignOnBaseline(true);
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);
        banner.setBorder(null);



        JLabel picLabel = new JLabel();
        picLabel.setSize( new Dimension( 150, 430 ) );
        picLabel.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("banner.png")));
        banner.add(picLabel);

        banner.setMaximumSize(new Dimension(150, 430));

        JPanel centro = new JPanel();
        // Starts at x 142, exactly where the banner panel ends.
        centro.setBounds(142, 0, 511, 406);
        centro.setAlignmentY(Component.TOP_ALIGNMENT);
        centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128, 128, 128)));
        centro.setLayout(null);
        frame.getContentPane().add(centro);


        JPanel instruccionesPanel = new JPanel();
        instruccionesPanel.setBorder(new MatteBorder(0, 0, 2, 0, new Color(128, 128, 128)));
        instruccionesPanel.setBounds(3, 0, 517, 49);
        instruccionesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        instruccionesPanel.setBackground(Color.WHITE);
        instruccionesPanel.setLayout(null);
        centro.add(instruccionesPanel);

        JLabel instaladorLabel = new JLabel("Centro de Desarrollo Ejemplo");
        instaladorLabel.setBounds(6, 6, 201, 16);
        instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
        instruccionesPanel.add(instaladorLabel);

        JLabel lblBienvenidoAlInstalador = new JLabel("Resumen de la creación del wrokspace");
        lblBienvenidoAlInstalador.setFont(new Font("SansSerif", Font.PLAIN, 10));
        lblBienvenidoAlInstalador.setBounds(6, 28, 505, 15);
        instruccionesPanel.add(lblBienvenidoAlInstalador);

        JLabel lblContacto = new JLabel("Contacto: soporte@contacto.example");
        lblContacto.setBounds(338, 8, 152, 15);
        instruccionesPanel.add(lblContacto);

        JPanel contenidoPanel = new JPanel();
        contenidoPanel.setBounds(3, 48, 517, 358);
        centro.add(contenidoPanel);
        contenidoPanel.setLayout(null);

        JLabel lblEntornoAInstalar = new JLabel("Versión actual:");
        lblEntornoAInstalar.setFont(new Font("Arial", Font.BOLD, 12));
        lblEntornoAInstalar.setBounds(34, 5, 126, 14);
        contenidoPanel.add(lblEntornoAInstalar);

        JLabel lblEntorno = new JLabel(entorno);
        lblEntorno.setBounds(125, 5, 384, 14);
        contenidoPanel.add(lblEntorno);

        progressBarTotal = new JProgressBar();
        progressBarTotal.setBounds(34, 192, 441, 27);
        progressBarTotal.setStringPainted(true);
        contenidoPanel.add(progressBarTotal);

        lblProgressBarTotal = new JLabel("Progreso de la creación del workspace:");
        lblProgressBarTotal.setBounds(34, 174, 441, 16);
        contenidoPanel.add(lblProgressBarTotal);

        lblProgressBarParcialCero = new JLabel("");
        lblProgressBarParcialCero.setBounds(34, 221, 441, 14);
        contenidoPanel.add(lblProgressBarParcialCero);

        lblProgressBarParcialUno = new JLabel("");
        lblProgressBarParcialUno.setBounds(34, 267, 441, 14);
        contenidoPanel.add(lblProgressBarParcialUno);

        lblProgressBarParcialDos = new JLabel("");
        lblProgressBarParcialDos.setBounds(34, 311, 441, 14);
        contenidoPanel.add(lblProgressBarParcialDos);

        btnVerDetalle = new JButton("Ver detalle");
        // Stays disabled until Crear is pressed, so no detail can be requested before creation
        // begins.
        btnVerDetalle.setEnabled(false);
        dp = new DetallePanel();
        // Registered at build time, before any creation starts, so the text pane is ready whenever
        // output arrives.
        ControladorVisual.getInstance().setDetalleTextPanel(dp.getTextPane());
        btnVerDetalle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The panel is only shown once the workspace controller reports a creation thread.
                if (ControladorCrearWorkspaces.getInstance().getThread() != null) {
                    //Sin hilo de creación no hay detalle que mostrar
                    dp.setVisible(true);
                }
            }
        });
        btnVerDetalle.setBounds(386, 150, 89, 23);
        contenidoPanel.add(btnVerDetalle);

        progressBarParcialCero = new JProgressBar();
        progressBarParcialCero.setStringPainted(true);
        progressBarParcialCero.setBounds(34, 237, 441, 27);
        // All three partial bars start hidden.
        progressBarParcialCero.setVisible(false);
        contenidoPanel.add(progressBarParcialCero);

        progressBarParcialUno = new JProgressBar();
        progressBarParcialUno.setStringPainted(true);
        progressBarParcialUno.setBounds(34, 282, 441, 27);
        progressBarParcialUno.setVisible(false);
        contenidoPanel.add(progressBarParcialUno);

        progressBarParcialDos = new JProgressBar();
        progressBarParcialDos.setStringPainted(true);
        progressBarParcialDos.setBounds(34, 326, 441, 27);
        progressBarParcialDos.setVisible(false);
        contenidoPanel.add(progressBarParcialDos);

        JPanel panel = new JPanel();
        // Titled frame around the scrollable list of updates that will be applied.
        panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Actualizaciones a aplicar", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel.setBounds(34, 28, 455, 120);
        contenidoPanel.add(panel);
        panel.setLayout(null);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(10, 22, 435, 87);
        panel.add(scrollPane);

        detalle = new JList<String>();
        detalle.setBorder(null);
        detalle.setBackground(SystemColor.control);
        scrollPane.setViewportView(detalle);

        JPanel navegacionPanel = new JPanel();
        navegacionPanel.setBounds(142, 406, 508, 42);
        frame.getContentPane().add(navegacionPanel);
        navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
        navegacionPanel.setLayout(null);

        JButton volverBtn = new JButton("Volver");
        volverBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
                // Reopens the selector with the installation path from the global context after
                // this frame is disposed.
                SelectorCrearWorkspace.ver(GlobalContextHelper.getRutaInstalacion());
            }
        });
        volverBtn.setBounds(209, 11, 89, 23);
        navegacionPanel.add(volverBtn);

        crearBtn = new JButton("Crear");
        crearBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enabling detail and disabling Crear together keeps the button from starting a
                // second creation while one is running.
                btnVerDetalle.setEnabled(true);
                crearBtn.setEnabled(false);
                // Primero avisamos en el log de la información del entorno a instalar
                log.info("Iniciando la creación de Workspace de FundeWeb "+GlobalContextHelper.getVersionPadre() + " - " + nombre);
                // Inicialización de las propiedades gráficas
                ControladorVisual.getInstance().setLblProgressBarTotal(lblProgressBarTotal);
                ControladorVisual.getInstance().setBarraInstalacionTotal(progressBarTotal);
                ControladorVisual.getInstance().setBarraInstalacionParcialCero(progressBarParcialCero);
                ControladorVisual.getInstance().setBarraInstalacionParcialUno(progressBarParcialUno);
                ControladorVisual.getInstance().setBarraInstalacionParcialDos(progressBarParcialDos);
                ControladorVisual.getInstance().setLblProgressBarParcialCero(lblProgressBarParcialCero);
                ControladorVisual.getInstance().setLblProgressBarParcialUno(lblProgressBarParcialUno);
                ControladorVisual.getInstance().setLblProgressBarParcialDos(lblProgressBarParcialDos);
                // cancelBtn is assigned later in initialize than this listener is defined, but the
                // listener only runs on a click after initialize has finished, so the field is set
                // by then.
                ControladorVisual.getInstance().setCancelBtn(cancelBtn);
                // The same list that shows pending updates is given to the workspace controller.
                ControladorCrearWorkspaces.getInstance().setDetalle(detalle);
                // The name chosen by the caller of ver is what the workspace is created under.
                ControladorCrearWorkspaces.getInstance().crearWorkspace(nombre);
            }
        });
        crearBtn.setIcon(null);
        crearBtn.setSelectedIcon(null);
        crearBtn.setBounds(310, 11, 89, 23);
        navegacionPanel.add(crearBtn);

        cancelBtn = new JButton("Cancelar");
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
                // Exits the process immediately, whether or not a creation is still in progress.
                System.exit(0);
            }
        });
        cancelBtn.setBounds(409, 11, 89, 23);
        navegacionPanel.add(cancelBtn);
    }

    /**
     * Asks the controller to fetch the updates, then lists each one prefixed with the parent
     * version; with parent version 2.1 and an update named 3 the list shows 2.1.3.
     */
    public void cargaActualizacionesPendientes() {
        ControladorCrearWorkspaces.getInstance().obtenActualizaciones();
        String versionPadre = GlobalContextHelper.getVersionPadre();
        DefaultListModel<String> lista = new DefaultListModel<String>();
        // A fresh model is attached before filling, so a repeat call replaces the old entries
        // instead of appending to them.
        detalle.setModel(lista);
        for (String s : ControladorCrearWorkspaces.getInstance().getActualizaciones()) {
            lista.addElement(versionPadre+"."+s);
        }
    }

    /**
     * Entry point used by other screens: builds the window, which also loads the pending updates,
     * then makes it visible.
     */
    public static void ver(String entorno, String nombre){
        InicioCrearWorkspace cteWorkspace = new InicioCrearWorkspace(entorno, nombre);
        cteWorkspace.getFrame().setVisible(true);
    }
}
