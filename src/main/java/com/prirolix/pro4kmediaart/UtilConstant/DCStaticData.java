/*
 * Holds app-wide configuration strings as public static fields.
 */
package com.prirolix.pro4kmediaart.UtilConstant;

public class DCStaticData
{
      /**
       * These fields are not final, so any code can reassign them at runtime.
       */
      public static  String DEVICE_ID = "YOUR_DEVICE_ID",
              SModel = "5",SVersion = "11",SWidth = "10",SHeight = "20",
              GOOGLE_API_KEY= "YOUR_GOOGLE_API_KEY",
             FACEBOOK_API_KEY= "aHR4zXkvT43hczk8l8Jjf1TahG6nr9FqN5njP04oZ0N2sVZvF1Tqj3YcqvgxVW0=";

}
