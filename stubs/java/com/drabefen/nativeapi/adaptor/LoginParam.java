// Stands in for the native meeting engine (the real one is native code): login settings of the engine.
package com.drabefen.nativeapi.adaptor;

public class LoginParam {
    /** true: log in to lastServerAddr; false: to the server of the client config. */
    public boolean setServerAddr;
    public String lastServerAddr;
}
