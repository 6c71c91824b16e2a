/*
 * Stand-in for the guopan channel SDK (a sign-in and billing service), see GPApiFactory.
 */
package com.flamingo.sdk.access;

public class GPQueryCertInfo {
    public boolean mHasCertified;
    public int mAge;
}
