/*
 * Shows a Swing window in which the user picks a FundeWeb installation directory and the modules
 * to repair, then hands that choice to InicioReparacionFundeweb. When a directory is accepted, its
 * paths are stored in GlobalContextHelper and dibujarPanelModulos rebuilds the checkbox panel from
 * the servers and workspaces that EntornoUtil reports. The checkbox listeners keep the ficheros
 * list, several counters and the parent and child checkboxes in step. habilitarBotonSiguiente
 * enables "Siguiente" only when the path is valid and at least one module is counted. The static
 * ver method builds the window, shows it and then restores an earlier selection.
 */
package org.um.atica.fundeweb.visual.reparacion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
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
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.StringUtil;
import org.um.atica.fundeweb.visual.MainFrameFundeWeb;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DatosEntorno;

public class SelectorReparacionFundeweb {

	private Logger log = Logger.getLogger(InicioReparacionFundeweb.class.getName());
	
	private JFrame frame;
	public JFrame getFrame() {
		return frame;
	}
	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	private JButton sigBtn;
	private JFileChooser fc;
	private JTextField dirDestinoInst;

	// Checkbox generales del panel de componentes a realizar la instalacion
	private JCheckBox eclipse;
	private JCheckBox dominios;
	/**
	 * One domain checkbox per server returned by EntornoUtil.getServidores; these are rebuilt on
	 * every redraw and stay disabled until "Dominios" is checked.
	 */
	private List<JCheckBox> dominioscbx = new ArrayList(5);
	private JCheckBox utilidades;
	private JCheckBox servidores;
	/**
	 * Server checkboxes built from the same server array as dominioscbx, in the same order, so
	 * each one has a domain checkbox with the same text.
	 */
	private List<JCheckBox> servidorescbx = new ArrayList(5);
	private JCheckBox javaCk;
	private JCheckBox workspaces;
	private List<JCheckBox> workspacescbx = new ArrayList(5);
	/**
	 * Number of workspaces in the last drawn panel; it sizes the panels and presizes the list
	 * passed on by "Siguiente".
	 */
	private int numeroWorkspaces=0;
	/**
	 * Count of checked workspace checkboxes, kept by hand in the listeners rather than read back
	 * from the checkboxes.
	 */
	private int workspacesSeleccionados = 0;
	private JCheckBox filtrarFicheros;
	
	private JLabel lblEntorno;
	/**
	 * Number of module entries added to or removed from ficheros; habilitarBotonSiguiente needs it
	 * above zero.
	 */
	private int opcionSeleccionada = 0;
	/**
	 * Set only when the shown directory passed DatosEntorno validation; the other half of the
	 * "Siguiente" condition.
	 */
	private boolean rutaValida = false;
	
	/**
	 * Module keys ("eclipse", "dominios", "workspace", ...) in the order they were chosen; passed
	 * unchanged to InicioReparacionFundeweb.ver.
	 */
	private List<String> ficheros = new ArrayList<String>();

	/**
	 * Path given by the caller; when non-empty it overrides both the EntornoUtil default and the
	 * stored installation path.
	 */
	private String defaultPathFundeWeb;
	
	/**
	 * Length of the server array in the last redraw; used for layout height and for presizing
	 * listaServers.
	 */
	private int numeroServidores = 0;
	private int servidoresSeleccionados = 0;
	private int dominiosSeleccionados = 0;

	/**
	 * Create the application.
	 */
	public SelectorReparacionFundeweb() {
		// Delegates with a null path, so initializeView falls back to
		// EntornoUtil.getDefaultPathFundeWeb.
		this(null);
	}

	/**
	 * Constructor con parametro
	 * @param defaultPathFundeWeb: Ruta que aparecera como predeterminada
	 */
	public SelectorReparacionFundeweb(String defaultPathFundeWeb) {		
		this.defaultPathFundeWeb = defaultPathFundeWeb;

		// Runs before initializeView, which reads the default path, servers and workspaces from
		// EntornoUtil.
		EntornoUtil.cargarEntornoFundeWeb();
		
		initializeView();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initializeView() {
		frame = new JFrame();
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());
		frame.setTitle("Instalador FundeWeb v1.0.27");
		
		fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setApproveButtonText("Seleccionar");
		
		try {
			// Only components created after this call take the Nimbus look; on failure a warning
			// is logged and the window keeps the current look.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception e1) {
			log.warning("Problemas al establecer el LookAndFeel: " + e1.getMessage());
			e1.printStackTrace();
		}
		// Absolute layout: every child below is placed with setBounds, and dibujarPanelModulos
		// recomputes those bounds from the number of servers and workspaces.
		frame.getContentPane().setLayout(null);
		//Panel imagen
		JPanel banner = new JPanel();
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

		//bordes
		JPanel centro = new JPanel();
		centro.setAlignmentY(Component.TOP_ALIGNMENT);
		centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128, 128, 128)));
		centro.setLayout(null);
		frame.getContentPane().add( centro );

		//Instrucciones Panel
		JPanel instruccionesPanel = new JPanel();
		instruccionesPanel.setBorder(new MatteBorder(0, 0, 2, 0, new Color(128, 128, 128)));
		instruccionesPanel.setBounds(3, 0, 517, 49);
		instruccionesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		instruccionesPanel.setBackground(Color.WHITE);
		instruccionesPanel.setLayout(null);
		centro.add(instruccionesPanel);
		
		JLabel instaladorLabel = new JLabel(
				"Departamento TIC - Entidad Ejemplo");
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

		// **************************
		//Panel central
		// **************************
		final JPanel contenidoPanel = new JPanel();
		
		JLabel lblEntornoDeInstalacin = new JLabel("Versión actual:");
		lblEntornoDeInstalacin.setFont(new Font("Arial", Font.BOLD, 12));
		lblEntornoDeInstalacin.setBounds(33, 23, 126, 14);
		contenidoPanel.add(lblEntornoDeInstalacin);

		lblEntorno = new JLabel("No se pudo recuperar el entorno ");
		lblEntorno.setFont(new Font("Arial", Font.PLAIN, 12));
		lblEntorno.setBounds(124, 23, 337, 14);
		contenidoPanel.add(lblEntorno);
		// Overwrites the initial text right away; it is replaced again by the environment label
		// when the path validates.
		lblEntorno.setText("Indique un directorio de instalación de FundeWeb 2.0");
		
		//Destino de la instalacion
		dirDestinoInst = new JTextField();
		String pathFundeWeb = EntornoUtil.getDefaultPathFundeWeb();
		// A non-empty constructor path wins over the EntornoUtil default, and that path is used
		// both for the chooser start folder and for the text field.
		if( !StringUtil.esCadenaVacia(defaultPathFundeWeb) ) {
			pathFundeWeb = defaultPathFundeWeb;
		}
		fc.setCurrentDirectory( new File( pathFundeWeb ) );
		dirDestinoInst.setText( pathFundeWeb );
		// Read-only: the field changes only through the folder chooser, so its text always comes
		// from a chosen or default directory.
		dirDestinoInst.setEditable(false);
		dirDestinoInst.setColumns(10);
		dirDestinoInst.setBounds(33, 48, 408, 30);
		
		// An invalid directory empties the text field and leaves rutaValida false, so "Siguiente"
		// cannot be enabled until a valid folder is chosen.
		DatosEntorno datosEntorno = DatosEntorno.calculaEtiquetaEntorno( pathFundeWeb );
		if( datosEntorno.isError() ) {
			dirDestinoInst.setText(null);
		} else {
			lblEntorno.setText(datosEntorno.getLabel());
			// Cuts the path just before its last "FundeWeb" segment, dropping the separator too;
			// for example "C:\dev\FundeWeb" gives the home "C:\dev".
			String pathFundeWebHome = pathFundeWeb.substring(0, pathFundeWeb.lastIndexOf("FundeWeb")-1);
			GlobalContextHelper.putFundeWebHome( pathFundeWebHome );
			GlobalContextHelper.putFundeWebUserHome(pathFundeWebHome );
			GlobalContextHelper.putRutaInstalacion( pathFundeWeb );
			// Version and paths are recorded here, before the module panel is drawn, so the
			// EntornoUtil data used by dibujarPanelModulos belongs to this installation.
			EntornoUtil.calculaVersionActual(datosEntorno.getVersion());
			rutaValida = true;
			
		}
		
		//Panel de las opciones de componentes para la instalacion
		JPanel panelModulos = new JPanel();
		contenidoPanel.add(panelModulos);
		
		JPanel navegacionPanel = new JPanel();
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
		
		navegacionPanel.setLayout(null);
		
		sigBtn = new JButton("Siguiente");
		sigBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The window is closed first; the checkbox state read below is still held in the
				// fields and components.
				frame.dispose();
				
				List<String> listaServers = new ArrayList<String>(numeroServidores);
				// Servers take precedence: domain names are collected only when no server is
				// counted. With servers A and B checked, listaServers is [A, B], whatever the
				// domain checkboxes show.
				if( servidoresSeleccionados > 0) {
					for (JCheckBox servidor : servidorescbx) {
						if(servidor.isSelected()) {
							listaServers.add(servidor.getText());
						}
					}				
				} else if( dominiosSeleccionados > 0) {
					for (JCheckBox dominio : dominioscbx) {
						if(dominio.isSelected()) {
							listaServers.add(dominio.getText());
						}
					}				
				}
				
				// Workspace names are sent only while the counter is positive; the names come from
				// the checkbox text, which is the name EntornoUtil returned.
				List<String> listaWorkspaces = new ArrayList<>(numeroWorkspaces);
				if( workspacesSeleccionados > 0 ) {
					for (JCheckBox workspace : workspacescbx) {
						if(workspace.isSelected()) {
							listaWorkspaces.add(workspace.getText());
						}										
					}
				}
				
				// The environment label text shown in the window is passed along with the module
				// keys and the chosen servers and workspaces.
				InicioReparacionFundeweb.ver( lblEntorno.getText(), ficheros, listaServers, listaWorkspaces);	
			}			
		});
		sigBtn.setEnabled(false);
		contenidoPanel.add(dirDestinoInst);
		
		//BOTON PARA LA RUTA PREDETERMINADA
		JButton destinoBtn = new JButton("New button");
		destinoBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stays true when the chooser returns an empty path, which leads to the warning
				// branch below.
				boolean error = true;
				fc.setDialogTitle("Seleccione directorio");
				// Start folder order: stored installation path, else the EntornoUtil default, and
				// a non-empty constructor path overrides both.
				String pathFundeWeb = GlobalContextHelper.getRutaInstalacion();
				if( StringUtil.esCadenaVacia(pathFundeWeb) ) {
					pathFundeWeb = EntornoUtil.getDefaultPathFundeWeb();
				}
				if( !StringUtil.esCadenaVacia(defaultPathFundeWeb) ) {
					pathFundeWeb = defaultPathFundeWeb;
				}
				fc.setCurrentDirectory( new File( pathFundeWeb ) );
		    	fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    	
		    	// Cancelling the dialog skips the whole block, so the current path, panel and
		    	// selection stay as they were.
		    	int valorDialogo = fc.showOpenDialog(frame);
				if( valorDialogo == JFileChooser.APPROVE_OPTION ) {
					dirDestinoInst.setText( fc.getSelectedFile().getAbsolutePath() );
					File ruta = fc.getSelectedFile();
					String directorioInstalacion = ruta.getPath();
					if( !StringUtil.esCadenaVacia(directorioInstalacion) ) {
						//se verifica una instalacion válida.
						DatosEntorno datosEntorno = DatosEntorno.calculaEtiquetaEntorno(directorioInstalacion);
						// The label is updated even for an invalid folder, so it shows what
						// DatosEntorno reported for it.
						lblEntorno.setText(datosEntorno.getLabel());
						error = datosEntorno.isError();
						if( !datosEntorno.isError() ) {
							EntornoUtil.calculaVersionActual(datosEntorno.getVersion());
							// Same home derivation as in initializeView: everything before the
							// separator that precedes the last "FundeWeb".
							String pathFundeWebHome = directorioInstalacion.substring(0, directorioInstalacion.lastIndexOf("FundeWeb")-1);
							GlobalContextHelper.putFundeWebHome( pathFundeWebHome );
							GlobalContextHelper.putFundeWebUserHome(pathFundeWebHome );
							GlobalContextHelper.putRutaInstalacion(directorioInstalacion);
							
							// The old selection is cleared before the redraw, because the counters
							// and ficheros refer to checkboxes that dibujarPanelModulos replaces.
							limpiarSeleccion();
							dibujarPanelModulos( panelModulos, centro, contenidoPanel, navegacionPanel, banner );							
						}						
					}
					// Set before habilitarBotonSiguiente runs; after the clear opcionSeleccionada
					// is 0, so the button stays disabled until a module is checked.
					rutaValida = !error;
					if( error ) {
						sigBtn.setEnabled(false);
						ControladorVisual.getInstance().mostrarMensajeDialogoWarning("Aviso", "La ruta especificada no contiene una instalación FundeWeb válida. Compruebe que ha seleccionado el directorio raiz de la instalación.");
						// For an invalid folder all module checkboxes are removed; updateUI makes
						// the emptied panel repaint.
						panelModulos.removeAll();
						panelModulos.updateUI();
					} else {
						habilitarBotonSiguiente();
					}
			    }
			}			
		});
		destinoBtn.setBounds(451, 48, 30, 30);
		contenidoPanel.add(destinoBtn);
		
		//Dibuja todos los checkbox en el panel de modulos
		dibujarPanelModulos(panelModulos, centro, contenidoPanel, navegacionPanel, banner);
		
		JButton volverBtn = new JButton("Volver");
		volverBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//Cierra la vista actual y vuelve a la ventana principal
				frame.dispose();
				// Reopens the main window after disposing this one; no selection is carried back.
				MainFrameFundeWeb.ver();
			}			
		});
		volverBtn.setBounds(209, 11, 89, 23);
		navegacionPanel.add(volverBtn);		

		sigBtn.setIcon(null);
		sigBtn.setSelectedIcon(null);
		sigBtn.setBounds(308, 11, 89, 23);
		sigBtn.setEnabled(false);
		navegacionPanel.add(sigBtn);

		JButton cancelBtn = new JButton("Cancelar");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only disposes the window; no module selection or paths are passed on.
				frame.dispose();
			}			
		});
		cancelBtn.setBounds(407, 11, 89, 23);
		navegacionPanel.add(cancelBtn);
		// The navigation panel's bounds were already set by the first dibujarPanelModulos call
		// above.
		frame.getContentPane().add( navegacionPanel );
		
		sigBtn.setEnabled(false);
	}

	/**
	 * Habilita o deshabilita el boton siguiente si hay algun modulo seleccionado.
	 */
	private void habilitarBotonSiguiente() {
		// Both conditions are needed: a validated directory and at least one counted module.
		if( rutaValida && opcionSeleccionada > 0 ) {
			sigBtn.setEnabled(true);
		} else {
			sigBtn.setEnabled(false);			
		}
	}
	
	/**
	 * Añade el componente a la lista de componentes seleccionados para la instalacion de FundeWeb.
	 * Y actualiza el número de componentes seleccionados para habilitar el boton siguiente.
	 */
	private void addModuloSeleccionado(String modulo) {
		// Duplicates are not checked here; callers such as the "Servidores" listener test indexOf
		// first when the entry may already be present.
		ficheros.add(modulo);
		opcionSeleccionada++;
		// Choosing any module other than the file filter greys out the filter checkbox; checking
		// the filter first leaves the other checkboxes usable.
		if(!modulo.equals("filtrar-ficheros")) {
			filtrarFicheros.setEnabled(false);
		}
	}
	
	/**
	 * Elimina el componente a la lista de componentes seleccionados para la instalacion de FundeWeb.
	 * Y actualiza el número de componentes seleccionados para habilitar el boton siguiente.
	 */
	private void removeModuloSeleccionado(String modulo) {
		// List.remove drops only the first matching entry, and the counter is decremented whether
		// or not an entry was removed.
		ficheros.remove(modulo);
		opcionSeleccionada--;
		// The filter checkbox is re-enabled only once no module remains in the list, and not when
		// the filter itself was removed.
		if( ficheros.size() == 0 && !modulo.equals("filtrar-ficheros")) {
			filtrarFicheros.setEnabled(true);
		}
	}
		
	/**
	 * Carga los componentes seleccionados para marcarlos cuando se vuelva a 
	 * pintar la ventana de seleccion de componentes.
	 * @param ficheros: Lista de ficheros seleccionados.
	 */
	private void cargaModulosSeleccionados(List<String> ficheros) {
		// A null list leaves the freshly built window unselected and "Siguiente" disabled.
		if( ficheros!= null) {			
			for (String fichero : ficheros) {
				// The three parent options use doClick so their listeners run and check and enable
				// their children; the other options are only marked, without running listeners.
				switch (fichero) {
					case "dominios":
						// After a redraw "Dominios" is unchecked, so doClick checks it and checks
						// every domain child.
						dominios.doClick();
						break;
					case "eclipse":
						eclipse.setSelected(true);
						break;
					case "filtrar-ficheros":
						filtrarFicheros.setSelected(true);
						break;
					case "java":
						javaCk.setSelected(true);
						break;
					// This key has no checkbox in the panel; it stays in the list that is assigned
					// below.
					case "maven_repository":
						break;
					case "servidores":
						servidores.doClick();
						break;
					case "utilidades":
						utilidades.setSelected(true);
						break;
					case "workspace":
						workspaces.doClick();
						break;
				}
				
			}
			// Replaces the list that the doClick listeners filled, so ficheros ends up holding
			// exactly the caller's entries, and the count is reset to that size.
			this.ficheros = ficheros;
			this.opcionSeleccionada = this.ficheros.size();
			habilitarBotonSiguiente();
		}
	}

	/**
	 * Pinta la ventana con el resto de componentes y los que han sido seleccionados.
	 * @param ruta: Ruta hasta el directorio raíz de la instalación.
	 * @param ficheros: Lista de ficheros seleccionados.
	 */
	public static void ver( String ruta, List<String>ficheros ) {
		// Marks the operation as non-local before the window is built.
		ControladorInstalacion.getInstance().setInstalacionLocal(false);
		// The caller's path becomes defaultPathFundeWeb, so it is shown and validated instead of
		// the EntornoUtil default.
		SelectorReparacionFundeweb selector = new SelectorReparacionFundeweb(ruta);
		selector.getFrame().setVisible(true);
		// Must follow the constructor, because the checkboxes it clicks are created there.
		selector.cargaModulosSeleccionados(ficheros);
	}

	/**
	 * Limpia la seleccion de componentes que se hayan podido seleccionar.
	 */
	private void limpiarSeleccion() {
		// Resets all counters to match an empty selection; the checkbox lists are refilled by the
		// next dibujarPanelModulos.
		ficheros.clear();
		opcionSeleccionada = 0;
		numeroServidores=0;
		servidoresSeleccionados = 0;
		dominiosSeleccionados = 0;
		numeroWorkspaces = 0;
		workspacesSeleccionados = 0;

		// "Dominios" is re-enabled because a previous "Servidores" selection may have disabled it.
		dominios.setSelected(false);
		dominios.setEnabled(true);
		
		eclipse.setSelected(false);
		filtrarFicheros.setSelected(false);
		filtrarFicheros.setEnabled(true);
		javaCk.setSelected(false);
		// Se elimina el panel de los servidores			
		servidores.setSelected(false);
		// Clearing the lists here lets the redraw refill them without keeping the old checkboxes.
		servidorescbx.clear();
		utilidades.setSelected(false);
		workspaces.setSelected(false);
		// Se elimina el panel de los Workspaces
		workspacescbx.clear();
		
		sigBtn.setEnabled(false);
	}
	
	/**
	 * Carga y pinta los checkbox en el JPanel panelModulo, dependiendo de 
	 * la información obtenida de EntornoUtil sobre servidores y Workspaces.
	 * Varia el tamaño de los paneles acorde al número de servidores y espacios de trabajos existentes
	 * @param centro: Panel que contiene al panel central
	 * @param contenidoPanel: Panel central que contiene al resto de componentes
	 * @param navegacionPanel: Panel de navegacion, botones volver - siguiente - cancelar
	 */
	private void dibujarPanelModulos(JPanel panelModulos, final JPanel centro, final JPanel contenidoPanel,
			JPanel navegacionPanel, JPanel banner) {
		// Removes the previous checkboxes so that repeated redraws do not stack new ones on top of
		// them.
		panelModulos.removeAll();
		panelModulos.setBorder( new TitledBorder(null, "Seleccione módulos a reparar", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelModulos.setLayout(null);

		// ECLIPSE
		eclipse = new JCheckBox("Eclipse");
		eclipse.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if( eclipse.isSelected() ) {
					addModuloSeleccionado( "eclipse" );
				} else {
					removeModuloSeleccionado( "eclipse" );
				}
				habilitarBotonSiguiente();
			}			
		});		
		eclipse.setBounds(45, 19, 97, 23);
		panelModulos.add(eclipse);

		// Vertical step in pixels between rows; y moves down by this amount after each checkbox.
		int linea = 26;
		// DOMINIOS
		dominios = new JCheckBox("Dominios");
		dominios.setBounds(45, 44, 97, 23);
		dominios.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if( dominios.isSelected() ) {
					addModuloSeleccionado( "dominios" );
					// The counter is set to the number of domain children, since every one is
					// checked in this loop.
					dominiosSeleccionados=0;
					for (JCheckBox dominio : dominioscbx) {
						dominio.setEnabled(true);
						dominio.setSelected(true);
						dominiosSeleccionados++;
					}
				} else {
					// Unchecking the parent clears and disables every child and sets the count
					// back to zero.
					removeModuloSeleccionado( "dominios" );
					for (JCheckBox dominio : dominioscbx) {
						dominio.setEnabled(false);
						dominio.setSelected(false);
					}
					dominiosSeleccionados=0;
				}				
				habilitarBotonSiguiente();
			}			
		});
		
		// Domain rows start one step below "Dominios": 44 + 26 = 70.
		int y = 44+linea;
		// The same server array feeds both the domain and the server checkboxes, so their texts
		// match one to one.
		String[] arrayServidores = EntornoUtil.getServidores();
		numeroServidores= arrayServidores.length;
		dominioscbx.clear();
		for (String server : arrayServidores) {
			JCheckBox dominio = new JCheckBox( EntornoUtil.getServerName(server) );
			dominio.setBounds(55, y, 319, 23);
			dominio.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					// The source checkbox is read from the event because one listener shape is
					// created per server.
					JCheckBox dominio = (JCheckBox)e.getSource();
					if( dominio.isSelected() ) {
						dominiosSeleccionados++;
					} else {
						dominiosSeleccionados--;
						// Unchecking the last domain child also unchecks "Dominios", removes its
						// entry and disables the children, as if the parent had been unchecked.
						if( dominiosSeleccionados == 0 ) {
							removeModuloSeleccionado( "dominios" );
							dominios.setSelected(false);
							for (JCheckBox dom : dominioscbx) {
								dom.setEnabled(false);
							}
						}
					}
					habilitarBotonSiguiente();
				}			
			});			
			// Children start disabled; only checking their parent enables them.
			dominio.setEnabled(false);
			panelModulos.add(dominio);
			dominioscbx.add(dominio);
			y+=linea;
		}
		// The parent is added after its children; with absolute layout only the bounds decide its
		// place.
		panelModulos.add(dominios);

		// JAVA
		javaCk = new JCheckBox("Java");
		javaCk.setBounds(45, y, 97, 23);
		javaCk.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if( javaCk.isSelected() ) {
					addModuloSeleccionado( "java" );
				} else {
					removeModuloSeleccionado( "java" );
				}
				habilitarBotonSiguiente();
			}			
		});
		panelModulos.add(javaCk);
		y+=linea;
		
		// SERVIDORES
			servidores = new JCheckBox("Servidores (También se marcara Dominios)");
			servidores.setBounds(45, y, 319, 23);
			servidores.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					if( servidores.isSelected() ) {
						addModuloSeleccionado( "servidores" );
						// "Dominios" is added only when absent, so ficheros does not get a second
						// "dominios" entry.
						if( ficheros.indexOf("dominios") == -1) {
							//Si es false, es que no existe Dominios, se añade
							dominios.setSelected(true);
							addModuloSeleccionado( "dominios" );
						}
						
						// The domain children are forced on and disabled so they cannot be
						// unchecked while servers are selected.
						dominios.setSelected( true );
						dominios.setEnabled(false);
						dominiosSeleccionados=0;
						for (JCheckBox dominio : dominioscbx) {
							dominio.setEnabled(false);
							dominio.setSelected(true);
							dominiosSeleccionados++;
						}
						// The count equals the number of server children, as all are enabled and
						// checked in this loop.
						servidoresSeleccionados=0;
						for(JCheckBox server : servidorescbx) {
							server.setEnabled(true);
							server.setSelected(true);
							servidoresSeleccionados++;
						}
					} else {
						// On uncheck the domain children are enabled again but keep their checked
						// state, so the count becomes the number of children.
						dominios.setEnabled(true);
						dominiosSeleccionados=0;
						for (JCheckBox dominio : dominioscbx) {
							dominio.setEnabled(true);
							dominiosSeleccionados++;
						}
						// "dominios" stays in ficheros; only the "servidores" entry is removed.
						removeModuloSeleccionado( "servidores" );
						for(JCheckBox server : servidorescbx) {
							server.setEnabled(false);
							server.setSelected(false);
							servidoresSeleccionados--;
						}
						// The decrements in the loop are overridden by setting the count to zero.
						servidoresSeleccionados=0;
						dominios.setEnabled(true);
					}				
					habilitarBotonSiguiente();					
				}			
			});
			panelModulos.add(servidores);
			y+=linea;

			// Server children are placed right below "Servidores", after the Java row.
			servidorescbx.clear();
			for (String server : arrayServidores) {
				JCheckBox servidor = new JCheckBox( EntornoUtil.getServerName(server) );
				servidor.setBounds(55, y, 319, 23);
				servidor.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						// Checking a server also checks the domain with the same text, matched
						// without regard to case, keeping both counters in step.
						JCheckBox server = (JCheckBox)e.getSource();
						if( server.isSelected() ) {
							servidoresSeleccionados++;
							//Checkemos su dominio correspondiente
							for (JCheckBox dominio : dominioscbx) {
								if( server.getText().equalsIgnoreCase(dominio.getText()) ) {
									dominio.setSelected(true);									
									dominiosSeleccionados++;
								}
							}
						} else {
							servidoresSeleccionados--;
							for (JCheckBox dominio : dominioscbx) {
								if( server.getText().equalsIgnoreCase(dominio.getText()) ) {
									dominio.setSelected(false);
									dominiosSeleccionados--;
								}
							}
							// Unchecking the last server removes both "servidores" and "dominios"
							// entries and unchecks both parents.
							if( servidoresSeleccionados == 0 ) {
								removeModuloSeleccionado( "servidores" );
								removeModuloSeleccionado( "dominios" );
								servidores.setSelected(false);
								dominios.setSelected(false);
								dominios.setEnabled(true);
								for(JCheckBox serv : servidorescbx) {
									serv.setEnabled(false);
								}
							}
						}				
						habilitarBotonSiguiente();
					}			
				});			
				// Disabled until "Servidores" is checked.
				servidor.setEnabled(false);
				panelModulos.add(servidor);
				servidorescbx.add(servidor);
				y+=linea;
			}
		
		// UTILIDADES
		utilidades = new JCheckBox("Utilidades");
		utilidades.setBounds(45, y, 97, 23);
		utilidades.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if( utilidades.isSelected() ) {
					addModuloSeleccionado( "utilidades" );
				} else {
					removeModuloSeleccionado( "utilidades" );
				}
				habilitarBotonSiguiente();
			}			
		});		
		panelModulos.add(utilidades);
		y+=linea;

		// WORKSPACES
			workspaces = new JCheckBox("Workspaces");
			workspaces.setBounds(45, y, 97, 23);
			workspaces.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					if( workspaces.isSelected() ) {
						// The count is set to the number of children before they are checked,
						// because setSelected does not fire their listeners.
						workspacesSeleccionados = workspacescbx.size();
						addModuloSeleccionado( "workspace" );
						for (JCheckBox worksp : workspacescbx) {
							worksp.setEnabled(true);
							worksp.setSelected(true);
						}
					} else {
						workspacesSeleccionados = 0;
						removeModuloSeleccionado( "workspace" );
						for (JCheckBox worksp : workspacescbx) {
							worksp.setEnabled(false);
							worksp.setSelected(false);
						}
					}				
					habilitarBotonSiguiente();
				}			
			});		
			panelModulos.add(workspaces);
			y+=linea;
			
			// Workspace children follow the "Workspaces" row, one per name from
			// EntornoUtil.getWorkspaces.
			workspacescbx.clear();
			String[] arrayWorkspaces = EntornoUtil.getWorkspaces();
			numeroWorkspaces= arrayWorkspaces.length;
			for (String workspaceName : arrayWorkspaces) {
				// The checkbox text is the workspace name itself and is passed on as is by
				// "Siguiente".
				JCheckBox espacioTrabajo = new JCheckBox( workspaceName );
				espacioTrabajo.setBounds(55, y, 319, 23);
				espacioTrabajo.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						JCheckBox espacioTrabajo = (JCheckBox) e.getSource();
						if( espacioTrabajo.isSelected() ) {
							workspacesSeleccionados++;
							// Adds "workspace" only when it is missing, so reselecting a child
							// does not add a second entry.
							if( ficheros.indexOf("workspace") == -1) {
								addModuloSeleccionado( "workspace" );
							}
						} else {
							workspacesSeleccionados--;
							// Unchecking the last workspace unchecks the parent, removes its entry
							// and disables the children.
							if( workspacesSeleccionados == 0) {
								removeModuloSeleccionado( "workspace" );
								workspaces.setSelected(false);
								for(JCheckBox worksp : workspacescbx) {
									worksp.setEnabled(false);
								}
							}
						}
						habilitarBotonSiguiente();
					}			
				});
				// Disabled until "Workspaces" is checked.
				espacioTrabajo.setEnabled(false);
				panelModulos.add(espacioTrabajo);
				workspacescbx.add(espacioTrabajo);
				y+=linea;
			}
			
		// FILTRAR FICHEROS
		filtrarFicheros = new JCheckBox("Filtrar Ficheros de la Instalación");
		// The filter is the last row; addModuloSeleccionado disables it as soon as another module
		// is chosen.
		filtrarFicheros.setBounds(45, y, 377, 23);
		filtrarFicheros.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if( filtrarFicheros.isSelected() ) {
					addModuloSeleccionado( "filtrar-ficheros" );
				} else {
					removeModuloSeleccionado( "filtrar-ficheros" );
				}
				habilitarBotonSiguiente();				
			}
		});
		panelModulos.add(filtrarFicheros);
		y+=linea;
		
		//Modificando el ancho y el largo
		int incremento = (numeroServidores*52)+(numeroWorkspaces*31);
		// The panel grows by 52 pixels per server (two 26-pixel rows, domain plus server) and by
		// 31 per workspace; with 2 servers and 1 workspace its height is 206 + 104 + 31 = 341.
		panelModulos.setBounds(33, 98, 428, 206 + incremento);
		
		//SETEANDO LA IMAGEN
		incremento = ((numeroServidores+numeroWorkspaces)*29)/2;
		// Integer division: with 3 items the banner moves down 87 / 2 = 43 pixels and grows 90
		// pixels, to 539.
		int incremento2 = (numeroServidores+numeroWorkspaces)*30;
		banner.setBounds(0, 0+incremento, 142, 449+incremento2);
		
		//Modificando el ancho y el largo
		incremento = (numeroServidores+numeroWorkspaces)*32; //incremento en pixel por cada componente
		// Same example: 3 items add 96 pixels, so the content panel is 436 high and centro is 492.
		contenidoPanel.setBounds(13, 48, 517, 340 + incremento);
		//Let's go to the bottom of the image
		centro.setBounds(142, 0, 509, 396+incremento);		
		contenidoPanel.setLayout(null);
		// Adding the same panel again moves it rather than duplicating it, because Swing first
		// removes a component from its previous parent.
		centro.add( contenidoPanel );
		
		//Navegation Panel
		navegacionPanel.setBounds(142, 396+incremento, 510,  50);
		
		// The frame grows 30 pixels per server or workspace; with 3 items its height is 479 + 90 =
		// 569.
		incremento = (numeroServidores+numeroWorkspaces)*30;
		// With setResizable(false) the user cannot resize the window, so this height is what makes
		// the extra rows fit.
		frame.setBounds(100, 100, 658, 479+incremento);
	}
}
