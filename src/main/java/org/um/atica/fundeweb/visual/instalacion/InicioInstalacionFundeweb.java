/*
 * Builds the installer's summary window with absolutely positioned Swing panels: a left banner
 * image, a header, a content area, and a bottom navigation row. The content area holds the OS
 * information, a tips box, a desktop-shortcut checkbox, and one total plus three partial progress
 * bars. The constructor builds everything through initialize, and ver creates an instance and
 * shows its frame. Pressing Instalar hands the tips label, bars and their labels to the
 * ControladorVisual singleton, starts the install through the ControladorInstalacion singleton,
 * and then passes the checkbox value and the cancel button. Volver swaps back to the type
 * selector, and Cancelar ends the JVM.
 */
package org.um.atica.fundeweb.visual.instalacion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.InicioFundeweb;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DetallePanel;

public class InicioInstalacionFundeweb extends InicioFundeweb {

	private JFrame frame;
	private JButton instalarBtn;
	private JLabel lblProgressBarTotal;
	private JProgressBar progressBarTotal;
	private JLabel lblProgressBarParcialCero;
	private JProgressBar progressBarParcialCero;
	private JLabel lblProgressBarParcialUno;
	private JProgressBar progressBarParcialUno;
	private JLabel lblProgressBarParcialDos;
	private JProgressBar progressBarParcialDos;
	private JButton cancelBtn;
	private JButton btnVerDetalle;
	private JCheckBox chCreaAD;
	private JLabel lblTips;
	/**
	 * Used only to report a failure to set the look and feel.
	 */
	private Logger log = Logger.getLogger(InicioInstalacionFundeweb.class.getName());
	/**
	 * Detail window whose text pane is registered with ControladorVisual during initialize and
	 * shown by the Ver detalle button.
	 */
	private DetallePanel dp;

	/**
	 * @return the frame
	 */
	public JFrame getFrame() {
		return frame;
	}

	/**
	 * @param frame the frame to set
	 */
	public void setFrame(JFrame frame) {
		this.frame = frame;
	}



	/**
	 * Create the application.
	 */
	public InicioInstalacionFundeweb() {
		// Builds every component, but the frame stays hidden until the caller makes it visible, as
		// ver does.
		initialize();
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
		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());

		frame.setTitle("Instalador FundeWeb v" +
				"1.0.27");
		
	    try {
	    	// Components created after this call use Nimbus. On failure the code only logs a
	    	// warning and prints the trace, leaving the current look and feel in place.
	    	UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
	    }
	    catch (Exception e1) {log.warning("Problemas al establecer el LookAndFeel: " + e1.getMessage()); e1.printStackTrace();}
        
		// With a null layout every child needs explicit pixel bounds. The banner takes x 0 to 142,
		// the centre panel starts at x 142 with height 406, and the navigation row sits below it
		// from y 406.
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
        picLabel.setSize(new Dimension(150, 430));
		picLabel.setIcon(new ImageIcon(getClass().getClassLoader().getResource("banner.png")));
		banner.add(picLabel);
		banner.setMaximumSize(new Dimension(150, 430));
		
		JPanel centro = new JPanel();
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
		
		JLabel instaladorLabel = new JLabel("Centro de Desarrollo - Organizaci\u00F3n Ejemplo");
		instaladorLabel.setBounds(6, 6, 201, 16);
		instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
		instruccionesPanel.add(instaladorLabel);
		
		JLabel lblBienvenidoAlInstalador = new JLabel("Resumen de la instalaci\u00F3n");
		lblBienvenidoAlInstalador.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblBienvenidoAlInstalador.setBounds(6, 28, 505, 15);
		instruccionesPanel.add(lblBienvenidoAlInstalador);
		
		JLabel lblContacto = new JLabel("Contacto: soporte@instalador.example");
		lblContacto.setBounds(338, 8, 152, 15);
		instruccionesPanel.add(lblContacto);
		
		JPanel contenidoPanel = new JPanel();
	
		contenidoPanel.setBounds(3, 48, 517, 358);
		centro.add(contenidoPanel);
		contenidoPanel.setLayout(null);
		
		
		
		JLabel lblSistemaOperativo = new JLabel("Sistema operativo:");
		lblSistemaOperativo.setBounds(34, 13, 115, 14);
		contenidoPanel.add(lblSistemaOperativo);
		
		// The placeholder text is replaced three lines below with the operating system and
		// architecture reported by GlobalContextHelper, for example "SO - arquitectura".
		JLabel lblEntorno = new JLabel("New label");
		lblEntorno.setBounds(144, 13, 115, 14);
		contenidoPanel.add(lblEntorno);
		lblEntorno.setText(GlobalContextHelper.getSO() + " - " + GlobalContextHelper.getArquitectura());
		
		progressBarTotal = new JProgressBar();
		progressBarTotal.setBounds(34, 193, 441, 27);
		progressBarTotal.setStringPainted(true);
		contenidoPanel.add(progressBarTotal);
		
		lblProgressBarTotal = new JLabel("Progreso de la instalaci\u00F3n:");
		lblProgressBarTotal.setBounds(34, 175, 354, 14);
		contenidoPanel.add(lblProgressBarTotal);
		
		// The partial labels start empty and are filled only through ControladorVisual once they
		// are handed over on install.
		lblProgressBarParcialCero = new JLabel("");
		lblProgressBarParcialCero.setBounds(34, 224, 441, 14);
		contenidoPanel.add(lblProgressBarParcialCero);
		
		lblProgressBarParcialUno = new JLabel("");
		lblProgressBarParcialUno.setBounds(34, 268, 441, 14);
		contenidoPanel.add(lblProgressBarParcialUno);
		
		lblProgressBarParcialDos = new JLabel("");
		lblProgressBarParcialDos.setBounds(34, 312, 441, 14);
		contenidoPanel.add(lblProgressBarParcialDos);
		
		btnVerDetalle = new JButton("Ver detalle");
		// Stays disabled until Instalar is pressed, so the detail window cannot be opened before
		// an install starts.
		btnVerDetalle.setEnabled(false);
		
		dp = new DetallePanel();

		// The text pane is registered at build time, before any install, so detail output already
		// has a target when the controller starts.
		ControladorVisual.getInstance().setDetalleTextPanel(dp.getTextPane());
		
		btnVerDetalle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Shows the detail window only when the controller reports a thread; otherwise the
				// click does nothing.
				if(ControladorInstalacion.getInstance().getThread() != null)
					dp.setVisible(true);
			}
			
		});

	
		btnVerDetalle.setBounds(386, 146, 89, 23);
		contenidoPanel.add(btnVerDetalle);
		
		chCreaAD = new JCheckBox("Crear acceso directo en escritorio");
		// Selected by default. Its value is read once, when Instalar is pressed, and the box is
		// disabled afterwards.
		chCreaAD.setSelected(true);
		chCreaAD.setBounds(262, 9, 213, 23);
		contenidoPanel.add(chCreaAD);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "\u00BFSab\u00EDas que...?", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setBounds(34, 35, 457, 108);
		contenidoPanel.add(panel);
		panel.setLayout(null);
		
		lblTips = new JLabel("");
		lblTips.setBounds(21, 21, 426, 67);
		panel.add(lblTips);
		
		// The three partial bars start hidden. This class never shows them, so any change to their
		// visibility comes through the references given to ControladorVisual.
		progressBarParcialCero = new JProgressBar();
		progressBarParcialCero.setStringPainted(true);
		progressBarParcialCero.setBounds(34, 240, 441, 27);
		progressBarParcialCero.setVisible(false);
		contenidoPanel.add(progressBarParcialCero);
		
		progressBarParcialUno = new JProgressBar();
		progressBarParcialUno.setStringPainted(true);
		progressBarParcialUno.setBounds(34, 284, 441, 27);
		progressBarParcialUno.setVisible(false);
		contenidoPanel.add(progressBarParcialUno);
		
		progressBarParcialDos = new JProgressBar();
		progressBarParcialDos.setStringPainted(true);
		progressBarParcialDos.setBounds(34, 328, 441, 27);
		progressBarParcialDos.setVisible(false);
		contenidoPanel.add(progressBarParcialDos);
		
		JPanel navegacionPanel = new JPanel();
		navegacionPanel.setBounds(142, 406, 508, 42);
		frame.getContentPane().add(navegacionPanel);
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);
		
		JButton volverBtn = new JButton("Volver");
		volverBtn.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e) {
			
				// The frame is disposed before the selector is shown, so only one installer window
				// remains.
				frame.dispose();
				SelectorTipoInstalacionFundeweb.ver();
			}
		});
		volverBtn.setBounds(209, 11, 89, 23);
		navegacionPanel.add(volverBtn);
		
		
		instalarBtn = new JButton("Instalar");
		instalarBtn.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e) {
				// Disabling Instalar and the checkbox blocks a second start and freezes the
				// shortcut choice that is read below.
				btnVerDetalle.setEnabled(true);
				instalarBtn.setEnabled(false);
				chCreaAD.setEnabled(false);
				
				// Asignar a las clases Visuales los controles necesarios para su gestión
				ControladorVisual.getInstance().setLblTips(lblTips);
				// Every label and bar is handed to ControladorVisual before the install starts, so
				// the controller has its targets from the first update.
				ControladorVisual.getInstance().setLblProgressBarTotal(lblProgressBarTotal);
				ControladorVisual.getInstance().setBarraInstalacionTotal(progressBarTotal);
				ControladorVisual.getInstance().setBarraInstalacionParcialCero(progressBarParcialCero);
				ControladorVisual.getInstance().setBarraInstalacionParcialUno(progressBarParcialUno);
				ControladorVisual.getInstance().setBarraInstalacionParcialDos(progressBarParcialDos);
				ControladorVisual.getInstance().setLblProgressBarParcialCero(lblProgressBarParcialCero);
				ControladorVisual.getInstance().setLblProgressBarParcialUno(lblProgressBarParcialUno);
				ControladorVisual.getInstance().setLblProgressBarParcialDos(lblProgressBarParcialDos);				
				
				// The shortcut flag and the cancel button are passed to the controllers only after
				// this call returns.
				ControladorInstalacion.getInstance().instalaFundeWeb();
				
				ControladorInstalacion.getInstance().setCreaAD(chCreaAD.isSelected());
				// Asignamos el botón cancelar al controlador visual.
				ControladorVisual.getInstance().setCancelBtn(cancelBtn);
				
			}
		});
		instalarBtn.setIcon(null);
		instalarBtn.setSelectedIcon(null);
		instalarBtn.setBounds(310, 11, 89, 23);
		navegacionPanel.add(instalarBtn);
		
		cancelBtn = new JButton("Cancelar");
		cancelBtn.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e) {
			
				frame.dispose();
				// Ends the JVM immediately, whether or not an installation is running; the frame
				// is disposed first.
				System.exit(0);
			}
		});
		cancelBtn.setBounds(409, 11, 89, 23);
		navegacionPanel.add(cancelBtn);

	}
	
	
	/**
	 * Each call builds a fresh window with new components and re-registers the detail pane, then
	 * makes its frame visible.
	 */
	public static void ver() {
		InicioInstalacionFundeweb window = new InicioInstalacionFundeweb();
		window.getFrame().setVisible(true);

	}
}
