// Stands in for the native meeting engine (the real one is native code): network settings of the engine.
package com.drabefen.nativeapi.adaptor;

public class NetworkParam {
    /** true: connect to serverPort; false: to the port of the client config. */
    public boolean setServerPort;
    public long serverPort;
}
