/*
 * Hides a text or a file in the lowest bit of each pixel's blue, green and red components. A
 * constructor stores the image size and password, allocates three w by h bit planes, one per
 * colour channel, and at once lays the payload out in them through zakoduj_tekst or zakoduj_plik.
 * Only later, when the image pipeline calls filterRGB for each pixel, are those planes merged into
 * the pixels. Payload bytes are numbered across the three planes; zakoduj_bajt maps each byte
 * index to a plane and eight consecutive pixel positions, and a 16-byte header is written at bytes
 * 0 to 15. With a non-empty password the payload is first encrypted with PBEWithMD5AndDES.
 */
package dallatix;

import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Filtr ukrywajacy tekst lub plik w najmlodszych bitach skladowych RGB obrazka.
 */
class ZakodujObrazek extends RGBImageFilter
   {

   /**
    * Header prefix for hidden text; zakoduj_naglowek appends the payload length to it.
    */
   String naglowek="Z10";       //Trzy bajty do naglowka z tekstem
   /**
    * Header prefix for a hidden file; here the appended length is that of the file name.
    */
   String naglowek_plik="Z12";  //Trzy bajty do naglowka z plikiem
   /**
    * Header size: prefix plus digits are padded with '#' to this many bytes, and the payload
    * starts right after.
    */
   int bajty_naglowka = 16;     // dlugosc naglowka w bajtach
   /**
    * Width of the file-size field, also padded with '#'; file data is written at byte 16 + 128 =
    * 144.
    */
   int bajty_naglowka2 = 128;
   
    /**
     * Bit planes indexed [x][y], each cell 0 or 1: bitmapa feeds bit 0 (blue), bitmapa1 bit 8
     * (green), bitmapa2 bit 16 (red); cells never written stay 0.
     */
    int[][] bitmapa;
    int[][] bitmapa1;
    int[][] bitmapa2;

   /**
    * Length of the unencrypted text in bytes, set by zakoduj_tekst.
    */
   int bajty_tekstu = 0; //dlugosc
   
   
   int w;
   int h;
   String tekst;
   byte[] bajty;
   JTextArea jt;
   String haslo="";
   Tipi program;
   
   String nazwa_pliku = "";
   String sciezka_pliku = "";
   
//------------------------------------------------------------------------------
/**
* konstruktor dla operacji tekstu
*/
    public ZakodujObrazek(JTextArea ta, String t, int x, int y, String ha,
            Tipi tip)
         {
    haslo=ha;
    // With an indexed colour model the library filters the palette instead of each pixel, calling
    // filterRGB with x of -1.
    canFilterIndexColorModel=true; 
    w = x;
    h = y;
    // Planes must exist before przygotuj_bitmape runs, because encoding happens inside the
    // constructor and filterRGB later reads the same arrays.
    bitmapa = new int [w ][h ];
    bitmapa1 = new int [w ][h ];
    bitmapa2 = new int [w ][h ];
    tekst=t;
    jt=ta;
    program=tip;
    przygotuj_bitmape( 10 );
         }
// konstruktor dla operacji plikow
//------------------------------------------------------------------------------
  public ZakodujObrazek(String npliku, String samplik, int x, int y, String ha,
          Tipi tip)
    {
    haslo=ha;
    canFilterIndexColorModel=true;    
    w = x;
    h = y;
    bitmapa = new int [w ][h ];
    bitmapa1 = new int [w ][h ];
    bitmapa2 = new int [w ][h ];
    nazwa_pliku=samplik;
    sciezka_pliku=npliku;
    program=tip;
    przygotuj_bitmape( 12 );
   }
  
 /**
  * metoda do kodowania tekstu przed zapisaniem do bajtów; null, gdy sie nie da
  */ 
 byte[] zaszyfruj_ciag(byte[] b)
	{
	// Stays null when any of the caught cipher exceptions occurs, which callers treat as failure
	// to encrypt.
	byte[] ciphertext=null;

        byte[] salt = new byte[] {
            0, 0, 0, 0, 0, 0,
            0, 0
        };
        
        // Iteration count
        int count = 20;

        // Create PBE parameter set
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);

        // The key is derived from haslo; callers only encrypt when haslo is non-empty.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(haslo.toCharArray());

	try
		{
           // Create PBE Cipher
            SecretKeyFactory keyFac =
                SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

        // Initialize PBE Cipher with key and parameters
            pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

        // Encrypt the cleartext
	ciphertext = pbeCipher.doFinal(b);
        } catch(NoSuchAlgorithmException exp){System.out.println("Wyj: NoSuchAlgorithmException ");
        } catch(InvalidKeySpecException exp){System.out.println("Wyj: InvalidKeySpecException ");
        } catch(NoSuchPaddingException exp){System.out.println("Wyj: NoSuchPaddingException");
        } catch(InvalidKeyException exp){System.out.println("wyj: InvalidKeyException");
        } catch(InvalidAlgorithmParameterException exp){System.out.println("Wyj: InvalidAlgorithmParameterException");
        } catch(IllegalBlockSizeException exp){System.out.println("Wyj IllegalBlockSizeException ");
        } catch(BadPaddingException exp){System.out.println("wyj BadPaddingException");
        }

	return(ciphertext);
	    }
//------------------------------------------------------------------------------  
void  plik_jest_za_dlugi_dla_tego_zdjecia()
     {
JOptionPane plik_jest_za_dlugi = new JOptionPane();
JOptionPane.showMessageDialog(plik_jest_za_dlugi,
"Sorry this file is too long.\n You have to load "+
"bigger picture to hide this file.",
"Selected file to long",JOptionPane.ERROR_MESSAGE);
     }
//------------------------------------------------------------------------------
void  nie_moge(String co)
     {
// co completes the sentence "Sorry, cannot ...".
JOptionPane.showMessageDialog(new JOptionPane(),
"Sorry, cannot "+co+".","Cannot hide",JOptionPane.ERROR_MESSAGE);
     }
//------------------------------------------------------------------------------
int  plik_nie_ukryty(String co)
     {
// Shows the error, clears the program's hidden-file name and length, and returns 1 so zakoduj_plik
// can pass it on as its failure code.
nie_moge(co);
program.ukryty_plik="";
program.dlugosc_ukr_tekstu="";
return(1);
     }
//------------------------------------------------------------------------------      
void  informacja_jest_ukryta()
{
JOptionPane tekst_jest_ukryty = new JOptionPane();
JOptionPane.showMessageDialog(tekst_jest_ukryty,
"Operation completed.","Operation completed",JOptionPane.INFORMATION_MESSAGE);        
}
//-----------------------------------------------------------------------------
   void przygotuj_bitmape(int corobic)         
      {
      // 10 selects text and 12 a file; any other value encodes nothing.
      if (corobic==10) {zakoduj_tekst();}
      if (corobic==12) {zakoduj_plik();}
      }
//------------------------------------------------------------------------------
   public void zakoduj_naglowek(String nagl)
      {
       // Example: prefix Z10 with 5 payload bytes gives Z105 followed by twelve '#', 16 bytes
       // written at indices 0 to 15. Prefix plus the longest int is at most 13 characters, so the
       // string never exceeds 16.
       nagl=nagl+bajty.length;
       while (nagl.length()<bajty_naglowka)
           {
           nagl=nagl+"#";
           }
 
       byte[] baj=nagl.getBytes();           // Tutaj jest nagłówek
    
       for(int i = 0; i <  baj.length; i++)
          {
          zakoduj_bajt(i,baj[i],0);
          }

    }
 //-----------------------------------------------------------------------------
 void zakoduj_ciag(byte[] b, int offset)
    {
    // Writes b at byte indices offset to offset + b.length - 1; zakoduj_bajt turns each index into
    // a plane and pixel positions.
    for(int i = offset; i <  b.length+offset; i++)
         {
         zakoduj_bajt(i,b[i-offset],0);
         }
    }
 //-----------------------------------------------------------------------------
 public int zakoduj_plik()
    {
   File f = new File (sciezka_pliku);
   // File size in bytes
   long dlugosc_pliku = f.length();
   
    // dane (zaszyfrowane dopelnione do 8 bajtow) razem z naglowkami musza sie
    // zmiescic w pelnych bajtach trzech warstw bitow
    if(((haslo.matches("")?dlugosc_pliku:(dlugosc_pliku/8+1)*8)+bajty_naglowka+bajty_naglowka2)>((long)(h*w/8)*3))
        {
        // Reached when the payload plus 144 header bytes exceeds three planes of w*h/8 bytes each.
        // Encrypted size is rounded up to the next multiple of 8 because padding adds 1 to 8
        // bytes: 100 bytes become 104, and 96 also 104. A 100 by 80 image holds 3000 bytes, so a
        // file up to 2856 bytes fits unencrypted.
        plik_jest_za_dlugi_dla_tego_zdjecia();
        program.ukryty_plik="";
        program.dlugosc_ukr_tekstu="";   
        return(1);
        }

   
   //-----------------------------------
   
   String n = f.getName();
   // The header's length field counts the file name's bytes, since zakoduj_naglowek appends
   // bajty.length.
   bajty=n.getBytes();  //tutaj jest nazwa pliku
   
   byte[] bytes = new byte[(int)dlugosc_pliku];

    try (InputStream is = new FileInputStream(f))
    {
    int offset = 0;
    int numRead = 0;
    // read may return fewer bytes than asked, so reading repeats until the buffer is full or the
    // stream ends; a stream that ends early throws and the file is reported unreadable.
    while (offset < bytes.length && (numRead=is.read(bytes,offset,bytes.length-offset)) >= 0) 
        {
         offset += numRead;
        }
    if(offset < bytes.length) throw new IOException("plik sie skrocil");
    }
    catch(FileNotFoundException exp){System.out.println("filenotfound exception dostalem."); return(plik_nie_ukryty("read this file"));}
    catch(IOException exp){System.out.println(" IO exception dostalem."); return(plik_nie_ukryty("read this file"));}
    
   //-----------------------------------    
    if(! haslo.matches(""))
        {
    // Ciphertext replaces the file bytes, so the stored size is the padded length.
    bytes=zaszyfruj_ciag(bytes);
    if(bytes==null) return(plik_nie_ukryty("encrypt with this password"));
        }
    
    zakoduj_naglowek(naglowek_plik);
    // File name goes right after the 16-byte header.
    zakoduj_ciag(bajty, bajty_naglowka);
    
    // Decimal size of the possibly encrypted data, padded with '#' to 128 bytes and written right
    // after the name.
    String ciag=""+bytes.length;

    while (ciag.length()<bajty_naglowka2)
           {
           ciag=ciag+"#";
           }
    zakoduj_ciag(ciag.getBytes(), bajty_naglowka+ n.getBytes().length);
    // Data starts at byte 144 whatever the name length.
    zakoduj_ciag(bytes, bajty_naglowka+bajty_naglowka2);
    informacja_jest_ukryta();   
    return(0);
    }
 //-----------------------------------------------------------------------------
  
  byte[] odszyfruj_ciag(byte[] b)
	{

		// Returned as is, a single byte 1, when decryption throws one of the caught exceptions.
		byte[] cleartext={1};

        byte[] salt = new byte[] {
            0, 0, 0, 0, 0, 0,
            0, 0
        };
        // Iteration count
        int count = 20;

        // Create PBE parameter set
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);
        
        PBEKeySpec pbeKeySpec = new PBEKeySpec(haslo.toCharArray());

	try
		{
	       // Create PBE Cipher
            SecretKeyFactory keyFac =
                SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

        // Initialize PBE Cipher with key and parameters
            pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);

        // Decrypt the ciphertext
	cleartext = pbeCipher.doFinal(b);
        } catch(NoSuchAlgorithmException exp){System.out.println("Wyj: NoSuchAlgorithmException ");
        } catch(InvalidKeySpecException exp){System.out.println("Wyj: InvalidKeySpecException ");
        } catch(NoSuchPaddingException exp){System.out.println("Wyj: NoSuchPaddingException");
        } catch(InvalidKeyException exp){System.out.println("wyj: InvalidKeyException");
        } catch(InvalidAlgorithmParameterException exp){System.out.println("Wyj: InvalidAlgorithmParameterException");
        } catch(IllegalBlockSizeException exp){System.out.println("Wyj IllegalBlockSizeException ");
        } catch(BadPaddingException exp){System.out.println("wyj BadPaddingException");
        }
        return(cleartext);
	   }
    
//------------------------------------------------------------------------------  
  public void zakoduj_tekst()
    {      
    // The platform default charset decides the byte encoding.
    bajty=tekst.getBytes();
    
    if(! haslo.matches(""))
        {
    bajty=zaszyfruj_ciag(bajty);
    if(bajty==null) { nie_moge("encrypt with this password"); return; }
             odszyfruj_ciag(bajty);
        }            
       
    // Capacity left after the header in whole bytes of three planes: a 100 by 80 image gives
    // 8000/8*3 - 16 = 2984 bytes.
    int ile_przechowa=h*w/8*3 - bajty_naglowka;
    if(bajty.length>ile_przechowa)
        {
        // Longer payloads are cut to capacity instead of being refused.
        bajty=java.util.Arrays.copyOf(bajty, ile_przechowa);
        }
       
       // The header length is that of the stored bytes, after encryption and truncation.
       zakoduj_naglowek(naglowek);
       // Counts the original text, which differs from the stored length when encrypted.
       bajty_tekstu=tekst.getBytes().length;
     
       for(int i = bajty_naglowka; i <  bajty.length+bajty_naglowka; i++)
          { zakoduj_bajt(i,bajty[i-bajty_naglowka],0); }
     
    informacja_jest_ukryta();
     }
//------------------------------------------------------------------------------
 void zakoduj_bajt_(int numer_bajtu,byte co)
   {
   int[] wart= new int[8];
   if((co & 0x1)>0){ wart[0]=1; }
   if((co & 0x2)>0){ wart[1]=1; }
   if((co & 0x4)>0){ wart[2]=1; }
   if((co & 0x8)>0){ wart[3]=1; }

   if((co & 0x10)>0){ wart[4]=1; }
   if((co & 0x20)>0){ wart[5]=1; }
   if((co & 0x40)>0){ wart[6]=1; }
   if((co & 0x80)>0){ wart[7]=1; }

   int numer_w_linii=0;
   int numer_wiersza=0;
   
   for(int k= 0; k<8; k=k+1)
        { 
    numer_w_linii=(numer_bajtu*8+k)%h;
    numer_wiersza=(numer_bajtu*8+k)/h;

            bitmapa[numer_wiersza][numer_w_linii]=wart[k];
        }
   }

//------------------------------------------------------------------------------
    void zakoduj_bajt(int numer_bajtu,byte co, int war)
    {
        int[] wart= new int[8];
        //obliczam numer bajtu w warstwie
        int bajtow_na_warstwe=(w*h)/8;
        // Bytes are numbered across planes: index / (w*h/8) picks the plane, the remainder the
        // byte within it. With w=100, h=80 each plane takes 1000 bytes, so byte 1005 is byte 5 of
        // bitmapa1. Indices of 3000 or more match no plane and are not stored.
        int warstwa=numer_bajtu/bajtow_na_warstwe;

        int numer_bajtu_w_warstwie=(numer_bajtu-bajtow_na_warstwe*warstwa);

        // wart holds the bits least significant first, so bit k of the byte goes to the k-th of
        // eight consecutive positions.
        if ((co & 0x1) > 0) {
            wart[0] = 1;
        }
        if ((co & 0x2) > 0) {
            wart[1] = 1;
        }
        if ((co & 0x4) > 0) {
            wart[2] = 1;
        }
        if ((co & 0x8) > 0) {
            wart[3] = 1;
        }

        if ((co & 0x10) > 0) {
            wart[4] = 1;
        }
        if ((co & 0x20) > 0) {
            wart[5] = 1;
        }
        if ((co & 0x40) > 0) {
            wart[6] = 1;
        }
        if ((co & 0x80) > 0) {
            wart[7] = 1;
        }

        int numer_w_linii = 0;
        int numer_wiersza = 0;

        for (int k = 0; k < 8; k = k + 1) {
            // Position p = index*8+k maps to x = p / h and y = p % h, filling each column of h
            // pixels before the next x. Byte 12 of a plane with h=80 covers p 96 to 103, so x=1
            // and y 16 to 23.
            numer_w_linii = (numer_bajtu_w_warstwie * 8 + k) % h;
            numer_wiersza = (numer_bajtu_w_warstwie * 8 + k) / h;

            if (warstwa == 0) {
                bitmapa[numer_wiersza][numer_w_linii] = wart[k];
            }
            if (warstwa == 1) {
                bitmapa1[numer_wiersza][numer_w_linii] = wart[k];
            }
            if (warstwa == 2) {
                bitmapa2[numer_wiersza][numer_w_linii] = wart[k];
            }
        }
    }
    
//------------------------------------------------------------------------------
    public int filterRGB(int x, int y, int rgb)
    {
		// Palette entries arrive with x of -1 and are passed through unchanged.
		if(x==-1) return(rgb);
        //wyciagasz odpowiedni pixel          

        //odpowiednio przesuwaj zgodnie ze skala
        //GLOWNA MASKA TU ZACZYNA BYC BO FILTR JEST WYWOLYWANY W TEMACIE IMAGE KONSUMER
        int maska = (bitmapa[x][y])+(bitmapa1[x][y]<<8)+(bitmapa2[x][y]<<16);

           // ten pixel i zamaskowany
        int wartoscPixla = (rgb&~0x010101)|maska;
        // Clears the lowest bit of blue, green and red, keeps alpha and the other bits, then sets
        // those bits from the planes. Example: rgb 0xFF123457 with bits 1, 0, 1 for blue, green
        // and red gives mask 0x010001 and result 0xFF133457.
        return wartoscPixla;
    }
}
