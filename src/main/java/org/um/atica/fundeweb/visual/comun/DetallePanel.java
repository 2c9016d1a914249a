package org.um.atica.fundeweb.visual.comun;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import org.um.atica.fundeweb.util.Constantes;

/**
 * Ventana "Ver detalle" con el texto que los procesos van escribiendo.
 */
public class DetallePanel extends JFrame {

    private static final long serialVersionUID = 1L;

    /** Texto del detalle. */
    private final JTextPane textPane;

    /**
     * Crea la ventana, oculta hasta que la pantalla la muestre.
     */
    public DetallePanel() {
        super(Constantes.VER_DETALLE);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        textPane = new JTextPane();
        textPane.setEditable(false);
        getContentPane().add(new JScrollPane(textPane));
        setSize(640, 420);
        setLocationRelativeTo(null);
    }

    public JTextPane getTextPane() {
        return textPane;
    }
}
