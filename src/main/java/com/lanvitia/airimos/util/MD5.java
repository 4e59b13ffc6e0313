/*
 * A single static helper. MD5 is a required algorithm on every Java platform, so the catch only
 * turns a checked exception into an unchecked one.
 */
package com.lanvitia.airimos.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
public class MD5
{
    public static String md5(String text)
    {
        byte[] digest;
        try
        {
            // text must be non-null.
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder(32);
        for (byte b : digest)
        {
            // The & 0xff stops a byte such as -1 being sign-extended, so it prints "ff". %02x pads
            // 0x0a to "0a", keeping the result at 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
