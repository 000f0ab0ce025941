/*
 * Exercises the SaltLake window through its Swing components alone. Each test builds the frame on
 * the event thread, finds buttons by the exact text they show and other widgets by type through a
 * recursive component walk, and clicks through doClick inside invokeAndWait, so every click has
 * finished before the next assertion. Network tests bind a loopback listener first, so the
 * window's connection lands on it. The frame field is shared with the cleanup that runs after
 * every test.
 */
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the SaltLake window as a user would; the partner computer is played by a ServerSocket on
 * 127.0.0.1 port 6000. Needs a display (xvfb-run).
 */
class SaltLakeTest
{
  /**
   * Set by open or by the main test; read by every helper; disposed after each test.
   */
  private SaltLake frame;

  @AfterEach
  void close() throws Exception
  {
    if (frame!=null)
    {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  @Test
  void mainShowsTheWindowWithEightBitsAtZeroAndPaintsIt() throws Exception
  {
    SaltLake.main(new String[0]);
    // main hands back no frame, so it is picked from all frames by showing state and title; if
    // several match, the last one wins.
    for (Frame f : Frame.getFrames())
    {
      if (f.isShowing() && f.getTitle().equals("SaltLake"))
      {
        frame=(SaltLake)f;
      }
    }
    assertNotNull(frame);
    // String.matches needs the whole text to match, so only buttons reading exactly "0" or "1" are
    // counted.
    List<JButton> bits=buttons("[01]");
    assertEquals(8,bits.size());
    for (JButton b : bits)
    {
      assertEquals("0",b.getText());
    }
    // Painting into an offscreen image only proves that paint runs without throwing.
    BufferedImage image=new BufferedImage(frame.getWidth(),frame.getHeight(),BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> frame.paint(image.getGraphics()));
  }

  @Test
  void eachBitButtonTogglesOnlyItself() throws Exception
  {
    open();
    List<JButton> bits=buttons("[01]");
    for (int i=0;i<8;i++)
    {
      click(bits.get(i));
      for (int j=0;j<8;j++)
      {
        assertEquals(j==i ? "1" : "0",bits.get(j).getText(),"after clicking bit "+(i+1));
      }
      // The second click restores zero, so each round starts from all bits off.
      click(bits.get(i));
      assertEquals("0",bits.get(i).getText());
    }
  }

  @Test
  void sendGivesTheBitsInButtonOrderOrOneCorruptionOfThem() throws Exception
  {
    try (ServerSocket partner=partner())
    {
      open();
      List<JButton> bits=buttons("[01]");
      click(bits.get(0));
      click(bits.get(2));
      click(bits.get(7));
      connect();
      try (Socket s=partner.accept())
      {
        s.setSoTimeout(5000);
        BufferedReader in=new BufferedReader(new InputStreamReader(s.getInputStream()));
        // Clicking buttons one, three and eight gives this pattern.
        String pattern="10100001";
        Set<String> allowed=new HashSet<>();
        allowed.add(pattern);
        // Besides the exact pattern, each single flipped bit and each swap of neighbours is
        // accepted; for i=0 that adds "00100001" and "01100001", and swaps of equal neighbours
        // collapse into the pattern itself.
        for (int i=0;i<8;i++)
        {
          allowed.add(pattern.substring(0,i)+(pattern.charAt(i)=='1' ? '0' : '1')+pattern.substring(i+1));
          if (i<7)
          {
            allowed.add(pattern.substring(0,i)+pattern.charAt(i+1)+pattern.charAt(i)+pattern.substring(i+2));
          }
        }
        // Forty sends sample whatever variation the window introduces; every line must fall in the
        // set.
        for (int n=0;n<40;n++)
        {
          click(buttons("Senden").get(0));
          // Bounded by the five-second timeout; a missing line throws SocketTimeoutException.
          String line=in.readLine();
          assertTrue(allowed.contains(line),line);
        }
      }
    }
  }

  @Test
  void receivedLineIsShownSpacedOnALineOfItsOwn() throws Exception
  {
    try (ServerSocket partner=partner())
    {
      open();
      connect();
      try (Socket s=partner.accept())
      {
        new PrintWriter(s.getOutputStream(),true).println("10110011");
        JTextArea area=find(frame,JTextArea.class,new ArrayList<>()).get(0);
        long end=System.currentTimeMillis()+5000;
        // The line arrives on another thread, so the area is polled for up to five seconds.
        while (area.getText().isEmpty() && System.currentTimeMillis()<end)
        {
          Thread.sleep(20);
        }
        // Three leading spaces, then each digit followed by two spaces, then a newline.
        assertEquals("   1  0  1  1  0  0  1  1  \n",area.getText());
      }
    }
  }

  @Test
  void sendBeforeConnectOrWithoutPartnerSendsNothingAndThrowsNothing() throws Exception
  {
    open();
    try (ServerSocket partner=partner())
    {
      partner.setSoTimeout(500);
      assertDoesNotThrow(() -> click(buttons("Senden").get(0)));
      // The accept timing out shows that sending before connecting opened no connection.
      assertThrows(SocketTimeoutException.class,partner::accept);
    }
    // The listener is closed by now, so connecting finds no partner.
    assertDoesNotThrow(this::connect);
    assertDoesNotThrow(() -> click(buttons("Senden").get(0)));
  }

  private void open() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> frame=new SaltLake("SaltLake"));
  }

  private static ServerSocket partner() throws Exception
  {
    // Backlog one, bound to loopback only; binding fails if port 6000 is already taken.
    return new ServerSocket(6000,1,InetAddress.getByName("127.0.0.1"));
  }

  private void connect() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> find(frame,JTextField.class,new ArrayList<>()).get(0).setText("127.0.0.1"));
    click(buttons("verbinden").get(0));
  }

  private static void click(JButton b) throws Exception
  {
    SwingUtilities.invokeAndWait(b::doClick);
  }

  private List<JButton> buttons(String regex)
  {
    List<JButton> found=new ArrayList<>();
    for (JButton b : find(frame,JButton.class,new ArrayList<>()))
    {
      if (b.getText().matches(regex))
      {
        found.add(b);
      }
    }
    return found;
  }

  /**
   * Depth-first and appending to the passed list; every container is searched, buttons included.
   */
  private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
      {
        found.add(type.cast(k));
      }
      if (k instanceof Container)
      {
        find((Container)k,type,found);
      }
    }
    return found;
  }
}
