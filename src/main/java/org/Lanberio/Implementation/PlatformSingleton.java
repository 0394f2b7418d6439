/*
 * getCurrent creates a PlatformImplementation once, stores it statically, then returns the stored
 * one.
 */
package org.Lanberio.Implementation;

class PlatformSingleton {

    private static IPlatform current;

    public static IPlatform Current;

    public IPlatform getCurrent()
    {
        if(current != null)
        {
            return current;
        }

        current = new PlatformImplementation();
        return current;
    }
}
