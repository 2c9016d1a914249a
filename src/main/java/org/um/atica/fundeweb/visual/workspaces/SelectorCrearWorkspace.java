/*
 * Builds and runs a fixed-size Swing window where the user confirms an installation directory and
 * names a new workspace before moving on to the creation step. The constructor loads environment
 * data, then builds the whole view. The chosen directory is checked through DatosEntorno. When
 * valid, its home path, user home and installation path go into GlobalContextHelper, which later
 * checks read back. The rutaValida flag and the name checks in habilitarBotonSiguiente together
 * decide whether the next button is enabled. Next, back and cancel each dispose the frame; next
 * and back then open another screen.
 */
package org.um.atica.fundeweb.visual.workspaces;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.StringUtil;
import org.um.atica.fundeweb.visual.MainFrameFundeWeb;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DatosEntorno;

/**
 * Screen for picking the installation directory and the name of a workspace to create; exposes its
 * frame so callers can show it.
 */
public class SelectorCrearWorkspace {
    private Logger log = Logger.getLogger(SelectorCrearWorkspace.class.getName());
    /**
     * Atributos privados de la clase
     */
    private JFrame frame;
    /**
     * Next button; its enabled state is driven by the directory check and by
     * habilitarBotonSiguiente.
     */
    private JButton sgtBtn;
    private JFileChooser fc;
    /**
     * Read-only field showing the chosen directory; it is cleared when the starting directory
     * fails validation.
     */
    private JTextField dirDestinoInst;
    /**
     * Shows the environment label from DatosEntorno when a directory validates, and this text is
     * passed to the next step.
     */
    private JLabel lblEntorno;
    /**
     * Directory supplied by the caller; when non-empty it takes priority over EntornoUtil's
     * default path.
     */
    private String defaultPathFundeWeb;
    /**
     * Workspace name without its prefix; the full name is always "workspace-" plus the cleaned
     * text.
     */
    private JTextField txtWorkspace;
    private JLabel lbltxtWsValidation;
    /**
     * True only after the current directory passed DatosEntorno validation;
     * habilitarBotonSiguiente never enables the next button while this is false.
     */
    private boolean rutaValida = false;

    public JFrame getFrame() {
        return frame;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Create the application.
     */
    public SelectorCrearWorkspace() {
        // Passes null, so the default path from EntornoUtil is used.
        this(null);
    }

    public SelectorCrearWorkspace(String defaultPathFundeWeb) {
        this.defaultPathFundeWeb = defaultPathFundeWeb;
        // Runs before initializeView, which then reads the default path from EntornoUtil.
        EntornoUtil.cargarEntornoFundeWeb();
        initializeView();
    }

    /**
     * Initialize the contents of the frame.
     */
    private void initializeView() {
        frame = new JFrame();
        frame.setResizable(false);
        frame.setBounds(100, 100, 658, 481);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());
        frame.setTitle("Instalador FundeWeb v1.0.27");
        
        fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setApproveButtonText("Seleccionar");
        
        try {
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (Exception e1) {
            log.warning("Problemas al establecer el LookAndFeel: " + e1.getMessage());
            e1.printStackTrace();
        }

        // Null layout, so each component below is placed by its explicit setBounds pixel values.
        frame.getContentPane().setLayout(null);

        JPanel banner = new JPanel();
        banner.setBounds(0, 0, 142, 449);
        frame.getContentPane().add(banner);

        FlowLayout flowLayout = (FlowLayout) banner.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        flowLayout.setAlignOnBaseline(true);
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);
        banner.setBorder(null);

        JLabel picLabel = new JLabel();
        picLabel.setIcon(new ImageIcon(getClass().getClassLoader().getResource("banner.png")));
        banner.add(picLabel);

        banner.setMaximumSize(new Dimension(150, 449));

        JPanel centro = new JPanel();
        centro.setBounds(142, 0, 509, 399);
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
        instaladorLabel.setBounds(6, 6, 221, 16);
        instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
        instruccionesPanel.add(instaladorLabel);

        JLabel lblBienvenidoAlInstalador = new JLabel("Indique qu\u00e9 operaci\u00f3n desea realizar");
        lblBienvenidoAlInstalador.setFont(new Font("SansSerif", Font.PLAIN, 10));
        lblBienvenidoAlInstalador.setBounds(6, 28, 505, 15);
        instruccionesPanel.add(lblBienvenidoAlInstalador);
        
        JLabel lblContacto = new JLabel("Contacto: soporte@instalador.example");
        lblContacto.setBounds(365, 8, 142, 15);
        instruccionesPanel.add(lblContacto);

        JPanel contenidoPanel = new JPanel();
        contenidoPanel.setBounds(3, 48, 506, 351);
        centro.add(contenidoPanel);
        contenidoPanel.setLayout(null);

        sgtBtn = new JButton("Siguiente");
        sgtBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Closes this window before the creation step opens, passing the environment label
                // and the full workspace name, e.g. "workspace-" plus the cleaned text "nuevo"
                // gives "workspace-nuevo".
                frame.dispose();
                InicioCrearWorkspace.ver(lblEntorno.getText(), 
                        "workspace-" + StringUtil.quitarCaracteresRarosYEspacios(txtWorkspace.getText()));
            }
        });

        JLabel lblEntornoDeInstalacin = new JLabel("Versi\u00F3n actual:");
        lblEntornoDeInstalacin.setFont(new Font("Arial", Font.BOLD, 12));
        lblEntornoDeInstalacin.setBounds(33, 23, 126, 14);
        contenidoPanel.add(lblEntornoDeInstalacin);

        lblEntorno = new JLabel("No se pudo recuperar el entorno ");
        lblEntorno.setFont(new Font("Arial", Font.PLAIN, 12));
        lblEntorno.setBounds(124, 23, 337, 14);
        contenidoPanel.add(lblEntorno);
        // Replaces the text set in the constructor call, so this prompt shows until a directory
        // validates and its label replaces it.
        lblEntorno.setText("Indique un directorio de instalación de FundeWeb 2.0");

        dirDestinoInst = new JTextField();

        String pathFundeWeb = EntornoUtil.getDefaultPathFundeWeb();
        // A non-empty caller path wins over the default one.
        if (!StringUtil.esCadenaVacia(defaultPathFundeWeb)) {
            pathFundeWeb = defaultPathFundeWeb;
        }
        fc.setCurrentDirectory(new File(pathFundeWeb));
        dirDestinoInst.setText(pathFundeWeb);
        dirDestinoInst.setEditable(false);
        dirDestinoInst.setColumns(10);
        dirDestinoInst.setBounds(33, 48, 408, 30);
        DatosEntorno datosEntorno = DatosEntorno.calculaEtiquetaEntorno(pathFundeWeb);
        // The starting directory is checked once here; a failure leaves rutaValida false and
        // empties the field, so the user must pick a directory with the chooser.
        if (datosEntorno.isError()) {
            // Sin instalación FundeWeb válida no se puede continuar
            sgtBtn.setEnabled(false);
            dirDestinoInst.setText(null);
        } else {
            // The home is the part of the path before the last match of the searched name, minus
            // the separator in front of it: "/opt/tools/<name>/x" gives "/opt/tools".
            String fundeWebHome = pathFundeWeb.substring(0, pathFundeWeb.lastIndexOf("FundeWeb") - 1);
            GlobalContextHelper.putFundeWebHome(fundeWebHome);
            // The home and user home are stored with the same value.
            GlobalContextHelper.putFundeWebUserHome(fundeWebHome);
            GlobalContextHelper.putRutaInstalacion(pathFundeWeb);
            lblEntorno.setText(datosEntorno.getLabel());
            // Lets EntornoUtil work out the current version from the one DatosEntorno read.
            EntornoUtil.calculaVersionActual(datosEntorno.getVersion());
            sgtBtn.setEnabled(true);
            rutaValida = true;
        }
        contenidoPanel.add(dirDestinoInst);

        JButton destinoBtn = new JButton("New button");
        destinoBtn.addActionListener(new ActionListener() {
            //Seleccionar directorio de destino de la instalación
            @Override
            public void actionPerformed(ActionEvent arg0) {
                boolean error = true;
                
                fc.setDialogTitle("Seleccione directorio");
                // The chooser starts from the installation path already in the global context,
                // falling back to the default path.
                String pathFundeWeb = GlobalContextHelper.getRutaInstalacion();
                if (StringUtil.esCadenaVacia(pathFundeWeb)) {
                    pathFundeWeb = EntornoUtil.getDefaultPathFundeWeb();
                }
                // The caller's path is used only while the context holds no installation path, so
                // once a directory is stored, later dialogs start from it.
                if (!StringUtil.esCadenaVacia(defaultPathFundeWeb) && StringUtil.esCadenaVacia(GlobalContextHelper.getRutaInstalacion())) {
                    pathFundeWeb = defaultPathFundeWeb;
                }
                // Stored before the dialog opens, so even a cancelled dialog leaves this path in
                // the context.
                GlobalContextHelper.putRutaInstalacion(pathFundeWeb);
                fc.setCurrentDirectory(new File(pathFundeWeb));
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int valorDialogo = fc.showOpenDialog(frame);
                if (valorDialogo == JFileChooser.APPROVE_OPTION) {
                    // Shows the selected path even when it then fails validation.
                    dirDestinoInst.setText(fc.getSelectedFile().getAbsolutePath());
                    
                    File ruta = fc.getSelectedFile();
                    String directorioInstalacion = ruta.getPath();
                    error = true;
                    if (!StringUtil.esCadenaVacia(directorioInstalacion)) {
                        DatosEntorno datosEntorno =
                            DatosEntorno.calculaEtiquetaEntorno(directorioInstalacion);
                        error = datosEntorno.isError();
                        if (!error) {
                            String fundeWebHome =
                                directorioInstalacion.substring(0, directorioInstalacion.lastIndexOf("FundeWeb") - 1);
                            GlobalContextHelper.putFundeWebHome(fundeWebHome);
                            GlobalContextHelper.putFundeWebUserHome(fundeWebHome);
                            GlobalContextHelper.putRutaInstalacion(directorioInstalacion);
                            lblEntorno.setText(datosEntorno.getLabel());
                            EntornoUtil.calculaVersionActual(datosEntorno.getVersion());
                        }
                    }
                    // Each approved selection overwrites rutaValida, so picking an invalid
                    // directory after a valid one disables the next button again.
                    rutaValida = !error;
                    if (error) {
                        sgtBtn.setEnabled(false);
                        ControladorVisual.getInstance().mostrarMensajeDialogoWarning("Aviso", 
                                "La ruta especificada no contiene una instalación FundeWeb válida. Compruebe que ha seleccionado el directorio raiz de la instalación.");
                    } else {
                        // A valid directory alone does not enable next; the workspace name is
                        // checked again against the new path.
                        habilitarBotonSiguiente();
                    }
                }// approve(yes)
            }
        });
        destinoBtn.setBounds(451, 48, 30, 30);
        contenidoPanel.add(destinoBtn);
        
        JLabel lblNombre = new JLabel("Nombre:");
        lblNombre.setFont(new Font("Arial", Font.BOLD, 12));
        lblNombre.setBounds(33, 98, 64, 23);
        contenidoPanel.add(lblNombre);
        
        txtWorkspace = new JTextField();
        // Leaving the field re-runs the full check, which reports problems in warning dialogs.
        txtWorkspace.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                habilitarBotonSiguiente();
            }
        });
        txtWorkspace.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent arg0) {
                // Cleans the text on every key release, so unwanted characters disappear as they
                // are typed.
                txtWorkspace.setText(
                        StringUtil.quitarCaracteresRarosYEspacios(txtWorkspace.getText()));
                // Length is measured after cleaning, e.g. typing "ab c" fails here if the cleaning
                // removes the space and leaves 3 characters.
                if (StringUtil.esCadenaVacia(txtWorkspace.getText()) 
                        || txtWorkspace.getText().length() < 4) {
                    sgtBtn.setEnabled(false);
                    // While typing, short names get an inline red message instead of the dialog
                    // habilitarBotonSiguiente would show.
                    lbltxtWsValidation.setText("<html>El nombre del workspace no puede estar vacío.<br/>Y debe tener almenos 4 letras.</html>");
                } else {
                    lbltxtWsValidation.setText("");
                    habilitarBotonSiguiente();
                }
            }
        });
        // Initial name of 5 characters, which passes the 4-character minimum.
        txtWorkspace.setText("nuevo");
        txtWorkspace.setToolTipText("Nombre del Workspace a crear");
        txtWorkspace.setFont(new Font("Arial", Font.PLAIN, 12));
        txtWorkspace.setBounds(167, 99, 274, 22);
        contenidoPanel.add(txtWorkspace);
        txtWorkspace.setColumns(10);
        
        JLabel labelWorkspace = new JLabel("workspace-");
        labelWorkspace.setFont(new Font("Arial", Font.BOLD, 12));
        labelWorkspace.setBounds(95, 98, 79, 23);
        contenidoPanel.add(labelWorkspace);
        
        /**
         * Mostrar información de validación de nombre para el workspace.
         */
        lbltxtWsValidation = new JLabel("");
        // Created after the key listener above but before any key event can fire, so the listener
        // always finds it set.
        lbltxtWsValidation.setLabelFor(txtWorkspace);
        lbltxtWsValidation.setVerticalAlignment(SwingConstants.TOP);
        lbltxtWsValidation.setForeground(Color.RED);
        lbltxtWsValidation.setBounds(167, 127, 274, 62);
        contenidoPanel.add(lbltxtWsValidation);

        JPanel navegacionPanel = new JPanel();
        navegacionPanel.setBounds(142, 399, 506, 50);
        frame.getContentPane().add(navegacionPanel);
        navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
        navegacionPanel.setLayout(null);

        JButton volverBtn = new JButton("Volver");
        volverBtn.addActionListener(new ActionListener() {
            //ir a pantalla anterior
            
            @Override
            public void actionPerformed(ActionEvent arg0) {
                frame.dispose();
                // Empties the global context so the paths stored by this screen do not carry over
                // after going back.
                GlobalContextHelper.clear();
                
                MainFrameFundeWeb.ver();
            }
        });
        volverBtn.setBounds(209, 11, 89, 23);
        navegacionPanel.add(volverBtn);

        sgtBtn.setIcon(null);
        sgtBtn.setSelectedIcon(null);
        sgtBtn.setBounds(308, 11, 89, 23);
        navegacionPanel.add(sgtBtn);

        JButton cancelBtn = new JButton("Cancelar");
        cancelBtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Only closes the window; unlike the back button it leaves the global context as
                // it is.
                frame.dispose();
            }
        });
        cancelBtn.setBounds(407, 11, 89, 23);
        navegacionPanel.add(cancelBtn);
        
        // Sets the first state of the next button from rutaValida and the default name; this can
        // pop a warning before the frame is shown if that workspace already exists.
        habilitarBotonSiguiente();
    }

    /**
     * Comprueba si existe un workspace con el nombre dado en la ruta de instalación seleccionada.
     * 
     * @param nombreWorkspace nombre completo del workspace
     * @return true si el directorio del workspace ya existe
     */
    private boolean existeWorkspace(String nombreWorkspace) {
        // Joins the stored installation path and the full workspace name with the platform
        // separator, e.g. "<ruta>/workspace-nuevo".
        return FicherosUtil
            .exists(GlobalContextHelper.getRutaInstalacion() + File.separatorChar + nombreWorkspace);
    }

    /**
     * Habilita el botón siguiente si la ruta de instalación es válida y el nombre del workspace es válido y no existe ya.
     */
    private void habilitarBotonSiguiente() {
        
        // Checks run in order: name length, then whether the workspace exists, then directory
        // validity. Only the first two show a warning dialog.
        String workspaceName = "workspace-" + StringUtil.quitarCaracteresRarosYEspacios(txtWorkspace.getText());
        // Tests the raw field text, while the existence check uses the cleaned name.
        if (StringUtil.esCadenaVacia(txtWorkspace.getText()) 
                || txtWorkspace.getText().length() < 4) {
            sgtBtn.setEnabled(false);
            ControladorVisual.getInstance().mostrarMensajeDialogoWarning("Aviso", 
                    "El nombre del workspace no puede estar vacío. Y debe tener almenos 4 letras.");
        } else {
            if (existeWorkspace(workspaceName)) {
                sgtBtn.setEnabled(false);
                ControladorVisual.getInstance().mostrarMensajeDialogoWarning("Aviso", 
                        "El workspace ya existe, especifique otro nombre.");
            } else {
                // A unique, long-enough name still leaves next disabled unless a directory has
                // validated.
                sgtBtn.setEnabled(rutaValida);
            }
        }
    }
    
    /**
     * Builds the screen with the given starting directory and shows it; a null or empty value
     * falls back to the default path.
     */
    public static void ver(String ruta) {
        SelectorCrearWorkspace selector = new SelectorCrearWorkspace(ruta);
        selector.getFrame().setVisible(true);
    }
}
