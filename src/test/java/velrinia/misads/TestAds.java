/*
 * Resets and feeds the static ad state through reflection, since the fields it touches are
 * private. reset returns Publi, ManagerPubli and CPManager to their starting values; add appends a
 * network to the manager's list with chosen weights.
 */
package velrinia.misads;

import java.lang.reflect.Field;
import java.util.List;

import cp.ads.CPManager;

/** Test helper: the ad layer keeps process-wide state, which each test starts again from scratch. */
public class TestAds {
    public static void reset() throws Exception {
        // Both the field in Publi and the one in ManagerPubli are cleared, so crea cannot reuse a
        // manager from an earlier test.
        Publi.managerPubli = null;
        set(ManagerPubli.class, null, "managerPubli", null);
        set(CPManager.class, null, "intersts", null);
        set(CPManager.class, null, "miniAds", null);
        set(CPManager.class, null, "lastInterstLoaded", -1);
        set(CPManager.class, null, "lastMiniAdLoaded", -1);
        set(CPManager.class, null, "estadoInit", 0);
        set(CPManager.class, null, "loadCallPending", false);
    }

    /** Registers a network with the shared manager, as the mete methods do. */
    @SuppressWarnings("unchecked")
    public static void add(InterfazPubli network, int pesoInterst, int pesoVideo) throws Exception {
        network.pesoInterst = pesoInterst;
        // One weight is shared by every format except the interstitial, which gets its own.
        network.pesoVideo = network.pesoRewVideo = network.pesoMoreApps = network.pesoOfferwall = network.pesoBanner = pesoVideo;
        ((List<InterfazPubli>) get(ManagerPubli.class, Publi.managerPubli, "lista")).add(network);
    }

    public static Object get(Class<?> c, Object o, String name) throws Exception {
        // The field must be declared on c itself; pass null as o for a static field.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible allows private fields to be changed; pass null as o for a static field.
        f.setAccessible(true);
        f.set(o, value);
    }
}
