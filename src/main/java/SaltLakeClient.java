/*
 * Client subclass fixed to port 6000 that passes each received message to the owning SaltLake
 * window's empfangen method.
 */
import javax.swing.JFrame;

public class SaltLakeClient extends Client
{
  JFrame owner;

  public SaltLakeClient(String pServerIP, int pServerPort)
  {
    super(pServerIP,6000);
  }

  public SaltLakeClient(String pServerIP, JFrame owner)
  {
    super(pServerIP,6000);
    this.owner=owner;
  }

  public void processMessage(String message)
  {
    ((SaltLake)owner).empfangen(message);
  }

}
