// Stand-in for libvlc (native code, not on the class path): the library instance media are created with.
package org.videolan.libvlc.interfaces;

import android.content.Context;

public interface ILibVLC {
    Context getAppContext();
}
