package dallatix;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
* Wyswietla obrazek, albo to co kodujemy (okno tekst wchodzacy) albo wychodzacy zakodowany lub rozkodowany obrazek
*/
public class PanelObrazka extends JPanel {

    JFrame frame;
    Image img1;

    public PanelObrazka() {
    }

    public PanelObrazka(Image i) {
        img1=i;
        // ustawic wielkosc wyswietlanego obrazka
        setPreferredSize(new Dimension(img1.getWidth(null),img1.getHeight(null)));
    }

     public void paintComponent(Graphics g) {
        g.drawImage(img1, 0, 0, null);
    }

    /**
    * W procedurze ustawiamy wygladajacy jak ma byc obrazek
    */
    public void setImg(Image i) {
        img1=i;
        setPreferredSize(new Dimension(img1.getWidth(null),img1.getHeight(null)));
        repaint();
    }


}
