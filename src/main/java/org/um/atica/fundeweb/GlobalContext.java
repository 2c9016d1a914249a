/*
 * Holds one shared map from string keys to objects behind a lazily created singleton. All reads
 * and writes go through synchronized methods, so a value put by one thread is seen by a later get
 * from another.
 */
package org.um.atica.fundeweb;

import java.util.HashMap;
import java.util.Map;

/**
 * Contexto global de la aplicación: mapa compartido por las pantallas, controladores e hilos.
 */
public class GlobalContext {

    private static GlobalContext instance;

    private final Map<String, Object> contexto = new HashMap<String, Object>();

    private GlobalContext() {
    }

    /**
     * Synchronized, so two threads calling this for the first time at once cannot each build an
     * instance.
     */
    public static synchronized GlobalContext getInstance() {
        if (instance == null) {
            instance = new GlobalContext();
        }
        return instance;
    }

    public synchronized void put(final String key, final Object value) {
        contexto.put(key, value);
    }

    public synchronized Object get(final String key) {
        return contexto.get(key);
    }

    public synchronized void clear() {
        contexto.clear();
    }
}
