/*
 * Logging entry points whose bodies are empty. Only size() does any work: it encodes the object's
 * string as UTF-8 and passes any failure to the empty log().
 */
package com.ixretra.electroluxinstallerapp.utility;

/**
 * Logging helper; the logging methods do nothing in this build.
 */
public class WoodLog {

    public static void log(Object o, Exception e)
    {
    }

    public static void log(Object inputs)
    {
    }

    public static void size(Object o)
    {
        try {
            o.toString().getBytes("UTF-8");
        } catch (Exception e) {
            log(o.toString(), e);
        }
    }

    public static void method()
    {
    }
}
