package com.fenterix.mondayb2b.API;

public class Constants {
    /**
     * Access token of the signed-in member, kept in memory after a login; "" when there is none.
     */
    public static String accessToken = "";
}
