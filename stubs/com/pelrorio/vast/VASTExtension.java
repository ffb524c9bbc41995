// Stand-in for the third-party ad SDK (com.pelrorio): a VAST extension's value.
package com.pelrorio.vast;

public class VASTExtension {
    public final String value;

    public VASTExtension(String value) {
        this.value = value;
    }
}
