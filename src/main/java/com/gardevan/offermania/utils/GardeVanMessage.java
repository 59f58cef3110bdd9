/*
 * Plain data holder for one message: id, text, type id and an int seen flag. The empty constructor
 * leaves the ints 0 and the text null.
 */
package com.gardevan.offermania.utils;

public class GardeVanMessage {

    public int intMessageId;
    public String vcrMessage;
    public int tintMessageTypeId;
    public int isMessageSeen;

    public GardeVanMessage() {
    }

    public GardeVanMessage(int intMessageId, String vcrMessage,
                             int tintMessageTypeId, int isMessageSeen) {
        this.intMessageId = intMessageId;
        this.vcrMessage = vcrMessage;
        this.tintMessageTypeId = tintMessageTypeId;
        this.isMessageSeen = isMessageSeen;
    }
}
