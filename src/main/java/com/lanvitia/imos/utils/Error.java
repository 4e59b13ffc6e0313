/*
 * Declares an empty final class with no members.
 */
package com.lanvitia.imos.utils;

public final class Error
{
}
