/*
 * Shows a Swing window where the user picks an existing FundeWeb installation directory before
 * updating it, and routes to the next screen. Each candidate directory, whether the initial one or
 * one chosen in the file chooser, is checked with DatosEntorno. A valid one stores its home and
 * route in GlobalContextHelper and its version in EntornoUtil. "Siguiente" is enabled only when
 * ControladorActualizacion reports pending updates. If the installation's OS or architecture
 * differs from the machine's and the FTP server has a matching parent version, the user can
 * reinstall instead; this starts ControladorUpgrade, opens the installation window and sets
 * upgradeIniciado so that ver never shows this frame.
 */
package org.um.atica.fundeweb.visual.actualizacion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.controllers.ControladorUpgrade;
import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.StringUtil;
import org.um.atica.fundeweb.visual.MainFrameFundeWeb;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DatosEntorno;
import org.um.atica.fundeweb.visual.instalacion.InicioInstalacionFundeweb;

public class SelectorActualizacionFundeweb {
	/**
	 * Messages are logged under InicioActualizacionFundeweb's logger name, not this class's.
	 */
	private Logger log = Logger.getLogger(InicioActualizacionFundeweb.class.getName());
	
	private JFrame frame;
	
	public JFrame getFrame() {
		return frame;
	}
	
	public void setFrame(JFrame frame) {
		this.frame = frame;
	}
	
	private JButton sigBtn;
	private JFileChooser fc;
	/**
	 * Created disabled and added to the same ButtonGroup as rdbtnActUltima, so the user can only
	 * keep the "latest version" option.
	 */
	private JRadioButton rdbtnActualizacinDeVersin; // radio button de actualización a versión concreta
	private JRadioButton rdbtnActUltima;// radio button de actualización a última versión
	private JTextField dirDestinoInst;
	private JLabel lblEntorno;
	/**
	 * Directory passed by the caller; when non-empty it takes precedence over EntornoUtil's
	 * default path, both at startup and when the chooser opens with no route in the context.
	 */
	private String defaultPathFundeWeb;
	/**
	 * Set only by upgradeInstalacion after the user accepts the recommended reinstall; ver reads
	 * it right after construction to decide whether to show the frame.
	 */
	private boolean upgradeIniciado; // se instala la versión recomendada y esta ventana se cierra
	
	/**
	 * Crea la ventana de selección de actualización.
	 */
	public SelectorActualizacionFundeweb() {
		this(null);
	}
	
	public SelectorActualizacionFundeweb(String defaultPathFundeWeb) {
		this.defaultPathFundeWeb= defaultPathFundeWeb;
		// The environment is loaded before the view is built because initializeView immediately
		// queries EntornoUtil for the default path, OS and architecture.
		EntornoUtil.cargarEntornoFundeWeb();
		initializeView();
	}
	
	private void initializeView() {
		
		frame = new JFrame();
		frame.setResizable(false);
		frame.setBounds(100, 100, 658, 481);
		// Closing this window ends the whole application, unlike "Cancelar", which only disposes
		// the frame.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());
		frame.setTitle("Instalador FundeWeb v1.0.27");
		fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setApproveButtonText("Seleccionar");
		ButtonGroup group = new ButtonGroup();

		try {
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception e1) {
			log.warning("Problemas al establecer el LookAndFeel: "+e1.getMessage());
			e1.printStackTrace();
		}

		// Absolute positioning: every component below is placed with explicit setBounds, so moving
		// or resizing one means adjusting its coordinates by hand.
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
		// contenido principal del frame

		JPanel centro = new JPanel();
		centro.setBounds(142, 0, 509, 399);
		centro.setAlignmentY(Component.TOP_ALIGNMENT);
		centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128, 128, 128)));
		centro.setLayout(null);
		frame.getContentPane().add(centro);

		// panel con la información que se le da al usuario
		JPanel instruccionesPanel = new JPanel();
		instruccionesPanel.setBorder(new MatteBorder(0, 0, 2, 0, new Color(128, 128, 128)));
		instruccionesPanel.setBounds(3, 0, 517, 49);
		instruccionesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		instruccionesPanel.setBackground(Color.WHITE);
		instruccionesPanel.setLayout(null);
		centro.add(instruccionesPanel);

		JLabel instaladorLabel = new JLabel("Centro de Desarrollo - Organización Ejemplo");
		instaladorLabel.setBounds(6, 6, 221, 16);
		instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
		instruccionesPanel.add(instaladorLabel);

		JLabel lblBienvenidoAlInstalador = new JLabel("Indique qué operación desea realizar");
		lblBienvenidoAlInstalador.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblBienvenidoAlInstalador.setBounds(6, 28, 505, 15);
		instruccionesPanel.add(lblBienvenidoAlInstalador);
		
		JLabel lblContacto = new JLabel("Contacto: soporte@instalador.example");
		lblContacto.setBounds(365, 8, 142, 15);
		instruccionesPanel.add(lblContacto);

		// panel con el contenido del instalador, donde el usuario da su información
		JPanel contenidoPanel = new JPanel();
		contenidoPanel.setBounds(13, 48, 517, 351);
		centro.add(contenidoPanel);
		contenidoPanel.setLayout(null);
		
		sigBtn = new JButton("Siguiente");
		sigBtn.addActionListener(new ActionListener() {
			// Opens the update screen with the environment label shown in lblEntorno, which holds
			// DatosEntorno's label once a valid directory has been accepted.
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				InicioActualizacionFundeweb.ver(lblEntorno.getText());
				
			}
		});
		
		rdbtnActUltima = new JRadioButton("Actualizar a última versión");
		rdbtnActUltima.setSelected(true);
		rdbtnActUltima.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

			}
		});
		rdbtnActUltima.setBounds(33, 101, 213, 23);
		contenidoPanel.add(rdbtnActUltima);
		
		rdbtnActualizacinDeVersin = new JRadioButton("Actualizar a versión concreta");
		rdbtnActualizacinDeVersin.setEnabled(false);

		rdbtnActualizacinDeVersin.setBounds(33, 137, 213, 23);
		contenidoPanel.add(rdbtnActualizacinDeVersin);
		group.add(rdbtnActUltima);
		group.add(rdbtnActualizacinDeVersin);
		
		JLabel lblEntornoDeInstalacin = new JLabel("Versión actual:");
		lblEntornoDeInstalacin.setFont(new Font("Arial", Font.BOLD, 12));
		lblEntornoDeInstalacin.setBounds(33, 23, 126, 14);
		contenidoPanel.add(lblEntornoDeInstalacin);
		
		lblEntorno = new JLabel("No se pudo recuperar el entorno ");
		
		lblEntorno.setFont(new Font("Arial", Font.PLAIN, 12));
		lblEntorno.setBounds(124, 23, 337, 14);
		contenidoPanel.add(lblEntorno);
		// Replaces the text set a few lines above; it is overwritten again with the environment
		// label when the initial directory is valid.
		lblEntorno.setText("Indique un directorio de instalación de FundeWeb 2.0");
		
		dirDestinoInst = new JTextField();
		String pathFundeWeb = EntornoUtil.getDefaultPathFundeWeb();
		
		// Caller-supplied path wins; e.g. ver("D:\\dev\\FundeWeb") checks that directory rather
		// than EntornoUtil's default.
		if (!StringUtil.esCadenaVacia(defaultPathFundeWeb)) {
			pathFundeWeb = defaultPathFundeWeb;
		}
		fc.setCurrentDirectory(new File(pathFundeWeb));
		dirDestinoInst.setText(pathFundeWeb);
		dirDestinoInst.setEditable(false);
		dirDestinoInst.setColumns(10);
		dirDestinoInst.setBounds(33, 48, 408, 30);
		DatosEntorno datosEntorno = DatosEntorno.calculaEtiquetaEntorno(pathFundeWeb);
		
		// An invalid starting directory leaves the text field empty and "Siguiente" disabled until
		// the user picks a valid one.
		if (datosEntorno.isError()) {
			sigBtn.setEnabled(false);
			dirDestinoInst.setText(null);
		} else {
			// The home is everything before the separator that precedes the last "FundeWeb" in the
			// path, e.g. "C:\\fw\\FundeWeb2.0" gives lastIndexOf 6, minus 1 is 5, so the home is
			// "C:\\fw".
			String fundeWebHome = pathFundeWeb.substring(0,
					pathFundeWeb.lastIndexOf("FundeWeb") - 1);
			// si hay una versión más apta en la plataforma
			if (upgradeInstalacion(datosEntorno, fundeWebHome, pathFundeWeb)) {
				// Returning here skips building the rest of the window (chooser button, navigation
				// panel); this is harmless only because upgradeIniciado is now true and ver keeps
				// the frame hidden.
				return;
			}
			
			// inicializa el GlobalContext
			GlobalContextHelper.putFundeWebHome(fundeWebHome);
			GlobalContextHelper.putFundeWebUserHome(fundeWebHome);
			GlobalContextHelper.putRutaInstalacion(pathFundeWeb);
			
			lblEntorno.setText(datosEntorno.getLabel());
			// recupera versión actual y la guarda en el EntornoUtil
			EntornoUtil.calculaVersionActual(datosEntorno.getVersion());
			// habilitarBotonSiguiente at the end of this method can still disable this again if
			// there are no pending updates.
			sigBtn.setEnabled(true);
		}
		
		contenidoPanel.add(dirDestinoInst);
		
		
		JButton destinoBtn = new JButton("New button");
		destinoBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stays true unless a selected directory passes validation, which drives the
				// warning below.
				boolean error = true;
				fc.setDialogTitle("Seleccione directorio");
				// The chooser starts at the route already in the context, falling back to
				// EntornoUtil's default, then to the caller's path when the context route is
				// empty; the choice is written back to the context.
				String pathFundeWeb = GlobalContextHelper.getRutaInstalacion();
				
				if (StringUtil.esCadenaVacia(pathFundeWeb)) {
					pathFundeWeb = EntornoUtil.getDefaultPathFundeWeb();
				}
				if (!StringUtil.esCadenaVacia(defaultPathFundeWeb) && StringUtil.esCadenaVacia(GlobalContextHelper.getRutaInstalacion())) {
					pathFundeWeb = defaultPathFundeWeb;
				}
				GlobalContextHelper.putRutaInstalacion(pathFundeWeb);
				fc.setCurrentDirectory(new File(pathFundeWeb));
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int valorDialogo = fc.showOpenDialog(frame);
				
				// Cancelling the chooser changes nothing: the field, context and button keep their
				// previous state.
				if ( valorDialogo == JFileChooser.APPROVE_OPTION) {
					dirDestinoInst.setText(fc.getSelectedFile().getAbsolutePath());
					// rdbtnActUltima starts selected and the other option is disabled, so in
					// practice this check passes and the directory is validated.
					if(rdbtnActUltima.isSelected() || rdbtnActualizacinDeVersin.isSelected()){
					File ruta = fc.getSelectedFile();
					String directorioInstalacion = ruta.getPath();
					error = true; // por defecto se activa el error y se rectifica en caso contrario
					if (!StringUtil.esCadenaVacia(directorioInstalacion)) {
						DatosEntorno datosEntorno = DatosEntorno.calculaEtiquetaEntorno(directorioInstalacion);
						error = datosEntorno.isError();
						if (!error) {
							
							// Same home derivation as for the initial path: the substring before
							// the separator preceding the last "FundeWeb".
							String fundeWebHome = directorioInstalacion.substring(0,
									directorioInstalacion.lastIndexOf("FundeWeb") - 1);
							// si hay una versión más apta en la plataforma
							if (upgradeInstalacion(datosEntorno, fundeWebHome, directorioInstalacion)) {
								// An accepted upgrade has already disposed this frame and opened
								// the installation window, so no warning or button update follows.
								return;
							}
							
							// inicializa el GlobalContext
							GlobalContextHelper.putFundeWebHome(fundeWebHome);
							GlobalContextHelper.putFundeWebUserHome(fundeWebHome);
							GlobalContextHelper.putRutaInstalacion(directorioInstalacion);
							
							lblEntorno.setText(datosEntorno.getLabel());
							// recupera versión actual y la guarda en el EntornoUtil
							EntornoUtil.calculaVersionActual(datosEntorno.getVersion());
							
							
							sigBtn.setEnabled(true);
						}
					}
				}
					// Covers both an empty path and a directory that DatosEntorno rejects; both
					// show the same warning.
					if (error) {
						sigBtn.setEnabled(false);
						ControladorVisual.getInstance().mostrarMensajeDialogoWarning("Atención",
								"La ruta especificada no contiene una instalación FundeWeb válida. Compruebe "
										+ "que ha seleccionado el directorio raiz de la instalación.");
					} else {
						// A valid directory still needs pending updates for "Siguiente" to be
						// enabled; otherwise an information dialog is shown and the button stays
						// disabled.
						habilitarBotonSiguiente(!error);
					}
				}
			}
		});
		destinoBtn.setBounds(451, 48, 30, 30);
		contenidoPanel.add(destinoBtn);

		JLabel lblActualizarAVersin = new JLabel("Actualizar a versión:");
		lblActualizarAVersin.setEnabled(false);

		lblActualizarAVersin.setBounds(76, 167, 132, 14);
		contenidoPanel.add(lblActualizarAVersin);

		JButton btnSeleccionarVersin = new JButton("Versiones");
		btnSeleccionarVersin.setEnabled(false);

		btnSeleccionarVersin.setBounds(321, 163, 79, 23);
		contenidoPanel.add(btnSeleccionarVersin);

		JLabel lblltima = new JLabel("seleccione versión");
		lblltima.setEnabled(false);

		lblltima.setHorizontalAlignment(SwingConstants.CENTER);
		lblltima.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblltima.setBounds(180, 167, 131, 14);
		contenidoPanel.add(lblltima);
		
		JPanel navegacionPanel = new JPanel();
		navegacionPanel.setBounds(142, 399, 506, 50);
		frame.getContentPane().add(navegacionPanel);
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);
		JButton volverBtn = new JButton("Volver");
		volverBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				// Goes back to the main window after releasing this one.
				MainFrameFundeWeb.ver();
				
			}
		});
		volverBtn.setBounds(209, 11, 89, 23);
		navegacionPanel.add(volverBtn);
		
		sigBtn.setIcon(null);
		sigBtn.setSelectedIcon(null);
		
		sigBtn.setBounds(308, 11, 89, 23);
		navegacionPanel.add(sigBtn);

		JButton cancelBtn = new JButton("Cancelar");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		cancelBtn.setBounds(407, 11, 89, 23);
		navegacionPanel.add(cancelBtn);
		
		// Final decision on "Siguiente" for the initial directory; when it is valid this queries
		// ControladorActualizacion and may show the "no pending updates" dialog before the window
		// appears.
		habilitarBotonSiguiente(!datosEntorno.isError());
		
	}

	public static void ver(String ruta) {
		// Marks the flow as not a local installation before the selector is built.
		ControladorInstalacion.getInstance().setInstalacionLocal(false);
		
		SelectorActualizacionFundeweb selector= new SelectorActualizacionFundeweb(ruta);
		// When the constructor already started an upgrade, the frame is left hidden because the
		// installation window has replaced it.
		selector.getFrame().setVisible(!selector.upgradeIniciado);
	}
	
	/**
	 * Enables "Siguiente" only when hayEntorno is true and cargaActualizacionesPendientes returns
	 * at least one entry; an empty list shows an information dialog and disables it.
	 */
	private void habilitarBotonSiguiente(boolean hayEntorno) {
		
		if(hayEntorno) {
			if ( ControladorActualizacion.getInstance().cargaActualizacionesPendientes().size() > 0) {
				sigBtn.setEnabled(true);
			} else {
				ControladorVisual.getInstance().mostrarMensajeDialogoInformacion("Atención", "No hay actualizaciones pendientes.");
				sigBtn.setEnabled(false);
			}
			
		} else {
			sigBtn.setEnabled(false);
		}
		
	}
	
	/**
	 * Returns true only when the user accepts reinstalling the recommended build; the caller must
	 * then stop processing this directory. Returns false when the server has no parent version for
	 * this machine, when OS and architecture already match, or when the user declines.
	 */
	private boolean upgradeInstalacion(DatosEntorno datosEntorno, String fundeWebHome, String directorioInstalacion) {
		
			// The FTP server is asked for installations of the same parent version built for the
			// machine's architecture and OS.
			if (ControladorFTP.instance().existeInstalacionesPadre(EntornoUtil.getArquitectura(), EntornoUtil.getSO(),
						datosEntorno.getVersionPadre())) {
					// comprueba si el sistema operativo o la arquitectura de la instalación difieren de los del equipo
					if (!datosEntorno.getArquitecturaInstalacion().equals(EntornoUtil.getArquitectura())
							|| !datosEntorno.getSoInstalacion().equals(EntornoUtil.getSO())) {
						
						int resultado = ControladorVisual
								.getInstance()
								.mostrarDialogoDeConfirmacion(
										"Instalación No Adecuada",
										"La versión instalada no es la más optima para su equipo.\n Versión instalada: "
												+ datosEntorno.getSoInstalacion()
												+ "-"
												+ datosEntorno.getArquitecturaInstalacion()
												+ "\n"
												+ "\n Versión recomendada: "
												+ EntornoUtil.getSO()
												+ "-"
												+ EntornoUtil.getArquitectura()
												+ "\n\n"
												+ "¿Desea instalar la versión recomendada?");
						if (resultado == JOptionPane.YES_OPTION) {
							
							ControladorVisual
									.getInstance()
									.mostrarMensajeDialogoInformacion(
											"Recordatorio",
											"Recuerde que puede perder las configuraciones en Eclipse y el Servidor.");
							// The context is cleared first so that no values from the current
							// installation leak into the new install, then it is filled with the
							// machine's architecture and OS, fix "0" and the existing home and
							// route.
							GlobalContextHelper.clear();
							GlobalContextHelper.putArquitectura(EntornoUtil
									.getArquitectura());
							GlobalContextHelper.putSO(EntornoUtil.getSO());
							GlobalContextHelper.putVersionPadre(datosEntorno
									.getVersionPadre());
							GlobalContextHelper.putVersionFix("0");
							GlobalContextHelper.putFundeWebHome(fundeWebHome);
							GlobalContextHelper.putFundeWebUserHome(fundeWebHome);
							GlobalContextHelper.putRutaInstalacion(directorioInstalacion);

							// The upgrade receives the installation's own architecture, while the
							// context now holds the machine's, so both are available to the
							// upgrade flow.
							ControladorUpgrade.getInstance().iniciaUpgrade(
									datosEntorno.getVersionPadre(), datosEntorno
											.getArquitecturaInstalacion());

							InicioInstalacionFundeweb.ver();
							// Must be set before returning so ver, which runs after the
							// constructor, does not make this frame visible.
							upgradeIniciado = true;
							// cierra el frame actual
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									frame.dispose();
									frame.setVisible(false);
								}
							});
							return true;
						}
					}
			}
			return false;
	}
}
