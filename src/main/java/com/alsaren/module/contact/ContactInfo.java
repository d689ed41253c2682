package com.alsaren.module.contact;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ContactInfo {
    public static class CommonDataType{
        String propertyId="";
        String mimeType="";
        String type="";
        String typeInt="0";
        String value;
        String operateType="";
    }
    public static class MimeTypeData{
        String mimeType;
        public ArrayList<Pair<String,String>> typeLabels=new ArrayList<>();
    }
    public static class RawContactInfo{
        public String rawContactId="";
        public String accountName="";
        public String accountType="";

    }
    public String id;
    public String displayName;
    public String operateType;

    public String accountType;
    public String accountName;

    public ArrayList<CommonDataType> commonDataTypes = new ArrayList<>();

    public List<String> groupIds;
}
