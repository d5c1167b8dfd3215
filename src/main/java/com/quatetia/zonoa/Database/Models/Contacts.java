package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contacts implements Serializable
{
    @SerializedName("name")
    private String    mName;
    @SerializedName("phone")
    private String    mPhone;
    
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    
    public Contacts(String _name, String _phone)
    {
        mName = _name;
        mPhone = _phone;
    }
    
    public String getName()
    {
        return mName;
    }
    
    public String getPhone()
    {
        return mPhone;
    }
    
    @Override
    public boolean equals(Object _object)
    {
        boolean result = false;
        if (_object != null)
        {
            if (_object == this)
            {
                result = true;
            }
            else if (_object instanceof Contacts)
            {
                Contacts c = (Contacts) _object;
                
                // Two contacts count as equal when either the name or the phone matches, so this
                // relation is not transitive, and hashCode is not overridden to match it. A null
                // name or phone in the argument throws NullPointerException.
                if (c.getName().equals(this.getName()) || c.getPhone().equals(this.getPhone()))
                {
                    result = true;
                }
            }
        }
        
        return result;
    }
}
