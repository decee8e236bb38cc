/*
 * Connects chart selection-change callbacks to a Mono runtime peer. The static block registers the
 * native method table, the constructor activates the matching runtime object, and each
 * onSelectionChanged call is passed on to native code.
 */
package mono.com.evdevex.charts;

public class SfChart_OnSelectionChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.evdevex.charts.SfChart.OnSelectionChangedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry lists the native method name, its JNI signature, a handler name
		// and a connector type.
		__md_methods = 
			"n_onSelectionChanged:(Lcom/evdevex/charts/SfChart;Lcom/evdevex/charts/ChartSelectionEvent;)V:GetOnSelectionChanged_Lcom_evdevex_charts_SfChart_Lcom_evdevex_charts_ChartSelectionEvent_Handler:Com.Evdevex.Charts.SfChart/IOnSelectionChangedListenerInvoker, Evdevex.SfChart.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Evdevex.Charts.SfChart+IOnSelectionChangedListenerImplementor, Evdevex.SfChart.Android", SfChart_OnSelectionChangedListenerImplementor.class, __md_methods);
	}


	public SfChart_OnSelectionChangedListenerImplementor ()
	{
		super ();
		// Only exact instances activate the peer here; a subclass skips this call.
		if (getClass () == SfChart_OnSelectionChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Evdevex.Charts.SfChart+IOnSelectionChangedListenerImplementor, Evdevex.SfChart.Android", "", this, new java.lang.Object[] {  });
	}


	public void onSelectionChanged (com.evdevex.charts.SfChart chart, com.evdevex.charts.ChartSelectionEvent event)
	{
		n_onSelectionChanged (chart, event);
	}

	private native void n_onSelectionChanged (com.evdevex.charts.SfChart chart, com.evdevex.charts.ChartSelectionEvent event);

	/**
	 * Keeps added objects strongly reachable from Java; the list is created on the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Before any add the list is still null, so clearing is skipped.
		if (refList != null)
			refList.clear ();
	}
}
