/*
 * Builds the Swing window where the user picks the installation destination and, for a local
 * installation, the source directory, and chooses whether to refresh the environment variables.
 * The constructor first loads the environment and the installer configuration, because the view
 * reads the home path and the local/remote mode from them. One shared directory chooser serves
 * both browse buttons, and the destination chooser also writes the chosen path into
 * GlobalContextHelper as both homes. "Siguiente" checks the required fields, may delete the
 * environment variables, then disposes this frame and opens InicioInstalacionFundeweb; "Volver"
 * returns to MainFrameFundeWeb.
 */
package org.um.atica.fundeweb.visual.instalacion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.StringUtil;
import org.um.atica.fundeweb.visual.MainFrameFundeWeb;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Ventana seleccion tipo de instalacion FundeWeb 
 */
public class SelectorTipoInstalacionFundeweb {

	private Logger log = Logger.getLogger(InicioInstalacionFundeweb.class.getName());

	private JFrame frame;

	private JButton sigBtn;
	/**
	 * Single directory-only chooser shared by the source and destination buttons, so each dialog
	 * opens where the previous one was left.
	 */
	private JFileChooser fc;
	private JTextField dirOrigenInst;
	private JLabel directorioLabel;
	private JCheckBox chActualizar;
	private JTextField dirDestinoInst;

	/**
	 * Devuelve la clase de tipo JFrame
	 * 
	 * @return frame
	 */
	public JFrame getFrame()
	{
		return frame;
	}

	public void setFrame(JFrame frame) {     
		this.frame = frame;
	}

	/**
	 * Environment and configuration must be loaded before initializeView, which reads the home
	 * path, the local flag and whether the environment is configured.
	 */
	public SelectorTipoInstalacionFundeweb() {
		// seteamos las variables del sistema con las "permanentes" de FundeWeb
		EntornoUtil.cargarEntornoFundeWeb();

		// obligatorio
		ControladorInstalacion.getInstance().cargaConfiguracionInstalador();

		initializeView();
	}

	/**
	 * Inicializa la ventana.
	 */
	private void initializeView() {

		frame = new JFrame();
		frame.setResizable(false);
		frame.setBounds(100, 100, 658, 481);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());
		frame.setTitle("Instalador FundeWeb v1.0.27");

		// Instancio el elemento FileChooser el cual permitira seleccionar directorios.
		fc = new JFileChooser();
		// Only directories can be chosen, and the "all files" filter is removed so no file filter
		// option is offered.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);

		fc.setApproveButtonText("Seleccionar");

		// Tomamos como directorio de partida el del archivo de enterno de FundeWeb
		String path = GlobalContextHelper.getFundeWebHome();

		// si la unidad es windows, uno no pude solicitar que este en la raiz, a no ser que
		// ponga explicitamente el / al final
		if(EntornoUtil.esRutaUnidadWindows(path)) {
			// A bare drive path gets a trailing separator so the chooser opens at the drive root;
			// the destination field later shows this same value, separator included.
			path = path + File.separatorChar;
		}

		fc.setCurrentDirectory(new File(path));

		// Establezco el look and feel Nimbus para el Frame.
		try {		
			// Components built after this call use Nimbus; on failure the warning is logged and
			// the default look and feel stays.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		}
		catch (Exception ex) {
			log.warning("Problemas al establecer el LookAndFeel: " + ex.getMessage());
			ex.printStackTrace();
		}

		// With a null layout, every component's position and size come only from its setBounds
		// call.
		frame.getContentPane().setLayout(null);

		// seccion contenedora del banner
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


		// principal
		JPanel centro = new JPanel();
		centro.setBounds(142, 0, 509, 399);
		centro.setAlignmentY(Component.TOP_ALIGNMENT);
		centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128, 128, 128)));
		centro.setLayout(null);
		frame.getContentPane().add(centro);

		// panel de instrucciones
		JPanel instruccionesPanel = new JPanel();		
		instruccionesPanel.setBorder(new MatteBorder(0, 0, 2, 0, new Color(128, 128, 128)));
		instruccionesPanel.setBounds(3, 0, 517, 49);
		instruccionesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		instruccionesPanel.setBackground(Color.WHITE);
		instruccionesPanel.setLayout(null);
		centro.add(instruccionesPanel);

		JLabel instaladorLabel = new JLabel("Centro de Software - Institución Ejemplo");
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

		JPanel contenidoPanel = new JPanel();
		contenidoPanel.setBounds(3, 48, 517, 351);
		centro.add(contenidoPanel);
		contenidoPanel.setLayout(null);

		// panel de navegacion Siguiente, Cancelar
		sigBtn = new JButton("Siguiente");

		// entorno de instalacion
		JLabel lblEntornoDeInstalacin= new JLabel("Entorno de instalación:");
		lblEntornoDeInstalacin.setFont(new Font("Arial", Font.PLAIN, 12));
		lblEntornoDeInstalacin.setBounds(33, 23, 126, 14);
		contenidoPanel.add(lblEntornoDeInstalacin);

		JLabel entornoLabel= new JLabel("No se pudo recuperar el entorno ");
		entornoLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		entornoLabel.setBounds(170, 23, 337, 14);
		contenidoPanel.add(entornoLabel);

		// A local installation shows a fixed text; otherwise the OS and architecture from the
		// global context are shown, for example "Windows - 64-bit".
		if(ControladorInstalacion.getInstance().isInstalacionLocal()) {
			entornoLabel.setText("Instalación local");
		}
		else {
			entornoLabel.setText(GlobalContextHelper.getSO() + " - " + GlobalContextHelper.getArquitectura() + "-bit");
		}

		chActualizar = new JCheckBox("Actualizar variables de entorno");

		// si ya esta configurado entorno, se puede volver a marcar para actualizar
		// si no lo esta, se desmarca y deshabilita

		if(EntornoUtil.isEntornoConfigurado()) {
			chActualizar.setSelected(true);
		} else {
			chActualizar.setSelected(false);
			chActualizar.setEnabled(false);
		}

		chActualizar.setBounds(33, 55, 241, 23);
		contenidoPanel.add(chActualizar);

		// directorio destino de la instalacion
		JLabel lblIndiqueDirectorioDestino = new JLabel("Indique directorio destino de la instalación:");
		lblIndiqueDirectorioDestino.setFont(new Font("Arial", Font.PLAIN, 12));
		lblIndiqueDirectorioDestino.setBounds(33, 252, 379, 14);
		contenidoPanel.add(lblIndiqueDirectorioDestino);

		dirDestinoInst = new JTextField();
		dirDestinoInst.setEditable(false);
		dirDestinoInst.setColumns(10);
		dirDestinoInst.setBounds(33, 277, 408, 30);
		contenidoPanel.add(dirDestinoInst);

		// The destination starts as the FundeWeb home read when the chooser was set up, so
		// "Siguiente" can pass without the user browsing.
		dirDestinoInst.setText(path);

		JButton destinoBtn = new JButton("New button");

		destinoBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				fc.setDialogTitle("Seleccione directorio");

				int returnVal = fc.showOpenDialog(frame);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// Selected directory as an absolute path; cancelling the dialog leaves the
					// field and the global context untouched.
					String path = fc.getSelectedFile().getAbsolutePath();

					if (!StringUtil.esCadenaVacia(path)) {

						if (path.endsWith(File.separatorChar + "")) {
							// Strips the trailing separator, as with a drive root, before the path
							// is stored as both the FundeWeb home and the user home, so "C:\" is
							// stored as "C:".
							path = path.substring(0, path.lastIndexOf(File.separatorChar));
						}

						GlobalContextHelper.putFundeWebHome(path);
						GlobalContextHelper.putFundeWebUserHome(path);

						if(EntornoUtil.esRutaUnidadWindows(path)) {
							// For a drive root the field shows the untrimmed path again, so the
							// user sees "C:\" while the context keeps "C:".
							path = fc.getSelectedFile().getAbsolutePath();
						}

						// Only when the shown path was trimmed does the chooser's starting
						// directory move to it.
						if(!path.equals(fc.getSelectedFile().getAbsolutePath())) {
							fc.setCurrentDirectory(new File(path));
						}
						dirDestinoInst.setText(path);
					}
				}
			}
		});

		destinoBtn.setBounds(451, 277, 30, 30);
		contenidoPanel.add(destinoBtn);

		// solo se muestra si es local
		JPanel origenInstPanel = new JPanel();
		origenInstPanel.setBounds(10, 174, 497, 79);
		contenidoPanel.add(origenInstPanel);
		// The source panel, and so the source field, is visible only for a local installation,
		// which is the only case where "Siguiente" reads it.
		origenInstPanel.setVisible(ControladorInstalacion.getInstance().isInstalacionLocal());
		origenInstPanel.setLayout(null);

		// directorio origen de la instalacion
		directorioLabel = new JLabel("Indique directorio origen de la instalación:");
		directorioLabel.setBounds(21, 11, 379, 14);
		origenInstPanel.add(directorioLabel);
		directorioLabel.setFont(new Font("Arial", Font.PLAIN, 12));

		JButton origenBtn = new JButton("New button");
		origenBtn.setBounds(439, 36, 30, 30);
		origenInstPanel.add(origenBtn);

		dirOrigenInst = new JTextField();
		dirOrigenInst.setBounds(21, 36, 408, 30);
		origenInstPanel.add(dirOrigenInst);
		dirOrigenInst.setEditable(false);
		dirOrigenInst.setColumns(10);

		origenBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				fc.setDialogTitle("Seleccione directorio");

				int returnVal = fc.showOpenDialog(frame);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// Unlike the destination, the source path is shown as chosen, with no trimming
					// and no write to the global context; it reaches the controller only when
					// "Siguiente" is pressed.
					dirOrigenInst.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});

		JPanel navegacionPanel = new JPanel();		
		navegacionPanel.setBounds(142, 399, 506, 50);
		frame.getContentPane().add(navegacionPanel);
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);

		JButton volverBtn = new JButton("Volver"); 		
		volverBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The frame is disposed before the main window is shown, so the two never stay
				// open together.
				frame.dispose();
				MainFrameFundeWeb.ver();
			}
		});
		volverBtn.setBounds(209, 11, 89, 23);
		navegacionPanel.add(volverBtn);
		sigBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// levanta el formulario correspondiente (Instalación FundeWeb)

				if(!EntornoUtil.isEntornoConfigurado()) {
					// Only an information message; the flow continues, and the variables are
					// created by later steps.
					ControladorVisual.getInstance().mostrarMensajeDialogoInformacion("Información", "El sistema procederá a crear las variables de entorno requeridas.");
				}

				if(ControladorInstalacion.getInstance().isInstalacionLocal()) {
					// The source path is stored before validation, so an empty value is passed to
					// the controller even when the warnings below stop the flow.
					ControladorInstalacion.getInstance().setPathOrigenLocalFundeWeb(dirOrigenInst.getText());

					// Destination is checked before source, so with both empty only the
					// destination warning appears; the window stays open after any warning.
					if (StringUtil.esCadenaVacia(dirDestinoInst.getText())) {					
						ControladorVisual.getInstance().mostrarMensajeDialogoWarning("Aviso", "Debe especificar una ruta destino para la instalación.");
					} else if(StringUtil.esCadenaVacia(dirOrigenInst.getText())) {					
						ControladorVisual.getInstance().mostrarMensajeDialogoWarning("Aviso", "Debe especificar la ruta origen de la instalación.");
					} else {
						// si esta marcado, se eliminan antes de volver a recrearlas
						if(chActualizar.isSelected()) {
							// With the box ticked, the existing variables are deleted before
							// moving on so the next steps create them again.
							ControladorInstalacion.getInstance().eliminarVariablesEntorno();
						}
						// instalación local
						frame.dispose();
						InicioInstalacionFundeweb.ver(); 			
					}
				} else {
					// A remote installation needs only the destination; the source field is hidden
					// and ignored.
					if (!StringUtil.esCadenaVacia(dirDestinoInst.getText())) {					
						if(chActualizar.isSelected()) {
							ControladorInstalacion.getInstance().eliminarVariablesEntorno();
						}
						//instalación remota
						frame.dispose();
						InicioInstalacionFundeweb.ver(); 			
					} else {
						ControladorVisual.getInstance().mostrarMensajeDialogoWarning("Aviso", "Debe especificar una ruta destino para la instalación.");			
					}
				}
			}
		});

		sigBtn.setIcon(null);
		sigBtn.setSelectedIcon(null);
		sigBtn.setBounds(308, 11, 89, 23);				
		navegacionPanel.add(sigBtn);

		JButton cancelBtn = new JButton("Cancelar");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Closes this window without opening another screen.
				frame.dispose();
			}
		});
		cancelBtn.setBounds(407, 11, 89, 23);				
		navegacionPanel.add(cancelBtn);
	}

	/**
	 * Métodos auxiliares
	 */

	public static void ver() {
		// Each call builds a new window, reloading the environment and installer configuration
		// through the constructor, then shows it.
		SelectorTipoInstalacionFundeweb selectorServ = new SelectorTipoInstalacionFundeweb();
		selectorServ.getFrame().setVisible(true);
	}

	/**
	 * Extrae la variable FUNDEWEB_HOME asociada a la variable de entorno
	 * asociada
	 */
	public void cargarEntornoFundeWeb() {
		// Reads the FundeWeb home from the environment variable and stores it in the global
		// context as both homes.
		String path = EntornoUtil.getFundeWebHomeEnv();

		if (path.endsWith(File.separatorChar + "")) {
			// Removes exactly one trailing separator, so "D:\fw\" becomes "D:\fw"; a path ending
			// in two separators keeps one.
			path = path.substring(0, path.length() - 1);
		}

		GlobalContextHelper.putFundeWebHome(path);	
		GlobalContextHelper.putFundeWebUserHome(path);
	}

}
