/*
 * Holds a user's profile as read from JSON: identity fields, a type string, detail objects for
 * student, tutor and member, attached media and subscription status. Gson builds it through the
 * implicit no-arg constructor, so field initializers run first and keys present in the JSON then
 * overwrite them. The three detail objects therefore start as empty instances and stay so when
 * their keys are absent. Static nested classes give each detail its own keys, and the constants
 * repeat the top-level key names for callers.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Tables.Medias;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfos implements Serializable
{
    @SerializedName("id")
    private int    id;
    @SerializedName("slug")
    private String slug;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    /**
     * Raw "userable_type" string; nothing here links its value to which of the student, tutor or
     * member objects is filled.
     */
    @SerializedName("userable_type")
    private String userType;
    /**
     * Pre-created so getStudentInfo, getTutorInfo and getMemberInfo return a usable object with
     * zeroed fields when the JSON omits the key. An explicit JSON null for the key still replaces
     * it with null.
     */
    @SerializedName("student")
    private StudentInfo mStudentInfo = new StudentInfo();
    @SerializedName("tutor")
    private TutorInfo   mTutorInfo = new TutorInfo();
    @SerializedName("member")
    private MemberInfo  mMemberInfo = new MemberInfo();
    /**
     * No initializer, unlike the detail objects: if "user_medias" is missing, getUserMedias
     * returns null rather than an empty list.
     */
    @SerializedName("user_medias")
    private ArrayList<UserMedias> mUserMedias;
    /**
     * Holds the subscriber_end_at string as sent, unparsed.
     */
    @SerializedName("subscriber_end_at")
    private String subscriptionEndDate;
    @SerializedName("phone")
    private String phone;
    /**
     * An int flag rather than a boolean; nothing here assigns meaning to particular values. It is
     * 0 when the key is missing.
     */
    @SerializedName("subscriber")
    private int isSubscriber;
    
    public static final String EMAIL = "email";
    public static final String FIRSTNAME = "firstname";
    public static final String LASTNAME = "lastname";
    public static final String USERNAME = "username";
    public static final String ID = "id";
    public static final String SLUG = "slug";
    public static final String STUDENT = "student";
    public static final String TUTOR = "tutor";
    public static final String MEMBER = "member";
    public static final String TYPE = "userable_type";
    public static final String SUBSCRIPTION_END_DATE = "subscriber_end_at";
    public static final String PHONE = "phone";
    public static final String MEDIAS = "user_medias";
    public static final String IS_SUBSCRIBER = "subscriber";
    
    public String getFirstname()
    {
        return firstname;
    }
    
    public void setFirstname(String _firstname)
    {
        this.firstname = _firstname;
    }
    
    public String getLastname()
    {
        return lastname;
    }
    
    public void setLastname(String _lastname)
    {
        this.lastname = _lastname;
    }
    
    public String getUsername()
    {
        return username;
    }
    
    public void setUsername(String _username)
    {
        this.username = _username;
    }
    
    public String getEmail()
    {
        return email;
    }
    
    public void setEmail(String _email)
    {
        this.email = _email;
    }
    
    public String getPhone()
    {
        return phone;
    }
    
    public void setPhone(String _phone)
    {
        this.phone = _phone;
    }
    
    /**
     * slug and id have getters but no setters, so only deserialization gives them values; a
     * profile built in code keeps null and 0.
     */
    public String getSlug()
    {
        return slug;
    }
    
    public int getId()
    {
        return id;
    }
    
    public String getUserType()
    {
        return userType;
    }
    
    public void setUserType(String _userType)
    {
        userType = _userType;
    }
    
    public StudentInfo getStudentInfo()
    {
        return mStudentInfo;
    }
    
    public TutorInfo getTutorInfo()
    {
        return mTutorInfo;
    }
    
    public MemberInfo getMemberInfo()
    {
        return mMemberInfo;
    }
    
    public ArrayList<UserMedias> getUserMedias()
    {
        return mUserMedias;
    }
    
    public int getIsSubscriber()
    {
        return isSubscriber;
    }
    
    /**
     * Returns the end date as the raw string, with no parsing or format check.
     */
    public String getSubscriptionEndDate()
    {
        return this.subscriptionEndDate;
    }
    
    public void setIsSubscriber(int _isSubscriber)
    {
        this.isSubscriber = _isSubscriber;
    }
    
    /**
     * Student details: the class id as an int under "classe_id" and the school name as a string.
     */
    public static class StudentInfo implements Serializable
    {
        @SerializedName("classe_id")
        private int mForm;
        @SerializedName("school")
        private String mSchool;
        
        public static final String FORM   = "classe_id";
        public static final String SCHOOL   = "school";
        
        public int getForm()
        {
            return mForm;
        }
        
        public String getSchool()
        {
            return mSchool;
        }
        
        public void setForm(int _form)
        {
            this.mForm = _form;
        }
        
        public void setSchool(String _school)
        {
            this.mSchool = _school;
        }
    }
    
    /**
     * Holds a single int under "job". It has the same shape as MemberInfo but stays a separate
     * type bound to the "tutor" key.
     */
    public static class TutorInfo implements Serializable
    {
        @SerializedName("job")
        private int mJob;
        
        public static final String JOB = "job";
        
        public int getJob()
        {
            return mJob;
        }
        
        public void setJob(int _job)
        {
            this.mJob = _job;
        }
    }
    
    /**
     * Holds a single int under "job". It has the same shape as TutorInfo but stays a separate type
     * bound to the "member" key.
     */
    public static class MemberInfo implements Serializable
    {
        @SerializedName("job")
        private int mJob;
        
        public static final String JOB = "job";
        
        public int getJob()
        {
            return mJob;
        }
        
        public void setJob(int _job)
        {
            this.mJob = _job;
        }
    }
    
    /**
     * One media entry with its id, name and a Medias object, read from the "user_medias" array.
     */
    public static class UserMedias implements Serializable
    {
        @SerializedName("id")
        private int    mId;
        @SerializedName("name")
        private String mName;
        @SerializedName("media")
        private Medias mMedia;
        
        public int getId()
        {
            return mId;
        }
        
        public String getName()
        {
            return mName;
        }
        
        public Medias getMedia()
        {
            return mMedia;
        }
        
        /**
         * Returns the name, so string conversion of an entry shows its name; with no name it
         * returns null.
         */
        @Override
        public String toString()
        {
            return mName;
        }
    }
}
