// Stand-in for the third-party ad SDK (com.pelrorio): decides which registered view shows the ad.
package com.pelrorio.adman.variable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SwitchingAdmanView {
    public enum StateSuitableVAST { NONE, TRUE, FALSE }

    private final Map<String, Integer> priorities = new HashMap<>();
    private final Map<String, StateSuitableVAST> states = new HashMap<>();

    /** The state of a registered view, null when it is not registered. */
    public StateSuitableVAST getState(String id) {
        return states.get(id);
    }

    public void add(int priority, String id) {
        priorities.put(id, priority);
        states.put(id, StateSuitableVAST.NONE);
    }

    /** Makes the highest-priority view the suitable one. */
    public void update() {
        String best = Collections.max(priorities.entrySet(), Map.Entry.comparingByValue()).getKey();
        for (String id : priorities.keySet()) {
            states.put(id, id.equals(best) ? StateSuitableVAST.TRUE : StateSuitableVAST.FALSE);
        }
    }
}
