/*
 * Builds a Swing window in which eight toggle buttons form a string of '0' and '1' characters,
 * which is sent over a SaltLakeClient connection on port 6000. Each send first passes the string
 * through shuffle, which may flip one bit or swap two neighbouring ones. Incoming strings reach
 * empfangen through SaltLakeClient.processMessage and are appended to the text area. The
 * "verbinden" button must be pressed before sending: it creates the client and sets isConnected,
 * and until then sending does nothing.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SaltLake extends JFrame
/**
 * In einem Fenster mit Titel "SaltLake" sind 8 Bits erkennbar, die über eine Fernleitung
 * (Port 6000) an den SilverLake-Computer gesendet werden.
 * Hierzu wird ein Port angezeigt, zudem kann die IP des SilverLake-Computers eingetragen werden.
 * Der Zugriff auf die Fernleitung erfolgt über das Drücken des Knopfes "verbinden".
 * Wichtig: Der Zielrechner muss eingetragen werden und ein Kommunikationspartner empfangsbereit sein !!
 *
 * Das Senden der 8 Bit erfolgt über den "Senden"-Knopf. Dabei wird die Nachricht
 * gelegentlich verfälscht (siehe shuffle).
 * Empfangene Nachrichten erscheinen im Textfeld "Nachrichten-Empfang".
 */
{
  /**
   * Set to true only in jbVerbinden_ActionPerformed; jbSenden_ActionPerformed checks it before
   * using client.
   */
  private boolean isConnected=false;
  /**
   * Null until the connect button is pressed; each further press replaces it with a new
   * SaltLakeClient.
   */
  private SaltLakeClient client;
  private JPanel jPanel1 = new JPanel(null);
  private JLabel jLabel1 = new JLabel();
  private JLabel jlIP = new JLabel();
  private JTextField jtIP = new JTextField();
  private JButton jbVerbinden = new JButton();
  private JPanel jPanel2 = new JPanel(null);
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jb1 = new JButton();
  private JButton jb2 = new JButton();
  private JButton jb3 = new JButton();
  private JButton jb4 = new JButton();
  private JButton jb5 = new JButton();
  private JButton jb6 = new JButton();
  private JButton jb7 = new JButton();
  private JButton jb8 = new JButton();
  private JButton jbSenden = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jtaMsg = new JTextArea("");
  private JPanel jpGrafik = new JPanel(null);

  public SaltLake( String title )
  {
    super( title );

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // The frame is centred on the screen: on a 1920x1080 screen x = (1920-854)/2 = 533 and y =
    // (1080-455)/2 = 312.
    int frameWidth = 854;
    int frameHeight = 455;
    setSize(frameWidth, frameHeight);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int x = (d.width - getSize().width) / 2;
    int y = (d.height - getSize().height) / 2;
    setLocation(x, y);
    Container cp = getContentPane();
    // With no layout manager, every component below is placed by the pixel bounds passed to
    // setBounds.
    cp.setLayout(null);

    //jPanel1
    jPanel1.setBounds(16,16,353,145);
    jPanel1.setBackground(Color.LIGHT_GRAY);
    cp.add(jPanel1);
    //jLabel1
    jLabel1.setBounds( 24,8,151,22 );
    jLabel1.setText("Port: 6000");
    jLabel1.setFont(new Font("Arial", Font.BOLD, 17));
    jPanel1.add(jLabel1);

    jlIP.setBounds( 24,32,229,22 );
    jlIP.setText("IP von Silver Lake:");
    jlIP.setFont(new Font("Arial", Font.BOLD, 17));
    jPanel1.add(jlIP);
    //jp2
    jPanel2.setBounds(376,15,457,396);
    jPanel2.setBackground(Color.LIGHT_GRAY);
    cp.add(jPanel2);
    //jLabel3
    jLabel3.setBounds( 6,1,185,22 );
    jLabel3.setText("Fernleitung:");
    jLabel3.setFont(new Font("Arial", Font.BOLD, 17));
    jPanel2.add(jLabel3);
    // jpGrafik
    jpGrafik.setBounds(18,170,350,240);
    cp.add(jpGrafik);

    jtIP.setBounds(40,56,273,30);
    jtIP.setText("127.0.0.1");
    jtIP.setFont(new Font("Arial", Font.PLAIN, 17));
    jPanel1.add(jtIP);

    jbVerbinden.setBounds(64,96,227,33);
    jbVerbinden.setText("verbinden");
    jbVerbinden.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jbVerbinden_ActionPerformed( evt ); }});
    jbVerbinden.setFont(new Font("Arial", Font.PLAIN, 19));
    jPanel1.add(jbVerbinden);
    //jLabel2
    jLabel2.setBounds( 16,136,208,22 );
    jLabel2.setText("Nachrichten-Empfang:");
    jLabel2.setFont(new Font("MS Sans Serif", Font.PLAIN, 13));
    jPanel2.add(jLabel2);

    // The eight buttons hold the bits as their text, starting at "0"; their left-to-right order
    // jb1..jb8 is the character order of the sent string.
    jb1.setBounds(8,45,50,40);
    jb1.setText("0");
    jb1.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jb1_ActionPerformed( evt ); }});
    jb1.setFont(new Font("Arial", Font.PLAIN, 16));
    jPanel2.add( jb1 );
    jb2.setBounds(64,45,50,40);
    jb2.setText("0");
    jb2.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jb2_ActionPerformed( evt ); }});
    jb2.setFont(new Font("Arial", Font.PLAIN, 16));
    jPanel2.add( jb2 );
    jb3.setBounds(120,45,50,40);
    jb3.setText("0");
    jb3.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jb3_ActionPerformed( evt ); }});
    jb3.setFont(new Font("Arial", Font.PLAIN, 16));
    jPanel2.add( jb3 );
    jb4.setBounds(176,45,50,40);
    jb4.setText("0");
    jb4.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jb4_ActionPerformed( evt ); }});
    jb4.setFont(new Font("Arial", Font.PLAIN, 16));
    jPanel2.add( jb4 );
    jb5.setBounds(232,45,50,40);
    jb5.setText("0");
    jb5.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jb5_ActionPerformed( evt ); }});
    jb5.setFont(new Font("Arial", Font.PLAIN, 16));
    jPanel2.add( jb5 );
    jb6.setBounds(288,45,50,40);
    jb6.setText("0");
    jb6.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jb6_ActionPerformed( evt ); }});
    jb6.setFont(new Font("Arial", Font.PLAIN, 16));
    jPanel2.add( jb6 );
    jb7.setBounds(344,45,50,40);
    jb7.setText("0");
    jb7.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jb7_ActionPerformed( evt ); }});
    jb7.setFont(new Font("Arial", Font.PLAIN, 16));
    jPanel2.add( jb7 );
    jb8.setBounds(400,45,50,40);
    jb8.setText("0");
    jb8.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jb8_ActionPerformed( evt ); }});
    jb8.setFont(new Font("Arial", Font.PLAIN, 16));
    jPanel2.add( jb8 );

    jbSenden.setBounds(152,93,163,33);
    jbSenden.setText("Senden");
    jbSenden.addActionListener ( new ActionListener() { public void actionPerformed( ActionEvent evt ) { jbSenden_ActionPerformed( evt ); }});
    jPanel2.add(jbSenden);

    jScrollPane1.setBounds(16,163,425,217);
    jPanel2.add(jScrollPane1);
    jtaMsg.setText("");
    jtaMsg.setBounds(-2,-2,425,233);
    jScrollPane1.setViewportView(jtaMsg);
    jtaMsg.setFont(new Font("Arial", Font.PLAIN, 21));

    setResizable(false);
    setVisible(true);

    jtIP.setText(getLocalIP());
  }

  public void paint(Graphics g )
  {
      super.paint( g );

      // The image is loaded from a resource beside the class on every repaint and drawn at the
      // top-left corner of jpGrafik.
      Image i = new ImageIcon(getClass().getResource("SaltLake.JPG")).getImage();
      jpGrafik.getGraphics().drawImage( i, 0, 0, null );
  }

  public void jbVerbinden_ActionPerformed(ActionEvent evt)
  {
    // Passing this frame lets the client route received messages back to empfangen; isConnected is
    // set once the constructor returns.
    client=new SaltLakeClient(jtIP.getText(),this);
    isConnected=true;
  }

  private String shuffle(String msg)
  /**
   * verfälscht den String msg mit einer Wahrscheinlichkeit von 30%:
   * entweder wird ein zufälliges Bit gekippt oder zwei benachbarte
   * Zeichen werden vertauscht.
   * @param msg Mindestens acht Zeichen
   * @return verfälschter String (selbe Länge wie Eingabewert)
   * exceptions werden nicht gefangen
   */
  {
    String result=msg;
    // About 30% of calls alter the string; the inner 50/50 choice makes a bit flip and a neighbour
    // swap about 15% each.
    if (Math.random()<0.3)
    {
      if (Math.random()<0.5)
      {
          // Position 0..7 covers exactly the eight bits; e.g. "00000000" with stelle 3 becomes
          // "00010000".
          int stelle=(int)(Math.random()*8);
          char c;
          if (msg.charAt(stelle)=='1')
          {
            c='0';
          }
          else
          {
            c='1';
          }
          // Replacing one character keeps the length, and characters beyond index 7 are carried
          // over unchanged.
          result=msg.substring(0,stelle)+c+msg.substring(stelle+1);
      }
      else
      {
        // Position is limited to 0..6 so stelle+1 stays within the eight bits; e.g. "10000000"
        // with stelle 0 becomes "01000000". Swapping two equal bits leaves the string unchanged.
        int stelle=(int)(Math.random()*7);
        result=msg.substring(0,stelle)+
               msg.charAt(stelle+1)+
               msg.charAt(stelle)+
               msg.substring(stelle+2);
      }
    }
    return result;
  }

  public void empfangen(String msg)
  {
    String ausgabe="";
    // Reads exactly the first eight characters: a shorter message throws
    // StringIndexOutOfBoundsException and longer ones are cut. "10110000" becomes "1  0  1  1  0
    // 0  0  0  ".
    for (int i=0;i<8;i++)
    {
      ausgabe=ausgabe+msg.charAt(i)+"  ";
    }
	jtaMsg.append("   "+ausgabe+"\n");
    // Moving the selection start to the end of the text keeps the newest line in view.
    jtaMsg.setSelectionStart(jtaMsg.getText().length());
  }

  /**
   * Each bit button toggles on its first character: "0" becomes "1", and any other text becomes
   * "0". jb2 to jb8 repeat this for their own button.
   */
  public void jb1_ActionPerformed(ActionEvent evt)
  {
    if (jb1.getText().charAt(0)=='0')
    {
      jb1.setText("1");
    }
    else
    {
      jb1.setText("0");
    }
  }
  public void jb2_ActionPerformed(ActionEvent evt)
  {
    if (jb2.getText().charAt(0)=='0')
    {
      jb2.setText("1");
    }
    else
    {
      jb2.setText("0");
    }
  }
  public void jb3_ActionPerformed(ActionEvent evt)
  {
    if (jb3.getText().charAt(0)=='0')
    {
      jb3.setText("1");
    }
    else
    {
      jb3.setText("0");
    }
  }
  public void jb4_ActionPerformed(ActionEvent evt)
  {
    if (jb4.getText().charAt(0)=='0')
    {
      jb4.setText("1");
    }
    else
    {
      jb4.setText("0");
    }
  }
  public void jb5_ActionPerformed(ActionEvent evt)
  {
    if (jb5.getText().charAt(0)=='0')
    {
      jb5.setText("1");
    }
    else
    {
      jb5.setText("0");
    }
  }
  public void jb6_ActionPerformed(ActionEvent evt)
  {
    if (jb6.getText().charAt(0)=='0')
    {
      jb6.setText("1");
    }
    else
    {
      jb6.setText("0");
    }
  }
  public void jb7_ActionPerformed(ActionEvent evt)
  {
    if (jb7.getText().charAt(0)=='0')
    {
      jb7.setText("1");
    }
    else
    {
      jb7.setText("0");
    }
  }
  public void jb8_ActionPerformed(ActionEvent evt)
  {
    if (jb8.getText().charAt(0)=='0')
    {
      jb8.setText("1");
    }
    else
    {
      jb8.setText("0");
    }
  }

  public void jbSenden_ActionPerformed(ActionEvent evt)
  /**
   * Die 8 Bit der Knöpfe werden an den Client übergeben.
   * Gelegentlich wird dabei ein Bit gekippt oder zwei benachbarte Bits vertauscht.
   */
  {
    // jb1 gives the leftmost character; e.g. with only jb1 and jb3 set the string is "10100000".
    String msg=jb1.getText()+jb2.getText()+jb3.getText()+jb4.getText()+
               jb5.getText()+jb6.getText()+jb7.getText()+jb8.getText();
    // Corruption happens before the connection check, so it also runs when nothing will be sent.
    msg=shuffle(msg);
    // Without a prior connect, the message is dropped with no notice to the user.
    if (isConnected)
    {
      client.send(msg);
    }
  }

  private String getLocalIP()
  {
    try {
         // Returns the address of the local host as text, e.g. a LAN address, which the user can
         // overwrite with the peer's IP.
         InetAddress  addr = InetAddress.getLocalHost();
         return addr.getHostAddress();
        } 
	catch (UnknownHostException e) 
   	// Fehlermeldung, falls der lokale Host nicht ermittelt werden konnte
	{
          System.err.println("Host nicht gefunden!");
          return "127.0.0.1";
    }		
  }

  public static void main( String[] args )
  {
     // The constructor makes the window visible; closing it ends the process through
     // EXIT_ON_CLOSE.
     new SaltLake( "SaltLake" );
  }
}
