/*
 * Lazily creates one ServerManager and returns that same instance to every getInstance caller;
 * synchronization prevents creating two.
 */
package com.prinono.desktopComputer.utils.webStork;

public class SingletonSocket {
    private SingletonSocket(){

    }
    private static ServerManager serverManager;
    public static synchronized ServerManager getInstance(){
        if (serverManager == null){
            serverManager = new ServerManager();
        }
        return serverManager;
    }

}
