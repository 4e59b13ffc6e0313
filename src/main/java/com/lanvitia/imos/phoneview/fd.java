/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvitia.imos.phoneview;

public class fd {

}
