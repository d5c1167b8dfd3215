/*
 * Holds one contact as a name and phone pair that Gson maps from the "name" and "phone" keys. It
 * defines value equality on both fields, so two instances with the same name and phone compare
 * equal and hash alike, and hash-based collections treat them as one entry.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class Contacts implements Serializable
{
    @SerializedName("name")
    private String    mName;
    @SerializedName("phone")
    private String    mPhone;
    
    /**
     * Repeat the serialized key names as constants.
     */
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
                
                // Two contacts are equal when both the name and the phone match; either may be null.
                if (Objects.equals(c.getName(), this.getName()) && Objects.equals(c.getPhone(), this.getPhone()))
                {
                    result = true;
                }
            }
        }
        
        return result;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, so equal contacts always get equal hash
        // codes; Objects.hash accepts null fields.
        return Objects.hash(mName, mPhone);
    }
}
