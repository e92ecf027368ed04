/*
 * Shows an "About" dialog whose body is an HTML page read from help/abt.html under the process's
 * working directory. initComponents builds a scroll pane holding an editor pane, plus an OK
 * button. A componentShown listener calls zaladujPlik each time the dialog appears, so the page is
 * reloaded on every display. The OK button and the window's close box both hide and dispose the
 * dialog.
 */
package dallatix;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
* To jest o programie...
*/
public class Oprogramie extends JDialog {
	/**
	 * Empty until zaladujPlik runs, then holds the user.dir value.
	 */
	String katalog_programu="";

    /** Creates new form Oprogramie */
    public Oprogramie(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void bokActionPerformed(java.awt.event.ActionEvent evt) {
	    // Hiding and then disposing releases the window's native resources; closeDialog repeats
	    // the same two steps.
	    setVisible (false);
	    dispose();
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible (false);
        dispose();
    }

    public void zaladujPlik() {
        // user.dir is the directory the program was launched from, so launching from elsewhere
        // means the help file is not found.
        katalog_programu=System.getProperty("user.dir");
        System.out.println("Laduje plik about....");
        File strona=new File(katalog_programu, "help/abt.html");
        try {
            // On IOException only a message is printed, and the pane keeps its earlier text.
            jEditorPane1.setPage(strona.toURI().toURL());
        } catch (IOException e) {
            System.out.println("About1: Nie moge otworzyc dokumentu:"+ strona.toURI());
        }
    }

    private JButton bok;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextArea jTextArea1;
    private JEditorPane jEditorPane1;
    private JScrollPane jScrollPane1;

    private void initComponents()//GEN-BEGIN:initComponents
    {
        jScrollPane1 = new JScrollPane();
        jEditorPane1 = new JEditorPane();
        jPanel1 = new JPanel();
        bok = new JButton();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setTitle("About");
        // Loading on show rather than in the constructor means the file is read each time the
        // dialog is made visible.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // These blank spaces remain on screen if the page cannot be loaded.
        jEditorPane1.setText("      ");
        jEditorPane1.setPreferredSize(new Dimension(300, 300));
        jScrollPane1.setViewportView(jEditorPane1);

        getContentPane().add(jScrollPane1);

        bok.setHorizontalTextPosition(SwingConstants.CENTER);
        bok.setLabel("  OK  ");
        bok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bokActionPerformed(evt);
            }
        });

        jPanel1.add(bok);
        getContentPane().add(jPanel1);
        // pack sizes the dialog from the children's preferred sizes, including the 300x300 editor
        // pane, so it must follow every add.
        pack();
    }//GEN-END:initComponents

    private void formComponentShown(ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
        zaladujPlik();
    }//GEN-LAST:event_formComponentShown

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // The dialog is modal, so setVisible blocks until it is closed.
        new Oprogramie(new JFrame(), true).setVisible(true);
    }
}
