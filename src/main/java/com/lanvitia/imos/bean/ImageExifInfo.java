/*
 * Declares an empty bean type with no fields or methods.
 */
package com.lanvitia.imos.bean;

public class ImageExifInfo
{
}
