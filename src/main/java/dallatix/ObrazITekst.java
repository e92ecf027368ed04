package dallatix;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;

/**
*  Ta klasa przeksztalca tekst w bity i zapisuje je na obrazku (kodowanie).
*  Wyciaga z obrazka gdzie zapisane sa bity i przeksztalca je w tekst (dekodowanie)
*/
public class ObrazITekst {

    Image img;
    Image img_enc;
    Image img_dec;
    String tekst;
    String tekst_enc;
    String tekst_dec;
    int operacja=0; // co chcemy zrobic
    int status=0;  // w czym mozemy pomoc
    int [] piksele;
    final int NIC=0;
    final int DEC=1;
    final int ENC=2;
    final String wersja="1.00";


    public ObrazITekst () {
    }

    public ObrazITekst (Image i) {
    }

    public ObrazITekst (String t) {
    }

    public ObrazITekst (Image i, String s) {
    }

    public ObrazITekst (Image i, String s, int op) {
        img=i;
        tekst=s;
        if (op==DEC) {
            operacja=DEC;
            System.out.println("wyciagam tekst z pliku...");
        }
        if (op==ENC) {
            operacja=ENC;
            System.out.println("laduje tekst do pliku...");
        }
    }

    /**
    * pozmiana wartosci wybranych pikseli - zakoduj tekst. Czyta wchodzacy ciag
    * bitow i odpowiednie bity wpisuje do pikseli
    */
    void zakoduj_piksele(int [] pix) {
        int ktorypix=0; // ktory piks figuruje w obecnym bajcie
        byte [] ciag = tekst.getBytes();
        int [] maska={1, 2, 4, 8, 16, 32, 64, 128};

        for (int j=0; j<ciag.length && j<pix.length/8; j++) {     // dla kazdego bajtu na wejsciu, ktory sie miesci
            for (int i=0; i<8; i++) {           // dla kazdego bita w bajcie
                    System.out.println("PPP:    "+(pix[ktorypix]&0xfffffffe)+"      "+(pix[ktorypix]&0xfffffffe));
                    if ((ciag[j] & maska[i])==0) pix[ktorypix] = (pix[ktorypix]& 0xfffffffe);
                    else pix[ktorypix] = (pix[ktorypix]|1 );
                    System.out.println("KOD: "+pix[ktorypix]+" numer piksa: "+ktorypix+" znak:  "+(ciag[j]));
                    // pod ktorym numerem znajduje sie ten piksel
                    ktorypix++;
            }
        }
        piksele=pix;
    }

    /**
    * odczytuj wartosci wybranych pikseli - DEKODUJ
    */
    void odkoduj_piksele(int [] pix) {
        int ktorybajt=0;
        int [] maska={1, 2, 4, 8, 16, 32, 64, 128};
        int znak=0;
        byte []ciag = new byte[pix.length/8];
       for (int i=0; i<pix.length; i+=8) {     // dla kazdego bajtu na wejsciu
            znak=(pix[i]&1)+
                (pix[i+1]&1)*2+
                (pix[i+2]&1)*4+
                (pix[i+3]&1)*8+
                (pix[i+4]&1)*16+
                (pix[i+5]&1)*32+
                (pix[i+6]&1)*64+
                (pix[i+7]&1)*128;
            ciag[ktorybajt]=(byte)(znak&0xFF);
            System.out.println("DEK: "+pix[i]+" numer piksa: "+i+"  znak:  "+(ciag[ktorybajt]));
            ktorybajt++;
        }
        tekst=new String(ciag);
    }

    /**
    * Dekoduj obraz (ustaw czesc kodowana w bitmapie)
    */
    public String dec_obraz(Image im) {
        img=im;
        int pixels[] = new int[8*40];
        PixelGrabber pg = new PixelGrabber(img, 0, 0, 8, 40, pixels, 0, 8);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            System.err.println("enc_obraz: przerwane pobieranie pikseli");
        }
        System.out.println("piksel10:" + pixels[10]);
        odkoduj_piksele(pixels);
        return tekst;
    }

    /**
    *  Funkcja koduje tekst w pixelach
    */
    public Image enc_obraz(String t) {
        tekst=t;
        int pixels[] = new int[8*40];
        PixelGrabber pg = new PixelGrabber(img, 0, 0, 8, 40, pixels, 0, 8);
        try {
          pg.grabPixels();
        } catch (InterruptedException e) {
          System.err.println("enc_obraz: przerwane pobieranie pikseli");
        }
        System.out.println("piksel10:" + pixels[10]);
        zakoduj_piksele(pixels);
        // obrazek z zakodowanymi pikselami w lewym gornym rogu 8x40
        img_enc=Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(img.getSource(), new RGBImageFilter() {
            public int filterRGB(int x, int y, int rgb) {
                return (x<8 && y<40) ? pixels[y*8+x] : rgb;
            }
        }));
        return img_enc;
    }

    public String enc_tekst() {
        return "return tekst wciagniety";
    }

    public String dec_tekst() {
        return "tekst wyciagniety";
    }

    void enc() {
        System.out.println("Enkoduj? tekst: "+tekst_dec) ;
    }

    void dec() {
        System.out.println("Dekoduj? tekst: "+tekst_enc );
    }


    public void setText (String s) {
    }

    public void setImage (Image i) {
    }

}
