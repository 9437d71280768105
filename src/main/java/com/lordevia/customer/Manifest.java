/*
 * Defines the package-scoped permission name for push messages.
 */
package com.lordevia.customer;

public final class Manifest {

  public final static class permission {
    public static final String JPUSH_MESSAGE = "com.lordevia.customer.permission.JPUSH_MESSAGE";
  }
}
