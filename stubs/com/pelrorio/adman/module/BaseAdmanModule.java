// Stand-in for the third-party ad SDK (com.pelrorio): base of the modules bound to an Adman.
package com.pelrorio.adman.module;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.event.EventType;

public abstract class BaseAdmanModule {
    public Adman adman;

    public void bind(Adman adman) {
        this.adman = adman;
        adman.modules.add(this);
    }

    public void unbind() {
        if (adman != null) adman.modules.remove(this);
        adman = null;
    }

    public abstract String getId();

    /** The event types delivered to this module. */
    public abstract EventType[] eventTypes();

    /** Among the views registered with the switching view, the highest priority shows the ad. */
    public int eventPriority() {
        return 0;
    }
}
