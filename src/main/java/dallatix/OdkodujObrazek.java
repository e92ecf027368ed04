package dallatix;

import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.FileOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

class OdkodujObrazek extends RGBImageFilter {
    String nag_czysty_tekst="Z10";
    String nag_plik="Z12";
    String haslo="";
    String nazwa_ukrytego_pliku="";
    String dlugosc_ukrytych_danych="";
    int bajty_naglowka=16;
    int bajty_naglowka2=128;
    int maks_dlugosc=0;
    int bitmapa[][];
    int bitmapa1[][];
    int bitmapa2[][];
    int w,h;  // wysokosc i szerokosc obrazka
    int cicho=0;
    int wynik=0;
    JTextArea jt;
    JTextArea info;
    String tekst;
    byte [] bajty;
    boolean przefiltrowane=false;
    Tipi program;

    /**
    * Przy dekodowaniu do dialogu (w programie) podajemy JTextArea na ktorym bedziemy zapisywali rozkodowany tekst
    */
    public OdkodujObrazek (JTextArea jText, int x,int y, String ha, Tipi t) {
        haslo=ha;
        canFilterIndexColorModel=true;
        w=x;
        h=y;
        bitmapa=new int[w][h];
        bitmapa1=new int[w][h];
        bitmapa2=new int[w][h];
        jt=jText;
        maks_dlugosc=w*h;
        cicho=0;
        program=t;
    }

    /**
    * Przy dekodowaniu ustawiamy skrot do wyciagniecia pliku (info o nazwie pliku)
    * cicho = blokuje wyswietlanie komunikatow o roznych bledach
    */
    public OdkodujObrazek (int x,int y, String ha, int ci, Tipi t) {
	    haslo=ha;
	    canFilterIndexColorModel=true;
	    w=x;
	    h=y;
	    bitmapa=new int[w][h];
	    bitmapa1=new int[w][h];
	    bitmapa2=new int[w][h];
	    maks_dlugosc=w*h;
	    cicho=ci;
	    program=t;
    }


    /**
    * Przy dekodowaniu ustawiamy tylko wymiary obrazka i haslo
    */
    public OdkodujObrazek (int x,int y, String ha) {
	    haslo=ha;
	    canFilterIndexColorModel=true;
	    w=x;
	    h=y;
	    bitmapa=new int[w][h];
	    bitmapa1=new int[w][h];
	    bitmapa2=new int[w][h];
	    maks_dlugosc=w*h;
	    cicho=0;
    }

    /**
    * tylko przy Dekodowaniu pliku: zwraca tylko nazwe ukrywanego pliku
    */
    String podaj_nazwe_ukrytego_pliku() {return nazwa_ukrytego_pliku;}

    /**
    * tylko przy Dekodowaniu tekstu - zwraca tylko dlugosc tekstu
    */
    String podaj_dlugosc_ukrytych_danych() {return dlugosc_ukrytych_danych;}


    void nie_znalazlem_wiadomosci() {
	    if (cicho==0) {
	        JOptionPane nie_znalazlem_naglowka = new JOptionPane();
	        JOptionPane.showMessageDialog(nie_znalazlem_naglowka, "Cannot find secret message in this picture", "Cannot find message in this picture", JOptionPane.WARNING_MESSAGE );
	    }
    }

/**
* Odszyfruj ciag. Jezeli haslo sie nie zgadza, zwraca null
*/
     byte []  odszyfruj_ciag (byte[] b) {
	    Cipher pbeCipher;
	    byte[] cleartext=null;
	    byte[] salt={0,0,0,0,0,0,0,0}; // sol PBE (8 bajtow)
	    int count=20;
	    PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);
	    PBEKeySpec pbeKeySpec = new PBEKeySpec (haslo.toCharArray());
	    try {
		    SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		    SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
		    // Create PBE Cipher
		    pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
		    // Initialize PBE Cipher with key and parameters
		    pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
		    cleartext=pbeCipher.doFinal(b);
	    } catch (java.security.NoSuchAlgorithmException exp) {
		    System.out.println("Wyj: NoSuchAlgorithmException ");
	    } catch(java.security.spec.InvalidKeySpecException exp) {
		    System.out.println("Wyj: InvalidKeySpecException ");
	    } catch(NoSuchPaddingException exp) {
		    System.out.println("Wyj: NoSuchPaddingException");
	    } catch(java.security.InvalidKeyException exp) {
		    System.out.println("wyj: InvalidKeyException");
	    } catch(java.security.InvalidAlgorithmParameterException exp) {
		    System.out.println("Wyj: InvalidAlgorithmParameterException");
	    } catch(javax.crypto.IllegalBlockSizeException exp) {
		    System.out.println("Wyj IllegalBlockSizeException ");
	    } catch(javax.crypto.BadPaddingException exp) {
		    System.out.println("wyj BadPaddingException");
	    }
	    return cleartext;
    }

    /**
    *Odkoduj bajt z numerem "numer_bajtu" z obrazka (od zera):
    * filterRGB ustawia dane o kolorze dla kazdego pixela w oddzielnej bazie. Potem uzywajac tych baz wyliczamy bity (1 lub 0) w oddzielnych warstwach.
    * Najpierw obliczamy, z ktorej warstwy pochodzi bit. Nastepnie wybieramy i skladamy to w jeden bajt (1 lub 0)
    */
     byte odkoduj_bajt(int numer_bajtu) {
	    byte b=0;
	    int warstwa;
	    int bajtow_na_warstwe=w*h/8; // 1 warstwa ma w*h bitow
	    // jak ustalic w ktorej warstwie jest nasz bajt?
	    warstwa=numer_bajtu/bajtow_na_warstwe;
	    int numer_bajtu_w_warstwie=numer_bajtu-bajtow_na_warstwe*warstwa;
	    int numer_w_linii=0;
	    int numer_wiersza=0;
	    for (int k=0; k<8; k++) {
		    numer_w_linii=((numer_bajtu_w_warstwie*8+k)%h);
		    numer_wiersza=((numer_bajtu_w_warstwie*8+k)/h);
		
		    if (warstwa==0) b+=bitmapa[numer_wiersza][numer_w_linii]*(1<<k);
		    if (warstwa==1) b+=bitmapa1[numer_wiersza][numer_w_linii]*(1<<k);
		    if (warstwa==2) b+=bitmapa2[numer_wiersza][numer_w_linii]*(1<<k);
	    }
	    return b;
    }

/**
* Odkoduj pierwsze bajty (bajty_naglowka) - zeby zobaczyc, czy cos tam jest ukryte
*/
     byte [] odkoduj_naglowek() {
	    byte naglowek [] = new byte[bajty_naglowka];
	    for (int i=0; i<naglowek.length; i++) {
		    naglowek[i]=odkoduj_bajt (i);
		    System.out.print(naglowek[i]+" ");
	    }
	    return naglowek;
    }
    
/**
* Wyciagnij plik
*/
     int  odczytaj_plik(int rgb, String s) {
	    String nazwapl = "";
	    if (s.indexOf("#")==-1) return -1;
	    String dl;
	    // bajty od 3 do '#' to informacja o dlugosci nazwy pliku
	    dl=s.substring(3,s.indexOf("#"));
	    int dlugosc_nazwy= new Integer (dl).intValue();
	    byte [] te = new byte[dlugosc_nazwy];
	    for (int i=bajty_naglowka; i<te.length+bajty_naglowka; i++) te[i-bajty_naglowka] = odkoduj_bajt (i);
	    s=new String(te);
	    if(s.length()==0) nie_znalazlem_wiadomosci();
	    nazwapl=s; // nazwa pliku
	    nazwa_ukrytego_pliku=s;
	    program.ustaw_nazwe_ukr_pliku(s);
	    program.dlugosc_ukr_tekstu="";
	    if (cicho==1) program.ustaw_nazwe_ukr_pliku(s);
	    System.out.print("nazwa_ukrytego_pliku: "+nazwa_ukrytego_pliku+" cicho: "+cicho);
	    // bajty_naglowka2 - tyle bajtow bedzie wskazywalo dlugosc_pliku
	    byte dpl [] = new byte[bajty_naglowka2];

	    for (int i=bajty_naglowka; i<bajty_naglowka+bajty_naglowka2; i++) {
		    dpl[i-bajty_naglowka]=odkoduj_bajt (i);
	    }
	    s=new String(dpl);
	    dl=s.substring(dlugosc_nazwy,s.indexOf("#"));
	    int dlugosc_pliku= new Integer (dl).intValue();
	    if (dlugosc_pliku>maks_dlugosc) { nie_znalazlem_wiadomosci(); return -1; }
	    System.out.println("  dlugosc pliku: "+dlugosc_pliku);
	    s="";
	    byte[] zawartosc_pliku = new byte[dlugosc_pliku];
	    for (int i=bajty_naglowka+bajty_naglowka2; i<bajty_naglowka+bajty_naglowka2+dlugosc_pliku; i++) {
		    zawartosc_pliku[i-bajty_naglowka-bajty_naglowka2]=odkoduj_bajt (i);
	    }
	    if (!haslo.matches(""))
			zawartosc_pliku = odszyfruj_ciag(zawartosc_pliku);
	    if (zawartosc_pliku==null) { nie_znalazlem_wiadomosci(); return 0; }
	    if (cicho==0) {
	        JFileChooser wybor_katalogu = new JFileChooser();
	        wybor_katalogu.setFileSelectionMode(JFileChooser.FILES_ONLY);
	        wybor_katalogu.setCurrentDirectory(new File("."));
	        wybor_katalogu.setSelectedFile(new File(nazwapl));
	        int czy_wybrany=wybor_katalogu.showSaveDialog(null);
	        if (czy_wybrany==JFileChooser.APPROVE_OPTION) {
		        nazwapl=wybor_katalogu.getCurrentDirectory()+"/"+wybor_katalogu.getSelectedFile().getName();
		        try (FileOutputStream out = new FileOutputStream(nazwapl)) {
		           out.write(zawartosc_pliku);
		           System.out.println("zapisuje plik: "+nazwapl);
		        } catch (Exception e) {
		           System.err.println("Error writing to file");
		           JOptionPane.showMessageDialog(null, "Cannot write the file: "+e.getMessage(), "Save file", JOptionPane.ERROR_MESSAGE);
		        }
	        }
        }
        return 0;
    }

/**
* Wyciagnij tekst
*/
     int  odczytaj_tekst(int rgb, String s) {
	    if (s.indexOf("#")==-1) return -1;
	    String dl,te;
	    // bajty od 3 do '#' to informacja o dlugosci tekstu
	    dl=s.substring(3,s.indexOf("#"));
	    program.ustaw_dlugosc_ukr_tekstu(dl);
	    int dlugosc_tekstu= new Integer (dl).intValue();
	    if (dlugosc_tekstu>maks_dlugosc) { nie_znalazlem_wiadomosci(); return -1; }
	    byte [] te2 = new byte[dlugosc_tekstu];
	    for (int i=bajty_naglowka; i<te2.length+bajty_naglowka; i++) te2[i-bajty_naglowka]=odkoduj_bajt (i);
	    if (!haslo.matches("")) te2=odszyfruj_ciag(te2);
	    te=(te2==null) ? "" : new String(te2);
	    if (te.length()==0 ) nie_znalazlem_wiadomosci();
	    if (cicho==0 ) jt.setText (te);
	 	return 0;
    }

     public int filterRGB (int x, int y, int rgb) {
	    String s="";
	    if (x==-1) return rgb;
	    // jest tworzonych 3 "warstwy" (bo obrazek jest RGB). Potem je przeksztalcamy w jedna
	    bitmapa[x][y]= (rgb>>0) & 1;
	    bitmapa1[x][y]=(rgb>>8) & 1;
	    bitmapa2[x][y]=(rgb>>16) & 1;
	    if (y>=h-1 && x >=w-1) {
	        przefiltrowane=true;
	        s= new String (odkoduj_naglowek());
	        if (s.startsWith(nag_czysty_tekst)) {
		        wynik=odczytaj_tekst(rgb,s);
		        if (wynik==-1) return rgb;
	        } else if (s.startsWith(nag_plik)) {
		        wynik=odczytaj_plik(rgb,s);
		        if (wynik==-1) return rgb;
		        program=null;
	        } else {
		        s="";
		        nie_znalazlem_wiadomosci();
	   		}
	    }
	    return rgb;
    }

}
