package com.lanvitia.imos.listeners;

/**
 * Callback that hands a single response string to its implementer through onResponse.
 */
public interface DDNSResponseListener
{
    public void onResponse(String response);
}
