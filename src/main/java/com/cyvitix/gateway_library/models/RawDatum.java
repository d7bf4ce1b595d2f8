/*
 * Binds one JSON entry with keys NdTs, a long, and NdRw, a string, to fields that Jackson fills
 * through the annotations or the getters and setters.
 */
package com.cyvitix.gateway_library.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RawDatum {
    @JsonProperty("NdTs")
    long ndTs;

    @JsonProperty("NdRw")
    String ndRw;

    public long getNdTs() {
        return this.ndTs;
    }

    public void setNdTs(long ndTs) {
        this.ndTs = ndTs;
    }

    public String getNdRw() {
        return this.ndRw;
    }

    public void setNdRw(String ndRw) {
        this.ndRw = ndRw;
    }

}
