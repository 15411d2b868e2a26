// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

import android.os.RemoteException;

/**
 * Stand-in for the ads SDK's banner delegate, which is not served here. remote is the link to the
 * ad process; the stand-in has none, so it stays null.
 */
public class AdViewDelegate {
    public Remote remote;

    public interface Remote {
        void m() throws RemoteException;
    }
}
