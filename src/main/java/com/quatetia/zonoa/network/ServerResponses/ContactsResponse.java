/*
 * Empty serializable type for the contacts reply; it maps no JSON fields.
 */
package com.quatetia.zonoa.network.ServerResponses;

import java.io.Serializable;

public class ContactsResponse implements Serializable {

    public ContactsResponse() {
    }
}
