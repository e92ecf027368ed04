/*
 * Drives the main window as a user would. Each test starts the real application, finds its frame
 * and clicks menu items on the event thread, while an Okienka helper answers file choosers from a
 * queue and records message dialogs in the order they appear. Pictures are generated into a
 * temporary folder. Hidden data is proven by saving as PNG, reopening and revealing. Assertions
 * read the window's package-visible fields and the recorded messages.
 */
package dallatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
* Kazda operacja glownego okna tak, jak ja wywoluje uzytkownik: przez menu, z odpowiedziami w okienkach.
*/
public class TipiTest {
    @Rule public TemporaryFolder katalog=new TemporaryFolder();
    Okienka okienka;
    Tipi tipi;

    @Before
    public void uruchom() throws Exception {
        // The helper starts before the window so that dialogs from the first click are already
        // answered.
        okienka=new Okienka();
        Tipi.main(new String[0]);
        // main only queues the window's creation with invokeLater; this call is queued after it,
        // so the frame is already showing when the loop runs.
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) if (f instanceof Tipi && f.isShowing()) tipi=(Tipi) f;
        });
        assertNotNull(tipi);
    }

    @After
    public void zamknij() throws Exception {
        okienka.dziala=false;
        SwingUtilities.invokeAndWait(() -> tipi.dispose());
    }

    File obrazek(String nazwa, int w, int h) throws Exception {
        BufferedImage b=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The channels are red x*5, green y*7 and blue (x+y)*3. At 40x30 their highest values are
        // 195, 203 and 204, all under 256, so no channel spills into its neighbour.
        for (int x=0; x<w; x++) for (int y=0; y<h; y++) b.setRGB(x, y, (x*5)<<16|(y*7)<<8|(x+y)*3);
        File f=katalog.newFile(nazwa);
        ImageIO.write(b, "png", f);
        return f;
    }

    void kliknij(JMenuItem pozycja, File... pliki) throws Exception {
        // Files are queued before the click because doClick runs the whole action, chooser
        // included, inside invokeAndWait, which returns only after the helper has answered.
        for (File p : pliki) okienka.pliki.add(p);
        SwingUtilities.invokeAndWait(pozycja::doClick);
    }

    void ustaw(String tekst, String haslo) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            tipi.pole_tekstu.setText(tekst);
            tipi.pole_hasla.setText(haslo);
        });
    }

    @Test
    public void tekst_ukryty_i_zapisany_jako_png_odkrywa_sie_po_otwarciu() throws Exception {
        kliknij(tipi.menu_otworz, obrazek("czysty.png", 40, 30));
        assertEquals(" ", tipi.pasek_stanu.getText());
        assertTrue(okienka.komunikaty.isEmpty());

        ustaw("Ala ma kota", "");
        kliknij(tipi.menu_ukryj_tekst);
        File zapisany=new File(katalog.getRoot(), "z_tekstem.png");
        kliknij(tipi.menu_zapisz, zapisany);
        // Clearing the fields means the later reveal proves the text came from the reopened
        // picture.
        ustaw("", "");

        kliknij(tipi.menu_otworz, zapisany);
        assertEquals("11", tipi.dlugosc_ukr_tekstu);
        assertEquals("Hidden text: 11 bytes", tipi.pasek_stanu.getText());
        kliknij(tipi.menu_odkryj);
        assertEquals("Ala ma kota", tipi.pole_tekstu.getText());
    }

    @Test
    public void tekst_z_haslem_odkrywa_tylko_to_samo_haslo() throws Exception {
        kliknij(tipi.menu_otworz, obrazek("czysty.png", 40, 30));
        ustaw("Spotkanie o polnocy", "tajne");
        kliknij(tipi.menu_ukryj_tekst);

        ustaw("", "zle");
        kliknij(tipi.menu_odkryj);
        assertEquals("", tipi.pole_tekstu.getText());
        // This is index 1 because an earlier step of this test has already recorded one message.
        assertEquals("Cannot find secret message in this picture", okienka.komunikaty.get(1));

        // haslo spoza ASCII nie szyfruje: blad, a ukryty tekst zostaje
        ustaw("Inny tekst", "za\u017c\u00f3\u0142\u0107");
        BufferedImage przed=tipi.obrazek;
        kliknij(tipi.menu_ukryj_tekst);
        assertEquals("Sorry, cannot encrypt with this password.", okienka.komunikaty.get(2));
        // This compares identity, not equality: the same object shows the picture was never
        // replaced.
        assertTrue(przed==tipi.obrazek);

        ustaw("", "tajne");
        kliknij(tipi.menu_odkryj);
        assertEquals("Spotkanie o polnocy", tipi.pole_tekstu.getText());
    }

    /** 41x23 pikseli nie dzieli sie na 8, a plik wychodzi poza pierwsza warstwe bitow */
    @Test
    public void plik_ukryty_odkrywa_sie_z_tymi_samymi_bajtami() throws Exception {
        byte[] zawartosc=new byte[190];
        // The fixed seed gives the same 190 bytes on every run.
        new Random(7).nextBytes(zawartosc);
        File tajny=katalog.newFile("tajny.bin");
        Files.write(tajny.toPath(), zawartosc);

        kliknij(tipi.menu_otworz, obrazek("czysty.png", 41, 23));
        ustaw("", "tajne");
        kliknij(tipi.menu_ukryj_plik, tajny);
        File zapisany=new File(katalog.getRoot(), "z_plikiem.png");
        kliknij(tipi.menu_zapisz, zapisany);

        kliknij(tipi.menu_otworz, zapisany);
        // Only the bare name comes back, not the temporary path the file was hidden from.
        assertEquals("tajny.bin", tipi.ukryty_plik);
        assertEquals("Hidden file: tajny.bin", tipi.pasek_stanu.getText());
        ustaw("", "zle");
        File zle=new File(katalog.getRoot(), "zle.bin");
        kliknij(tipi.menu_odkryj, zle);
        assertEquals("Cannot find secret message in this picture", okienka.komunikaty.get(1));
        assertFalse(zle.exists());
        // The unused entry is dropped so that the next chooser gets odkryty.bin rather than
        // zle.bin.
        okienka.pliki.clear();

        ustaw("", "tajne");
        File odkryty=new File(katalog.getRoot(), "odkryty.bin");
        kliknij(tipi.menu_odkryj, odkryty);
        assertArrayEquals(zawartosc, Files.readAllBytes(odkryty.toPath()));
    }

    @Test
    public void czysty_obrazek_ostrzega_a_za_dlugi_plik_nie_zmienia_obrazka() throws Exception {
        kliknij(tipi.menu_otworz, obrazek("czysty.png", 41, 23));
        kliknij(tipi.menu_odkryj);
        assertEquals("[Cannot find secret message in this picture]", okienka.komunikaty.toString());

        BufferedImage przed=tipi.obrazek;
        // The chooser still approves a file that does not exist, so the refusal has to come later,
        // when the file is read.
        kliknij(tipi.menu_ukryj_plik, new File(katalog.getRoot(), "nie_ma.bin"));
        assertEquals("Sorry, cannot read this file.", okienka.komunikaty.get(1));
        assertEquals("", tipi.ukryty_plik);
        assertTrue(przed==tipi.obrazek);

        // 201 bajtow szyfruje sie do 208, a 41x23 miesci 3*117 bajtow, z naglowkami 144
        File za_dlugi=katalog.newFile("za_dlugi.bin");
        Files.write(za_dlugi.toPath(), new byte[201]);
        ustaw("", "tajne");
        kliknij(tipi.menu_ukryj_plik, za_dlugi);
        assertTrue(okienka.komunikaty.get(2).startsWith("Sorry this file is too long."));
        // ukryj_plik stored the path before the refusal, so this checks that it was cleared again.
        assertEquals("", tipi.ukryty_plik);
        assertTrue(przed==tipi.obrazek);
    }

    @Test
    public void o_programie_pokazuje_strone_pomocy() throws Exception {
        // invokeLater lets this thread keep polling and close the window itself, even if showing
        // it blocks the clicked action.
        SwingUtilities.invokeLater(tipi.menu_o_programie::doClick);
        String tekst="";
        // This polls every 100 ms for up to 100 rounds, about ten seconds, since the help text may
        // not be there when the window first shows.
        for (int i=0; i<100 && !tekst.contains("hides a secret text"); i++) {
            Thread.sleep(100);
            String[] wynik={""};
            SwingUtilities.invokeAndWait(() -> {
                for (Window okno : Window.getWindows()) {
                    if (okno instanceof Oprogramie && okno.isShowing()) {
                        JEditorPane strona=Okienka.znajdz(okno, JEditorPane.class);
                        try {
                            wynik[0]=strona.getDocument().getText(0, strona.getDocument().getLength());
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // The window is closed only once the text is present, which is the same
                        // condition that ends the loop.
                        if (wynik[0].contains("hides a secret text")) okno.dispose();
                    }
                }
            });
            tekst=wynik[0];
        }
        assertTrue(tekst, tekst.contains("Tipi hides a secret text"));
    }
}
