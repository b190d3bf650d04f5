/*
 * Data of a Kazpost API answer: the events and error from AbstractResponse, plus the shipment's
 * type, recipient, recipient address and destination as text. Each field has a plain getter and
 * setter with no checks. A field that is never set stays null.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi;

import com.qualarex.kazposttracker.trackservices.AbstractResponse;

/**
 * The first Kazpost API also tells the shipment's type, recipient and destination.
 */
public class KazpostApiResponse extends AbstractResponse {
    private String mailingType;
    private String recipient;
    private String recipientAddress;
    private String destination;

    public String getMailingType() {
        return mailingType;
    }

    public void setMailingType(String mailingType) {
        this.mailingType = mailingType;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
