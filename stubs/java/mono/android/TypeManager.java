/*
 * Stand-in for the Xamarin.Android (Mono) runtime, which can't run here: where a Java peer is
 * constructed it asks the runtime to create its managed twin. The stand-in has no managed side, so
 * it records each activation: which managed type, for which peer, with which arguments.
 */
package mono.android;

import java.util.ArrayList;
import java.util.List;

public final class TypeManager {

    /** One call to Activate. */
    public static final class Activation {
        public final String typeName;
        public final String signature;
        public final Object instance;
        public final Object[] parameters;

        Activation(String typeName, String signature, Object instance, Object[] parameters) {
            this.typeName = typeName;
            this.signature = signature;
            this.instance = instance;
            this.parameters = parameters;
        }
    }

    private static final List<Activation> ACTIVATIONS = new ArrayList<>();

    private TypeManager() {
    }

    public static synchronized void Activate(String typeName, String signature, Object instance, Object[] parameters) {
        ACTIVATIONS.add(new Activation(typeName, signature, instance, parameters));
    }

    /** The activations made so far, oldest first. */
    public static synchronized List<Activation> getActivations() {
        return new ArrayList<>(ACTIVATIONS);
    }
}
