package org.um.atica.fundeweb.visual.comun;

import java.util.EnumSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.um.atica.fundeweb.util.GlobalContextHelper;

/**
 * Controlador de los componentes visuales que las pantallas entregan a los procesos
 * (barras de progreso, etiquetas, panel de detalle, botón cancelar) y de los diálogos.
 * Los cambios en los componentes se hacen siempre en el hilo de Swing.
 */
public class ControladorVisual {

    /**
     * Barras de progreso de las pantallas: la total y las tres parciales.
     */
    public enum BarraProgreso {
        TOTAL, CERO, UNO, DOS
    }

    /** Logger de la clase. */
    private static final Logger log = Logger.getLogger(ControladorVisual.class.getName());

    private volatile JTextPane detalleTextPanel;
    private volatile JLabel lblTips;
    private volatile JLabel lblProgressBarTotal;
    private volatile JProgressBar barraInstalacionTotal;
    private volatile JProgressBar barraInstalacionParcialCero;
    private volatile JProgressBar barraInstalacionParcialUno;
    private volatile JProgressBar barraInstalacionParcialDos;
    private volatile JLabel lblProgressBarParcialCero;
    private volatile JLabel lblProgressBarParcialUno;
    private volatile JLabel lblProgressBarParcialDos;
    private volatile JButton cancelBtn;

    /** Barras parciales en uso. */
    private final Set<BarraProgreso> parcialesOcupadas = EnumSet.noneOf(BarraProgreso.class);

    private ControladorVisual() {
    }

    /**
     * Patrón Singleton: la instancia se guarda en el contexto global.
     *
     * @return instancia del controlador.
     */
    public static synchronized ControladorVisual getInstance() {
        ControladorVisual instancia = GlobalContextHelper.getViewController();
        if (instancia == null) {
            instancia = new ControladorVisual();
            GlobalContextHelper.putViewController(instancia);
        }
        return instancia;
    }

    /**
     * Obtiene la barra de progreso asociada al valor indicado.
     */
    public JProgressBar getBarra(final BarraProgreso barra) {
        switch (barra) {
        case TOTAL:
            return barraInstalacionTotal;
        case CERO:
            return barraInstalacionParcialCero;
        case UNO:
            return barraInstalacionParcialUno;
        default:
            return barraInstalacionParcialDos;
        }
    }

    /**
     * Obtiene la etiqueta de la barra de progreso indicada.
     */
    public JLabel getLabel(final BarraProgreso barra) {
        switch (barra) {
        case TOTAL:
            return lblProgressBarTotal;
        case CERO:
            return lblProgressBarParcialCero;
        case UNO:
            return lblProgressBarParcialUno;
        default:
            return lblProgressBarParcialDos;
        }
    }

    /**
     * Reserva una barra de progreso parcial libre y la muestra.
     *
     * @return la barra reservada o null si no hay ninguna libre.
     */
    public synchronized BarraProgreso getBarraInstalacionParcialLibre() {
        for (final BarraProgreso barra : new BarraProgreso[] { BarraProgreso.CERO, BarraProgreso.UNO, BarraProgreso.DOS }) {
            if (parcialesOcupadas.add(barra)) {
                final JProgressBar progressBar = getBarra(barra);
                final JLabel label = getLabel(barra);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisible(true);
                        }
                        if (label != null) {
                            label.setVisible(true);
                        }
                    }
                });
                return barra;
            }
        }
        return null;
    }

    /**
     * Libera una barra de progreso parcial.
     *
     * @param barra barra a liberar (null se ignora).
     */
    public synchronized void setBarraInstalacionParcialLibre(final BarraProgreso barra) {
        if (barra != null) {
            parcialesOcupadas.remove(barra);
        }
    }

    /**
     * Añade texto al final del panel de detalle.
     */
    public void addTextoPanelDetalle(final String texto) {
        final JTextPane panel = detalleTextPanel;
        if (panel == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final Document documento = panel.getDocument();
                try {
                    documento.insertString(documento.getLength(), texto, null);
                    panel.setCaretPosition(documento.getLength());
                } catch (final BadLocationException e) {
                    log.log(Level.WARNING, "Error añadiendo texto al panel de detalle", e);
                }
            }
        });
    }

    /**
     * Establece el texto de la etiqueta de la barra de progreso total.
     */
    public void addTextoLblProgressBarTotal(final String texto) {
        setTexto(lblProgressBarTotal, texto);
    }

    /**
     * Establece el texto de la etiqueta de una barra de progreso parcial.
     *
     * @param barra barra parcial (null se ignora).
     * @param texto texto a mostrar.
     */
    public void addTextoLblProgressBarParcial(final BarraProgreso barra, final String texto) {
        if (barra != null) {
            setTexto(getLabel(barra), texto);
        }
    }

    private void setTexto(final JLabel label, final String texto) {
        if (label == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                label.setText(texto);
            }
        });
    }

    /**
     * Muestra un diálogo modal de error.
     */
    public void mostrarMensajeDialogoError(final String titulo, final String mensaje) {
        JOptionPane.showMessageDialog(null, mensaje, titulo, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Muestra un diálogo modal de aviso.
     */
    public void mostrarMensajeDialogoWarning(final String titulo, final String mensaje) {
        JOptionPane.showMessageDialog(null, mensaje, titulo, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Muestra un diálogo modal de información.
     */
    public void mostrarMensajeDialogoInformacion(final String titulo, final String mensaje) {
        JOptionPane.showMessageDialog(null, mensaje, titulo, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Muestra un diálogo de confirmación Sí/No.
     *
     * @return 0 si el usuario acepta.
     */
    public int mostrarDialogoDeConfirmacion(final String titulo, final String mensaje) {
        return JOptionPane.showConfirmDialog(null, mensaje, titulo, JOptionPane.YES_NO_OPTION);
    }

    public void setDetalleTextPanel(final JTextPane detalleTextPanel) {
        this.detalleTextPanel = detalleTextPanel;
    }

    public JLabel getLblTips() {
        return lblTips;
    }

    public void setLblTips(final JLabel lblTips) {
        this.lblTips = lblTips;
    }

    public void setLblProgressBarTotal(final JLabel lblProgressBarTotal) {
        this.lblProgressBarTotal = lblProgressBarTotal;
    }

    public JProgressBar getBarraInstalacionTotal() {
        return barraInstalacionTotal;
    }

    public void setBarraInstalacionTotal(final JProgressBar barraInstalacionTotal) {
        this.barraInstalacionTotal = barraInstalacionTotal;
    }

    public void setBarraInstalacionParcialCero(final JProgressBar barraInstalacionParcialCero) {
        this.barraInstalacionParcialCero = barraInstalacionParcialCero;
    }

    public void setBarraInstalacionParcialUno(final JProgressBar barraInstalacionParcialUno) {
        this.barraInstalacionParcialUno = barraInstalacionParcialUno;
    }

    public void setBarraInstalacionParcialDos(final JProgressBar barraInstalacionParcialDos) {
        this.barraInstalacionParcialDos = barraInstalacionParcialDos;
    }

    public void setLblProgressBarParcialCero(final JLabel lblProgressBarParcialCero) {
        this.lblProgressBarParcialCero = lblProgressBarParcialCero;
    }

    public void setLblProgressBarParcialUno(final JLabel lblProgressBarParcialUno) {
        this.lblProgressBarParcialUno = lblProgressBarParcialUno;
    }

    public void setLblProgressBarParcialDos(final JLabel lblProgressBarParcialDos) {
        this.lblProgressBarParcialDos = lblProgressBarParcialDos;
    }

    public JButton getCancelBtn() {
        return cancelBtn;
    }

    public void setCancelBtn(final JButton cancelBtn) {
        this.cancelBtn = cancelBtn;
    }
}
