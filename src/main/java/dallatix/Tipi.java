/*
 * Builds the main window and routes its menu actions. Opening a picture redraws it as an RGB image
 * and shows it. Hiding text or a file runs a ZakodujObrazek filter over the pixels and shows the
 * result, revealing runs an OdkodujObrazek filter, and saving writes the current picture as PNG.
 * Every pixel pass goes through przefiltruj. Each shown picture also gets one silent
 * OdkodujObrazek pass, which reports back through this window's setters. Save, hide and reveal
 * stay disabled until a picture has been shown.
 */
package dallatix;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
* Glowne okno programu: otwiera obrazek, ukrywa w nim tekst lub plik (ZakodujObrazek),
* odkrywa go (OdkodujObrazek) i zapisuje obrazek jako PNG.
*/
public class Tipi extends JFrame {

    String ukryty_plik="";          // plik wybrany do ukrycia albo nazwa pliku ukrytego w obrazku
    String dlugosc_ukr_tekstu="";   // dlugosc tekstu ukrytego w obrazku
    /**
     * This is null until the first picture is shown, which is why the items that read it start
     * disabled.
     */
    BufferedImage obrazek;
    PanelObrazka panel_obrazka=new PanelObrazka();
    /**
     * The Hide text action reads this area, and odkryj hands it to OdkodujObrazek, which is where
     * a revealed text ends up.
     */
    JTextArea pole_tekstu=new JTextArea(6, 40);
    JPasswordField pole_hasla=new JPasswordField(15);
    JLabel pasek_stanu=new JLabel(" ");
    JMenuItem menu_otworz, menu_zapisz, menu_ukryj_tekst, menu_ukryj_plik, menu_odkryj, menu_o_programie;

    public Tipi() {
        super("Tipi");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuBar pasek_menu=new JMenuBar();
        JMenu menu_plik=new JMenu("File");
        menu_otworz=dodaj_pozycje(menu_plik, "Open picture...", e -> otworz_obrazek());
        menu_zapisz=dodaj_pozycje(menu_plik, "Save picture as PNG...", e -> zapisz_obrazek());
        JMenu menu_ukryj=new JMenu("Secret");
        menu_ukryj_tekst=dodaj_pozycje(menu_ukryj, "Hide text", e -> ukryj_tekst());
        menu_ukryj_plik=dodaj_pozycje(menu_ukryj, "Hide file...", e -> ukryj_plik());
        menu_odkryj=dodaj_pozycje(menu_ukryj, "Reveal", e -> odkryj());
        JMenu menu_pomoc=new JMenu("Help");
        menu_o_programie=dodaj_pozycje(menu_pomoc, "About", e -> new Oprogramie(this, true).setVisible(true));
        pasek_menu.add(menu_plik);
        pasek_menu.add(menu_ukryj);
        pasek_menu.add(menu_pomoc);
        setJMenuBar(pasek_menu);
        // This must run after the items above are created, since it dereferences them; it keeps
        // save, hide and reveal from reading obrazek while it is still null.
        wlacz_operacje(false);

        JPanel panel_hasla=new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel_hasla.add(new JLabel("Password (optional):"));
        panel_hasla.add(pole_hasla);
        JPanel panel_tekstu=new JPanel(new BorderLayout());
        panel_tekstu.add(new JLabel("Secret text:"), BorderLayout.NORTH);
        panel_tekstu.add(new JScrollPane(pole_tekstu), BorderLayout.CENTER);
        panel_tekstu.add(panel_hasla, BorderLayout.SOUTH);
        JSplitPane podzial=new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(panel_obrazka), panel_tekstu);
        podzial.setDividerLocation(330);
        getContentPane().add(podzial, BorderLayout.CENTER);
        getContentPane().add(pasek_stanu, BorderLayout.SOUTH);
        setSize(700, 550);
    }

    JMenuItem dodaj_pozycje(JMenu menu, String napis, ActionListener akcja) {
        JMenuItem pozycja=new JMenuItem(napis);
        pozycja.addActionListener(akcja);
        menu.add(pozycja);
        return pozycja;
    }

    void wlacz_operacje(boolean czy) {
        menu_zapisz.setEnabled(czy);
        menu_ukryj_tekst.setEnabled(czy);
        menu_ukryj_plik.setEnabled(czy);
        menu_odkryj.setEnabled(czy);
    }

    /** wywolywane przez OdkodujObrazek, gdy w obrazku jest plik */
    public void ustaw_nazwe_ukr_pliku(String n) {
        ukryty_plik=n;
        pasek_stanu.setText("Hidden file: "+n);
    }

    /** wywolywane przez OdkodujObrazek, gdy w obrazku jest tekst */
    public void ustaw_dlugosc_ukr_tekstu(String d) {
        dlugosc_ukr_tekstu=d;
        pasek_stanu.setText("Hidden text: "+d+" bytes");
    }

    /**
     * The field is read again on each call, so every filter uses the password as typed at that
     * moment; an empty field gives an empty string.
     */
    String haslo() {
        return new String(pole_hasla.getPassword());
    }

    /**
    * Przepuszcza obrazek przez filtr w tym watku; filtr dostaje piksele po kolei, ostatni na koncu
    */
    BufferedImage przefiltruj(RGBImageFilter filtr) {
        int w=obrazek.getWidth();
        int h=obrazek.getHeight();
        int[] piksele=new int[w*h];
        // Rows are grabbed into one array with scansize w, so pixel (x, y) lands at index y*w+x; a
        // 41x23 picture fills 943 entries.
        PixelGrabber pg=new PixelGrabber(new FilteredImageSource(obrazek.getSource(), filtr), 0, 0, w, h, piksele, 0, w);
        try {
            // grabPixels blocks until the filtered source has delivered the pixels, so the filter
            // has already seen the picture when this returns.
            pg.grabPixels();
        } catch (InterruptedException e) {
            System.err.println("przefiltruj: przerwane pobieranie pikseli");
        }
        // The copy is TYPE_INT_RGB, so any alpha the filter sets is dropped; pokaz_obrazek and
        // odkryj ignore this result altogether.
        BufferedImage wynik=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        wynik.setRGB(0, 0, w, h, piksele, 0, w);
        return wynik;
    }

    /**
    * Pokazuje obrazek i po cichu sprawdza, czy cos jest w nim ukryte
    */
    void pokaz_obrazek(BufferedImage nowy) {
        obrazek=nowy;
        panel_obrazka.setImg(obrazek);
        panel_obrazka.revalidate();
        wlacz_operacje(true);
        // These are cleared before the silent check, so values from the previous picture do not
        // stay when the new one holds nothing.
        ukryty_plik="";
        dlugosc_ukr_tekstu="";
        pasek_stanu.setText(" ");
        // Mode 1 uses the current password, and the filtered image is discarded; what is found
        // comes back through ustaw_nazwe_ukr_pliku or ustaw_dlugosc_ukr_tekstu.
        przefiltruj(new OdkodujObrazek(obrazek.getWidth(), obrazek.getHeight(), haslo(), 1, this));
    }

    void otworz_obrazek() {
        JFileChooser wybor=new JFileChooser(".");
        if (wybor.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;
        BufferedImage wczytany=null;
        try {
            // ImageIO.read returns null when no installed reader understands the file, so both
            // that case and an IOException end at the dialog below.
            wczytany=ImageIO.read(wybor.getSelectedFile());
        } catch (IOException e) {
            System.out.println("Nie moge wczytac obrazka: "+e.getMessage());
        }
        if (wczytany==null) {
            JOptionPane.showMessageDialog(this, "Cannot read this picture", "Open picture", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // filtry RGB zmieniaja w obrazku z paleta tylko palete, wiec zawsze filtrujemy obrazek RGB
        BufferedImage rgb=new BufferedImage(wczytany.getWidth(), wczytany.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(wczytany, 0, 0, null);
        pokaz_obrazek(rgb);
    }

    void ukryj_tekst() {
        // The constructor also gets the text area and this window, and its bajty field decides
        // whether any pixel pass happens.
        ZakodujObrazek filtr=new ZakodujObrazek(pole_tekstu, pole_tekstu.getText(),
                obrazek.getWidth(), obrazek.getHeight(), haslo(), this);
        if (filtr.bajty==null) return; // haslo nie szyfruje: obrazek zostaje jak byl
        pokaz_obrazek(przefiltruj(filtr));
    }

    void ukryj_plik() {
        JFileChooser wybor=new JFileChooser(".");
        if (wybor.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;
        // The full path is stored first. When ZakodujObrazek, given this window, refuses the file,
        // it sets the path back to "", and the check below tests for that.
        ukryty_plik=wybor.getSelectedFile().getPath();
        ZakodujObrazek filtr=new ZakodujObrazek(ukryty_plik, wybor.getSelectedFile().getName(),
                obrazek.getWidth(), obrazek.getHeight(), haslo(), this);
        if (ukryty_plik.equals("")) return; // plik za dlugi: obrazek zostaje jak byl
        pokaz_obrazek(przefiltruj(filtr));
    }

    void odkryj() {
        // Unlike the silent check, this filter gets the text area to write into; the returned
        // image is thrown away, so the picture is left as it was.
        przefiltruj(new OdkodujObrazek(pole_tekstu, obrazek.getWidth(), obrazek.getHeight(), haslo(), this));
    }

    void zapisz_obrazek() {
        JFileChooser wybor=new JFileChooser(".");
        if (wybor.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) return;
        try {
            // The picture is always written as PNG, whatever extension the chosen name has; PNG is
            // lossless, so every pixel bit the filter wrote is kept.
            ImageIO.write(obrazek, "png", wybor.getSelectedFile());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Cannot save the picture: "+e.getMessage(), "Save picture", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new Tipi().setVisible(true));
    }
}
