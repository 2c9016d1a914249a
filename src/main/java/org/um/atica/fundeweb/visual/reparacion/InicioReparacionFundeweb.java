package org.um.atica.fundeweb.visual.reparacion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.InicioFundeweb;
import org.um.atica.fundeweb.controllers.ControladorReparacion;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DetallePanel;

/**
 * Clase principal de la visual de reparación. Consta de un frame dividido en dos
 * paneles: uno a la izquierda donde se sitúa el banner de la reparación de
 * FundeWeb y otro a la derecha donde se muestran los componentes a reparar y
 * el progreso de la reparación.
 */
public class InicioReparacionFundeweb extends InicioFundeweb {
    /** Frame principal de la aplicación de instalación */
    private JFrame frame;

    // ESTADOS DE LA APLICACION: el usuario puede reparar y cancelar
    /** Botón reparar */
    private JButton repararBtn;

    /** JLabel de la barra de progreso total */
    private JLabel lblProgressBarTotal;

    /** Barra de progreso de la reparación total */
    private JProgressBar progressBarTotal;

    /** JLabel de la barra de progreso de cero grados del proceso de instalación */
    private JLabel lblProgressBarParcialCero;

    /** Barra de progreso de cero grados del proceso de instalación */
    private JProgressBar progressBarParcialCero;

    /** JLabel de la barra de progreso de uno grados del proceso de instalación */
    private JLabel lblProgressBarParcialUno;

    /** barra de progreso de uno grados del proceso de instalación */
    private JProgressBar progressBarParcialUno;

    /** JLabel de la barra de progreso de dos grados del proceso de instalación */
    private JLabel lblProgressBarParcialDos;

    /** barra de progreso de dos grados del proceso de instalación */
    private JProgressBar progressBarParcialDos;

    /** boton Cancelar */
    private JButton cancelBtn;

    /** botón para ver el detalle del proceso */
    private JButton btnVerDetalle;

    /** lista de ficheros a reparar */
    private List<String> ficherosAReparar;

    /** detalle de los componentes a reparar */
    private JList<String> detalleReparacion;

    /** entorno con el que se actualiza */
    private String entornoActualizacion;

    /** Label donde se muestra el entorno */
    private JLabel lblEntorno;

    /** Logger de la clase */
    private Logger log = Logger.getLogger(InicioReparacionFundeweb.class
            .getName());

    /** Panel con el detalle de la instalación */
    private DetallePanel dp;

    /**
     * @return the frame
     */
    public JFrame getFrame() {
        return frame;
    }

    /**
     * @param frame
     *            the frame to set
     */
    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Constructor con el entorno que se va a reparar
     */
    public InicioReparacionFundeweb(String entornoActualizacion) {
        // This must be assigned before initialize(), because the environment label is built from
        // it there.
        this.entornoActualizacion = entornoActualizacion;
        initialize();
    }

    /** Carga los ficheros a reparar en el componente correspondiente
     * @param ficheros a reparar
     * @param servers destinos de los ficheros de configuracion (dominios y servidores)
     * @param workspaces destinos del workspace
     */
    public void cargaFicherosAReparar(List<String> ficheros,
            List<String> servers, List<String> workspaces) {
        // The new list is registered with the repair controller before it is filled. Later
        // additions go into this same object, so the controller's reference must not be replaced.
        ficherosAReparar = new ArrayList<String>();
        ControladorReparacion.getInstance().setComponentes(ficherosAReparar);
        // The model is attached before filling. Each call starts from an empty list, so repeated
        // calls replace the previous content instead of appending to it.
        DefaultListModel<String> lista = new DefaultListModel<String>();
        detalleReparacion.setModel(lista);
        for (String modulo : ficheros) {
            String elemento = modulo;
            // The match ignores case. Both "dominios" and "servidores" are expanded with the same
            // servers list.
            if (modulo.equalsIgnoreCase("dominios")
                    || modulo.equalsIgnoreCase("servidores")) {
                elemento += " [ ";
                for (String servidor : servers) {
                    elemento += servidor + ", ";
                }

                // Cuts off the trailing ", " left by the loop. With servers ["a", "b"], "dominios
                // [ a, b, " becomes "dominios [ a, b" and then "dominios [ a, b ]". With an empty
                // list there is no comma, lastIndexOf returns -1, and substring throws.
                elemento = elemento.substring(0, elemento.lastIndexOf(','));
                elemento += " ]";
            }
            if (modulo.equalsIgnoreCase("workspace")) {
                elemento += " [ ";
                for (String workspace : workspaces) {
                    elemento += workspace + ", ";
                }

                // Same trimming as for servers. The workspaces list must hold at least one entry
                // whenever "workspace" appears in the files.
                elemento = elemento.substring(0, elemento.lastIndexOf(','));
                elemento += " ]";
            }
            lista.addElement(elemento);
            // The controller receives the decorated text with the bracketed suffix, identical to
            // the row shown in the list, not the bare module name.
            ficherosAReparar.add(elemento);
        }
    }

    /**
     * Inicializa todos los componentes necesarios
     */
    private void initialize() {
        frame = new JFrame();
        frame.setResizable(false);
        frame.setBounds(100, 100, 658, 481);
        // Closing the window ends the whole JVM, the same as the Cancel button.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        java.net.URL imgURL = this.getClass().getClassLoader()
                .getResource("icon_fw.png");
        // The icon must be on the classpath. If getResource returns null, the ImageIcon
        // constructor fails.
        frame.setIconImage(new ImageIcon(imgURL).getImage());
        frame.setTitle("Instalador FundeWeb v1.0.27");

        try {
            // Only components created after this call pick up Nimbus. A failure is only logged,
            // and the window is built with the current look and feel.
            UIManager
                    .setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (Exception e1) {
            log.warning("Problemas al establecer el LookAndFeel: "
                    + e1.getMessage());
            e1.printStackTrace();
        }
        // A null layout means every panel uses absolute bounds. The banner is 142 wide and the
        // central panel starts at x=142. The central panel ends at y=406, which is where the
        // button bar begins.
        frame.getContentPane().setLayout(null);

        /* ********************** PANEL DEL BANNER ********************** */
        JPanel banner = new JPanel();
        banner.setBounds(0, 0, 142, 449);
        frame.getContentPane().add(banner);
        FlowLayout flowLayout = (FlowLayout) banner.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        flowLayout.setAlignOnBaseline(true);
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);
        banner.setBorder(null);

        // establecemos en el panel una imagen como background
        JLabel picLabel = new JLabel();
        picLabel.setSize(new Dimension(150, 430));
        picLabel.setIcon(new ImageIcon(this.getClass().getClassLoader()
                .getResource("banner.png")));
        banner.add(picLabel);
        banner.setMaximumSize(new Dimension(150, 430));

        /* ********************** PANEL CENTRAL ********************** */
        JPanel centro = new JPanel();
        centro.setBounds(142, 0, 511, 406);
        centro.setAlignmentY(Component.TOP_ALIGNMENT);
        centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128,
                128, 128)));
        centro.setLayout(null);
        frame.getContentPane().add(centro);

        // mensaje sobre las acciones que seguir
        JPanel instruccionesPanel = new JPanel();
        instruccionesPanel.setBorder(new MatteBorder(0, 0, 2, 0,
                new Color(128, 128, 128)));
        instruccionesPanel.setBounds(3, 0, 517, 49);
        instruccionesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        instruccionesPanel.setBackground(Color.WHITE);
        instruccionesPanel.setLayout(null);
        centro.add(instruccionesPanel);

        JLabel instaladorLabel = new JLabel("Servicio Informático - Campus Central");
        instaladorLabel.setBounds(6, 6, 201, 16);
        instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
        instruccionesPanel.add(instaladorLabel);

        JLabel lblBienvenidoAlInstalador = new JLabel("Resumen de la reparación");
        lblBienvenidoAlInstalador.setFont(new Font("SansSerif", Font.PLAIN, 10));
        lblBienvenidoAlInstalador.setBounds(6, 28, 505, 15);
        instruccionesPanel.add(lblBienvenidoAlInstalador);

        JLabel lblContacto = new JLabel("Contacto: soporte@instalador.example");
        lblContacto.setBounds(338, 8, 152, 15);
        instruccionesPanel.add(lblContacto);

        // componentes a reparar
        JPanel contenidoPanel = new JPanel();
        contenidoPanel.setBounds(3, 48, 498, 358);
        centro.add(contenidoPanel);
        contenidoPanel.setLayout(null);

        // barra de progreso total
        progressBarTotal = new JProgressBar();
        progressBarTotal.setBounds(34, 193, 441, 27);
        progressBarTotal.setStringPainted(true);
        contenidoPanel.add(progressBarTotal);
        lblProgressBarTotal = new JLabel("Progreso de la reparación:");
        lblProgressBarTotal.setBounds(34, 176, 441, 14);
        contenidoPanel.add(lblProgressBarTotal);
        lblProgressBarParcialCero = new JLabel("");
        lblProgressBarParcialCero.setBounds(34, 223, 441, 14);
        contenidoPanel.add(lblProgressBarParcialCero);
        lblProgressBarParcialUno = new JLabel("");
        lblProgressBarParcialUno.setBounds(34, 267, 441, 14);
        contenidoPanel.add(lblProgressBarParcialUno);
        lblProgressBarParcialDos = new JLabel("");
        lblProgressBarParcialDos.setBounds(34, 311, 441, 14);
        contenidoPanel.add(lblProgressBarParcialDos);

        // ver detalle de la instalación
        btnVerDetalle = new JButton("Ver detalle");
        // This stays disabled until the user confirms the repair.
        btnVerDetalle.setEnabled(false);

        // inicializamos el panel de detalle
        dp = new DetallePanel();
        // The detail text pane is handed to the visual controller when the window is built, before
        // any repair has started.
        ControladorVisual.getInstance().setDetalleTextPanel(dp.getTextPane());
        btnVerDetalle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The detail panel only opens once the repair controller reports a thread.
                if (ControladorReparacion.getInstance().getThread() != null) {
                    dp.setVisible(true);
                }
            }
        });

        btnVerDetalle.setBounds(386, 149, 89, 23);
        contenidoPanel.add(btnVerDetalle);
        progressBarParcialCero = new JProgressBar();
        progressBarParcialCero.setStringPainted(true);
        progressBarParcialCero.setBounds(34, 239, 441, 27);
        // The three partial bars start hidden and their labels start empty. Only the total bar is
        // visible at first.
        progressBarParcialCero.setVisible(false);
        contenidoPanel.add(progressBarParcialCero);
        progressBarParcialUno = new JProgressBar();
        progressBarParcialUno.setStringPainted(true);
        progressBarParcialUno.setBounds(34, 283, 441, 27);
        progressBarParcialUno.setVisible(false);
        contenidoPanel.add(progressBarParcialUno);
        progressBarParcialDos = new JProgressBar();
        progressBarParcialDos.setStringPainted(true);
        progressBarParcialDos.setBounds(34, 327, 441, 27);
        progressBarParcialDos.setVisible(false);
        contenidoPanel.add(progressBarParcialDos);

        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager
                .getBorder("TitledBorder.border"), "Componentes a reparar",
                TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel.setBounds(34, 27, 455, 115);
        contenidoPanel.add(panel);
        panel.setLayout(null);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(10, 22, 435, 82);
        panel.add(scrollPane);

        detalleReparacion = new JList<String>();
        detalleReparacion.setBorder(null);
        detalleReparacion.setBackground(SystemColor.control);
        scrollPane.setViewportView(detalleReparacion);

        JLabel lblVersinDeFundeWeb = new JLabel("Versión actual:");
        lblVersinDeFundeWeb.setFont(new Font("Arial", Font.BOLD, 12));
        lblVersinDeFundeWeb.setBounds(34, 5, 126, 14);
        contenidoPanel.add(lblVersinDeFundeWeb);

        lblEntorno = new JLabel(entornoActualizacion);
        lblEntorno.setBounds(126, 5, 224, 14);
        contenidoPanel.add(lblEntorno);

        /* ********************** PANEL BOTONES ACCION ********************** */
        JPanel navegacionPanel = new JPanel();
        navegacionPanel.setBounds(142, 406, 508, 42);
        frame.getContentPane().add(navegacionPanel);
        navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(
                128, 128, 128)));
        navegacionPanel.setLayout(null);

        JButton volverBtn = new JButton("Volver");
        volverBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The window is disposed first, then the selector is reopened with the
                // installation path and null as its second argument.
                frame.dispose();
                SelectorReparacionFundeweb
                        .ver(GlobalContextHelper.getRutaInstalacion(), null);
            }
        });
        volverBtn.setBounds(209, 11, 89, 23);
        navegacionPanel.add(volverBtn);

        repararBtn = new JButton("Reparar");
        repararBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Custom labels on a YES_NO dialog: "Continuar" is index 0, which equals
                // YES_OPTION. "Cancelar" (index 1) or closing the dialog (-1) does nothing.
                // "Cancelar" is the initially selected option.
                String[] botones = { "Continuar", "Cancelar" };
                int dialogResult = JOptionPane
                        .showOptionDialog(
                                null,
                                "Una vez comience la descarga se borrarán todos los ficheros contenidos en los directorios a reparar. ¿Está seguro que desea continuar?",
                                "Restauracion de instalación",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE, null, botones,
                                botones[1]);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    btnVerDetalle.setEnabled(true);
                    // Disabling the button prevents a second repair from being started while one
                    // is running.
                    repararBtn.setEnabled(false);
                    log.info("Iniciando reparación de FundeWeb");
                    // Every bar, label and the cancel button must be handed to the visual
                    // controller, and the list to the repair controller, before iniciaReparacion
                    // runs. The listener reads the fields at click time, so cancelBtn is already
                    // assigned.
                    ControladorVisual.getInstance().setLblProgressBarTotal(
                            lblProgressBarTotal);
                    ControladorVisual.getInstance().setBarraInstalacionTotal(
                            progressBarTotal);
                    ControladorVisual.getInstance()
                            .setBarraInstalacionParcialCero(
                                    progressBarParcialCero);
                    ControladorVisual.getInstance().setLblProgressBarParcialCero(
                            lblProgressBarParcialCero);
                    ControladorVisual.getInstance()
                            .setBarraInstalacionParcialUno(progressBarParcialUno);
                    ControladorVisual.getInstance().setLblProgressBarParcialUno(
                            lblProgressBarParcialUno);
                    ControladorVisual.getInstance()
                            .setBarraInstalacionParcialDos(progressBarParcialDos);
                    ControladorVisual.getInstance().setLblProgressBarParcialDos(
                            lblProgressBarParcialDos);
                    ControladorVisual.getInstance().setCancelBtn(
                            cancelBtn);
                    ControladorReparacion.getInstance().setDetalleRestauracion(detalleReparacion);
                    ControladorReparacion.getInstance().iniciaReparacion();
                }
            }
        });
        repararBtn.setIcon(null);
        repararBtn.setSelectedIcon(null);
        repararBtn.setBounds(310, 11, 89, 23);
        navegacionPanel.add(repararBtn);

        cancelBtn = new JButton("Cancelar");
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
                // The process ends immediately, even if a repair has been started.
                System.exit(0);
            }
        });
        cancelBtn.setBounds(409, 11, 89, 23);
        navegacionPanel.add(cancelBtn);
    }

    /**
     * Crea el objeto con el frame de reparacion de FundeWeb, carga los
     * componentes a reparar y lo muestra
     */
    public static void ver(String entorno, List<String> ficheros, List<String> servers, List<String> workspaces) {
        InicioReparacionFundeweb reparacion = new InicioReparacionFundeweb(entorno);
        // This must run after the constructor, because the list component it fills is created in
        // initialize(). The frame is shown only once the list is loaded.
        reparacion.cargaFicherosAReparar(ficheros, servers, workspaces);
        reparacion.getFrame().setVisible(true);
    }
}
