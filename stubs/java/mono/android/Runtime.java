/*
 * Stand-in for the Xamarin.Android (Mono) runtime, which can't run here. A Java peer's static block
 * calls register with its managed type name, its class and its method table, one line a native
 * method: "name:JNI signature:connector:managed handler type". The stand-in records each
 * registration and parses the table.
 */
package mono.android;

import java.util.ArrayList;
import java.util.List;

public final class Runtime {

    /** One native method of a registered peer, as its table line names it. */
    public static final class NativeMethod {
        public final String name;
        public final String signature;
        public final String connector;
        public final String handlerType;

        NativeMethod(String name, String signature, String connector, String handlerType) {
            this.name = name;
            this.signature = signature;
            this.connector = connector;
            this.handlerType = handlerType;
        }
    }

    /** One call to register. */
    public static final class Registration {
        public final String typeName;
        public final Class<?> peerClass;
        public final List<NativeMethod> methods;

        Registration(String typeName, Class<?> peerClass, List<NativeMethod> methods) {
            this.typeName = typeName;
            this.peerClass = peerClass;
            this.methods = methods;
        }
    }

    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    private Runtime() {
    }

    public static synchronized void register(String typeName, Class<?> peerClass, String methods) {
        List<NativeMethod> nativeMethods = new ArrayList<>();
        for (String line : methods.split("\n")) {
            if (line.isEmpty())
                continue;
            String[] parts = line.split(":", 4);
            nativeMethods.add(new NativeMethod(parts[0], parts[1], parts[2], parts[3]));
        }
        REGISTRATIONS.add(new Registration(typeName, peerClass, nativeMethods));
    }

    /** The registrations made so far, oldest first. */
    public static synchronized List<Registration> getRegistrations() {
        return new ArrayList<>(REGISTRATIONS);
    }
}
