/*
 * Wraps a list of contacts under the JSON key "contacts", so Gson reads or writes the whole list
 * as one object.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsList implements Serializable
{
    
    @SerializedName("contacts")
    @Expose
    private ArrayList<Contacts> mContactList;
    
    public ContactsList(ArrayList<Contacts> _contactList)
    {
        // Stores the given list reference, not a copy, so changes through the caller's list show
        // here too.
        mContactList = _contactList;
    }
    
    public ArrayList<Contacts> getContactList()
    {
        return mContactList;
    }
}
