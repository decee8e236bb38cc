/*
 * Stand-in for the Xamarin.Android (Mono) runtime, which can't run here: the interface that every
 * Java peer of a managed object implements. Written from its one caller,
 * SfChart_OnSelectionChangedListenerImplementor.
 */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
