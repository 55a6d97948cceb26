/*
 * Base fragment holding listeners in insertion order, each added at most once.
 */
package app.core;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

public abstract class ListenerFragment<S> extends Fragment {

    public final LinkedHashSet<Listener<S>> listeners = new LinkedHashSet<>();

}
