package com.evlenor.utils.verify;

public class VerifyEmailUtil {

    // Masks the middle of the part before "@" when it is longer than four characters.
    public static String getDisplayEmail(String email) {

        String[] emailArray = email.split("@");
        String first = emailArray[0];
        // Throws ArrayIndexOutOfBoundsException without an "@" or with nothing after it; text
        // after a second "@" is dropped.
        String second = emailArray[1];
        if(first.length()>4){
            String beforePart = first.substring(0,2);
            String endPart = first.substring(first.length()-2,first.length());
            return beforePart+"*****"+endPart+"@"+second;
        }else{
            return email;
        }

    }
}
