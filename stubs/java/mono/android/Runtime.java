/*
 * Stand-in for the Xamarin.Android (Mono) runtime, which can't run here. A Java peer's static block
 * calls register with its managed type name, its class and its method table, one line a native
 * method: "name:JNI signature:connector:managed handler type". The stand-in binds each native
 * method, through the small JNI library built from stubs/jni, so that a call of it reaches the
 * handler registered under the managed type its line names (registerHandler). The stand-in only
 * carries the call: the handler answers it.
 */
package mono.android;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Runtime {

    /**
     * System property naming the JNI library file; the build sets it for the tests. Without it the
     * library "monoruntime" is looked up on java.library.path.
     */
    public static final String LIBRARY_PROPERTY = "mono.android.runtime.library";

    /**
     * Slots the JNI library has trampolines for (SLOT_COUNT in stubs/jni/monoruntime.c): one, for
     * the one native method of the one peer.
     */
    private static final int SLOT_COUNT = 1;

    /** What stands in for a managed type: it receives each call of a native method bound to it. */
    public interface Handler {
        void call(Object peer, String methodName, Object[] args);
    }

    /** One native method of a registered peer, as its table line names it. */
    private static final class NativeMethod {
        final String name;
        final String signature;
        final String handlerType;

        NativeMethod(String name, String signature, String handlerType) {
            this.name = name;
            this.signature = signature;
            this.handlerType = handlerType;
        }
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    /** The bound native methods, by the slot whose trampoline carries their calls. */
    private static final List<NativeMethod> BOUND = new ArrayList<>();
    private static boolean sLibraryLoaded;

    private Runtime() {
    }

    public static synchronized void register(String typeName, Class<?> peerClass, String methods) {
        for (String line : methods.split("\n")) {
            if (line.isEmpty())
                continue;
            // The type name and the connector field (parts[2]) are ignored here, unlike the
            // Xamarin.Android runtime, which uses them to find the managed type and the method
            // each line binds to.
            String[] parts = line.split(":", 4);
            bind(peerClass, new NativeMethod(parts[0], parts[1], parts[3]));
        }
    }

    /**
     * Makes the handler stand in for the managed type: calls of the native methods whose table line
     * names that type reach it, whether it is registered before or after the peer.
     */
    public static synchronized void registerHandler(String managedTypeName, Handler handler) {
        HANDLERS.put(managedTypeName, handler);
    }

    /** The library's trampolines have one shape: void, two object arguments. */
    private static void bind(Class<?> peerClass, NativeMethod method) {
        if (!method.signature.matches("\\((L[^;]+;){2}\\)V"))
            throw new UnsupportedOperationException("the stand-in binds only void methods of two object arguments: "
                    + method.name + method.signature);
        if (BOUND.size() == SLOT_COUNT)
            throw new IllegalStateException("the stand-in has no slot left for " + method.name);
        loadLibrary();
        if (!bindNative(peerClass, method.name, method.signature, BOUND.size()))
            throw new IllegalStateException("could not bind " + method.name + method.signature);
        BOUND.add(method);
    }

    /**
     * Each class loader that loads this class needs its own copy of the library (the JVM ties a
     * library file to one loader, and Robolectric gives each sandbox its own), so a copy is loaded.
     */
    private static void loadLibrary() {
        if (sLibraryLoaded)
            return;
        String path = System.getProperty(LIBRARY_PROPERTY);
        if (path == null) {
            System.loadLibrary("monoruntime");
        } else {
            try (InputStream in = Files.newInputStream(Paths.get(path))) {
                Path copy = Files.createTempFile("monoruntime", ".so");
                copy.toFile().deleteOnExit();
                Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
                System.load(copy.toString());
            } catch (IOException e) {
                throw new UnsatisfiedLinkError("cannot load " + path + ": " + e);
            }
        }
        sLibraryLoaded = true;
    }

    private static native boolean bindNative(Class<?> peerClass, String name, String signature, int slot);

    /** Called by the slot's trampoline with the peer and the call's arguments. */
    private static void dispatch(int slot, Object peer, Object[] args) {
        NativeMethod method;
        Handler handler;
        synchronized (Runtime.class) {
            method = BOUND.get(slot);
            handler = HANDLERS.get(method.handlerType);
        }
        if (handler == null)
            throw new IllegalStateException("no handler registered for " + method.handlerType);
        handler.call(peer, method.name, args);
    }
}
