/*
 * Runs as a daemon thread that scans the showing windows on the event thread every 50 ms. Each
 * JOptionPane has its message recorded and is closed with OK. A JFileChooser is approved with the
 * next queued file, if any. Tests queue files before an action and read the recorded messages
 * afterwards, and setting dziala to false ends the loop.
 */
package dallatix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
* Pomocnik testow: zamyka pokazane okienka JOptionPane (zapamietuje ich tresc)
* i zatwierdza pokazane JFileChooser plikami z kolejki.
*/
class Okienka extends Thread {
    final List<String> komunikaty=Collections.synchronizedList(new ArrayList<String>());
    final Queue<File> pliki=new ConcurrentLinkedQueue<File>();
    /**
     * It is volatile so that the loop sees the test's false without other locking.
     */
    volatile boolean dziala=true;

    Okienka() {
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            while (dziala) {
                Thread.sleep(50);
                // The scan runs on the event thread, and it still gets through while a modal
                // dialog is open, because such a dialog pumps events itself.
                SwingUtilities.invokeAndWait(this::odpowiedz);
            }
        } catch (Exception e) {
            System.err.println("Okienka: "+e);
        }
    }

    void odpowiedz() {
        for (Window okno : Window.getWindows()) {
            if (!okno.isShowing()) continue;
            JOptionPane pane=znajdz(okno, JOptionPane.class);
            if (pane!=null) {
                komunikaty.add(String.valueOf(pane.getMessage()));
                pane.setValue(JOptionPane.OK_OPTION);
            }
            JFileChooser wybor=znajdz(okno, JFileChooser.class);
            if (wybor!=null && !pliki.isEmpty()) {
                wybor.setSelectedFile(pliki.poll());
                wybor.approveSelection();
            }
        }
    }

    static <T> T znajdz(Component c, Class<T> klasa) {
        if (klasa.isInstance(c)) return klasa.cast(c);
        if (c instanceof Container) {
            for (Component dziecko : ((Container) c).getComponents()) {
                T t=znajdz(dziecko, klasa);
                if (t!=null) return t;
            }
        }
        return null;
    }
}
