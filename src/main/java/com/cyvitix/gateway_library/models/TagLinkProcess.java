/*
 * Tracks the progress of linking to one tag through public fields that callers read and write
 * directly. isSingleRecKey starts true and both record-key counters start at 0. The other boxed
 * numbers start null and throw NullPointerException if unboxed before they are set.
 */
package com.cyvitix.gateway_library.models;

public class TagLinkProcess {
    public String tagAddress;

    public boolean connectionFlag;

    public long attemptConnectionTimer;

    public long gattConnectedTimer;

    public long gattDiscoveredTimer;

    public boolean hasDataArrived;

    public boolean isSingleRecKey = true;

    public Integer lastSeenRecKey = 0;

    public Integer maxRecKey = 0;

    public String tagFriendlyName;

    public Integer tagType;

    public Long recentTimestamp;

    public Long recentTick;

    public Long lastRecordedTimestamp;

    public Integer lastRecordedCounter;

    public Integer breach;

    public boolean endOfFileReceived;
}
