/*
 * Stand-in for the guopan channel SDK (a sign-in and billing service), see GPApiFactory.
 */
package com.flamingo.sdk.access;

public class GPExitResult {
}
