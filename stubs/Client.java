import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Stand-in for the outside network class Client, written from its callers: it connects over TCP,
 * sends messages as lines and hands each line it receives to processMessage on a reader thread.
 * If nobody answers at the address, the constructor returns anyway and send does nothing.
 */
public abstract class Client
{
  private PrintWriter out;

  public Client(String pServerIP, int pServerPort)
  {
    try
    {
      Socket socket=new Socket(pServerIP,pServerPort);
      out=new PrintWriter(socket.getOutputStream(),true);
      BufferedReader in=new BufferedReader(new InputStreamReader(socket.getInputStream()));
      new Thread(() -> {
        try
        {
          String line;
          while ((line=in.readLine())!=null)
          {
            processMessage(line);
          }
        }
        catch (IOException e)
        {
        }
      }).start();
    }
    catch (IOException e)
    {
      System.err.println("Keine Verbindung zu "+pServerIP+":"+pServerPort);
    }
  }

  public void send(String pMessage)
  {
    if (out!=null)
    {
      out.println(pMessage);
    }
  }

  public abstract void processMessage(String pMessage);
}
