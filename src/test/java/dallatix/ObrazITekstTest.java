/*
 * Checks that text hidden by ObrazITekst.enc_obraz is cut to what the picture can hold and read
 * back by dec_obraz.
 */
package dallatix;

import static org.junit.Assert.assertEquals;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ObrazITekstTest {
    /** enc_obraz miesci 40 bajtow w 8x40 pikselach; odczytuje je nowy obiekt */
    @Test
    public void tekst_ukryty_w_obrazku_odczytuje_nowy_obiekt() {
        String tekst="Ten tekst ma czterdziesci piec bajtow, o tak";
        Image z_tekstem=new ObrazITekst(new BufferedImage(16, 48, BufferedImage.TYPE_INT_RGB), "", 2).enc_obraz(tekst);
        // Only the first 40 characters are expected back, so the longer text is cut rather than
        // rejected.
        assertEquals(tekst.substring(0, 40), new ObrazITekst().dec_obraz(z_tekstem));
    }
}
